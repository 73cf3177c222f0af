// Stand-in for the help-desk SDK (not served here): platform level checks.
package android.support.v7;

import android.os.Build;

public class ApiLevel {
	/** WebView can be paused through its hidden onPause (API 7 to 10). */
	public static boolean hasEclairMr1() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1;
	}

	/** WebView.onPause/onResume are public (API 11). */
	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
}
