/*
 * Bluetooth tile, type code 5. Support is gated on the device's Bluetooth feature from the shared
 * feature map. Toggling is delegated to NetworkUtil, and the on/off state is read from the default
 * adapter.
 */
package com.belrolia.model;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.root.uninstaller.activity.HelperActivity;
import com.belrolia.application.LibraryApplication;
import com.belrolia.librarywidget.R;
import com.belrolia.util.NetworkUtil;

public class BluetoothAction extends SettingToggleAction {
	public BluetoothAction() {
		super(5);
	}

	@Override
	public int getIcon(Context context) {
		return R.drawable.action_bluetooth;
	}

	@Override
	public String getLabel(Context context) {
		return context.getString(R.string.label_action_bluetooth);
	}

	@Override
	public void execute(Context context, int deviceID) {
		super.execute(context, deviceID);	
		NetworkUtil.toggleBluetooth(context);
	}

	@Override
	protected boolean isSupportedEnabled() {
		// Requires FEATUREMAP to hold an entry for FEATURE_BLUETOOTH; an absent key would make
		// booleanValue throw.
		return LibraryApplication.FEATUREMAP.get(PackageManager.FEATURE_BLUETOOTH).booleanValue();
	}

	@Override
	public Intent getIntent(Context context) {
		return new Intent(context, HelperActivity.class);
	}

	@Override
	public boolean isActive(Context context) {
		// Transitional states count by direction: TURNING_ON counts as on and TURNING_OFF as off.
		// A null adapter, an unlisted state or any thrown error all yield false.
		try {
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			if (adapter != null) {
				switch (adapter.getState()) {
				case BluetoothAdapter.STATE_TURNING_OFF:
				case BluetoothAdapter.STATE_OFF:
					return false;
				case BluetoothAdapter.STATE_TURNING_ON:
				case BluetoothAdapter.STATE_ON:
					return true;
				}
			}
			return false;
		} catch (Throwable e) {
			return false;
		}
	}
}
