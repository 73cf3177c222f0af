// Stand-in for the Play services availability check (GoogleApiAvailability):
// there are no Play services here, so it always answers "service missing".
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
	/** ConnectionResult.SERVICE_MISSING */
	public static final int SERVICE_MISSING = 1;

	private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

	public static GoogleApiAvailability getInstance() {
		return INSTANCE;
	}

	public int isGooglePlayServicesAvailable(Context context) {
		return SERVICE_MISSING;
	}
}
