/*
 * Screen-timeout tile, type code 6. The icon is chosen from the current timeout reported by
 * DisplayUtil. execute either forces a 15-second timeout or cycles the timeout through
 * DisplayUtil, depending on the deviceID passed in. On API 23+ it first asks for the
 * write-settings permission.
 */
package com.belrolia.model;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import com.belrolia.librarywidget.R;
import com.belrolia.util.DisplayUtil;

public class ScreenoffTimeAction extends SettingToggleAction {

	public ScreenoffTimeAction() {
		super(6);
	}

	@Override
	public int getIcon(Context context) {
		int timeOff = DisplayUtil.getTimeOff(context);
		// Only 15 and 60 have their own icons; every other value DisplayUtil returns shows the
		// 5-minute icon.
		switch (timeOff) {
		case 15:
			return R.drawable.action_screen_time_15s;
		case 60:
			return R.drawable.action_screen_time_1m;
		default:
			return R.drawable.action_screen_time_5m;
		}
	}

	@Override
	public String getLabel(Context context) {
		return context.getString(R.string.label_action_screentimeoff);
	}

	@Override
	public void execute(Context context, int deviceID) {
		super.execute(context, deviceID);
		// Write failures, such as a missing permission, are logged and the user is asked to allow
		// the change.
		try {
			// A deviceID of 1 always sets a fixed 15000 ms timeout instead of cycling. Any other
			// ID steps to the next timeout.
			if (deviceID == 1) {
				// set timeout to 15s
				Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 15000);
			} else {
				DisplayUtil.toggleScreenTimeOff(context);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			Toast.makeText(context, R.string.allow_modify_setting_app, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean needRequestPermisson(Context context) {
		// Write-settings permission has to be requested only on API 23 and later.
		return CONST.API23;
	}

	@Override
	@TargetApi(Build.VERSION_CODES.M)
	public boolean isPermissionGrant(Context context) {
		// Settings.System.canWrite reports whether this app may currently modify system settings.
		return Settings.System.canWrite(context);
	}
	
	@Override
	public void requestPermisson(Activity context, int requestCode) {
		try {
			Toast.makeText(context, R.string.allow_modify_setting_app, Toast.LENGTH_SHORT).show();
			// Opens the page where the user lets this package modify system settings; the outcome
			// returns under requestCode.
			Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + context.getPackageName()));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivityForResult(intent, requestCode);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean needUpdateView() {
		return true;
	}
}
