/*
 * Declares the calls AdManager forwards to its one ad helper: banner setup, interstitial loading
 * and display, and the screen life cycle.
 */
package android.support.v7;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

/**
 * The ad helper the ad manager holds (implemented by com.mivavan.ad.AdmobHelper).
 */
public interface AdHelper {
	/**
	 * False means nothing was shown, and AdManager.showInterstitial then loads an interstitial for
	 * the next call.
	 */
	boolean displayInterstitial();

	void enableInAppPurchaseAd(Context context, InAppPurchaseCallback callback);

	boolean hasAds();

	void initInterstitial(Activity activity, String adUnitId);

	void onDestroy();

	void onPause();

	void onResume();

	void setup(Activity activity, ViewGroup adContainer, String adUnitId, boolean displayAds);
}
