/*
 * Typed getters and setters over the battery saver's persisted settings: alert thresholds and
 * sounds, night schedule and day masks, profile, power and charge timing samples, smart Wi-Fi and
 * cell timeouts, and assorted UI flags. One lazily created instance keeps the Context from its
 * first `get` call, and every accessor hands that Context and a key to PrefUtils. A key is a
 * literal, a private key field, or a string resource. Getters supply a default when nothing is
 * stored. Numeric settings saved as text are parsed, and the same default is used when the text is
 * not a number. No setting values are cached in fields, so each call reads or writes the store
 * anew.
 */
package com.belrolia.batrsaver.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.mivavan.util.PrefUtils;
import com.belrolia.batrsaver.BatterySaverApplication;
import com.belrolia.batrsaver.BuildConfig;
import com.belrolia.batrsaver.R;
import com.belrolia.batrsaver.model.Days;
import com.belrolia.util.LibraryConfig;

import java.util.Calendar;

public class Config {
	public static int TRUE = 1;
	public static int FALSE = 0;
	private Context mContext;

	/**
	 * These field values are the storage keys themselves, so changing a string changes where a
	 * value is kept, and anything saved under the old text is no longer read.
	 */
	private String ITEM_MUSIC_BATTERY_KEY_LOW = "MUSIC_BATTERY_LOW";
	private String ITEM_MUSIC_BATTERY_KEY_FULL = "MUSIC_BATTERY_FULL";
	private String NAME_MUSIC_BATTERY_KEY_LOW = "NAME_MUSIC_BATTERY_LOW";
	private String NAME_MUSIC_BATTERY_KEY_FULL = "NAME_MUSIC_BATTERY_FULL";
	private String NOTIFICATION_LOW_PUSH = "NOTIFICATION_LOW_PUSH";
	private String NOTIFICATION_FULL_PUSH = "NOTIFICATION_FULL_PUSH";
	private String AREA_RUNNING_PROFILE = "AREA_RUNNING_PROFILE";
	private String SCALE_OLD_TIMEREMAINING = "SCALE_OLD_TIMEREMAINING";
	private String TIME_OLD_TIMEREMAINING = "TIME_OLD_TIMEREMAINING";
	private String COUNT_AVERAGEREMAINING_BATTERY = "COUNT_AVERAGEREMAINING_BATTERY";
	private String COUNT_AVERAGECHARGING_BATTERY = "COUNT_AVERAGECHARGING_BATTERY";
	private String AVERAGE_BATTERY_TIMEREMAINING = "AVERAGE_BATTERY_TIMEREMAINING";
	private String AVERAGE_BATTERY_TIMECHARGING = "AVERAGE_BATTERY_TIMECHARGING";
	private String TIME_POWER_CONNECTED = "TIME_POWER_CONNECTED";
	private String TIME_POWER_DISCONNECTED = "TIME_POWER_DISCONNECTED";
	private String TIME_POWER_OFF = "TIME_POWER_OFF";
	private String SCALE_PERCENT_BATTERY = "SCALE_PERCENT_BATTERY";
	private String IS_CHARGING_BATTERY = "IS_CHARGING_BATTERY";
	private String IS_RUN_LISTENCELLSERVICE = "IS_RUN_LISTENCELLSERVICE";
	private String IS_FIRST_ADD_DEFAULT_ACTION_NOTIFICATION = "IS_FIRST_ADD_DEFAULT_ACTION_NOTIFICATION";
	private String SCALRE_PERCENT_CURRENT_BATTERY = "SCALRE_PERCENT_CURRENT_BATTERY";
	private String VALUE_FLAG_EXPAND_TIP_DEEPSLEEP = "VALUE_FLAG_EXPAND_TIP_DEEPSLEEP";
	
	public static String APP_IGNORE_WHEN_BOOSTER_KEY = "ignore_when_boost";
	private String WIFI_PENDING_ACTION = "WIFI_PENDING_ACTION";

	/**
	 * Shared instance that `get` creates on first use.
	 */
	private static Config instance;

