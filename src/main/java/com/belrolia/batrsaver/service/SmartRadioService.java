/*
 * Runs two alarm-driven power-saving cycles, one for the cellular radio and one for WiFi. A
 * telephony listener arms a CR_OFF alarm when service is lost and cancels both cell alarms when it
 * returns. CR_OFF calls the airplane-mode switch and schedules CR_RETRY, which switches back and
 * re-arms CR_OFF, so the loop repeats until service returns. WIFI_OFF disables WiFi and schedules
 * WIFI_RETRY, which re-enables it and re-arms WIFI_OFF. Each alarm restarts this service with one
 * action that onStartCommand routes, and handlers share state through flags held by ServiceHelper.
 */
package com.belrolia.batrsaver.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.belrolia.batrsaver.R;
import com.belrolia.batrsaver.util.AppLog;
import com.belrolia.batrsaver.util.Config;
import com.belrolia.batrsaver.util.settings.NetworkUtil;
import com.mivavan.util.PrefUtils;

public class SmartRadioService extends Service {

	/**
	 * Control actions, sent through the static start, stop and restart helpers below.
	 */
	public static final String ACTION_SMART_STOP    = "com.belrolia.batrsaver.action.SMART_STOP";
	public static final String ACTION_SMART_START   = "com.belrolia.batrsaver.action.SMART_START";
	public static final String ACTION_SMART_RESTART = "com.belrolia.batrsaver.action.SMART_RESTART";

	/**
	 * Alarm actions: each one names a separate alarm slot, because the PendingIntents built for
	 * them differ only in action.
	 */
	public static final String ACTION_WIFI_RETRY  = "com.belrolia.batrsaver.action.SMART_WIFI_RETRY";
	public static final String ACTION_WIFI_OFF    = "com.belrolia.batrsaver.action.SMART_WIFI_OFF";
	public static final String ACTION_CR_RETRY     = "com.belrolia.batrsaver.action.SMART_CELL_RADIO_RETRY";
	public static final String ACTION_CR_OFF       = "com.belrolia.batrsaver.action.SMART_CELL_RADIO_OFF";

	private Config          mConf;

	private TelephonyManager mTm;
	private PhoneStateListener mPhoneStateListener;

	/**
	 * Holds the flags that one alarm handler sets and a later one reads: whether this service
	 * turned WiFi off, and whether WiFi was turned back on during airplane mode.
	 */
	private ServiceHelper   mSH;

	/**
	 * Delivers commands through startService, since binding is not supported and onBind returns
	 * null.
	 */
	public static final void start(Context context) {
		Intent intent = new Intent(context, SmartRadioService.class);
		intent.setAction(SmartRadioService.ACTION_SMART_START);
		context.startService(intent);
	}

	public static final void stop(Context context) {
		Intent intent = new Intent(context, SmartRadioService.class);
		intent.setAction(SmartRadioService.ACTION_SMART_STOP);
		context.startService(intent);
	}

	public static final void restart(Context context) {
		Intent intent = new Intent(context, SmartRadioService.class);
		intent.setAction(SmartRadioService.ACTION_SMART_RESTART);
		context.startService(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
			
		mConf = Config.get(this);
		mSH = ServiceHelper.get(this);

		mTm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		mPhoneStateListener = new PhoneStateListener() {
			@Override
			public void onServiceStateChanged(ServiceState serviceState) {
				if (serviceState != null) {
					Log.e("CELLRADIO", "onServiceStateChanged: " + serviceState.getState());
					switch(serviceState.getState()) {
					case ServiceState.STATE_IN_SERVICE: {
						cancelSmartCellRadio();
						break;
					}
					case ServiceState.STATE_OUT_OF_SERVICE: {
						// A repeated out-of-service report replaces the pending CR_OFF alarm, so
						// the timeout restarts from the latest report.
						prepareSmartCellRadio(mConf.getSmartCRSignalSearchTimeout());
						break;
					}
					}
				}
			}
		};

		mTm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_SERVICE_STATE);
		
	}

	protected void prepareSmartCellRadio(long timeout) {
		AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
		long currentTime = getCurrentTimestamp();
		// For example, a current time of 1,000,000 ms and a timeout of 60,000 ms give a trigger at
		// 1,060,000 ms; RTC_WAKEUP wakes the device to deliver it.
		long triggerAtTime = currentTime + timeout;

		am.set(AlarmManager.RTC_WAKEUP, triggerAtTime, createDeepSleepPendingIntent(ACTION_CR_OFF));
	}

	/**
	 * Cancelling both alarms stops the cell cycle at whichever step it has reached.
	 */
	protected void cancelSmartCellRadio() {
		AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
		am.cancel(createDeepSleepPendingIntent(ACTION_CR_OFF));
		am.cancel(createDeepSleepPendingIntent(ACTION_CR_RETRY));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// A sticky restart delivers a null intent
		final String action = intent != null ? intent.getAction() : null;

		if (ACTION_SMART_START.equals(action)) {//START
			onSmartStart();
		} else if (ACTION_SMART_STOP.equals(action)) {//STOP
			onSmartStop();
		} else if (ACTION_SMART_RESTART.equals(action)) {//PERFORM RESTART
			// Stopping first cancels every alarm and restores WiFi, so the start step begins from
			// a clean state.
			onSmartStop();
			onSmartStart();
		} else if (ACTION_CR_OFF.equals(action)) {//ON CELL RADIO OFF
			onCROff();
			// Only the alarm actions ask for a sticky restart.
			return START_STICKY;
		} else if (ACTION_CR_RETRY.equals(action)) {//ON CELL RADIO RETRY
			onCRRetry();
			return START_STICKY;
		} else if (ACTION_WIFI_OFF.equals(action)) {//ON WIFI OFF
			onWiFiOff();
			return START_STICKY;
		} else if (ACTION_WIFI_RETRY.equals(action)) {//ON WIFI RETRY
			onWiFiRetry();
			return START_STICKY;
		}

		// A null intent or an unknown action falls through to here.
		return START_NOT_STICKY;

	}

