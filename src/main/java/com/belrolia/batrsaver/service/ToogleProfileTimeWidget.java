/*
 * Builds the home-screen widget that shows the battery percent with a level icon, the estimated
 * time left or time to full charge, the current profile's name, an icon for each control that
 * profile keeps on, and an on/off button. onUpdate keeps the context and hands off to
 * updateWidgetInfo. Because that method is public and static, it can run without a provider
 * instance. It reads battery state and per-percent averages from Config, and the current profile
 * and its control set from DbHelper. It then pushes one RemoteViews to every instance of this
 * provider. Any exception goes to FabricHelper, and the widget keeps its previous view.
 */
package com.belrolia.batrsaver.service;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.belrolia.batrsaver.R;
import com.belrolia.batrsaver.db.DbHelper;
import com.belrolia.batrsaver.model.DeepSleep;
import com.belrolia.batrsaver.model.Profile;
import com.belrolia.batrsaver.util.Config;
import com.belrolia.batrsaver.util.FabricHelper;
import com.belrolia.batrsaver.util.Util;

import java.util.Calendar;
import java.util.Random;

public class ToogleProfileTimeWidget extends AppWidgetProvider {
	/**
	 * Set only in onUpdate; the static update path never reads it and uses its own context
	 * argument instead.
	 */
	Context mContext;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);

		mContext = context;
		updateWidgetInfo(context);
	}

	public static void updateWidgetInfo(Context context) {
		try {
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
					R.layout.toggle_profile_time_widget);

			// -1 means no average has been learned yet, and the "measuring" text stays in place of
			// a time.
			long remaining = -1;
			Config mConfig = Config.get(context);

			int percent = mConfig.getPercentCurrentBattery();
			if (mConfig.getIsChargingBattery()) {
				remoteViews.setTextViewText(R.id.tV_NameRemaining_WidgetProfile,
						context.getResources().getString(R.string.battery_info_status_charging));
				remaining = mConfig.getAverageBatteryTimeCharging();
			} else {
				remoteViews.setTextViewText(R.id.tV_NameRemaining_WidgetProfile, context.getResources().getString(R.string.remaining));
				remaining = mConfig.getAverageBatteryTimeRemaining();
			}

			// Icon thresholds: 90 and above shows the full icon, 66 to 89 the 75 icon, 41 to 65
			// the 50 icon, and anything lower the 25 icon. For example, 65 percent falls to the 50
			// icon.
			int scaleImageRes = R.drawable.ic_info_battery_100;
			// Selects which control set getControls returns. It stays 1 unless the profile setting
			// is 4.
			int type = 1;
			
			if (percent >= 90) {
				scaleImageRes = R.drawable.ic_info_battery_100;
			} else if (percent > 65) {
				scaleImageRes = R.drawable.ic_info_battery_75;
			} else if (percent > 40) {
				scaleImageRes = R.drawable.ic_info_battery_50;
			} else {
				scaleImageRes = R.drawable.ic_info_battery_25;
			}
			
			String strTime = context.getResources().getString(R.string.measuring);
			
			if (remaining != -1) {
				// The average is per percent, so it is scaled by the percent left to discharge, or
				// still to charge while charging; for example 60000 ms times 50 gives 3000000 ms.
				strTime = Util.converTime(remaining * (mConfig.getIsChargingBattery() ? 100 - percent : percent)).toString();
			}

			DbHelper dbHelper = DbHelper.getInstance(context);
			Profile mProfile = dbHelper.getCurrentProfile();
	
			Calendar c = Calendar.getInstance();
			// custom profile: days outside the custom weekday mask use the weekend controls
			if (mConfig.getProfile() == 4) {
				int weekdayCustom = mConfig.getWeekdayCustom();
				// Day bit: Sunday (1) maps to 1, Monday (2) to 2, Saturday (7) to 64.
				int todayFromWeekdayCustom = (int) Math.pow(2, c.get(Calendar.DAY_OF_WEEK) - 1);
				// Example: a mask of 62 sets the bits for Monday to Friday. On a Tuesday
				// (DAY_OF_WEEK 3, bit 4), 62 & 4 is non-zero, so type is 1.
				if ((weekdayCustom & todayFromWeekdayCustom) != 0) {
					type = 1;
				} else {
					type = 2;
				}
			}
			
			// A null profile or a control object of another class throws here, and the catch below
			// leaves the widget unchanged.
			DeepSleep controls = (DeepSleep) dbHelper.getControls(mProfile.type, type);

			remoteViews.setImageViewResource(R.id.iV_BatteryScale_WidgetProfile, scaleImageRes);
			remoteViews.setTextViewText(R.id.tV_ValueTimeRemaining_WidgetProfile, strTime);
			remoteViews.setTextViewText(R.id.tV_ScalePercent_WidgetProfile, percent + "%");
			
			/**
			 * Check all controls in profile is OFF/ON?
			 */
			if (!controls.isWifiOn()) {
				remoteViews.setViewVisibility(R.id.iV_WifiToogle_WidgetProfile, View.GONE);
			} else {
				remoteViews.setViewVisibility(R.id.iV_WifiToogle_WidgetProfile, View.VISIBLE);
			}
			
			if (!controls.isAirPlaneModeOn()) {
				remoteViews.setViewVisibility(R.id.iV_AirPlaneToogle_WidgetProfile, View.GONE);
			} else {
				remoteViews.setViewVisibility(R.id.iV_AirPlaneToogle_WidgetProfile, View.VISIBLE);
			}
			
			if (!controls.isMobileDataOn()) {
				remoteViews.setViewVisibility(R.id.iV_MobileDataToogle_WidgetProfile, View.GONE);
			} else {
				remoteViews.setViewVisibility(R.id.iV_MobileDataToogle_WidgetProfile, View.VISIBLE);
			}
			
			if (!controls.isBluetoothOn()) {
				remoteViews.setViewVisibility(R.id.iV_BluetoothToogle_WidgetProfile, View.GONE);
			} else {
				remoteViews.setViewVisibility(R.id.iV_BluetoothToogle_WidgetProfile, View.VISIBLE);
			}
			
			if (!controls.isGPSOn()) {
				remoteViews.setViewVisibility(R.id.iV_GpsToogle_WidgetProfile, View.GONE);
			} else {
				remoteViews.setViewVisibility(R.id.iV_GpsToogle_WidgetProfile, View.VISIBLE);
			}
			
			// Auto-sync has no getter of its own; bit 1 of flags decides whether its icon is
			// shown.
			if ((controls.flags & 1) == 0) {
				remoteViews.setViewVisibility(R.id.iV_AutoSyncToogle_WidgetProfile, View.GONE);
			} else {
				remoteViews.setViewVisibility(R.id.iV_AutoSyncToogle_WidgetProfile, View.VISIBLE);
			}
			
			remoteViews.setTextViewText(R.id.tV_ValueProfile_WidgetProfile, mProfile.getName(context));
			if (mConfig.isEnabled()) {
				remoteViews.setImageViewResource(R.id.iV_ProfileOnOff_WidgetProfile,
						R.drawable.button_widget_on);
			} else {
				remoteViews.setImageViewResource(R.id.iV_ProfileOnOff_WidgetProfile,
						R.drawable.button_widget_off);
			}

			String toggleEnable = context.getString(R.string.action_toggle_enable);
			Intent toogleService = new Intent(context, MasterService.class);
			toogleService.setAction(toggleEnable);
			// A fresh random request code keeps this PendingIntent from matching an earlier one
			// from this app with the same intent, which flags 0 would otherwise reuse.
			PendingIntent pendingIntentService = PendingIntent.getService(
					context, new Random().nextInt(), toogleService, 0);
			remoteViews.setOnClickPendingIntent(R.id.iV_ProfileOnOff_WidgetProfile,
					pendingIntentService);

			// Updates every instance by component name rather than only the ids passed to
			// onUpdate, so callers need no widget ids.
			AppWidgetManager.getInstance(context).updateAppWidget(
					new ComponentName(context, ToogleProfileTimeWidget.class),
					remoteViews);

		} catch (Throwable t) {
			FabricHelper.report("updateWidgetInfo", t);
		}
	}
}