	/**
	 * Private so that instances come only from `get`.
	 */
	private Config(Context context) {
		mContext = context;
	}

	/**
	 * The first call fixes the Context for the whole process; later calls return the same object
	 * and ignore the Context they pass.
	 */
	public static Config get(Context context) {
		if (instance == null) {
			instance = new Config(context);
		}
		return instance;
	}
	
	/**
	 * Returns 10 until a discharge percent has been stored.
	 */
	public int getBatteryDischargePercent() {
		return PrefUtils.getInt(mContext, "batr_discharge_key", 10);
	}
	
	public void setBatteryDischargePercent(int percent) {
		PrefUtils.setInt(mContext, "batr_discharge_key", percent);
	}
	
	/**
	 * Returns -2 until a value is stored, so readers get -2 rather than a percent before the first
	 * `setBatteryRechargePercent`.
	 */
	public int getBatteryRechargePercent() {
		return PrefUtils.getInt(mContext, "batr_recharge_key", -2);
	}
	
	public void setBatteryRechargePercent(int percent) {
		PrefUtils.setInt(mContext, "batr_recharge_key", percent);
	}

	/**
	 * Uses the resource-id overload of PrefUtils. The default is whatever
	 * `BatterySaverApplication.API21` holds.
	 */
	public boolean get_status_show_icon_notification() {
		return PrefUtils.getBoolean(mContext,
				R.string.key_show_icon_notification, BatterySaverApplication.API21);
	}

	/**
	 * Returns 0 when no pending Wi-Fi action has been stored.
	 */
	public int getWiFiPendingAction() {
		return PrefUtils.getInt(mContext, WIFI_PENDING_ACTION, 0);
	}

	public void setWiFiPendingAction(int pendingAction) {
		PrefUtils.setInt(mContext, WIFI_PENDING_ACTION, pendingAction);
	}

	public void set_status_wifi_deepsleep(boolean enable) {
		PrefUtils.setBoolean(mContext, "status_wifi_deep_sleep", enable);
	}

	public void set_status_airplane_deepsleep(boolean enable) {
		PrefUtils.setBoolean(mContext, "status_airplane_deep_sleep", enable);
	}

	public void set_status_bluetooth_deepsleep(boolean enable) {
		PrefUtils.setBoolean(mContext, "status_bluetooth_deep_sleep", enable);
	}

	public void set_status_gps_deepsleep(boolean enable) {
		PrefUtils.setBoolean(mContext, "status_gps_deep_sleep", enable);
	}

	/**
	 * Shares its key with `set_fix_bug` below, and defaults to false.
	 */
	public boolean get_fix_bug() {
		return PrefUtils.getBoolean(mContext, "set_fix_bug_when_screen_on",
				false);
	}

	public void set_fix_bug(boolean enable) {
		PrefUtils.setBoolean(mContext, "set_fix_bug_when_screen_on", enable);
	}

	/**
	 * Both sample counts default to 1, not 0, so the first read before any store gives 1.
	 */
	public int getCountAverageRemainingBattery() {
		return PrefUtils.getInt(mContext, COUNT_AVERAGEREMAINING_BATTERY, 1);
	}

	public void setCountAverageRemainingBattery(int count) {
		PrefUtils.setInt(mContext, COUNT_AVERAGEREMAINING_BATTERY, count);
	}

	public int getCountAverageChargingBattery() {
		return PrefUtils.getInt(mContext, COUNT_AVERAGECHARGING_BATTERY, 1);
	}

	public void setCountAverageChargingBattery(int count) {
		PrefUtils.setInt(mContext, COUNT_AVERAGECHARGING_BATTERY, count);
	}

	/**
	 * These two averages return fixed default values until a measured average is written with the
	 * matching setter.
	 */
	public long getAverageBatteryTimeRemaining() {
		return PrefUtils.getLong(mContext, AVERAGE_BATTERY_TIMEREMAINING,
				613636L);
	}

	public void setAverageBatteryTimeRemaining(long time) {
		PrefUtils.setLong(mContext, AVERAGE_BATTERY_TIMEREMAINING, time);
	}

