/*
 * Action id 4, which syncs all accounts through SyncNowUtil on a background task. Before the sync
 * it shows a toast and, if system haptic feedback is on, vibrates. Whether a permission is
 * requested depends on the API23 flag, and the check and the request both use GET_ACCOUNTS.
 */
package com.belrolia.model;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.widget.Toast;

import com.mivavan.util.AsyncTaskCompat;
import com.root.uninstaller.activity.HelperActivity;
import com.belrolia.librarywidget.R;
import com.belrolia.util.PermissionUtil;
import com.belrolia.util.SyncNowUtil;

public class SyncNowAction extends SettingToggleAction {

    public SyncNowAction() {
        super(4);
    }

    @Override
    public void execute(final Context context, int flag) {
        super.execute(context, flag);
        // onPreExecute runs before doInBackground, so the toast and vibration come before the sync
        // starts. The context is captured as final for the anonymous task.
        new AsyncTaskCompat<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                SyncNowUtil.syncAll(context);
                return null;
            }

            @Override
            protected void onPreExecute() {
                if (hasHapticFeedBackEnable(context)) {
                    toVibrate(context);
                }
                Toast.makeText(context, context.getString(R.string.toast_syncnow_action), Toast.LENGTH_SHORT).show();
            }
        }.executeParalel();
    }

    public boolean hasHapticFeedBackEnable(Context context) {
        // The default of 0 means a missing setting counts as haptic feedback disabled.
        return android.provider.Settings.System.getInt(context.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 0) != 0;
    }

    public void toVibrate(Context context) {
        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);
    }

    @Override
    public int getIcon(Context context) {
        return R.drawable.action_syncnow;
    }

    @Override
    public String getLabel(Context context) {
        return context.getString(R.string.label_action_syncnow);
    }

    @Override
    public Intent getIntent(Context context) {
        Intent intent = new Intent(context, HelperActivity.class);
        // setFlags replaces any flags on the intent, leaving only NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public boolean needUpdateView() {
        return true;
    }

    @Override
    public boolean needRequestPermisson(Context context) {
        // The request flow is gated by the API23 flag. isPermissionGrant and requestPermisson
        // below both use GET_ACCOUNTS.
        return API23;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public boolean isPermissionGrant(Context context) {
        return PermissionUtil.isPermissionGrant(context, Manifest.permission.GET_ACCOUNTS);
    }

    @Override
    public void requestPermisson(Activity activityCompat, int code) {
        PermissionUtil.requestGrantPermission(activityCompat, code, Manifest.permission.GET_ACCOUNTS);
    }
}
