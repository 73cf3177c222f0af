/*
 * Runs a battery-saving "deep sleep" cycle from a started Android service, driven by screen
 * broadcasts, battery broadcasts and its own alarms. Screen-off schedules a start alarm. The start
 * handler loads a DeepSleep control and sets two repeating alarms: ON turns radios (or the default
 * APN) off and records in ServiceHelper what it changed, and OFF restores exactly those through
 * rollbackSettings. Screen-on, recharge and profile switches go through deepSleepOff, which
 * cancels the alarms, restores settings and clears the ServiceHelper flags in that order. The
 * on/off paths hold one static lock, and a persisted Config flag (set_fix_bug) lets onCreate
 * restore settings after the process dies mid-sleep. The same receiver also posts low/full battery
 * alerts with sound and vibration.
 */
package com.belrolia.batrsaver.service;

import android.accounts.Account;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.belrolia.batrsaver.R;
import com.belrolia.batrsaver.activity.DialogNotificationBatteryLow;
import com.belrolia.batrsaver.activity.WhitelistedApps;
import com.belrolia.batrsaver.db.DbHelper;
import com.belrolia.batrsaver.model.Control;
import com.belrolia.batrsaver.model.DeepSleep;
import com.belrolia.batrsaver.model.Profile;
import com.belrolia.batrsaver.util.ApnUtil;
import com.belrolia.batrsaver.util.AppLog;
import com.belrolia.batrsaver.util.AppUtil;
import com.belrolia.batrsaver.util.BatteryUtil;
import com.belrolia.batrsaver.util.CONST;
import com.belrolia.batrsaver.util.Config;
import com.belrolia.batrsaver.util.FabricHelper;
import com.belrolia.batrsaver.util.Logging;
import com.belrolia.batrsaver.util.NotificationUtil;
import com.belrolia.batrsaver.util.Util;
import com.belrolia.batrsaver.util.settings.NetworkUtil;
import com.belrolia.batrsaver.util.settings.SettingUtil;
import com.belrolia.batrsaver.util.settings.SyncNowUtil;
import com.belrolia.util.MyUtil;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Started-only service whose onStartCommand dispatches on the intent action string. It returns
 * START_STICKY, so the system may restart it with a null intent, which is ignored.
 */
@SuppressWarnings("deprecation")
public class MasterService extends Service implements CONST {
	
	/**
	 * Id passed to every startForeground call here, so each foreground start replaces the same
	 * status bar entry.
	 */
	public static int NOTIFICATION = 101010101;
	public static int NOTIFICATION_BATTERY_LOW = 3001;
	public static int NOTIFICATION_BATTERY_FULL = 3002;
	
	/**
	 * Registered in onCreate and unregistered in onDestroy; it forwards screen events back to this
	 * service as action intents.
	 */
	private ActionReceiver mScreenReceiver;
	/**
	 * Fed every ACTION_BATTERY_CHANGED intent after this service has handled its own
	 * notifications.
	 */
	private BatteryUtil mBatteryUtil;
	/**
	 * Set by createAlarmers from the database row for the current profile and day;
	 * onDeepSleepStart reads its flags right after that call.
	 */
	private DeepSleep mDeepSleep;
	/**
	 * Loaded in onCreate; every handler and the receiver dereference it, so they rely on onCreate
	 * having run.
	 */
	Config mConf;
	
	/**
	 * Static, so it is shared by all instances; it serializes the ON, OFF and teardown paths,
	 * which all read and write the same ServiceHelper flags and Config state.
	 */
	private static final Object lock=new Object();
	
	/**
	 * Both bounds are minutes since midnight and are inclusive. If t1 > t2 the window wraps
	 * midnight: with t1=1320 (22:00) and t2=360 (06:00), 23:30 (1410) gives 1410>360 but not
	 * 1410<1320, so it stays true, while 12:00 (720) lies between and returns false. When t1 == t2
	 * the else test can never hold, so the result is always true.
	 */
	public static boolean checkTimeInNight(int t1, int t2) {
		boolean isInNight = true;
		Calendar now = Calendar.getInstance();
		int nowT = now.get(Calendar.HOUR_OF_DAY) * 60
				+ now.get(Calendar.MINUTE);
		if (t1 < t2) {
			if (nowT < t1 || nowT > t2)
				isInNight = false;
		} else {
			if (nowT > t2 && nowT < t1)
				isInNight = false;
		}
		return isInNight;

	}
	
	/**
	 * AlarmManager matches PendingIntents by action and component and ignores extras, so the
	 * null-config intents built here cancel alarms that were registered with a DeepSleep extra.
	 * Passing false keeps the night-end airplane alarm alive so it can still fire after a
	 * temporary reset.
	 */
	protected void cancelAlarmers(boolean isCancelResetDS_Time) {
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.cancel(createDeepSleepPendingIntent("com.belrolia.batrsaver.action.DEEPSLEEP_START", null));

        alarmManager.cancel(createDeepSleepPendingIntent("com.belrolia.batrsaver.action.DEEPSLEEP_OFF", null));
        alarmManager.cancel(createDeepSleepPendingIntent("com.belrolia.batrsaver.action.DEEPSLEEP_ON", null));

        alarmManager.cancel(createDeepSleepPendingIntent("com.belrolia.batrsaver.action.RESET_DS_ON_ARI_PLANE_ON_TIME_NIGHT", null));
        if (isCancelResetDS_Time) {
			alarmManager.cancel(createDeepSleepPendingIntent("com.belrolia.batrsaver.action.RESET_DS_OFF_ARI_PLANE_OFF_TIME_NIGHT", null));
		}
        alarmManager.cancel(createDeepSleepPendingIntent("com.belrolia.batrsaver.action.CHECK_TIME_DEEP_SLEEP_WHITELIST", null));
	}
	
	/**
	 * Wall-clock time, matching the RTC_WAKEUP alarms it is added to.
	 */
	protected long getCurrentTimestamp() {
		return System.currentTimeMillis();
	}
	
