// Stand-in for the Play services availability check (GoogleApiAvailability, shrunk to gr):
// there are no Play services here, so it always answers "service missing".
package android.support.v7;

import android.content.Context;

public class gr {
	/** ConnectionResult.SERVICE_MISSING */
	public static final int SERVICE_MISSING = 1;

	private static final gr INSTANCE = new gr();

	/** getInstance */
	public static gr a() {
		return INSTANCE;
	}

	/** isGooglePlayServicesAvailable */
	public int a(Context context) {
		return SERVICE_MISSING;
	}
}
