package com.belrolia.util;

import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

/**
 * Device admin component that lets the lock screen toggle turn the screen off.
 */
public class QuickSettingDeviceAdminReceiver extends DeviceAdminReceiver {

	public static class DeviceAdminHelper {
		private final DevicePolicyManager mDpm;

		private DeviceAdminHelper(Context context) {
			mDpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
		}

		public static DeviceAdminHelper getInstance(Context context) {
			// Each call returns a new helper; nothing is cached.
			return new DeviceAdminHelper(context);
		}

		/**
		 * Throws SecurityException when the app is not an active device admin.
		 */
		public void lockScreen(Context context) {
			// Checked up front so the caller gets this exception instead of one from lockNow.
			if (!mDpm.isAdminActive(new ComponentName(context, QuickSettingDeviceAdminReceiver.class))) {
				throw new SecurityException("not a device admin");
			}
			mDpm.lockNow();
		}
	}
}
