package com.belrolia.application;

import android.content.pm.PackageManager;

import com.mivavan.analytics.AnalyticApp;

import java.util.HashMap;
import java.util.Map;

/** Application base of the widget library: the device features its toggles ask for. */
public class LibraryApplication extends AnalyticApp {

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
	}
}