	public long getAverageBatteryTimeCharging() {
		return PrefUtils.getLong(mContext, AVERAGE_BATTERY_TIMECHARGING,
				321000L);
	}

	public void setAverageBatteryTimeCharging(long time) {
		PrefUtils.setLong(mContext, AVERAGE_BATTERY_TIMECHARGING, time);
	}

	/**
	 * The connect, disconnect and power-off timestamps each return -1 while nothing is stored
	 * under their key.
	 */
	public long getTimePowerConnected() {
		return PrefUtils.getLong(mContext, TIME_POWER_CONNECTED, -1);
	}

	public void setTimePowerConnected(long time) {
		PrefUtils.setLong(mContext, TIME_POWER_CONNECTED, time);
	}

	public long getTimePowerDisconnected() {
		return PrefUtils.getLong(mContext, TIME_POWER_DISCONNECTED, -1);
	}

	public void setTimePowerDisconnected(long time) {
		PrefUtils.setLong(mContext, TIME_POWER_DISCONNECTED, time);
	}

	public long getTimePowerOff() {
		return PrefUtils.getLong(mContext, TIME_POWER_OFF, -1);
	}

	public void setTimePowerOff(long time) {
		PrefUtils.setLong(mContext, TIME_POWER_OFF, time);
	}

	/**
	 * The LOW and FULL items are indexes into `Util.getArrayListSound`; 0 picks the first sound.
	 * `getNameMusicLOW` and `getNameMusicFULL` use them to build their defaults.
	 */
	public int getItemMusicLOW() {
		return PrefUtils.getInt(mContext, ITEM_MUSIC_BATTERY_KEY_LOW, 0);
	}

	public void setItemMusicLOW(int item) {
		PrefUtils.setInt(mContext, ITEM_MUSIC_BATTERY_KEY_LOW, item);
	}

	public int getItemMusicFULL() {
		return PrefUtils.getInt(mContext, ITEM_MUSIC_BATTERY_KEY_FULL, 0);
	}

	public void setItemMusicFULL(int item) {
		PrefUtils.setInt(mContext, ITEM_MUSIC_BATTERY_KEY_FULL, item);
	}

	/**
	 * The default is the URI of the sound at the stored LOW index. An index past the end of the
	 * list throws, and the catch then returns the name saved under the key, or "" without one.
	 */
	public String getNameMusicLOW() {
		String result = "";
		try {
			result = PrefUtils.getString(
					mContext,
					NAME_MUSIC_BATTERY_KEY_LOW,
					Util.getArrayListSound(mContext).get(getItemMusicLOW())
							.mUri.toString());
		} catch (Throwable e) {
			result = PrefUtils.getString(mContext, NAME_MUSIC_BATTERY_KEY_LOW, "");
		}

		return result;
	}

	public void setNameMusicLOW(String name) {
		PrefUtils.setString(mContext, NAME_MUSIC_BATTERY_KEY_LOW, name);
	}

	public String getNameMusicFULL() {
		String result = "";
		try {
			// The index is clamped to the last entry so the default lookup doesn't run past the
			// end. An empty list gives -1, get throws, and the result is the saved name or "".
			int index = getItemMusicFULL();
			if (index >= Util.getArrayListSound(mContext).size())
				index = Util.getArrayListSound(mContext).size() - 1;
			result = PrefUtils.getString(
					mContext,
					NAME_MUSIC_BATTERY_KEY_FULL,
					Util.getArrayListSound(mContext).get(index).mUri
							.toString());
		} catch (Throwable e) {
			result = PrefUtils.getString(mContext, NAME_MUSIC_BATTERY_KEY_FULL, "");
		}
		return result;
	}

	public void setNameMusicFULL(String name) {
		PrefUtils.setString(mContext, NAME_MUSIC_BATTERY_KEY_FULL, name);
	}

	/**
	 * The sound, vibrate and notification switches for low and full battery take their keys from
	 * string resources and all default to true.
	 */
	public boolean getEnableSoundLow() {
		return PrefUtils.getBoolean(mContext, mContext.getString(R.string.key_enable_sound_low), true);
	}

