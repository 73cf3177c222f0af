/*
 * Toggle for the system screen-off timeout: mode 1 sets it to 15 seconds directly, other modes
 * hand off to DisplayUtil, and the icon reflects the current timeout. Writing system settings
 * needs user-granted permission on newer platforms, so the permission methods check canWrite and
 * send the user to the screen that grants it.
 */
package com.belrolia.batrsaver.model;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import com.belrolia.batrsaver.BatterySaverApplication;
import com.belrolia.batrsaver.R;
import com.belrolia.batrsaver.util.DisplayUtil;

public class ScreenTimeOffAction extends ToggleAction {

	@Override
	public void execute(Context context, int mode) {
		// Any failure, such as writing without the settings permission, is swallowed so the toggle
		// does nothing instead of crashing.
		try {
			if (mode == 1) {
				Settings.System.putInt(context.getContentResolver(),
						Settings.System.SCREEN_OFF_TIMEOUT, 15 * 1000);
			} else {
				DisplayUtil.toggleScreenTimeOff(context);
			}
		} catch (Throwable e) {
		}
	}

	@Override
	public int getIcon(Context context) {
		int time = DisplayUtil.getTimeOff(context);
		// DisplayUtil.getTimeOff's value picks the icon: 15 and 60 get their own icons, and any
		// other value falls back to the 5-minute icon.
		switch (time) {
		case 15:
			return R.drawable.ic_screen_time_15s_enable;
		case 60:
			return R.drawable.ic_screen_time_1m_enable;
		default:
			return R.drawable.ic_screen_time_5m_enable;
		}

	}

	@Override
	public String getLabel(Context context) {
		return context.getResources().getString(R.string.label_screen_off_after_15s);
	}

	/**
	 * Active means the timeout is not 15 seconds; a missing setting reads as 0 and counts as
	 * active. Any timeout from 15000 to 15999 ms divides down to 15 and counts as inactive.
	 */
	@Override
	public boolean isActive(Context context, int mode) {
		final ContentResolver resolver = context.getContentResolver();
		int offTimeOut = Settings.System.getInt(resolver,
				Settings.System.SCREEN_OFF_TIMEOUT, 0);
		boolean value = true;
		switch (offTimeOut / 1000) {
		case 15:
			value = false;
			break;
		}
		return value;
	}

	@Override
	@TargetApi(Build.VERSION_CODES.M)
	public boolean isPermissionGrant(Context context) {
		return Settings.System.canWrite(context);
	}

	@Override
	public boolean needRequestPermisson(Context context) {
		return BatterySaverApplication.API23;
	}

	@Override
	public void requestPermisson(Activity activity, int code) {
		try {
			Toast.makeText(activity, R.string.allow_modify_setting_app,
					Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(
					Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:"
							+ activity.getPackageName()));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivityForResult(intent, code);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
