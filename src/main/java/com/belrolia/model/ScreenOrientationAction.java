/*
 * Auto-rotate tile, type code 8. It flips the accelerometer rotation setting through DisplayUtil
 * and reads that setting back as its active state. On API 23+ it first asks the user for the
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

import com.root.uninstaller.activity.HelperActivity;
import com.belrolia.librarywidget.R;
import com.belrolia.util.DisplayUtil;

public class ScreenOrientationAction extends SettingToggleAction {

	public ScreenOrientationAction() {
		super(8);
	}

	@Override
	public int getIcon(Context context) {
		return R.drawable.action_rotation;
	}

	@Override
	public String getLabel(Context context) {
		return context.getString(R.string.label_action_autorolate);
	}

	@Override
	public void execute(Context context, int deviceID) {
		super.execute(context, deviceID);
		DisplayUtil.toggleScreenRotation(context);
	}

	@Override
	public boolean isActive(Context context) {
		try {
			// An ACCELEROMETER_ROTATION value of 1 means auto-rotate is on. Any other value, or a
			// missing setting, is reported as off.
			return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1;
		} catch (Settings.SettingNotFoundException e) {
		}
		return false;
	}

	@Override
	public Intent getIntent(Context context) {
		Intent intent = new Intent(context, HelperActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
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
