/*
 * Static facade holding one lazily created helper: hasAd and setup create it on first use, destroy
 * acts only on an existing helper, and remove just hides the container view without touching the
 * helper.
 */
package org.dalritro.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Loads the helper by class name at runtime, so builds without org.dalritro.ad.AdmobHelper still
 * work: every entry point then becomes a no-op.
 */
public class AdUtil {
	/**
	 * Stays null after a failed init, so each later hasAd or setup call tries loading the class
	 * again.
	 */
	private static AdmobHelperInf ad = null;

	public static boolean hasAd() {
		try {
			if (ad == null) {
				init();
			}
			if (ad != null) {
				return ad.hasAds();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return false;
	}

	private static void init() {
		try {
			ad = (AdmobHelperInf) Class.forName("org.dalritro.ad.AdmobHelper").newInstance();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static void setup(Activity context, int containerId) {
		// This overload always requests a network ad; a null findViewById result is passed
		// straight through.
		setup(context, (ViewGroup) context.findViewById(containerId), true);
	}

	public static void remove(Activity context, int containerId) {
		// Hiding the view with GONE also drops it from layout; the helper and its pending work are
		// left untouched.
		View v = context.findViewById(containerId);
		if (v != null) {
			v.setVisibility(View.GONE);
		}
	}

	public static void setup(Activity context, ViewGroup container, boolean isRequestAd) {
		try {
			if (ad == null) {
				init();
			}
			if (ad != null) {
				// The ad unit id is read from a string resource on each setup call.
				String adId = context.getString(org.dalritro.adinf.R.string.ad_id);
				ad.setup(context, container, adId, isRequestAd);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static void destroy() {
		try {
			if (ad != null) {
				ad.onDestroy();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