	public boolean getEnableVirateLow() {
		return PrefUtils.getBoolean(mContext, mContext.getString(R.string.key_vibrate_low), true);
	}

	public boolean getEnableNotificationLow() {
		return PrefUtils.getBoolean(mContext,
				mContext.getString(R.string.key_enable_low_battery_notification), true);
	}

	public boolean getEnableSoundFull() {
		return PrefUtils.getBoolean(mContext, mContext.getString(R.string.key_enable_sound_full), true);
	}

	public boolean getEnableVirateFull() {
		return PrefUtils.getBoolean(mContext, mContext.getString(R.string.key_vibrate_full), true);
	}

	public boolean getEnableNotificationFull() {
		return PrefUtils.getBoolean(mContext,
				mContext.getString(R.string.key_enable_full_recharge_notification), true);
	}

	/**
	 * The default profile is 5 when `BuildConfig.VERSION_LEGIMI` is set and 1 otherwise. A stored
	 * value wins either way.
	 */
	public int getProfile() {
		return PrefUtils.getInt(mContext, "profile_key", BuildConfig.VERSION_LEGIMI ? 5 : 1);
	}

	public void setProfile(int profile) {
		PrefUtils.setInt(mContext, "profile_key", profile);
	}

	/**
	 * Push flags for low and full battery default to false until set.
	 */
	public boolean getNotificationBatteryLowPush() {
		return PrefUtils.getBoolean(
				mContext,
				NOTIFICATION_LOW_PUSH,
				false);
	}

	public void setNotificationBatteryLowPush(boolean enable) {
		PrefUtils.setBoolean(mContext,
				NOTIFICATION_LOW_PUSH, enable);
	}

	public boolean getNotificationBatteryFullPush() {
		return PrefUtils.getBoolean(
				mContext,
				NOTIFICATION_FULL_PUSH,
				false);
	}

	public void setNotificationBatteryFullPush(boolean enable) {
		PrefUtils.setBoolean(mContext,
				NOTIFICATION_FULL_PUSH, enable);
	}

	/**
	 * Weekday and weekend begin times use separate keys, but both default to 60. The end times
	 * below follow the same scheme with a default of 360.
	 */
	public int getTimeNightBegin(boolean weekday) {
		if (weekday)
			return PrefUtils.getInt(mContext,
					"time_night_begin_key_week_day", 60);
		else
			return PrefUtils.getInt(mContext,
					"time_night_begin_key_week_end", 60);
	}

	public void setTimeNightBegin(int time, boolean weekday) {
		if (weekday)
			PrefUtils.setInt(mContext, "time_night_begin_key_week_day", time);
		else
			PrefUtils.setInt(mContext, "time_night_begin_key_week_end", time);
	}

	public int getTimeNightEnd(boolean weekday) {
		if (weekday)
			return PrefUtils.getInt(mContext,
					"time_night_end_key_week_day", 360);
		else
			return PrefUtils.getInt(mContext,
					"time_night_end_key_week_end", 360);
	}

	public void setTimeNightEnd(int time, boolean weekday) {
		if (weekday)
			PrefUtils.setInt(mContext, "time_night_end_key_week_day", time);
		else
			PrefUtils.setInt(mContext, "time_night_end_key_week_end", time);
	}

	/**
	 * Defaults to true on Honeycomb (API 11) and later and to false on older releases, unless the
	 * user has saved a choice.
	 */
	public boolean getUsePresent() {
		return PrefUtils.getBoolean(mContext,
				mContext.getString(R.string.key_use_present),
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB);
	}

	public boolean getIncommingCall() {
		return PrefUtils.getBoolean(mContext,
				"is_incomming_call", false);
	}
	public void setIncommingCall(boolean isCall) {
		PrefUtils.setBoolean(mContext,
				"is_incomming_call", isCall);
	}

	public void setEnabled(boolean isEnabled) {
		PrefUtils.setBoolean(mContext, R.string.key_enable, isEnabled);
	}

