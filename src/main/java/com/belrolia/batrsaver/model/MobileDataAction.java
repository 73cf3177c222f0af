/*
 * Mobile data toggle, supported when the device has telephony. Its state and switching go through
 * the settings NetworkUtil, and it registers for the background-data-setting broadcast.
 */
package com.belrolia.batrsaver.model;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.widget.Toast;

import com.belrolia.batrsaver.BatterySaverApplication;
import com.belrolia.batrsaver.R;
import com.belrolia.batrsaver.util.settings.NetworkUtil;

public class MobileDataAction extends ToggleAction {

	@Override
	public String getLabel(Context context) {
		return isActive(context, 0) ? context.getResources().getString(
				R.string.label_3g_will_off) : context.getResources().getString(
				R.string.label_3g_is_off);
	}

	@Override
	protected boolean isSupportedEnabled() {
		return BatterySaverApplication.FEATUREMAP
				.get(PackageManager.FEATURE_TELEPHONY).booleanValue();
	}

	@Override
	public int getIcon(Context context) {
		return R.drawable.ic_mobile_data_profile;
	}

	@Override
	public void addReceiverFilters(IntentFilter filter) {
		// This broadcast action is the only change signal this action registers for.
		filter.addAction(ConnectivityManager.ACTION_BACKGROUND_DATA_SETTING_CHANGED);
	}

	@Override
	public boolean isActive(Context context, int option) {
		return NetworkUtil.isMobileDataEnabled(context);
	}

	@Override
	public void execute(final Context context, int option) {

		try {
			// The state is captured before switching so the delayed check can compare against it;
			// the Handler below binds to the calling thread's looper, so execute must run on a
			// looper thread.
			final boolean state = NetworkUtil.isMobileDataEnabled(context);

			NetworkUtil.setMobileDataEnable(context, !state);

			// open the phone settings if the toggle did not take effect
			new Handler().postDelayed(new Runnable() {
				public void run() {
					// Equal to the captured state means the set call had no effect; for example,
					// data still reads true 150 ms after trying to turn it off.
					if (NetworkUtil.isMobileDataEnabled(context) == state) {

						Intent i = new Intent(Intent.ACTION_MAIN);
						i.setClassName("com.android.phone",
								"com.android.phone.Settings");

						startSettingActivity(context, i);
					}
				}
			}, 150);
		} catch (Throwable e) {
			e.printStackTrace();
			// Any failure is shown to the user as a long toast carrying the exception message.
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
}