	/**
	 * No binding; callers talk to the service only through start intents.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * Screen on/off broadcasts reach only receivers registered at runtime, so the filter is built
	 * here. Battery changes are added only when the persistent notification option is on, so the
	 * battery alerts and the recharge check run only in that mode.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		AppLog.e(this, 1, 1, "onCreate");
		mConf=Config.get(this);
		mBatteryUtil = new BatteryUtil();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		if (mConf.getKeyNotification())
			filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		mScreenReceiver = new ActionReceiver();
		registerReceiver(mScreenReceiver, filter);
		// Must run after mConf is set; it restores radios left off by a process that died during
		// deep sleep.
		fixBugWhenServiceDie();

		Util.deleteLogDay(this);
		// Goes back through onStartCommand so the foreground start happens in one place.
		if (mConf.getKeyNotification()&&mConf.isEnabled()) {
			MasterService.start(this, "com.belrolia.batrsaver.action.START_FOREGROUND");
		}
	}
	
	/**
	 * Alarms are cancelled first so no ON alarm can switch radios off again during the restore.
	 * ServiceHelper is cleared last because rollbackSettings and the CPU check read its handle
	 * flags. The argument says whether the night-end airplane alarm is cancelled too.
	 */
	protected void deepSleepOff(boolean isCancelAlarm) {
		synchronized(lock) {
			cancelAlarmers(isCancelAlarm);
			rollbackSettings();
			if (ServiceHelper.get(this).isHandleCPUTune()) {
				SettingUtil.tuneCPU(this, 1);
			}
			ServiceHelper.get(this).clear();
		}
	}
	
