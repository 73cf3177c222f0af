/*
 * Records at start-up which of six hardware features the device has, in a static map keyed by
 * PackageManager feature name. It then registers one SettingObserver on the system settings table
 * and, from Android 4.2, on the global table too.
 */
package com.belrolia.application;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;

import com.belrolia.receiver.SettingObserver;
import com.mivavan.analytics.AnalyticApp;

import java.util.HashMap;
import java.util.Map;

/** Application base of the widget library: the device features its toggles ask for. */
public class LibraryApplication extends AnalyticApp {

	/**
	 * Filled only in onCreate, so a lookup before that, or for a feature not in the six, returns
	 * null.
	 */
	public static final Map<String, Boolean> FEATUREMAP = new HashMap<String, Boolean>();

	@Override
	public void onCreate() {
		super.onCreate();
		PackageManager pm = getPackageManager();
		for (String feature : new String[] { PackageManager.FEATURE_WIFI, PackageManager.FEATURE_TELEPHONY,
				PackageManager.FEATURE_BLUETOOTH, PackageManager.FEATURE_CAMERA,
				PackageManager.FEATURE_CAMERA_FLASH, PackageManager.FEATURE_LOCATION_GPS }) {
			FEATUREMAP.put(feature, pm.hasSystemFeature(feature));
		}
		// the widget and the notification's toggle bar follow system setting changes
		SettingObserver observer = new SettingObserver(this, new Handler());
		getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, observer);
		// Settings.Global exists only from API 17, so older devices observe the system table
		// alone.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			getContentResolver().registerContentObserver(Settings.Global.CONTENT_URI, true, observer);
		}
	}
}
