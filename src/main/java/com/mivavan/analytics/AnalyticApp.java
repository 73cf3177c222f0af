package com.mivavan.analytics;

import android.app.Application;
import android.os.Build;

/**
 * Application base: the platform-level flags the code tests, and the analytics proxy (no
 * analytics server here: events are only logged).
 */
public class AnalyticApp extends Application {

	/**
	 * Each flag is fixed when the class loads and is true on that platform level and above.
	 */
	public static final boolean API14 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	public static final boolean API16 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	public static final boolean API17 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
	public static final boolean API21 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	public static final boolean API23 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

	private static AnalyticProxy sProxy;

	/**
	 * Null until onCreate has run.
	 */
	public static AnalyticProxy getAnalyticProxy() {
		return sProxy;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sProxy = new AnalyticProxy();
	}
}
