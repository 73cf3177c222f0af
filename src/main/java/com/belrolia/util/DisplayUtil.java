/*
 * Reads and cycles display settings in Settings.System: brightness bucketed into three levels,
 * screen timeout snapped to 15 s, 1 min or 5 min, and auto-rotate.
 */
package com.belrolia.util;

import android.content.Context;
import android.provider.Settings;

public class DisplayUtil {
	/**
	 * Returns -1 for automatic brightness; otherwise 0 for 0–26, 1 for 27–128 and 2 above that. A
	 * missing setting also gives 0. For example, 200 gives 2.
	 */
	public static int getBrightness(Context context) {
		int brightness = 0;
		try {
			if (isAutoBrightness(context)) {
				return -1;
			}
			brightness = android.provider.Settings.System.getInt(
					context.getContentResolver(),
					android.provider.Settings.System.SCREEN_BRIGHTNESS);
			if (brightness <= 26)
				return 0;
			if (brightness <= 128) {
				return 1;
			} else {
				return 2;
			}
		} catch (Exception e) {
			return 0;

		}
	}

	/**
	 * Converts milliseconds to seconds and snaps the result to 15, 60 or 300: up to 60 s gives 15,
	 * 61–120 gives 60, and anything above 120 gives 300. For example, 120000 ms → 120 → 60, and
	 * 30000 → 30 → 15.
	 */
	public static int getTimeOff(Context context) {
		int timeOff = Settings.System.getInt(context.getContentResolver(),
				Settings.System.SCREEN_OFF_TIMEOUT, 0);

		int floor = timeOff / 1000;

		switch (floor) {
		case 15:
		case 60:
		case 300:
			return floor;
		default:
			if (floor <= 60) {
				return 15;
			} else {
				if (floor > 60 && floor <= 120) {
					return 60;
				} else {
					if (floor > 120) {
						return 300;
					} else {
						return 15;
					}
				}
			}
		}

	}

	public static boolean isAutoBrightness(Context context) {
		boolean autoBrightness = false;
		try {
			autoBrightness = Settings.System.getInt(
					context.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
		} catch (Exception e) {
		}
		return autoBrightness;
	}

	/**
	 * A missing setting reads as -1 and matches neither case, so nothing is written and false is
	 * returned.
	 */
	public static boolean toggleScreenRotation(Context context) {
		boolean result = false;
		int systemRotation = Settings.System.getInt(
				context.getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, -1);
		switch (systemRotation) {
		case 0:
			result = Settings.System.putInt(context.getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION, 1);
			break;
		case 1:
			result = Settings.System.putInt(context.getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION, 0);
			break;

		}
		return result;
	}

	/**
	 * Cycles 15 s → 1 min → 5 min → 15 s using the snapped value, so an unlisted timeout such as 2
	 * min (snapped to 60) moves to 5 min.
	 */
	public static void toggleScreenTimeOff(Context context) {
		int timeOff = getTimeOff(context);
		switch (timeOff) {
		case 15:
			Settings.System.putInt(context.getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT, 1 * 60 * 1000);
			break;
		case 60:
			Settings.System.putInt(context.getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT, 5 * 60 * 1000);
			break;
		default:
			Settings.System.putInt(context.getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT, 15 * 1000);
		}
	}
}
