/*
 * Watches WiFi network state broadcasts and drives the WiFi search timeout of SmartRadioService.
 * Each state other than CONNECTED arms the WIFI_OFF alarm, and CONNECTED cancels both WiFi alarms.
 * The PendingIntents here have the same shape as those the service builds, so they replace or
 * cancel the very alarms the service sets.
 */
package com.belrolia.batrsaver.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.belrolia.batrsaver.util.Config;

public class WifiStateReceiver extends BroadcastReceiver {
		
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if(WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)){
			NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			if (info != null) {
				DetailedState state = info.getDetailedState();
				Log.e("Wifi", "Detail.State: " + state);
				
				// Every listed state that is not connected arms the WiFi search timeout. CONNECTED
				// cancels it, and any unlisted state returns before the cancel step.
				switch(state) {
				case DISCONNECTED:
				case BLOCKED:
				case DISCONNECTING:
				case OBTAINING_IPADDR:
				case VERIFYING_POOR_LINK:
				case SCANNING:
				case CONNECTING:
				case IDLE:
				case FAILED:
				case SUSPENDED:
				case AUTHENTICATING:
					prepareSmartWiFi(context, info);
					return;
				case CONNECTED:
					break;
				default:
					return;
				}
				// Reached only for CONNECTED, so a live connection stops the off and retry cycle.
				cancelSmartWiFi(context, info);
			}

		}
	
	}
	
	private void prepareSmartWiFi(Context context, NetworkInfo info) {
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		long currentTime = getCurrentTimestamp();
		// Each new non-connected broadcast replaces the alarm, so it fires only after a quiet
		// period: with a 60,000 ms timeout, broadcasts at t and t + 10,000 ms lead to a trigger at
		// t + 70,000 ms.
		long triggerAtTime = currentTime + Config.get(context).getSmartWiFiSearchTimeout();
		am.set(AlarmManager.RTC_WAKEUP, triggerAtTime, createDeepSleepPendingIntent(context, SmartRadioService.ACTION_WIFI_OFF));
		
	}
	
	private void cancelSmartWiFi(Context context, NetworkInfo info) {
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(createDeepSleepPendingIntent(context, SmartRadioService.ACTION_WIFI_OFF));
		// WIFI_RETRY is cancelled as well, so a connection also ends a pending retry.
		am.cancel(createDeepSleepPendingIntent(context, SmartRadioService.ACTION_WIFI_RETRY));
	}
	
	protected long getCurrentTimestamp() {
		return System.currentTimeMillis();
	}

	/**
	 * These PendingIntents target SmartRadioService, so they match the alarms it creates itself.
	 */
	protected PendingIntent createDeepSleepPendingIntent(Context context, String action) {
		Intent onIntent = new Intent(context, SmartRadioService.class);
		onIntent.setAction(action);
		return PendingIntent.getService(context, 0, onIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
