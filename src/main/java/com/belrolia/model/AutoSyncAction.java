/*
 * Auto-sync tile, type code 7, that flips the account-wide master sync switch through NetworkUtil
 * and reports its state for redrawing.
 */
package com.belrolia.model;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;

import com.root.uninstaller.activity.HelperActivity;
import com.belrolia.librarywidget.R;
import com.belrolia.util.NetworkUtil;

public class AutoSyncAction extends SettingToggleAction{

public AutoSyncAction() {
	super(7);
}

@Override
public int getIcon(Context context) {
	return R.drawable.action_autosync;
}

@Override
public String getLabel(Context context) {
	return context.getString(R.string.label_action_autosync);
}

@Override
public void execute(Context context, int deviceID) {
	super.execute(context, deviceID);
	NetworkUtil.toggleAutoSync(context);
}

@Override
public Intent getIntent(Context context) {
	Intent intent = new Intent(context, HelperActivity.class);
	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	return intent;
}

@Override
public boolean isActive(Context context) {
	// Reads the global master-sync flag, so the tile reflects the system-wide setting rather than
	// any single account.
	return ContentResolver.getMasterSyncAutomatically();
}

@Override
public boolean needUpdateView() {
	return true;
}

}
