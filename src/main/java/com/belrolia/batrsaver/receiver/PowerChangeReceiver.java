/*
 * Forwards every broadcast it receives to TaskService by pointing the same intent, with its action
 * and extras, at that service; a null context or intent is ignored.
 */
package com.belrolia.batrsaver.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.belrolia.batrsaver.service.TaskService;

public class PowerChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (context != null && intent != null) {
			context.startService(intent.setComponent(new ComponentName(
					context.getPackageName(), TaskService.class.getName())));
		}
	}

}
