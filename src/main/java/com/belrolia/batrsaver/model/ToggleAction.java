/*
 * Base for quick-toggle actions with do-nothing defaults: inactive, no permission needed, default
 * icon, empty label and support across every SDK level; subclasses override what they use.
 */
package com.belrolia.batrsaver.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.belrolia.batrsaver.R;

public class ToggleAction {

	public void execute(Context context, int mode) {
	}

	public void addReceiverFilters(IntentFilter intentFilter) {
	}

	public int getIcon(Context context) {
		return R.drawable.ic_launcher;
	}

	public String getLabel(Context context) {
		return "";
	}

	public int[] getSupportedSDKRange() {
		return new int[] { 0, Integer.MAX_VALUE };
	}

	public boolean isActive(Context context, int mode) {
		return false;
	}

	public boolean isPermissionGrant(Context context) {
		return true;
	}

	/**
	 * Requires both isSupportedEnabled and an SDK inside the inclusive range; a subclass returning
	 * {23, Integer.MAX_VALUE} is unsupported on SDK 21.
	 */
	public boolean isSupported() {
		boolean supported = isSupportedEnabled();
		if (supported) {
			int[] range = getSupportedSDKRange();
			supported = (range[0] <= Build.VERSION.SDK_INT)
					&& (Build.VERSION.SDK_INT <= range[1]);
		}
		return supported;
	}

	protected boolean isSupportedEnabled() {
		return true;
	}

	public boolean needRequestPermisson(Context context) {
		return false;
	}

	public void requestPermisson(Activity activity, int requestCode) {
	}

	protected void startSettingActivity(Context context, Intent intent) {
		// The flag lets non-activity contexts start the intent; failures such as a missing
		// settings screen are printed, not thrown.
		try {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
