package com.belrolia.batrsaver.service;

import android.content.Context;
import android.content.Intent;

import com.belrolia.batrsaver.receiver.PowerChangeReceiver;
import com.belrolia.batrsaver.util.Config;

/**
 * Boot, shutdown, Wi-Fi state and notification-tap broadcasts; handed on to TaskService like the
 * power broadcasts. After boot the deep-sleep service starts again when the app is enabled.
 */
public class BootReceiver extends PowerChangeReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The action is read before the superclass handles the broadcast.
		boolean boot = intent != null && Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction());
		super.onReceive(context, intent);
		// All other broadcasts are only forwarded.
		if (boot && Config.get(context).isEnabled()) {
			MasterService.start(context, Intent.ACTION_BOOT_COMPLETED);
		}
	}
}
