/*
 * Wi-Fi toggle, id 1. It counts as supported when the application's feature map reports
 * FEATURE_WIFI. It toggles through NetworkUtil and reads its active state from WifiManager.
 */
package com.belrolia.model;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;

import com.root.uninstaller.activity.HelperActivity;
import com.belrolia.application.LibraryApplication;
import com.belrolia.librarywidget.R;
import com.belrolia.util.NetworkUtil;

public class WiFiAction extends SettingToggleAction {

    public WiFiAction() {
        super(1);
    }

    @Override
    protected boolean isSupportedEnabled() {
        return LibraryApplication.FEATUREMAP.get(PackageManager.FEATURE_WIFI);
    }

    @Override
    public void execute(Context context, int flag) {
        super.execute(context, flag);
        NetworkUtil.toggleWifi(context);
    }

    @Override
    public boolean isActive(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // Enabling counts as active and disabling as inactive, so during a transition the icon
            // already shows the target state.
            switch (wifi.getWifiState()) {
                case WifiManager.WIFI_STATE_DISABLING:
                case WifiManager.WIFI_STATE_DISABLED:
                case WifiManager.WIFI_STATE_UNKNOWN:
                    return false;
                case WifiManager.WIFI_STATE_ENABLING:
                case WifiManager.WIFI_STATE_ENABLED:
                    return true;
            }
        } catch (Throwable e) {
        }
        // Reached when the state matches no case or the lookup threw. Any Throwable is swallowed
        // and the toggle shows as off.
        return false;
    }

    @Override
    public int getIcon(Context context) {
        return R.drawable.action_wifi;
    }

    @Override
    public String getLabel(Context context) {
        return context.getString(R.string.label_action_wifi);
    }

    @Override
    public Intent getIntent(Context context) {
        // Same helper intent as SyncNowAction, with NEW_TASK as its only flag.
        Intent intent = new Intent(context, HelperActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