	/**
	 * Returns true when background traffic since the last snapshot is heavy enough to postpone
	 * deep sleep. Rates are KB per second with integer division. Example: 5000 KB received over 50
	 * s gives 100, which is at least a threshold of 80, so the result is true. The snapshot is
	 * replaced before comparing, so each call measures only the interval since the previous call
	 * or screen-off.
	 */
	protected boolean checkLiveTrafficSetting() {
		Config con = Config.get(MasterService.this);
		if (!con.isCheckBackgroundData())
			return false;
		// check live traffic
		boolean isUseDataLiveTraffic = false;
		// TrafficStats exists only above ECLAIR_MR1; on older systems the check always returns
		// false.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			
			// get current traffic data
			ServiceHelper help = ServiceHelper.get(MasterService.this);
			long rx = (TrafficStats.getTotalRxBytes() - help
					.getTotalRxBytes()) / 1024;
			long tx = (TrafficStats.getTotalTxBytes() - help
					.getTotalTxBytes()) / 1024;
			// Adding 500 before dividing rounds elapsed milliseconds to the nearest second; 0 s
			// means no measurable interval and yields false.
			long time = ((System.currentTimeMillis() - help
					.getLiveTrafficTimestamp()) + 500) / 1000;

			long thresh = con.getTrafficThreshold();
			
			AppLog.e(MasterService.this, 4096,
					-1,
					String.format("Traffic: %s %s %s %s ", rx, tx, time, thresh));
			// assign new traffic data
			saveLiveTraffic();
			if (time == 0) {
				isUseDataLiveTraffic = false;
			} else {
				if ((rx / time) >= thresh || (tx / time) >= thresh) {
					isUseDataLiveTraffic = true;
				}else{
					isUseDataLiveTraffic=false;
				}
				
				// When the current rate is low, the stored maxima from ServiceHelper are compared
				// directly to the same threshold and can still block deep sleep.
				if (!isUseDataLiveTraffic) {
					long maxRx=help.getMaxRxBytes();
					long maxTx=help.getMaxTxBytes();
					if(maxRx>=thresh||maxTx>=thresh){
						isUseDataLiveTraffic=true;
						Log.e("use data","no  deepsleep");
					}else{
						Log.e("no use data","deepsleep");
					}
				}else{
					Log.e("no deepsleep", "no  deepsleep");
				}
			}
		}
		return isUseDataLiveTraffic;
					
	}
	
	/**
	 * Chooses schedule type 1 or 2, loads the matching DeepSleep control and sets the repeating ON
	 * and OFF alarms. Returns false when no DeepSleep control exists or the alarms cannot be set.
	 */
	protected boolean createAlarmers() {
		DbHelper db = DbHelper.getInstance(this);
		Config config = Config.get(this);
		boolean isWeekdayCustom;
		Calendar c = Calendar.getInstance();
		// Profile 4 keeps a weekday bitmask with bit (DAY_OF_WEEK - 1), where Sunday is 1. With
		// mask 62 (bits 1 to 5), Monday (2) tests 2 & 62, so it is a weekday, and Sunday (1) tests
		// 1 & 62 = 0, so it is a weekend. Every other profile always uses type 1.
		if (config.getProfile() == 4) {
			int days = config.getWeekdayCustom();
			int day =c.get(Calendar.DAY_OF_WEEK);
			isWeekdayCustom = (days & (int) java.lang.Math.pow(2,
					day - 1)) != 0;
		}else{
			isWeekdayCustom=true;
		}
		try {
			// schedule type: 1 for weekdays, 2 for weekend
			Control con=db.getControls(config.getProfile(),
					isWeekdayCustom ? 1 : 2);
			if(con!=null&&(con instanceof DeepSleep)){
				mDeepSleep=(DeepSleep)con;
			}else{
				return false;
			}
		} catch (Throwable e) {
			// A lookup failure is only reported; mDeepSleep then keeps whatever value it had
			// before.
			FabricHelper.report(getClass().getMethods().toString()+" DeepSleep null", e);
		}
		
		if(mDeepSleep==null) return false;
		try {
			AlarmManager alarm=(AlarmManager) getSystemService(ALARM_SERVICE);
			// The first ON fires two seconds after scheduling.
			long delayTimeStamp=getCurrentTimestamp() + 2000;
			AppLog.e(this, 2, -1, mDeepSleep.toString());
			alarm.setRepeating(AlarmManager.RTC_WAKEUP,
					delayTimeStamp,
					mDeepSleep.frequence,
					createDeepSleepPendingIntent("com.belrolia.batrsaver.action.DEEPSLEEP_ON", mDeepSleep));

			// OFF first fires duration before the second ON, so each cycle is ON at T, OFF at T +
			// frequence - duration and ON again at T + frequence. With a 30-minute frequence and a
			// 5-minute duration, radios are off for 25 minutes and back on for 5.
			long turnOnTimeStamp = delayTimeStamp - mDeepSleep.duration
					+ mDeepSleep.frequence;
			alarm.setRepeating(AlarmManager.RTC_WAKEUP,
					turnOnTimeStamp,
					mDeepSleep.frequence,
					createDeepSleepPendingIntent("com.belrolia.batrsaver.action.DEEPSLEEP_OFF", mDeepSleep));
		} catch (Throwable e) {
			FabricHelper.report(getClass().getMethods().toString()+" BadParcelableException", e);
			return false;
		}
		
		return true;
	}
	
	/**
	 * Request code 0 with FLAG_UPDATE_CURRENT gives one PendingIntent per action. Scheduling the
	 * same action again replaces its alarm and overwrites the "extra_c" control that the ON and
	 * OFF handlers read.
	 */
	protected PendingIntent createDeepSleepPendingIntent(String action, DeepSleep config) {
		Intent intent = new Intent(this, MasterService.class);
		intent.setAction(action);
		if (config != null) {
			intent.putExtra("extra_c", config);
		}

		return PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * Runs on each repeating OFF alarm to restore what the last ON turned off and optionally
	 * trigger account syncs.
	 */
	protected void onDeepSleepOff(Intent intent) {
		AppLog.e(this,2,2,"Deepsleep off");
		synchronized(lock) {
			ServiceHelper helper=ServiceHelper.get(this);
			// On a low battery the device stays asleep. Clearing the reset flag makes the next ON
			// return early without new changes, so the radios stay off until the battery check
			// passes.
			if(checkDisCharge(this)){
				AppLog.e(this,2,2, "onDeepSleepOff - battery is too low, not wake up");
				helper.setNeedReset(false);
				return;
			}
			
			DeepSleep con=null;
			try{
				// Unparcelling the control can fail, so the stored control from Util.getControl is
				// used instead.
				con=intent.getParcelableExtra("extra_c");
			}catch (Exception e){
				con = Util.getControl(this);
				e.printStackTrace();
			}
			
			// The same skip applies to a custom profile with night mode during its night window,
			// so radios stay off overnight.
			if(con!=null){
				if (con.profileType == 4
						&& con.nightEnable == 1) {
					boolean isWeekDay = (con.type == 1);
					int time1 = mConf.getTimeNightBegin(isWeekDay);
					int time2 = mConf.getTimeNightEnd(isWeekDay);
					if (checkTimeInNight(time1, time2)) {
						AppLog.e(this, 2,2,"onDeepSleepOff time in Night- not wake up");
						helper.setNeedReset(false);
						return;
					}

				}
			}

			rollbackSettings();

			// Handle flags are cleared only when a reset is due; otherwise they stay set and later
			// rollbacks restore the same radios again.
			if (helper.isNeedReset()) {
				helper.clear();
			}

			if (con != null) {
				// Flag bit 1 turns auto sync on while waking; the next ON turns off what it turned on.
				if ((con.flags & 1) != 0) {
					if (!NetworkUtil.isAutoSync(this)) {
						NetworkUtil.setAutoSync(this, true);
						AppLog.setAutoSync(this, true);
						helper.setHandleAutoSync(true);
					}

				}
			}
			
			// trigger_key 2 syncs accounts through syncAccountEnable, 3 syncs each account stored
			// in the control, and 1 (like any other value) syncs nothing.
			if (con != null
					&& con.trigger_key != 1) {
				if (con.trigger_key == 2)
					SyncNowUtil.syncAccountEnable(this);
				else if (con.trigger_key == 3
						&& con.accounts != null) {
					for (Account account : con.accounts) {
						SyncNowUtil.syncAccount(this, account);

					}
				}
			}
		}
	}

	/**
	 * Runs on each repeating ON alarm; it returns early if the screen is on, a whitelisted app is
	 * running, the device is recharging or no control is available.
	 */
	protected void onDeepSleepOn(Intent intent) {
		PowerManager power = (PowerManager) getSystemService(Context.POWER_SERVICE);
		if (power.isScreenOn()) {
			AppLog.e(this, 2,-1, "Screen on, not deepsleep");
			return;
		}
		
		// The repeating ON alarm stays set; the whitelist check alarm later restarts
		// DEEPSLEEP_START only if deep sleep is not active by then.
		if(Util.checkAppWhitelistRunning(this)){
			prepareCheckTimeWhiteListDS(mConf.getTimeCheckWhitelist());
			return;
		}
		
		AppLog.e(this, 2,1,
				"DeepSleepOn, WIFI "+NetworkUtil.getStatusWifi(this)+", data "+NetworkUtil.isMobileDataEnabled(this));
		synchronized(lock) {
			
			if(checkReCharge(this)){
				AppLog.e(this, 2,1, "onDeepSleepOn - battery recharge, not deepsleep");
				return;
			}
			DeepSleep con = null;
			try{
				con = intent.getParcelableExtra("extra_c");
			}catch(Throwable e){
				con = Util.getControl(this);
				e.printStackTrace();
			}
			
			ServiceHelper helper = ServiceHelper.get(this);
			if (con == null) {
				return;
			}
			AppLog.e(this, 2,1, con.toString());
			// Turns off auto sync that the previous OFF switched on.
			if (helper.isHandleAutoSync()) {
				NetworkUtil.setAutoSync(this, false);
			}
			// A false reset flag means the last OFF skipped waking (low battery or night), so the
			// radios are still off; it only marks the persisted flag and keeps the existing handle
			// flags.
			if (helper.isNeedReset()) {
				helper.clear();
			} else {
				mConf.set_fix_bug(true);
				return;
			}
			boolean airPlaneOld = false;
			// When checkVer17orHigher is false, airplane mode replaces all the per-radio toggles
			// and the method returns early. The handle flag is set only if this code turned
			// airplane mode on.
			if (con.isAirPlaneModeOn() && !NetworkUtil.checkVer17orHigher(this)) {
				airPlaneOld = NetworkUtil.getAirPlaneMode(this);
				if (!airPlaneOld) {
					NetworkUtil.setAirPlaneMode(this, 1);
					helper.setHandleAirPlaneMode(true);
					mConf.set_status_airplane_deepsleep(!airPlaneOld);
				}
				helper.setDeepSleepStatus(true);
				mConf.set_fix_bug(true);
				return;

			}

			boolean isWeekDay = con.type == 1;
			int time1 = mConf.getTimeNightBegin(isWeekDay);
			int time2 = mConf.getTimeNightEnd(isWeekDay);

			// Night-time airplane mode is used only while checkTimeInNight holds for this schedule
			// type's window.
			if (con.isStartAirPlaneTimeNight()
					&& checkTimeInNight(time1, time2)
					&& !NetworkUtil.checkVer17orHigher(this)) {
				AppLog.e(this,2,1, "onDeepSleepON time in Night- Air plane on");
				airPlaneOld = NetworkUtil.getAirPlaneMode(this);
				if (!airPlaneOld) {
					NetworkUtil.setAirPlaneMode(this, 1);
					helper.setHandleAirPlaneMode(true);
					mConf.set_status_airplane_deepsleep(!airPlaneOld);
				}
				helper.setDeepSleepStatus(true);
				mConf.set_fix_bug(true);
				return;

			}
			// Outside the night window it schedules resets at the night start and one minute after
			// the night end, so deep sleep restarts and takes the airplane branch above. Example:
			// time1=1320 gives 22:00, and time2=359 gives (360)/60 = 6 and 360 % 60 = 0, so 06:00.
			if (con.isStartAirPlaneTimeNight()
					&& !NetworkUtil.checkVer17orHigher(this)) {
				Calendar c = Calendar.getInstance();
				int hour_now = c.get(Calendar.HOUR_OF_DAY);
				int minute_now = c.get(Calendar.MINUTE);
				int hour_on = time1 / 60;
				int minute_on = time1 % 60;
				int hour_off = (time2 + 1) / 60;

				int minute_off = (time2 + 1) % 60;

				long duration = Util.getDurationInMiliSecond(hour_now,
						minute_now, hour_on, minute_on);
				prepareStartAirPlaneOnTimeNight(duration);
				duration = Util.getDurationInMiliSecond(hour_now, minute_now,
						hour_off, minute_off);
				prepareStopAirPlaneOnTimeNight(duration);
			}
			
			// APN mode renames the default APN instead of toggling mobile data; rollbackSettings
			// restores it whenever APN mode is set, without using a handle flag.
			if (mConf.isUseApnSettings()) {

				try {
					ApnUtil.renameDefaultAPN(this);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			} else {
				// Each radio is switched off only if it is currently on, and its handle flag is
				// set, so rollbackSettings re-enables only what this code disabled.
				if (con.isMobileDataOn()) {
					try {
						if (NetworkUtil.isMobileDataEnabled(this)) {
							NetworkUtil.setMobileDataEnable(this, false);
							helper.setHandleMobileData(true);
						}
						
					} catch (Throwable e) {
						e.printStackTrace();
					}
					try {
						if (NetworkUtil.isWimaxEnabled(this)) {
							NetworkUtil.setWimax4g(this, false);
							helper.setHandle4GData(true);
							
						}
						
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}
			// set wifi state old
			if (con.isWifiOn()) {
				boolean wifiState = NetworkUtil
						.isWifiEnable(this);
				if (wifiState) {
					NetworkUtil.setWifiEnable(this, false);
					helper.setHandleWifi(true);
					mConf.set_status_wifi_deepsleep(wifiState);
				}
			}
			// bluetooth
			if (con.isBluetoothOn()) {
				// only turn bluetooth off when it is on or turning on
				int bluetoothState = NetworkUtil
						.getBluetoothState(this);
				if (bluetoothState == BluetoothAdapter.STATE_ON
						|| bluetoothState == BluetoothAdapter.STATE_TURNING_ON) {
					mConf.set_status_bluetooth_deepsleep(true);
					NetworkUtil.setBluetoothEnable(this, false);
					helper.setHandleBluetooth(true);
				}
			}

			// for gps
			if (con.isGPSOn()) {
				if (NetworkUtil.canToggleGPS(this)) {
					boolean GpsStatus_old = NetworkUtil
							.getGPS(this);
					if (GpsStatus_old) {
						NetworkUtil.setGPSOff(this);
						mConf.set_status_gps_deepsleep(GpsStatus_old);
						helper.setHandleGps(true);
			
					} else {
						AppLog.e(this, 128, 2, "GPS off");
					}

				} else {
					AppLog.e(this, 128, -1,
							"can't control Gps");
				}

			}
			// The persisted flag set here lets onCreate roll settings back if the process dies
			// before the next OFF or screen-on.
			helper.setDeepSleepStatus(true);

			mConf.set_fix_bug(true);
		}
		
	}

	/**
	 * Entry point of the DEEPSLEEP_START alarm. It skips if deep sleep is already active,
	 * postpones while traffic is heavy and otherwise arms the ON/OFF cycle.
	 */
	protected void onDeepSleepStart() {
		// Get status of deep sleep
		ServiceHelper help = ServiceHelper.get(this);

		// nothing to do if deep sleep is already started
		if (help.getDeepSleepStatus())
			return;
		
		AppLog.e(this, 2048, -1, "DeepSleep prepare, status network wifi "+NetworkUtil.getStatusWifi(this)
				+", data "+NetworkUtil.isMobileDataEnabled(this));

		// While traffic is heavy, a new snapshot is taken and the start is retried after the
		// sampling interval, so each retry measures only that interval.
		if (checkLiveTrafficSetting()) {
			Config con = Config.get(MasterService.this);
			saveLiveTraffic();
			prepareDeepsleepStart(con.getTrafficSamplingFrequency());
			return;
		}
		
		boolean result;
		
		synchronized(lock) {
			result= createAlarmers();
		}

		if(result&&mDeepSleep!=null){
			// Flag bit 2 kills running apps except the whitelist and the ignored list; bit 4
			// applies CPU tune 0 and records it so deepSleepOff applies tune 1.
			if ((mDeepSleep.flags & 2) != 0) {

				ArrayList<String> listWhileApp = DbHelper.getInstance(
						MasterService.this).getApps(WhitelistedApps.KEY_WHITE_LIST_APP);
				listWhileApp.addAll(Util.getIgnoreApp(MasterService.this));
				AppUtil.killRunningApps(MasterService.this, listWhileApp);
			}
			if ((mDeepSleep.flags & 4) != 0) {
				SettingUtil.tuneCPU(this, 0);
				ServiceHelper.get(this).setHandleCPUTune(true);
			}
		}

	}

	/**
	 * Instead of waking immediately, it schedules a ROLL_BACK_SETTING alarm; the deep sleep alarms
	 * keep running until then, and the restore happens only if the screen is still on.
	 */
	protected void onDelayWhenScreenOn() {
		synchronized(lock) {
			Config con = Config.get(MasterService.this);
			AppLog.e(
					this,
					4,
					1,
					"onScreenOn but delay : "
							+ Util.toDurationString(con.getScreenOnDelay()));
			prepareRollBackSetting(con.getScreenOnDelay());
		}
	}

	/**
	 * Cancels all alarms, including the night ones. Radios are not restored here; onCreate's
	 * persisted-flag check covers a later restart.
	 */
	@Override
	public void onDestroy() {
		cancelAlarmers(true);
		unregisterReceiver(mScreenReceiver);
		super.onDestroy();
	}

	/**
	 * Called from the battery receiver once charging reaches the recharge level while deep sleep
	 * is active.
	 */
	protected void onReChargeAndSettingRight() {
		AppLog.e(this, 512, 1,
				"recharge and battery good, not deep sleep. deep sleep will off if it on");
		deepSleepOff(true);
	}

	/**
	 * Deep sleep starts only after the screen-off delay; a later screen-on cancels that start
	 * alarm through cancelAlarmers.
	 */
	protected void onScreenOff() {
		synchronized(lock) {
			Config con = Config.get(MasterService.this);
			
			AppLog.e(
					this,
					4,
					2,
					"onScreenOff: "
							+ Util.toDurationString(con.getScreenOffDelay()));
					prepareDeepsleepStart(con.getScreenOffDelay());
			// remember current traffic for the live traffic check
			if (mConf.isCheckBackgroundData()) {

				saveLiveTraffic();
			}
					
		}
	}

	protected void onScreenOn() {
		AppLog.e(this, 4, 1,
				"onScreenOn");
		deepSleepOff(true);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			
			String action = intent.getAction();
			// A zero screen-on delay restores at once; otherwise the restore waits for the delay
			// alarm.
			if ("com.belrolia.batrsaver.action.SCREEN_ON".equals(action)) {
				if (mConf.getScreenOnDelay() == 0) {
					onScreenOn();
				} else {
					onDelayWhenScreenOn();
				}
			} else if ("com.belrolia.batrsaver.action.SCREEN_OFF".equals(action)) {
				onScreenOff();
			} else if ("com.belrolia.batrsaver.action.DEEPSLEEP_START".equals(action)) {
				onDeepSleepStart();
			} else if ("com.belrolia.batrsaver.action.DEEPSLEEP_ON".equals(action)) {
				onDeepSleepOn(intent);
			} else if ("com.belrolia.batrsaver.action.DEEPSLEEP_OFF".equals(action)) {
				onDeepSleepOff(intent);
			}else if ("com.belrolia.batrsaver.action.STOP_SERVICE".equals(action)) {
				onStopService();
			}else if("com.belrolia.batrsaver.action.CANCLE_ALARM_SERVICE".equals(action)){
				cancelAlarmers(true);
			} else if(Intent.ACTION_BOOT_COMPLETED.equals(action)){
				// nothing to do on boot
			}else if("com.belrolia.batrsaver.action.START_FOREGROUND".equals(action)){
				try{
					startForeground(NOTIFICATION, NotificationUtil.get(this).getNotification());
				}catch (Throwable e) {
					e.printStackTrace();
				}
			}else if("com.belrolia.batrsaver.action.STOP_FOREGROUND".equals(action)){
				// Leaving foreground also stops ListenCellLocationChangeService and refreshes the
				// notification for the current setting.
				stopForeground(true);
				stopService(new Intent(this, ListenCellLocationChangeService.class));
				NotificationUtil.get(this).updateNotifMessage(mConf.getKeyNotification());
			}else if("com.belrolia.batrsaver.action.NOTIFICATION_ICON_STATUS_BAR".equals(action)){
				// Stops and restarts foreground so a rebuilt notification replaces the current
				// one.
				stopForeground(true);
				try{
					startForeground(NOTIFICATION, NotificationUtil.get(this).getNotification());
				}catch (Throwable e) {
					e.printStackTrace();
				}
			}else if ("com.belrolia.batrsaver.action.ROLL_BACK_SETTING".equals(action)) {
				PowerManager power = (PowerManager) getSystemService(Context.POWER_SERVICE);
				// The delayed rollback acts only if the screen is still on when the alarm fires.
				if (power.isScreenOn()) {
					onScreenOn();
				}
			}else if (getString(R.string.action_toggle_enable).equals(action)) {
				Config con = Config.get(MasterService.this);
				con.setEnabled(!con.isEnabled());
				Util.updateEnableStatus(this, true, false);

			}else if("com.belrolia.batrsaver.action.RESET_DS_ON_ARI_PLANE_ON_TIME_NIGHT".equals(action)){
				resetDStoUpdateAirplane();
				prepareDeepsleepStart(mConf.getScreenOffDelay());
			}else if("com.belrolia.batrsaver.action.RESET_DS_OFF_ARI_PLANE_OFF_TIME_NIGHT".equals(action)){
				resetDStoUpdateAirplane();
				prepareDeepsleepStart(mConf.getScreenOffDelay());
			}else if("com.belrolia.batrsaver.action.CHECK_TIME_DEEP_SLEEP_WHITELIST".equals(action)){
				ServiceHelper help = ServiceHelper.get(this);
				if (!help.getDeepSleepStatus()) {
					prepareDeepsleepStart(mConf.getScreenOffDelay());
				}
			}else if("com.belrolia.batrsaver.action.start_DSBS_TO_PLUGIN".equals(action)){
				// Reads the "extras" bundle that start(context, action, extras) attaches and
				// parses its message string as a profile id; a missing bundle or a non-numeric
				// value is caught.
				Bundle bundle = intent.getExtras().getBundle("extras");
				try{
					int profileID = Integer.parseInt(bundle.getString("com.belrolia.batrsaver.extra.STRING_MESSAGE"));
					Toast.makeText(this, profileID+"", Toast.LENGTH_SHORT).show();
					start_DSBS_to_Plugin(profileID);
				}catch (Throwable e) {
					e.printStackTrace();
				}
			}else if("com.belrolia.batrsaver.action.STOP_DSBS_TO_PLUGIN".equals(action)){
				try{
					stop_DSBS_to_Plugin();
				}catch (Throwable e) {
					e.printStackTrace();
				}
			}else if ("com.belrolia.batrsaver.action.SWITCH_PROFILE".equals(action)) {
				// The profile row's type, not its database id, is passed on as the profile number.
				long idProfile = intent.getLongExtra("_id", -1);
				DbHelper dbHelper = DbHelper
						.getInstance(getApplicationContext());
				Profile mProfile = dbHelper.getProfileById(idProfile);
				
				AppLog.e(getApplicationContext(), 1, 1, "Switch to Profile Id "+idProfile);
				if (mProfile != null) {
					start_DSBS_to_Plugin(mProfile.type);
					ToogleProfileTimeWidget.updateWidgetInfo(this);
				}else{
					AppLog.e(getApplicationContext(), 1, 1, "Fail to switch to profile "+idProfile);
				}
			}
			
		}
		return START_STICKY;
	}
	/**
	 * Stores the new profile. If the service is enabled and the screen is off, it ends any running
	 * deep sleep (keeping the night-end alarm) and schedules a fresh start so the new profile's
	 * control is loaded. If disabled, it only enables the service.
	 */
	private void start_DSBS_to_Plugin(int profileID){
		mConf.setProfile(profileID);
		if(mConf.isEnabled()){
			//if screen is off, off deep sleep and turn on to update
			PowerManager power = (PowerManager) getSystemService(Context.POWER_SERVICE);
			if (!power.isScreenOn()) {
				ServiceHelper help = ServiceHelper.get(this);
				if (help.getDeepSleepStatus()) {
					AppLog.e(this, 2,2, "deep sleep will off to update to plugin with "+Profile.getProfileName(this, profileID));
					deepSleepOff(false);
				}
				
				prepareDeepsleepStart(mConf.getScreenOffDelay());
			}
		}else{
			AppLog.e(this, 1, -1, "start_DSBS with "+Profile.getProfileName(this, profileID)+"to plugin" );
			mConf.setEnabled(true);
		}
	}
	
	/**
	 * Does nothing when already disabled; otherwise it ends deep sleep if the screen is off, then
	 * disables the service.
	 */
	private void stop_DSBS_to_Plugin(){
		if(mConf.isEnabled()){
			ServiceHelper help = ServiceHelper.get(this);
			PowerManager power = (PowerManager) getSystemService(Context.POWER_SERVICE);
			if (!power.isScreenOn()) {
				if (help.getDeepSleepStatus()) {
					AppLog.e(this, 2,2, "deep sleep will off to plugin");
					deepSleepOff(false);
				}
			}
			
			AppLog.e(this, 1, -1, "stop_DSBS_to_plugin" );
			mConf.setEnabled(false);
		}
	}
	
	/**
	 * One-shot alarm; because the PendingIntent is shared per action, a newer call replaces an
	 * earlier pending rollback.
	 */
	protected void prepareRollBackSetting(long delayTime) {
		AlarmManager alarm=(AlarmManager) getSystemService(ALARM_SERVICE);
		alarm.set(AlarmManager.RTC_WAKEUP, getCurrentTimestamp()+delayTime, 
				createDeepSleepPendingIntent("com.belrolia.batrsaver.action.ROLL_BACK_SETTING", null));
	}
	/**
	 * One-shot start alarm; rescheduling replaces a pending start instead of adding another.
	 */
	protected void prepareDeepsleepStart(long delayTime){
		try{
			AlarmManager alarm=(AlarmManager) getSystemService(ALARM_SERVICE);
			alarm.set(AlarmManager.RTC_WAKEUP, getCurrentTimestamp()+delayTime, 
					createDeepSleepPendingIntent("com.belrolia.batrsaver.action.DEEPSLEEP_START", null));
		}catch (Throwable e) {
			e.printStackTrace();
			FabricHelper.report(getClass().getMethods().toString()+" prepareDeepsleepStart fail", e);
		}
		

	}
	
	/**
	 * Fires CHECK_TIME_DEEP_SLEEP_WHITELIST after the delay so onStartCommand can retry deep
	 * sleep.
	 */
	protected void prepareCheckTimeWhiteListDS(long delayTime){
		AlarmManager alarm=(AlarmManager) getSystemService(ALARM_SERVICE);
		alarm.set(AlarmManager.RTC_WAKEUP, getCurrentTimestamp()+delayTime, 
				createDeepSleepPendingIntent("com.belrolia.batrsaver.action.CHECK_TIME_DEEP_SLEEP_WHITELIST", null));
	}
	/**
	 * The delay is added to now, so it must be measured from the current time, as computed in
	 * onDeepSleepOn.
	 */
	protected void prepareStartAirPlaneOnTimeNight(long duration) {
		AlarmManager alarm=(AlarmManager) getSystemService(ALARM_SERVICE);
		alarm.set(AlarmManager.RTC_WAKEUP, getCurrentTimestamp()+duration, 
				createDeepSleepPendingIntent("com.belrolia.batrsaver.action.RESET_DS_ON_ARI_PLANE_ON_TIME_NIGHT", null));
	}
	protected void prepareStopAirPlaneOnTimeNight(long duration) {
		AlarmManager alarm=(AlarmManager) getSystemService(ALARM_SERVICE);
		alarm.set(AlarmManager.RTC_WAKEUP, getCurrentTimestamp()+duration, 
				createDeepSleepPendingIntent("com.belrolia.batrsaver.action.RESET_DS_OFF_ARI_PLANE_OFF_TIME_NIGHT", null));
	}
	/**
	 * Uses false so the night-end alarm survives the reset.
	 */
	protected void resetDStoUpdateAirplane() {
		AppLog.e(this, 2,2, "deep sleep will off to update air plane mode in time night");
		deepSleepOff(false);
		
	}
	
	/**
	 * Restores only the settings whose ServiceHelper handle flags are set and does not clear them;
	 * callers clear the flags afterward. Airplane mode is restored only when checkVer17orHigher is
	 * false, matching where it was set.
	 */
	protected void rollbackSettings() {
		AppLog.e(this, 1024,-1,"rollbackSettings");
		ServiceHelper helper = ServiceHelper.get(this);

		if (mConf.isUseApnSettings()) {
			try {
				ApnUtil.restoreDefaultAPN(this);
			} catch (Throwable e) {
				e.printStackTrace();

			}
		} 
		
		if (helper.isHandleAirPlaneMode()&&!NetworkUtil.checkVer17orHigher(this)) {
			NetworkUtil.setAirPlaneMode(this, 0);

		}
		if (helper.isHandle4GData()) {
			// set data State Old
			NetworkUtil.setWimax4g(this, true);

		}
		if (helper.isHandleMobileData()) {
			// set data State Old
			NetworkUtil.setMobileDataEnable(this, true);

		}
		if (helper.isHandleWifi()) {
			// set wifi state old
			try {
				NetworkUtil.setWifiEnable(this, true);
			} catch (Throwable e) {
				e.printStackTrace();
				
			}
			

		}
		// bluetooth
		if (helper.isHandleBluetooth()) {
			NetworkUtil.setBluetoothEnable(this, true);

		}
		if (helper.isHandleGps()) {
			NetworkUtil.setGPSOn(this);
		}
		// Clearing the persisted flag stops onCreate from repeating this rollback.
		mConf.set_fix_bug(false);
	}
	
	/**
	 * Stores current mobile and total byte counters plus a timestamp; checkLiveTrafficSetting
	 * computes rates against these values.
	 */
	protected void saveLiveTraffic() {
		try {
			ServiceHelper help = ServiceHelper.get(this);
			help.setMobileRxBytes(TrafficStats.getMobileRxBytes());
			help.setMobileTxBytes(TrafficStats.getMobileTxBytes());
			help.setTotalRxBytes(TrafficStats.getTotalRxBytes());
			help.setTotalTxBytes(TrafficStats.getTotalTxBytes());
			help.setLiveTrafficTimestamp();

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses the low or full sound from Config; an empty setting falls back to the first entry of
	 * Util.getArrayListSound. The sound plays only if the notification stream volume is non-zero;
	 * otherwise the player is released unused.
	 */
	private void startSound(Context context, boolean isLowBattery) {
		String uri = mConf.getNameMusicLOW();
		if (!isLowBattery) {
			uri = mConf.getNameMusicFULL();
		}

		try {
			Uri mUriGet = !TextUtils.isEmpty(uri) ? Uri.parse(uri) : Util.getArrayListSound(context).get(0).mUri;
			MediaPlayer mp = new MediaPlayer();
			mp.setDataSource(this, mUriGet);
			AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			if (am.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
				mp.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
				mp.setLooping(false);
				mp.prepare();
				mp.start();
				Handler handler = new Handler();
				handleRepeat(handler, mp);
			} else {
				mp.release();
			}
		} catch (Throwable e) {
		    e.printStackTrace();
		}
	}
	
	/**
	 * The sound is stopped and its player released after 2 seconds.
	 */
	private void handleRepeat(final Handler handler, final MediaPlayer mp) {
		// The Handler was created on the calling thread, so the release runs on that thread's
		// looper two seconds later.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					mp.stop();
				} catch (Throwable e) {
					e.printStackTrace();
				}
				mp.release();
			}
		}, 2000);
	}
	
	/**
	 * Static so other components can vibrate without a service instance; it vibrates for 1000 ms.
	 */
	public static void setVibrate(Context context) {
		Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

		// vibrate for one second
		v.vibrate(1000);
	}
	/**
	 * Shows the full-battery notification, then vibrates and plays the sound if each option is on.
	 */
	private void notifcationWhenBatteryFull(){
		Util.showNotificationBattery(this, false);
		if (mConf.getEnableVirateFull()) {
			setVibrate(this);
		}
		if (mConf.getEnableSoundFull()) {
			startSound(this, false);
		}
	}
	/**
	 * A screen-off low battery opens a dialog activity instead of a notification; NEW_TASK is
	 * required to start an activity from a service context.
	 */
	private void notifcationWhenBatteryLow(){
		PowerManager power = (PowerManager) getSystemService(Context.POWER_SERVICE);
		if (power.isScreenOn()) {
			Util.showNotificationBattery(this, true);
		}else{
			Intent intent=new Intent(this, DialogNotificationBatteryLow.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
		if (mConf.getEnableVirateLow()) {
			setVibrate(this);
		}
		if (mConf.getEnableSoundLow()) {
			startSound(this, true);
		}
	}

	protected void onStopService(){
		AppLog.e(this, 1, 2, "onStopService");
		stopSelf();
	}
	
	/**
	 * Create a notification to be used with startForeground.
	 */
	protected Notification getNotification(Context context) {
		String cText = getString(R.string.app_name);
		PendingIntent cIntent = PendingIntent.getBroadcast(context, 0, new Intent(),
				PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(context);
		nBuilder.setContentTitle(cText).setContentText(cText).setContentIntent(cIntent).setSmallIcon(R.drawable.ic_tranperent);
        return nBuilder.build();
	}
	
	/**
	 * Inner class so it can read mConf and call service methods directly.
	 */
	private class ActionReceiver extends BroadcastReceiver {
		public ActionReceiver() {
		}

		public void onReceive(Context context, Intent intent) {
			String action="";
			if (intent == null) return;
			action = intent.getAction();
			// Any exception from handling, such as a non-numeric low-battery setting, is logged so
			// the receiver does not crash.
			try {
				handleActionReceived(context, intent, action);

			} catch (Throwable e) {
				Logging.e(e);
			}
		}

		private void handleActionReceived(Context context, Intent intent, String action) {
			if(Intent.ACTION_BATTERY_CHANGED.equals(action)){
				boolean keyNotification=mConf.getKeyNotification();
				if(keyNotification){
					NotificationUtil.get(context).updateNotifMessage(keyNotification);
				} 
				
				
				int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
				int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
				int get_status_charging = intent.getIntExtra(
						BatteryManager.EXTRA_STATUS, -1);					
				boolean status_charging = get_status_charging == BatteryManager.BATTERY_STATUS_CHARGING
						|| get_status_charging == BatteryManager.BATTERY_STATUS_FULL;
				int percent_recharge=mConf.getBatteryRechargePercent();
				// Example: level 57 with scale 100 gives 57.
				int percent_total=(int) ((float)(level*100)/scale);
				
				// The widget and notification refresh only when the whole percent changes.
				if(percent_total!=mConf.getPercentCurrentBattery()){
					mConf.setPercentCurrentBattery(percent_total);
					ToogleProfileTimeWidget.updateWidgetInfo(context);
					MyUtil.updateNotification(context);
				}
				// A recharge setting of -2 always passes percent_total >= -2, so any charging ends
				// active deep sleep.
				if (mConf.getBatteryRechargePercent() != -1
						&& status_charging == true
						&& percent_recharge!=-1) {
					// battery reached the recharge level, deep sleep will be disabled
					if ((percent_total >= percent_recharge)) {
						ServiceHelper help = ServiceHelper.get(context);
						if (help.getDeepSleepStatus())
							onReChargeAndSettingRight();
					}

				}
				if (mConf.getEnableNotificationLow()) {
					if (status_charging == false) {
						// The low alert needs an exact match, e.g. setting "15" with level 15 of
						// 100 gives 15.0 == 15. The push flag keeps it from firing again while
						// that flag stays set.
						if (mConf.getNotificationBatteryLowPush()==false) {
							// Notification iLow_battery
							String Level_low_battery = mConf.getBatteryValueLow();
							float percent = (float) (level * 100) / scale;
							if (percent == Integer.parseInt(Level_low_battery)) {
								notifcationWhenBatteryLow();
								mConf.setNotificationBatteryLowPush(true);
							}
						}
					}
				}
				if (mConf.getEnableNotificationFull()) {
					if (status_charging == true) {
						if (mConf.getNotificationBatteryFullPush()==false) {
							
							// Charging alone does not trigger the full alert; only
							// BATTERY_STATUS_FULL does, once per push flag.
							if (get_status_charging == BatteryManager.BATTERY_STATUS_FULL) {
								notifcationWhenBatteryFull();
								mConf.setNotificationBatteryFullPush(true);
							}
						}
					} 
				}
				mBatteryUtil.onBatteryChanged(context, intent);
			}else if(Intent.ACTION_SCREEN_ON.equals(action)){
				// Drops the screen-off foreground state when the persistent notification is off.
				if(!mConf.getKeyNotification())stopForeground(true);
				// Without the user-present option, screen-on wakes at once. With it, waking waits
				// for ACTION_USER_PRESENT, unless a call was active at screen-off or no keyguard
				// is shown.
				if (!mConf.getUsePresent()) {
					if (mConf.isEnabled()) {
						MasterService.start(context, "com.belrolia.batrsaver.action.SCREEN_ON");
					}
					
				} else {
					if (mConf.getIncommingCall()) {
						if (mConf.isEnabled()){
							MasterService.start(context, "com.belrolia.batrsaver.action.SCREEN_ON");
						}
						mConf.setIncommingCall(false);
					} else {
						KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
						if (!keyguard.inKeyguardRestrictedInputMode()){
							MasterService.start(context, "com.belrolia.batrsaver.action.SCREEN_ON");
						}
					}
				}
			}else if(Intent.ACTION_SCREEN_OFF.equals(action)){
				if (mConf.isEnabled()) {

					MasterService.start(context, "com.belrolia.batrsaver.action.SCREEN_OFF");

					// Remembers an active call at screen-off so the next screen-on wakes without
					// waiting for unlock.
					if (Util.isCallActive(context))
						mConf.setIncommingCall(true);
				}
				// With the persistent notification off, the service is foreground only while the
				// screen is off.
				if(!mConf.getKeyNotification()){
					try{
						Notification notification=getNotification(context);
						startForeground(NOTIFICATION, notification);
					}catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}else if(Intent.ACTION_USER_PRESENT.equals(action)){
				if (mConf.getUsePresent()&&mConf.isEnabled()) {
					MasterService.start(context, "com.belrolia.batrsaver.action.SCREEN_ON");
				} 
			}
		}
	}
	
	public static void start(Context context) {
		start(context, null, null);
	}

	public static void start(Context context, String action) {
		start(context, action, null);
	}

	/**
	 * An empty action leaves the intent without one, so onStartCommand matches nothing and only
	 * creation side effects run.
	 */
	public static void start(Context context, String action, Bundle extras) {
		Intent intent = new Intent(context, MasterService.class);
		if (!TextUtils.isEmpty(action))
			intent.setAction(action);
		if (extras != null)
			intent.putExtra("extras", extras);
		context.startService(intent);
	}

	/**
	 * force cancels all alarms first. A disabled service is then stopped, or only removed from
	 * foreground when isKeepScreenOn is true; an enabled one is left running.
	 */
	public static void stop(Context context, boolean isKeepScreenOn, boolean force) {
		if (force) {
			MasterService.start(context, "com.belrolia.batrsaver.action.CANCLE_ALARM_SERVICE");
		}
		Config con = Config.get(context);
		if (!con.isEnabled()) {
			if (!isKeepScreenOn)
				MasterService.start(context, "com.belrolia.batrsaver.action.STOP_SERVICE");
			else MasterService.start(context, "com.belrolia.batrsaver.action.STOP_FOREGROUND");
		}
	}
	
	/**
	 * Reads the last sticky battery broadcast without registering a receiver. -1 disables the
	 * check, -2 means any charging counts, otherwise the percent must reach the setting. Example:
	 * setting 80 with 82 of 100 while charging returns true. Any exception yields false.
	 */
	protected boolean checkReCharge(Context context) {
		try{
			int percent_recharge = mConf.getBatteryRechargePercent();
			if (percent_recharge != -1) {
				Intent batteryIntent = context.registerReceiver(null,
						new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
				int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL,
						-1);
				int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE,
						-1);
				int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS,
						-1);
				boolean isCharging = (status == BatteryManager.BATTERY_STATUS_CHARGING)
						|| (status == BatteryManager.BATTERY_STATUS_FULL);
				if (isCharging) {
					// -2 means stop deep sleep as soon as charging starts
					if(percent_recharge==-2){
						return true;
					}
					float percent = (float) (level * 100) / scale;
					if (percent >= percent_recharge){
						return true;
					}
				}
			}
		}catch (Throwable e) {
		}
		return false;
	}
	
	/**
	 * True only while not charging and at or below the setting, e.g. setting 10 with level 9 of
	 * 100; -1 disables the check.
	 */
	protected boolean checkDisCharge(Context context) {
		boolean isDisCharge = false;
		int percenShutdown = mConf.getBatteryDischargePercent();
		if (percenShutdown != -1) {
			Intent batteryIntent = context.registerReceiver(null,
					new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
			int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS,
					-1);
			boolean isCharging = (status == BatteryManager.BATTERY_STATUS_CHARGING)
					|| (status == BatteryManager.BATTERY_STATUS_FULL);
			if (!isCharging) {
				float percent = (float) (level * 100) / scale;
				if (percent <= percenShutdown)
					isDisCharge = true;
			}
		}
		return isDisCharge;
	}
	
	/**
	 * The persisted flag is true only between a deep sleep ON and the next rollback, so a set flag
	 * at creation means radios may still be off.
	 */
	private void fixBugWhenServiceDie() {
		if (mConf.get_fix_bug()) {
			rollbackSettings();
		}
	}
}
