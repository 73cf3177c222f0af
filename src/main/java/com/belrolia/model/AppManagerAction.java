/*
 * App-manager shortcut, type code 14, that opens the system application-management settings screen
 * and asks its host activity to close afterwards.
 */
package com.belrolia.model;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.root.uninstaller.activity.HelperActivity;
import com.belrolia.librarywidget.R;

public class AppManagerAction extends SettingToggleAction{
	public AppManagerAction() {
		super(14);
	}
	@Override
	public int getIcon(Context context) {
		return R.drawable.ic_file_manager;
	}
	
	@Override
	public String getLabel(Context context) {
		return context.getResources().getString(R.string.label_action_app_manager);
	}
	
	@Override
	public void execute(Context context, int deviceID) {
		super.execute(context, deviceID);
		Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
        // NEW_TASK is required because the context may not be an Activity, and starting an
        // activity from a non-Activity context without it throws.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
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
