// Stand-in for the Play services ads SDK (not served here): InterstitialAd. Loading reports
// "no fill" (there is no ad network here), so it is never loaded and never shown.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		loaded = false;
		if (listener != null) {
			// Reported within loadAd; the SDK answers asynchronously.
			listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
		}
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (loaded && listener != null) {
			listener.onAdOpened();
		}
	}
}
