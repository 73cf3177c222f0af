package com.belrolia.batrsaver.bundle;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * The bundle the plug-in saves in the host and gets back when the host fires it: the chosen
 * profile id as a string.
 */
public final class PluginBundleManager {
	public static final String BUNDLE_EXTRA_STRING_MESSAGE = "com.belrolia.batrsaver.extra.STRING_MESSAGE";

	private PluginBundleManager() {
	}

	/**
	 * Only checks that the string is non-empty. FireReceiver checks that it is a number.
	 */
	public static boolean isBundleValid(Bundle bundle) {
		if (bundle == null) {
			return false;
		}
		return !TextUtils.isEmpty(bundle.getString(BUNDLE_EXTRA_STRING_MESSAGE));
	}

	/**
	 * The context is not used.
	 */
	public static Bundle generateBundle(Context context, String message) {
		Bundle result = new Bundle();
		result.putString(BUNDLE_EXTRA_STRING_MESSAGE, message);
		return result;
	}
}
