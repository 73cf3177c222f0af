// Stand-in for the help-desk SDK (not served here), shrunk to gv: platform level checks.
package android.support.v7;

import android.os.Build;

public class gv {
	/** WebView can be paused through its hidden onPause (API 7 to 10). */
	public static boolean a() {
		return Build.VERSION.SDK_INT >= 7;
	}

	/** WebView.onPause/onResume are public (API 11). */
	public static boolean b() {
		return Build.VERSION.SDK_INT >= 11;
	}
}
