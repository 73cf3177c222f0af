// Stand-in for the Play services ads SDK (not served here): InterstitialAd. Loading reports
// "no fill" (there is no ad network here), so it is never loaded and never shown.
package com.google.android.gms.ads;

import android.content.Context;

public class h {
	private a listener;
	private boolean loaded;

	public h(Context context) {
	}

	/** setAdUnitId */
	public void a(String adUnitId) {
	}

	/** setAdListener */
	public void a(a listener) {
		this.listener = listener;
	}

	/** loadAd */
	public void a(c request) {
		loaded = false;
		if (listener != null) {
			listener.onAdFailedToLoad(c.ERROR_CODE_NO_FILL);
		}
	}

	/** isLoaded */
	public boolean a() {
		return loaded;
	}

	/** show */
	public void b() {
		if (loaded && listener != null) {
			listener.onAdOpened();
		}
	}
}
