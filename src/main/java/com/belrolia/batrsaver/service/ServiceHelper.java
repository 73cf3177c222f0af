/*
 * Stores on/off flags and traffic counters in the "service_settings" preferences file through one
 * lazily created instance. get creates that instance and loads the preference handle together on
 * the first call, so every other method assumes get has already run, and later calls ignore their
 * context. Boolean flag reads and writes take a shared lock, while the long counters and the
 * "smart_radio_settings" flags are accessed without it. Writes use commit, so each setter returns
 * only after the value has been stored.
 */
package com.belrolia.batrsaver.service;

import android.content.Context;
import android.content.SharedPreferences;

public class ServiceHelper {

	/**
	 * Static and set once in get; clear wipes every key in this file.
	 */
	private static SharedPreferences settings;

	private static ServiceHelper instance;

	/**
	 * With only one instance, this lock serialises the guarded flag calls across all threads.
	 */
	Object lock = new Object();

	private Context mContext;

	/**
	 * The first caller's context is kept for the life of the process and is later used to open the
	 * smart-radio file.
	 */
	public static ServiceHelper get(Context context) {

		if (instance == null) {
			instance = new ServiceHelper(context);

			// Mode 0 is private mode, so only this app can read the file.
			settings = context.getSharedPreferences("service_settings", 0);
		}

		return instance;
	}

	private ServiceHelper(Context context) {

		this.mContext = context;
	}

	public void clear() {

		synchronized (lock) {
			settings.edit().clear().commit();
		}
	}
	
	/**
	 * Stored under the "time_delay_screen_on" key and false when never written.
	 */
	public boolean getDeepSleepStatus() {

		synchronized (lock) {
			return settings.getBoolean("time_delay_screen_on", false);
		}
	}
	
	/**
	 * Returns 0 until setLiveTrafficTimestamp has run at least once.
	 */
	public long getLiveTrafficTimestamp() {

		return settings.getLong("live_traffic_ts", 0);
	}

	public long getMaxRxBytes() {

		return settings.getLong("max_rx_byte", 0);
	}

	public long getMaxTxBytes() {

		return settings.getLong("max_tx_byte", 0);
	}

	/**
	 * The default of -1 lets callers tell a never-stored total from a stored zero.
	 */
	public long getTotalRxBytes() {

		return settings.getLong("total_tx_byte", -1L);
	}

	public long getTotalTxBytes() {

		return settings.getLong("total_rx_byte", -1L);
	}

	public boolean isHandle4GData() {

		synchronized (lock) {
			return settings.getBoolean("wimax/4g", false);
		}
	}

	public boolean isHandleAirPlaneMode() {

		synchronized (lock) {
			return settings.getBoolean("airplane", false);
		}
	}

	public boolean isHandleAutoSync() {

		synchronized (lock) {
			return settings.getBoolean("auto_sync", false);
		}
	}

	public boolean isHandleBluetooth() {

		synchronized (lock) {
			return settings.getBoolean("bluetooth", false);
		}
	}

	public boolean isHandleCPUTune() {

		synchronized (lock) {
			return settings.getBoolean("cpu_tune", false);
		}
	}

	public boolean isHandleGps() {

		synchronized (lock) {
			return settings.getBoolean("gps", false);
		}
	}

	public boolean isHandleMobileData() {

		synchronized (lock) {
			return settings.getBoolean("mobile_data", false);
		}
	}

	public boolean isHandleWifi() {

		synchronized (lock) {
			return settings.getBoolean("wifi", false);
		}
	}

	/**
	 * The smart radio flags live in their own file, so the deep-sleep clear() leaves them alone.
	 */
	public boolean isSmartWiFiHandleWifi() {

		return mContext.getSharedPreferences("smart_radio_settings", 0).getBoolean("smart_wifi", false);
	}

	public boolean isSmartCRWifiToggle() {

		return mContext.getSharedPreferences("smart_radio_settings", 0).getBoolean("smart_cr_wifi", false);
	}

	/**
	 * Defaults to true, so a fresh or cleared file reports that a reset is needed until
	 * setNeedReset(false) is called.
	 */
	public boolean isNeedReset() {

		synchronized (lock) {
			return settings.getBoolean("reset", true);
		}
	}

	public void setDeepSleepStatus(boolean enable) {

		synchronized (lock) {
			
			settings.edit().putBoolean("time_delay_screen_on", enable).commit();
		}
	}
	
	public void setHandle4GData(boolean enable) {

		synchronized (lock) {
			settings.edit().putBoolean("wimax/4g", enable).commit();
		}
	}

	public void setHandleAirPlaneMode(boolean enable) {

		synchronized (lock) {
			settings.edit().putBoolean("airplane", enable).commit();
		}
	}

	public void setHandleAutoSync(boolean enable) {

		synchronized (lock) {
			settings.edit().putBoolean("auto_sync", enable).commit();
		}
	}

	public void setHandleBluetooth(boolean enable) {

		synchronized (lock) {
			settings.edit().putBoolean("bluetooth", enable).commit();
		}
	}

	public void setHandleCPUTune(boolean enable) {

		synchronized (lock) {
			settings.edit().putBoolean("cpu_tune", enable).commit();
		}
	}

	public void setHandleGps(boolean enable) {

		synchronized (lock) {
			settings.edit().putBoolean("gps", enable).commit();
		}
	}

	public void setHandleMobileData(boolean enable) {

		synchronized (lock) {
			settings.edit().putBoolean("mobile_data", enable).commit();
		}
	}

	public void setHandleWifi(boolean enable) {

		synchronized (lock) {
			settings.edit().putBoolean("wifi", enable).commit();
		}
	}

	/**
	 * Opens the smart-radio file on each call instead of using the cached service_settings handle.
	 */
	public void setSmartWiFiHandleWifi(boolean enable) {

		mContext.getSharedPreferences("smart_radio_settings", 0).edit().putBoolean("smart_wifi", enable).commit();
	}

	public void setSmartCRWifiToggle(boolean enable) {

		mContext.getSharedPreferences("smart_radio_settings", 0).edit().putBoolean("smart_cr_wifi", enable).commit();
	}

	/**
	 * Records the current wall-clock time in milliseconds.
	 */
	public void setLiveTrafficTimestamp() {

		settings.edit().putLong("live_traffic_ts", System.currentTimeMillis()).commit();
	}
	
	public void setMobileRxBytes(long rx) {

		settings.edit().putLong("mobile_rx_byte", rx).commit();
	}
	
	public void setMobileTxBytes(long tx) {

		settings.edit().putLong("mobile_tx_byte", tx).commit();
	}

	public void setNeedReset(boolean need) {

		synchronized (lock) {
			settings.edit().putBoolean("reset", need).commit();
		}
	}

	public void setTotalRxBytes(long rx) {

		settings.edit().putLong("total_tx_byte", rx).commit();
	}

	public void setTotalTxBytes(long tx) {

		settings.edit().putLong("total_rx_byte", tx).commit();
	}
}
