package com.mivavan.analytics;

import android.app.Application;
import android.os.Build;

/**
 * Application base: the platform-level flags the code tests, and the analytics proxy (no
 * analytics server here: events are only logged).
 */
public class AnalyticApp extends Application {

	public static final boolean API14 = Build.VERSION.SDK_INT >= 14;
	public static final boolean API16 = Build.VERSION.SDK_INT >= 16;
	public static final boolean API17 = Build.VERSION.SDK_INT >= 17;
	public static final boolean API21 = Build.VERSION.SDK_INT >= 21;
	public static final boolean API23 = Build.VERSION.SDK_INT >= 23;

	private static AnalyticProxy sProxy;

	public static AnalyticProxy getAnalyticProxy() {
		return sProxy;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sProxy = new AnalyticProxy();
	}
}
