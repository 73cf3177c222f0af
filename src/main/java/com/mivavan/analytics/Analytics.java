package com.mivavan.analytics;

import android.app.Activity;
import android.util.Log;

/** Screen tracking; there is no analytics server here, so screens are logged. */
public class Analytics {

	/**
	 * Logs the activity's simple class name under the same tag as events.
	 */
	public static void sendScreen(Activity activity) {
		Log.d("Analytics", "screen " + activity.getClass().getSimpleName());
	}
}
