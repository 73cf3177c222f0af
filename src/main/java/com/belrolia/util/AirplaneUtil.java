/*
 * Reads and flips airplane mode. On API 16 and above, a stored root flag chooses between running
 * shell commands as root and opening the system airplane-mode screen. Older devices write the
 * System setting and broadcast the change themselves.
 */
package com.belrolia.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import com.mivavan.util.PrefUtils;
import com.belrolia.application.LibraryApplication;
import com.belrolia.librarywidget.R;
import com.belrolia.model.CONST;

public class AirplaneUtil implements CONST {
	/**
	 * Reads the Global table on API 17+ and the System table before that; a missing value counts
	 * as off.
	 */
	public static boolean isActive(Context context) {
		int value;
		if (LibraryApplication.API17) {
			value = Settings.Global.getInt(context.getContentResolver(),
					Settings.Global.AIRPLANE_MODE_ON, 0);
		} else {
			value = Settings.System.getInt(context.getContentResolver(),
					Settings.System.AIRPLANE_MODE_ON, 0);
		}
		return value != 0;
	}

	private static void modifyAirplanemode(boolean status, Context context) {
		Settings.System.putInt(context.getContentResolver(),
				Settings.System.AIRPLANE_MODE_ON, status ? 1 : 0);
		Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		// The broadcast's state extra is the value written to the setting.
		intent.putExtra("state", status);
		context.sendBroadcast(intent);
	}

	public static void toggleAirPlaneMode(Context context) {
		// Passes the target state: 0 when airplane mode is currently on, 1 when it is off.
		toggleAirPlaneMode(context, isActive(context) ? 0 : 1);
	}

	public static void toggleAirPlaneMode(Context context, int state) {
		boolean isFlight = state != 0;
		if (LibraryApplication.API16) {
			boolean isRootAvaiable=PrefUtils.getBoolean(context, R.string.key_is_root_available, false);
			if (isRootAvaiable) {
				// For state 1 this runs "settings put global airplane_mode_on 1" and then
				// broadcasts with the boolean extra state=true, mirroring what modifyAirplanemode
				// does on older devices.
				String cmd = "settings put global airplane_mode_on " + state;
				String broadcast = "am broadcast -a android.intent.action.AIRPLANE_MODE --ez state "
						+ isFlight;
				Log.e("   cmd: ", cmd);
				Log.e("   cmd: ", broadcast);
				new RootTaskExecution(context).execute(cmd, broadcast);
			} else {
				// Without root the user must switch it manually; the new-task flag is needed
				// because the context may not be an Activity.
				try {
					Intent settingsIntent = new Intent(
							Settings.ACTION_AIRPLANE_MODE_SETTINGS);
					settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(settingsIntent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		} else {
			// The pre-API-16 path ignores state and simply inverts the current stored value.
			boolean isOn = Settings.System.getInt(context.getContentResolver(),
					Settings.System.AIRPLANE_MODE_ON, 0) == 1;
			if (isOn == false) {
				modifyAirplanemode(true, context);
			} else if (isOn != false) {
				modifyAirplanemode(false, context);
			}
		}
	}
}
