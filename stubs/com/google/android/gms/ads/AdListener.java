// Stand-in for the Play services ads SDK (not served here): AdListener, the callbacks an ad view
// or interstitial reports to.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLoaded() {
	}

	public void onAdOpened() {
	}
}
