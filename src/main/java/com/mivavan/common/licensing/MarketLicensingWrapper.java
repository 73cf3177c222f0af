package com.mivavan.common.licensing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.provider.Settings;

import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.LicenseCheckerCallback;
import com.android.vending.licensing.ServerManagedPolicy;
import com.belrolia.batrsaver.R;
import com.belrolia.batrsaver.util.Intents;

public class MarketLicensingWrapper {
    private static MarketLicensingWrapper instance = null;

    private LicenseChecker mChecker;
    private LicenseCheckerCallback mLicenseCheckerCallback;
    Activity activity = null;

    /**
     * Only the first call's activity is kept; later calls return the existing instance with that
     * earlier activity, whatever is passed.
     */
    public final static MarketLicensingWrapper getInstance(Activity activity) {
        if (instance == null) {
            synchronized (MarketLicensingWrapper.class) {
                instance = new MarketLicensingWrapper();
                instance.activity = activity;
            }
        }
        return instance;
    }

    public void doCheck(String BASE64_PUBLIC_KEY, byte[] SALT, LicenseCheckerCallback callback) {
        String deviceId = "deviceId";
        try {
            deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable t) {

        }

        mLicenseCheckerCallback = callback;
        if (mLicenseCheckerCallback == null) {
            mLicenseCheckerCallback = new MyLicenseCheckerCallback();
        }

        // Each call builds a fresh checker and policy and replaces mChecker.
        mChecker =
                new LicenseChecker(activity.getApplicationContext(), new ServerManagedPolicy(
                        activity.getApplicationContext(), new AESObfuscator(SALT, activity
                                .getPackageName(), deviceId)), BASE64_PUBLIC_KEY
                );

        doCheck();
    }

    /**
     * Connect & check:
     */
    private void doCheck() {
        // The result arrives later through the callback, not as a return value.
        mChecker.checkAccess(mLicenseCheckerCallback);
    }

    /**
     * Releases the checker and clears the shared instance, so the next getInstance makes a new
     * wrapper for a new activity; if no check was ever started, mChecker is null and the instance
     * is kept.
     */
    public synchronized void onDestroy() {
        if (mChecker != null) {
            mChecker.onDestroy();
            mChecker = null;
            instance = null;
        }
    }

    /**
     * The same buy-or-quit dialog as in DefaultLicenseCheckerCallback, built on the stored
     * activity; every button and a cancel finish that activity.
     */
    protected void showDialog() {
        new AlertDialog.Builder(activity).setTitle(R.string.unlicensed_dialog_title) //
                .setMessage(R.string.unlicensed_dialog_body) //
                .setPositiveButton(R.string.buy_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intents.startMarketAppActivity(activity, activity.getPackageName());

                        activity.finish();
                    }
                }) //
                .setNegativeButton(R.string.quit_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        activity.finish();
                    }
                }) //
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                        activity.finish();
                    }
                }) //
                .create().show();
    }

    private class MyLicenseCheckerCallback implements LicenseCheckerCallback {
        /**
         * A granted license needs no action.
         */
        public void allow() {
        }

        public void dontAllow() {
            if (activity.isFinishing()) {
                // Don't update UI if Activity is finishing.
                return;
            }

            showDialog();
        }

        public void applicationError(ApplicationErrorCode errorCode) {
            if (activity.isFinishing()) {
                // Don't update UI if Activity is finishing.
                return;
            }
            // errors are ignored; access stays allowed
        }
    }

}
