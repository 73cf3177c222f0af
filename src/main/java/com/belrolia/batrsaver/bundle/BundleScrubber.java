package com.belrolia.batrsaver.bundle;

import android.content.Intent;
import android.os.Bundle;

/**
 * Guards against bundles from the plug-in host that can't be read in this process (for example a
 * Serializable of a class the app doesn't have): such a bundle is emptied.
 */
public final class BundleScrubber {

	private BundleScrubber() {
	}

	/**
	 * @return true if the intent's extras had to be emptied.
	 */
	public static boolean scrub(Intent intent) {
		if (intent == null) {
			return false;
		}
		try {
			// Any failure while reading the extras drops all of them.
			return scrub(intent.getExtras());
		} catch (RuntimeException e) {
			intent.replaceExtras((Bundle) null);
			return true;
		}
	}

	/**
	 * @return true if the bundle had to be emptied.
	 */
	public static boolean scrub(Bundle bundle) {
		if (bundle == null) {
			return false;
		}
		try {
			// reading any key unparcels the whole bundle
			bundle.containsKey(null);
		} catch (RuntimeException e) {
			// The emptied bundle then fails PluginBundleManager.isBundleValid.
			bundle.clear();
			return true;
		}
		return false;
	}
}
