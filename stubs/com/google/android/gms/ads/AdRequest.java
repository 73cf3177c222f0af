// Stand-in for the Play services ads SDK (not served here): AdRequest and its Builder.
package com.google.android.gms.ads;

public class AdRequest {
	/** Error code reported when no ad can be had (there is no ad network here). */
	public static final int ERROR_CODE_NO_FILL = 3;

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
