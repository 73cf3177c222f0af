package android.support.v7;

import android.app.Activity;
import android.widget.LinearLayout;

import com.mivavan.ad.AdmobHelper;
import com.mivavan.ad.R;
import com.mivavan.util.PrefUtils;

/**
 * Static ad manager: holds one ad helper and forwards the banner, life-cycle and interstitial
 * calls of the screens to it.
 */
public class AdManager {
	private static AdHelper sHelper;

	/**
	 * Created on first use, so interstitial calls work before any banner is set up.
	 */
	private static AdHelper helper() {
		if (sHelper == null) {
			sHelper = new AdmobHelper();
		}
		return sHelper;
	}

	public static void showBanner(Activity activity, LinearLayout container, boolean displayAds) {
		if (container == null) {
			return;
		}
		// Every banner gets a new helper, and later life-cycle and interstitial calls go to this
		// one.
		sHelper = new AdmobHelper();
		sHelper.setup(activity, container, activity.getString(R.string.ad_id), displayAds);
	}

	public static void showBanner(Activity activity, int containerId) {
		// A missing view makes the cast yield null, so showBanner returns without doing anything.
		showBanner(activity, (LinearLayout) activity.findViewById(containerId), true);
	}

	/**
	 * Does nothing until a banner or interstitial has created a helper.
	 */
	public static void destroy() {
		if (sHelper != null) {
			sHelper.onDestroy();
		}
	}

	public static void pause() {
		if (sHelper != null) {
			sHelper.onPause();
		}
	}

	public static void resume() {
		if (sHelper != null) {
			sHelper.onResume();
		}
	}

	/** The frequency (percent) is not used: a loaded interstitial is always shown. */
	public static void initInterstitial(Activity activity, String adUnitId, int frequency) {
		helper().initInterstitial(activity, adUnitId);
	}

	public static void enableInAppPurchaseAd(Activity activity, InAppPurchaseCallback callback) {
		helper().enableInAppPurchaseAd(activity, callback);
	}

	/**
	 * Returns false without creating a helper.
	 */
	public static boolean displayInterstitial() {
		return sHelper != null && sHelper.displayInterstitial();
	}

	public static boolean hasAds() {
		return sHelper != null && sHelper.hasAds();
	}

	/**
	 * Shows a loaded interstitial, or prepares one for the next call; only while the screens have
	 * set the show-ad preference (users who are not pro).
	 */
	public static void showInterstitial(Activity activity, String adUnitId) {
		// The preference defaults to false, so no ad is shown until a screen sets it.
		if (PrefUtils.getBoolean(activity, R.string.key_show_ad, false) && !displayInterstitial()) {
			initInterstitial(activity, adUnitId, 100);
		}
	}
}
