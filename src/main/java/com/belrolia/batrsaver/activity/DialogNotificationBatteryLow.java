/*
 * An activity with no content of its own that shows one alert and finishes once the alert is
 * dismissed, whichever way that happens.
 */
package com.belrolia.batrsaver.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.belrolia.batrsaver.R;

/** Low-battery alert shown over the lock screen when the screen is off. */
public class DialogNotificationBatteryLow extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new AlertDialog.Builder(this).setTitle(R.string.warning).setMessage(R.string.message_battery_low)
				.setPositiveButton(android.R.string.ok, null)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Without this, the empty activity would stay on screen after the alert
						// closes.
						finish();
					}
				}).show();
	}
}
