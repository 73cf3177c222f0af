// Stand-in for the crash reporter's logger (Crashlytics, shrunk to ReportLogger): writes keys and
// exceptions to the local log instead of a report server.
package android.support.v7;

import android.util.Log;

public class ReportLogger {
	static final String TAG = "ReportLogger";

	public static void log(String key, String value) {
		Log.i(TAG, key + ": " + value);
	}

	public static void log(Throwable t) {
		Log.e(TAG, "reported", t);
	}
}
