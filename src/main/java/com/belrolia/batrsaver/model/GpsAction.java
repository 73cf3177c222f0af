/*
 * GPS toggle, supported when the feature map reports GPS. Its state is read from the
 * allowed-location-providers setting. Unless the static GPSTOGGLABLE flag is set, execute only
 * opens the location settings screen. Otherwise it flips the GPS provider through Settings.Secure
 * and sends an app-widget update and a broadcast to the system settings widget provider. On API 23
 * and up, it requests write-settings permission through the manage-write-settings screen.
 */
package com.belrolia.batrsaver.model;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import com.belrolia.batrsaver.BatterySaverApplication;
import com.belrolia.batrsaver.R;

public class GpsAction extends ToggleAction {
	/**
	 * Public and mutable; while it stays false, every execute goes to the location settings
	 * screen.
	 */
	public static boolean GPSTOGGLABLE = false;

	@Override
	protected boolean isSupportedEnabled() {
		return BatterySaverApplication.FEATUREMAP
				.get(PackageManager.FEATURE_LOCATION_GPS).booleanValue();
	}

	@Override
	@TargetApi(Build.VERSION_CODES.M)
	public boolean isPermissionGrant(Context context) {
		// Settings.System.canWrite exists only from API 23, hence the TargetApi annotation.
		return Settings.System.canWrite(context);
	}

	@Override
	public boolean needRequestPermisson(Context context) {
		return BatterySaverApplication.API23;

	}

	@Override
	public boolean isActive(Context context, int option) {
		// Any failure, including a null provider string, is reported as GPS off.
		try {
			String providers = Settings.Secure.getString(
					context.getContentResolver(),
					Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
			if (providers.contains(LocationManager.GPS_PROVIDER)) {
				return true;
			}
			return false;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public void execute(Context context, int option) {
		if (!GPSTOGGLABLE) {
			executeLongClick(context);
			return;
		}
		// The new state is the opposite of whether the GPS provider is currently listed as
		// allowed.
		boolean enableGps = !Settings.Secure
				.getString(context.getContentResolver(),
						Settings.Secure.LOCATION_PROVIDERS_ALLOWED).contains(
						LocationManager.GPS_PROVIDER);

		// Turn GPS on or off

		try {
			Settings.Secure.setLocationProviderEnabled(context
					.getContentResolver(), LocationManager.GPS_PROVIDER,
					enableGps);
			Intent refresh = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			PendingIntent pintent = PendingIntent.getBroadcast(context, 0,
					refresh, 0);
			pintent.send();
		} catch (Exception e) {
			e.printStackTrace();
		}

		Intent intent = new Intent();
		intent.setClassName("com.android.settings",
				"com.android.settings.widget.SettingsAppWidgetProvider");
		intent.addCategory(Intent.CATEGORY_ALTERNATIVE);
		intent.setData(Uri.parse("3"));
		context.sendBroadcast(intent);
	}

	@Override
	public void requestPermisson(Activity activity, int requestCode) {
		try {
			Toast.makeText(activity, R.string.allow_modify_setting_app,
					Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(
					android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS,
					Uri.parse("package:" + activity.getPackageName()));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The outcome comes back to the activity's onActivityResult under requestCode; any
			// failure here is only printed.
			activity.startActivityForResult(intent,
					requestCode);
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	public boolean executeLongClick(Context context) {
		Intent gpsOptionsIntent = new Intent(
				Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		startSettingActivity(context, gpsOptionsIntent);
		return true;
	}

	@Override
	public int getIcon(Context context) {
		return isActive(context, 0) ? R.drawable.ic_gps_enable
				: R.drawable.ic_gps_disable;
	}

}
