/*
 * Flashlight tile, type code 12. It is supported only when the device reports both camera and
 * camera-flash features. It switches the flash to the opposite of its current state via FlashUtil.
 * On API 23+ it needs the CAMERA permission, checked and requested through PermissionUtil.
 */
package com.belrolia.model;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.root.uninstaller.activity.HelperActivity;
import com.belrolia.application.LibraryApplication;
import com.belrolia.librarywidget.R;
import com.belrolia.util.FlashUtil;
import com.belrolia.util.PermissionUtil;

public class FlashLightAction extends SettingToggleAction {

	public FlashLightAction() {
		super(12);
	}

	@Override
	public int getIcon(Context context) {
		return R.drawable.ic_flashnight;
	}

	@Override
	public String getLabel(Context context) {
		return context.getResources().getString(R.string.label_action_flash_light);
	}

	@Override
	public void execute(Context context, int deviceID) {
		super.execute(context, deviceID);
		// The current flash state decides the direction, so each execute call inverts it.
		if (FlashUtil.isFlashLightOn(context)) {
			FlashUtil.turnFlashLightOff(context);
		} else {
			FlashUtil.turnFlashLightOn(context);
		}
	}

	@Override
	protected boolean isSupportedEnabled() {
		// Both the camera and camera-flash entries must exist in FEATUREMAP and be true; a missing
		// key would throw on unboxing.
		return LibraryApplication.FEATUREMAP.get(PackageManager.FEATURE_CAMERA).booleanValue() && LibraryApplication.FEATUREMAP.get(PackageManager.FEATURE_CAMERA_FLASH).booleanValue();
	}

	@Override
	public Intent getIntent(Context context) {
		Intent intent = new Intent(context, HelperActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
	
	@Override
	public boolean isActive(Context context) {
		return FlashUtil.isFlashLightOn(context);
	}
	
	@Override
	public boolean needUpdateView() {
		return true;
	}
	
	@Override
	public boolean needRequestPermisson(Context context) {
		// Runtime permission is requested only on API 23 and later.
		return CONST.API23;
	}

	@Override
	public boolean isPermissionGrant(Context context) {
		// Whether the CAMERA permission is currently granted decides whether the request flow
		// runs.
		return PermissionUtil.isPermissionGrant(context, Manifest.permission.CAMERA);
	}
	
	@Override
	public void requestPermisson(Activity context, int requestCode) {
		PermissionUtil.requestGrantPermission(context, requestCode, Manifest.permission.CAMERA);
	}

}
