package com.mivavan.analytics;

import android.util.Log;

/** Analytics event sink; there is no analytics server here, so events are logged. */
public class AnalyticProxy {

	/**
	 * Writes one debug log line "category/action/label" and nothing more.
	 */
	public void sendEvent(String category, String action, String label) {
		Log.d("Analytics", category + "/" + action + "/" + label);
	}
}
