/*
 * Thin wrappers over the app's default SharedPreferences. Getters return the given default when
 * the context is null, and setters then do nothing. Every write uses commit, so it runs
 * synchronously on the caller's thread. The int-key overloads resolve the key from a string
 * resource and then delegate to the String-key versions.
 */
package com.mivavan.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefUtils {

	/**
	 * Unlike the other methods, this has no null check, so context must be non-null.
	 */
	public static void clearPref(Context context, String key) {
		getPreferenceManager(context).edit().remove(key).commit();
	}

	/**
	 * Context must be non-null, because the resource lookup happens before the null check in the
	 * String overload.
	 */
	public static boolean getBoolean(Context context, int keyId, boolean defValue) {
		return getBoolean(context, context.getResources().getString(keyId), defValue);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		if (context != null)
			return getPreferenceManager(context).getBoolean(key, defValue);
		else
			return defValue;
	}

	public static int getInt(Context context, String key, int defValue) {
		if (context != null)
			return getPreferenceManager(context).getInt(key, defValue);
		else
			return defValue;
	}

	public static long getLong(Context context, String key, long defValue) {
		if (context != null)
			return getPreferenceManager(context).getLong(key, defValue);
		else
			return defValue;
	}

	/**
	 * Returns the default SharedPreferences, which is the single store that every method here
	 * reads and writes.
	 */
	private static SharedPreferences getPreferenceManager(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);

	}

	/**
	 * Same precondition as the int-key getBoolean: context is dereferenced before any null check.
	 */
	public static String getString(Context context, int keyId, String defValue) {
		return getString(context, context.getResources().getString(keyId), defValue);
	}

	public static String getString(Context context, String key, String defValue) {
		if (context != null)
			return getPreferenceManager(context).getString(key, defValue);
		else
			return defValue;
	}

	public static void setBoolean(Context context, int keyId, boolean value) {
		setBoolean(context, context.getString(keyId), value);
	}

	public static void setBoolean(Context context, String key, boolean value) {
		// commit blocks until the write is on disk, and its boolean result is dropped.
		if (context != null)
			getPreferenceManager(context).edit().putBoolean(key, value).commit();
	}

	public static void setInt(Context context, String key, int value) {
		if (context != null)
			getPreferenceManager(context).edit().putInt(key, value).commit();
	}

	public static void setLong(Context context, String key, long value) {
		if (context != null)
		    getPreferenceManager(context).edit().putLong(key, value).commit();
	}

	public static void setString(Context context, String key, String value) {
		if (context != null)
		    getPreferenceManager(context).edit().putString(key, value).commit();
	}

}
