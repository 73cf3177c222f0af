/*
 * Lock-screen tile, type code 11. It turns the screen off through the app's device-admin helper
 * and asks its host activity to close.
 */
package com.belrolia.model;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.root.uninstaller.activity.HelperActivity;
import com.belrolia.librarywidget.R;
import com.belrolia.util.QuickSettingDeviceAdminReceiver;

public class LockScreenAction extends SettingToggleAction {
	public LockScreenAction() {
		super(11);
	}

	@Override
	public int getIcon(Context context) {
		return R.drawable.action_lock;
	}

	@Override
	public String getLabel(Context context) {
		return context.getString(R.string.label_action_screenoff);
	}

	@Override
	public void execute(Context context, int deviceID) {
		super.execute(context, deviceID);
		try {
			// Fails when device-admin rights have not been granted; any thrown error is logged and
			// reported to the user with the not-admin alert.
			QuickSettingDeviceAdminReceiver.DeviceAdminHelper.getInstance(context).lockScreen(context);
		} catch (Throwable e) {
			e.printStackTrace();
			Toast.makeText(context, R.string.alert_not_admin, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public Intent getIntent(Context context) {
		Intent intent = new Intent(context, HelperActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
	
	@Override
	public boolean needCloseActivity() {
		return true;
	}
}
