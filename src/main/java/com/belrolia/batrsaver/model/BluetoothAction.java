/*
 * Bluetooth toggle. It is supported only when the feature map marks Bluetooth present. It counts
 * the adapter as active while it is on or turning on, flips it through NetworkUtil, and registers
 * for adapter state-change broadcasts.
 */
package com.belrolia.batrsaver.model;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.belrolia.batrsaver.BatterySaverApplication;
import com.belrolia.batrsaver.R;
import com.belrolia.util.NetworkUtil;

public class BluetoothAction extends ToggleAction {

	@Override
	protected boolean isSupportedEnabled() {
		return BatterySaverApplication.FEATUREMAP
				.get(PackageManager.FEATURE_BLUETOOTH).booleanValue();
	}

	@Override
	public void addReceiverFilters(IntentFilter filter) {
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
	}

	@Override
	public boolean isActive(Context context, int option) {

		BluetoothAdapter bluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();
		// A device without a Bluetooth adapter gets null here and always reads as off.
		if (bluetoothAdapter == null)
			return false;

		switch (bluetoothAdapter.getState()) {
		// TURNING_ON counts as active, so the state and label flip as soon as enabling starts,
		// while TURNING_OFF already counts as off.
		case BluetoothAdapter.STATE_TURNING_ON:
		case BluetoothAdapter.STATE_ON:
			return true;
		default:
			return false;
		}
	}

	@Override
	public void execute(Context context, int option) {
		NetworkUtil.toggleBluetooth(context);

	}

	@Override
	public int getIcon(Context context) {
		return R.drawable.ic_bluetoot_profile;
	}

	@Override
	public String getLabel(Context context) {

		// The label is chosen from the live adapter state on every call, with option fixed at 0.
		return isActive(context, 0) ? context.getResources().getString(
				R.string.label_bluetooth_will_off) : context.getResources()
				.getString(R.string.label_bluetooth_is_off);
	}

}
