/*
 * Toggle that flips Wi-Fi through NetworkUtil and registers for Wi-Fi state broadcasts so
 * listeners can refresh it. Mode 1 asks a narrower question than the default mode, and the label
 * uses the default.
 */
package com.belrolia.batrsaver.model;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.belrolia.batrsaver.R;
import com.belrolia.batrsaver.util.settings.NetworkUtil;

public class WiFiAction extends ToggleAction {

	@Override
	public void addReceiverFilters(IntentFilter intentFilter) {
		intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
	}

	@Override
	public void execute(Context context, int mode) {
		NetworkUtil.toggleWifi(context);
	}

	@Override
	public int getIcon(Context context) {
		return R.drawable.ic_wifi_profile;
	}

	@Override
	public String getLabel(Context context) {
		return context.getResources().getString(isActive(context, 0) ? R.string.label_wifi_will_off : R.string.label_wifi_is_off);
	}

	@Override
	public boolean isActive(Context context, int mode) {
		boolean value = false;
		if (mode == 1) {
			WifiManager wm = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			// Active when wifi is on but not connected to any network
			if (isActive(context, 0)) {
				final WifiInfo wifiInfo = wm.getConnectionInfo();
				// A network id of -1, or no info at all, means no network is joined.
				value = wifiInfo == null || wifiInfo.getNetworkId() == -1;
			} else {
				value = false;
			}
		} else {
			WifiManager wm = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			// Enabling counts as on, so the toggle reads active before Wi-Fi finishes starting;
			// disabling, disabled and unknown read inactive.
			switch (wm.getWifiState()) {
			case WifiManager.WIFI_STATE_ENABLING:
			case WifiManager.WIFI_STATE_ENABLED:
				value = true;
				break;
			}
		}

		return value;
	}

}
