/*
 * Reads the system screen-off timeout, snaps it to 15, 60 or 300 seconds, and cycles it 15 → 60 →
 * 300 → 15 by writing the next value back in milliseconds.
 */
package com.belrolia.batrsaver.util;

import android.content.Context;
import android.provider.Settings;

public class DisplayUtil {

	public static int getTimeOff(Context context) {
		int seconds = Settings.System.getInt(context.getContentResolver(),
				Settings.System.SCREEN_OFF_TIMEOUT, 0) / 1000;
		switch (seconds) {
		case 15:
		case 60:
		case 300:
			break;
		default:
			// Unlisted values round into a bucket: 45 s gives 15, 90 s gives 60, and 600 s gives
			// 300. A missing setting reads as 0 and gives 15.
			if(seconds <= 60){
				seconds = 15;
			}else if(seconds>60 && seconds<=120){
				seconds = 60;
			}else if(seconds>120){
				seconds = 300;
			}else{
				seconds = 15;
			}
		}

		return seconds;
	}

	public static void toggleScreenTimeOff(Context context) {
		int value = getTimeOff(context);
		switch (value) {
		case 15:
			Settings.System.putInt(context.getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT, 60000);
			break;
		case 60:
			Settings.System.putInt(context.getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT, 5 * 60000);
			break;

		default:
			Settings.System.putInt(context.getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT, 15000);
			break;
		}
	}
}