	/**
	 * Defaults to true, so the feature counts as enabled until `setEnabled(false)` is written.
	 */
	public boolean isEnabled() {
		return PrefUtils.getBoolean(mContext, R.string.key_enable, true);
	}

	public boolean getStatusSaveLog() {
		return PrefUtils.getBoolean(mContext,
				mContext.getString(R.string.key_show_log_check),
				false);
	}

	public void setVersion16OrOlder(boolean isOlder) {
		PrefUtils.setBoolean(mContext, "ver16older", isOlder);
	}

	/**
	 * Returns `Util.NOT_SHOW_DIALOG` until `setVersionSetDialogUser` stores a value.
	 */
	public int isVersionSetDialogUser() {
		return PrefUtils.getInt(mContext, "v2older", Util.NOT_SHOW_DIALOG);
	}

	public void setVersionSetDialogUser(int isVersion) {
		PrefUtils.setInt(mContext, "v2older", isVersion);
	}

	/**
	 * Stored as text. A stored "7" gives 7, while text such as "abc" throws NumberFormatException,
	 * and the catch keeps the preset 3.
	 */
	public int getIgnoredRecentApps() {
		int n = 3;
		try {
			n = Integer.parseInt(PrefUtils.getString(mContext,
					R.string.key_ignored_recent_apps, "3"));
		} catch (NumberFormatException e) {

		}

		return n;
	}

	/**
	 * Parsed with `Integer.parseInt` and then widened to long. Text outside the int range or not
	 * numeric leaves `n` at 60000.
	 */
	public long getTrafficSamplingFrequency() {
		long n = 60000;
		try {
			n = Integer.parseInt(PrefUtils.getString(mContext,
					R.string.key_traffic_sampling_frequency, "60000"));
		} catch (NumberFormatException e) {

		}

		return n;
	}

	/**
	 * Same parse-with-fallback pattern, giving 5 when the text is not a valid int.
	 */
	public long getTrafficThreshold() {
		long n = 5;
		try {
			n = Integer.parseInt(PrefUtils.getString(mContext,
					R.string.key_traffic_threshold, "5"));
		} catch (NumberFormatException e) {

		}

		return n;
	}

	public boolean getKeyNotification() {
		return PrefUtils.getBoolean(mContext,
				mContext.getString(R.string.key_showNotification),
				true);
	}

	public boolean isUseApnSettings() {
		return PrefUtils.getBoolean(mContext, R.string.key_use_apn_settings, false);
	}

	/**
	 * Stored and returned as text, with "1001" when unset.
	 */
	public String getActionNotification() {
		return PrefUtils.getString(mContext,
				R.string.key_config_notification, "1001");
	}

	/**
	 * Day masks are ORs of `Days` flags. The plain weekday mask defaults to all seven days, the
	 * custom weekday mask to Monday through Friday, the custom weekend to Saturday and Sunday, and
	 * the plain weekend to 0, which has no day bit set.
	 */
	public int getWeekday() {
		return PrefUtils.getInt(mContext, "weekday_key",
				Days.MON | Days.TUE | Days.WED | Days.THU | Days.FRI
						| Days.SAT | Days.SUN);
	}

	public int getWeekdayCustom() {
		return PrefUtils.getInt(mContext, "weekday_key_custom", Days.MON
				| Days.TUE | Days.WED | Days.THU | Days.FRI);
	}

	public void setWeekdayCustom(int value) {
		PrefUtils.setInt(mContext, "weekday_key_custom", value);
	}

	public int getWeekend() {
		return PrefUtils.getInt(mContext, "weekend_key", 0);
	}

	public int getWeekendCustom() {
		return PrefUtils.getInt(mContext, "weekend_key_custom", Days.SAT
				| Days.SUN);
	}

	public void setWeekendCustom(int value) {
		PrefUtils.setInt(mContext, "weekend_key_custom", value);
	}

	public void setKeyShowDialog(int key) {
		PrefUtils.setInt(mContext, "show_dialog_again", key);
	}

