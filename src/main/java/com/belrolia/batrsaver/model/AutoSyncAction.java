/*
 * Toggle for the system-wide automatic sync setting. Its state comes from ContentResolver's master
 * sync flag, NetworkUtil performs the switch, and the label text follows whether sync is currently
 * on.
 */
package com.belrolia.batrsaver.model;

import android.content.ContentResolver;
import android.content.Context;

import com.belrolia.batrsaver.R;
import com.belrolia.util.NetworkUtil;

public class AutoSyncAction extends ToggleAction {

	@Override
	public String getLabel(Context context) {
		return isActive(context, 0) ? context.getResources().getString(
				R.string.label_sync_will_off) : context.getResources()
				.getString(R.string.label_sync_is_off);
	}

	@Override
	public int getIcon(Context context) {
		return R.drawable.ic_auto_sync_profile;
	}

	@Override
	public boolean isActive(Context context, int option) {
		// The option argument is ignored; the result is the single global flag, not a per-account
		// setting.
		return ContentResolver.getMasterSyncAutomatically();		
	}

	@Override
	public void execute(Context context, int option) {
		NetworkUtil.toggleAutoSync(context);
	}
}
