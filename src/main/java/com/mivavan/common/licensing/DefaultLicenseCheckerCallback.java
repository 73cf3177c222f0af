/*
 * Handles the result of a market license check for one activity. A granted license is only logged,
 * while a denial or an application error other than CHECK_IN_PROGRESS shows a dialog that either
 * opens the app's market page or quits. Every way out of that dialog finishes the activity, and
 * each handler first checks isFinishing so no dialog is opened on a closing activity.
 */
package com.mivavan.common.licensing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.android.vending.licensing.LicenseCheckerCallback;
import com.belrolia.batrsaver.R;
import com.belrolia.batrsaver.util.Intents;

public class DefaultLicenseCheckerCallback implements LicenseCheckerCallback {

    Activity activity;

    public DefaultLicenseCheckerCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void allow() {
        Log.e("licensing checker", "app is licensed");
    }

    @Override
    public void dontAllow() {
        if (!activity.isFinishing()) {
            Log.e("licensing checker", "app is NOT licensed");
            showDialog();
        }
    }


    @Override
    public void applicationError(ApplicationErrorCode errorCode) {
        if (!activity.isFinishing()) {
            // no dialog while a check is still running
            if (errorCode != ApplicationErrorCode.CHECK_IN_PROGRESS) {
                showDialog();
            }
            // The error is logged for every code, CHECK_IN_PROGRESS included.
            Log.e("licensing checker", "applicationError: " + errorCode);
        }
    }

    /**
     * Each of the three exits (buy, quit, or cancel with the back key) dismisses the dialog and
     * finishes the activity; buy first opens the market page.
     */
    protected void showDialog() {
        new AlertDialog.Builder(activity).setTitle(R.string.unlicensed_dialog_title) //
                .setMessage(R.string.unlicensed_dialog_body) //
                .setPositiveButton(R.string.buy_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The running package name is passed, so the market page shown is this
                        // app's own.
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

}