	public void setCreateDefaultProfiles(boolean isCheck) {
		PrefUtils.setBoolean(mContext, "d_profile_created", isCheck);
	}

	public boolean isCreateDefaultProfiles() {
		return PrefUtils.getBoolean(mContext, "d_profile_created", false);
	}

	/**
	 * The battery snapshot fields return -1, or false for the charging flag, while nothing is
	 * stored.
	 */
	public int getScalePercentBattery() {
		return PrefUtils.getInt(mContext, SCALE_PERCENT_BATTERY, -1);
	}

	public void setScalePercentBattery(int value) {
		PrefUtils.setInt(mContext, SCALE_PERCENT_BATTERY, value);
	}

	public boolean getIsChargingBattery() {
		return PrefUtils.getBoolean(mContext, IS_CHARGING_BATTERY, false);
	}

	public void setIsChargingBattery(boolean value) {
		PrefUtils.setBoolean(mContext, IS_CHARGING_BATTERY, value);
	}

	public int getScaleOldTimeRemaining() {
		return PrefUtils.getInt(mContext, SCALE_OLD_TIMEREMAINING, -1);
	}

	public void setScaleOldTimeRemaining(int value) {
		PrefUtils.setInt(mContext, SCALE_OLD_TIMEREMAINING, value);
	}

	public long getTimeOldTimeRemaining() {
		return PrefUtils.getLong(mContext, TIME_OLD_TIMEREMAINING, -1);
	}

	public void setTimeOldTimeRemaining(long value) {
		PrefUtils.setLong(mContext, TIME_OLD_TIMEREMAINING, value);
	}

	/**
	 * Uses `Long.parseLong` with the same value as both the preset and the stored default, so a
	 * missing or malformed setting both give 15000.
	 */
	public long getScreenOffDelay() {
		long result = 15000;
		try {
			result = Long.parseLong(PrefUtils.getString(mContext,
					R.string.key_screen_off_delay, "15000"));
		} catch (NumberFormatException e) {

		}

		return result;
	}

	/**
	 * Defaults to 0 when missing or not numeric.
	 */
	public long getScreenOnDelay() {
		long result = 0;
		try {
			result = Long.parseLong(PrefUtils.getString(mContext,
					R.string.key_screen_on_delay, "0"));
		} catch (NumberFormatException e) {

		}

		return result;
	}

	/**
	 * The smart Wi-Fi and cell-signal getters below follow the same pattern, with defaults of
	 * 60000 for the search timeouts and 300000 for the disable and airplane periods.
	 */
	public long getSmartWiFiSearchTimeout() {
		long result = 60000;
		try {
			result = Long.parseLong(PrefUtils.getString(mContext,
					R.string.key_smart_wifi_search_timeout, "60000"));
		} catch (NumberFormatException e) {

		}

		return result;
	}

	public long getSmartWiFiDisablePeriod() {
		long result = 300000;
		try {
			result = Long.parseLong(PrefUtils.getString(mContext,
					R.string.key_smart_wifi_disable_period, "300000"));
		} catch (NumberFormatException e) {

		}

		return result;
	}

	public long getSmartCRSignalSearchTimeout() {
		long result = 60000;
		try {
			result = Long.parseLong(PrefUtils.getString(mContext,
					R.string.key_smart_cr_signal_search_timeout, "60000"));
		} catch (NumberFormatException e) {

		}

		return result;
	}

	public long getSmartCRAirplaneModePeriod() {
		long result = 300000;
		try {
			result = Long.parseLong(PrefUtils.getString(mContext,
					R.string.key_smart_cr_airplane_mode_period, "300000"));
		} catch (NumberFormatException e) {

		}

		return result;
	}

	public boolean isSmartCRDontDisableWifi() {
		return PrefUtils.getBoolean(mContext, R.string.key_smart_cr_dont_disable_wifi, false);
	}