	private void onSmartStop() {
		cancelSmartWiFi();
		// WiFi is switched back on only if this service was the one that turned it off.
		if (mSH.isSmartWiFiHandleWifi()) {
			NetworkUtil.setWifiEnable(this, true);
			mSH.setSmartWiFiHandleWifi(false);
		}

		cancelSmartCellRadio();

		

	}

	private void cancelSmartWiFi() {
		AlarmManager am = (AlarmManager)this.getSystemService(ALARM_SERVICE);
		am.cancel(createDeepSleepPendingIntent(ACTION_WIFI_OFF));
		am.cancel(createDeepSleepPendingIntent(ACTION_WIFI_RETRY));
	}

	private void onSmartStart() {

		boolean wifiEnable = NetworkUtil.isWifiEnable(this);
		boolean wifiConnected = NetworkUtil.isWifiConnected(this);

		// The search alarm is armed only while smart WiFi is enabled and WiFi is on but has no
		// connection.
		if (wifiEnable && !wifiConnected && PrefUtils.getBoolean(this, R.string.key_smart_wifi_enable, false)) {
			AppLog.e(this, 14, 1, "onInit - prepareSmartWiFi");
			AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
			long currentTime = getCurrentTimestamp();
			// Only the WiFi timeout is armed here; the cell cycle is started only by the telephony
			// listener.
			long triggerAtTime = currentTime + Config.get(this).getSmartWiFiSearchTimeout();

			am.set(AlarmManager.RTC_WAKEUP, triggerAtTime, createDeepSleepPendingIntent(ACTION_WIFI_OFF));
		}

	}

	private void onWiFiRetry() {
		AppLog.e(this, 14, 1, "onWiFiRetry");
		// If the flag is clear, nothing is re-armed, which ends the WiFi cycle.
		if (mSH.isSmartWiFiHandleWifi()) {
			NetworkUtil.setWifiEnable(this, true);
			mSH.setSmartWiFiHandleWifi(false);
			prepareSmartWiFi(mConf.getSmartWiFiSearchTimeout());
		}

	}

	private void prepareSmartWiFi(long timeout) {
		AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
		long currentTime = getCurrentTimestamp();
		long triggerAtTime = currentTime + timeout;

		am.set(AlarmManager.RTC_WAKEUP, triggerAtTime, createDeepSleepPendingIntent(ACTION_WIFI_OFF));
	}

	private void onWiFiOff() {
		AppLog.e(this, 14, 2, "onWiFiOff");
		boolean wifiEnable = NetworkUtil.isWifiEnable(this);
		// If WiFi is already off, the flag is cleared, so neither a retry nor a stop will turn it
		// on.
		if (wifiEnable) {
			NetworkUtil.setWifiEnable(this, false);
			mSH.setSmartWiFiHandleWifi(true);

			AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
			long currentTime = getCurrentTimestamp();
			long triggerAtTime = currentTime + mConf.getSmartWiFiDisablePeriod();

			am.set(AlarmManager.RTC_WAKEUP, triggerAtTime, createDeepSleepPendingIntent(ACTION_WIFI_RETRY));
		} else mSH.setSmartWiFiHandleWifi(false);
	}

	private void onCRRetry() {
		AppLog.e(this, 15, 1, "onCRRetry");
		NetworkUtil.setAirPlaneMode(this, 0);
		// Re-enables WiFi only when the CR_OFF step turned it back on.
		if (mSH.isSmartCRWifiToggle()) NetworkUtil.setWifiEnable(this, true);
		// Re-arming CR_OFF keeps the loop running until an in-service report cancels it.
		prepareSmartCellRadio(mConf.getSmartCRSignalSearchTimeout());
	}

	private void onCROff() {
		AppLog.e(this, 15, 2, "onCROff");

		// Read before the airplane-mode switch, because that switch can change the WiFi state.
		boolean wifiEnabled = NetworkUtil.isWifiEnable(this);

		NetworkUtil.setAirPlaneMode(this, 1);

		// When the setting allows it, WiFi is switched back on after airplane mode, and the toggle
		// flag lets the retry re-enable it; otherwise the flag is cleared and the retry leaves it.
		if (mConf.isSmartCRDontDisableWifi() && wifiEnabled) {
			NetworkUtil.setWifiEnable(this, true);
			mSH.setSmartCRWifiToggle(true);
		} else mSH.setSmartCRWifiToggle(false);

		AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
		long currentTime = getCurrentTimestamp();
		long triggerAtTime = currentTime + mConf.getSmartCRAirplaneModePeriod();

		am.set(AlarmManager.RTC_WAKEUP, triggerAtTime, createDeepSleepPendingIntent(ACTION_CR_RETRY));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the listener registered in onCreate so that it stops calling back into a
		// destroyed service.
		if (mTm != null) mTm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
	}

	protected long getCurrentTimestamp() {
		return System.currentTimeMillis();
	}

	/**
	 * Request code 0, this service as target and FLAG_UPDATE_CURRENT are the same for every
	 * action, so building one again with the same action matches the earlier PendingIntent; set
	 * replaces that alarm and cancel removes it.
	 */
	protected PendingIntent createDeepSleepPendingIntent(String action) {
		Intent onIntent = new Intent(this, SmartRadioService.class);
		onIntent.setAction(action);
		return PendingIntent.getService(this, 0, onIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

}
