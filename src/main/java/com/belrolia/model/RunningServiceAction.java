/*
 * Running-services shortcut, type code 13. It opens the system running-services screen and asks
 * its host activity to close. It tries the RunningServices component first and falls back to the
 * Settings$RunningServicesActivity component.
 */
package com.belrolia.model;

import android.content.Context;
import android.content.Intent;

import com.root.uninstaller.activity.HelperActivity;
import com.belrolia.librarywidget.R;

public class RunningServiceAction extends SettingToggleAction {
	public RunningServiceAction() {
		super(13);
	}

	@Override
	public int getIcon(Context context) {
		return R.drawable.ic_running_app;
	}

	@Override
	public String getLabel(Context context) {
		return context.getResources().getString(R.string.label_action_running_service);
	}

	@Override
	public void execute(Context context, int deviceID) {
		super.execute(context, deviceID);
		Intent intentVersion16 = new Intent(Intent.ACTION_MAIN).setClassName("com.android.settings", "com.android.settings.RunningServices");
		Intent intent = new Intent(Intent.ACTION_MAIN).setClassName("com.android.settings", "com.android.settings.Settings$RunningServicesActivity");
		// If the first component cannot be started, for example because it is absent on this
		// version, the second is launched through startSettingActivity.
		try {
			intentVersion16.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intentVersion16);
		} catch (Throwable e) {
			startSettingActivity(context, intent);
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
