/*
 * Runtime-permission helpers that act only on Android 6.0 (API 23) and later.
 */
package com.belrolia.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

public class PermissionUtil {
    public static final boolean API23 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

	/**
	 * Below API 23, permissions are granted at install, so this returns true. On API 23+, a null
	 * context or an empty permission name counts as not granted.
	 */
	public static boolean isPermissionGrant(Context context, String permission) {
		boolean granted = true;
		if (API23) {
			if (context == null || TextUtils.isEmpty(permission)) {
				granted = false;
			} else if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
				granted = false;
			}
		}
		return granted;
	}

	/**
	 * Does nothing below API 23 or without an activity; the outcome arrives in the activity's
	 * onRequestPermissionsResult with this requestCode.
	 */
	public static void requestGrantPermission(Activity activity,
											  int requestCode, String... permissions) {
		if (API23 && activity != null) {
			ActivityCompat.requestPermissions(
					activity,
					permissions,
					requestCode);
		}
	}
}