	/**
	 * On the first call the key is seeded with the current time minus 3,600,000 ms, so an unset
	 * value reads as one hour ago rather than 0. For example, at time 10,000,000 it stores
	 * 6,400,000. Presence is checked in the default SharedPreferences before PrefUtils writes the
	 * seed.
	 */
	public long getLastInterstitialShown() {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		if (!pref.contains("LAST_INTERTISTIAL_AD_SHOWN"))
			PrefUtils.setLong(mContext, "LAST_INTERTISTIAL_AD_SHOWN",
					System.currentTimeMillis() - (60 * 60 * 1000));

		return PrefUtils.getLong(mContext, "LAST_INTERTISTIAL_AD_SHOWN", 0);
	}

	/**
	 * Overwrites the seeded value with the current time.
	 */
	public void markLastInterstitialShown() {
		PrefUtils.setLong(mContext, "LAST_INTERTISTIAL_AD_SHOWN",
				System.currentTimeMillis());
	}

	public void setPercentCurrentBattery(int value) {
		PrefUtils.setInt(mContext, SCALRE_PERCENT_CURRENT_BATTERY, value);
	}

	public int getPercentCurrentBattery() {
		// Returns 50 until a current battery percent is stored.
		return PrefUtils.getInt(mContext, SCALRE_PERCENT_CURRENT_BATTERY, 50);
	}

	/**
	 * Only a setter exists here for this key.
	 */
	public void setIsListenCellService(boolean isRunService) {
		PrefUtils.setBoolean(mContext, IS_RUN_LISTENCELLSERVICE, isRunService);
	}

	public boolean getIsFirstAddDefaultAction() {
		return PrefUtils.getBoolean(mContext,
				IS_FIRST_ADD_DEFAULT_ACTION_NOTIFICATION, false);
	}

	public void setIsFirstAddDefaultAction(boolean value) {
		PrefUtils.setBoolean(mContext,
				IS_FIRST_ADD_DEFAULT_ACTION_NOTIFICATION, value);
	}

	public boolean isCheckBackgroundData() {
		return PrefUtils.getBoolean(mContext, R.string.key_check_background_data, true);
	}

	/**
	 * While nothing is stored, the default is computed at each call, so every read returns a fresh
	 * current time.
	 */
	public long getTimeLastDeleteLog() {
		return PrefUtils.getLong(mContext, "time_delete_log_last",
				Calendar.getInstance().getTimeInMillis());
	}

	public void setTimeLastDeleteLog(long value) {
		PrefUtils.setLong(mContext, "time_delete_log_last", value);
	}
	
	public boolean getFlagExpandTipDeepSleep(){
		return PrefUtils.getBoolean(mContext, VALUE_FLAG_EXPAND_TIP_DEEPSLEEP, true);
	}
	
	public void setFlagExpandTipDeepSleep(boolean value){
		PrefUtils.setBoolean(mContext, VALUE_FLAG_EXPAND_TIP_DEEPSLEEP, value);
	}

	/**
	 * Same parse-with-fallback pattern, defaulting to 300000.
	 */
	public long getTimeCheckWhitelist() {
		long result = 300000;
		try {
			result = Long.parseLong(PrefUtils.getString(mContext, R.string.key_time_check_white_list_deep_sleep, "300000"));
		} catch (NumberFormatException e) {

		}

		return result;
	}

	public boolean getStatusCheckWhiteListDS() {
		return PrefUtils.getBoolean(mContext, R.string.key_deep_sleep_whitelist, false);
	}

	/**
	 * Returned as text, "15" when unset.
	 */
	public String getBatteryValueLow() {
		return PrefUtils.getString(mContext, mContext.getString(R.string.key_select_battery_low), "15");
	}

	// keynotification
	public String getKeyThemeNotification() {
		// Returns the stored theme key, or the status-notification theme string when none is
		// stored.
		return PrefUtils.getString(mContext,
				"com.belrolia.batrsaver.theme.key.notification",
				"com.belrolia.batrsaver.theme.battery.status.notification");
	}

	// keystylenotification
	public int getKeyStyleNotification() {
		// Unlike the other numeric getters there is no catch here, so library text that is not an
		// int throws NumberFormatException to the caller.
		return Integer.parseInt(LibraryConfig
				.getLibKeyStyleNotification(mContext));
	}
}
