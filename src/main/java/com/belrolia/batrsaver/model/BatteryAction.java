/*
 * Battery tile action that opens MainActivity. Its icon shows the battery level and its label
 * shows an estimated time, both computed from values Config stores.
 */
package com.belrolia.batrsaver.model;

import android.content.Context;
import android.content.Intent;

import com.belrolia.batrsaver.R;
import com.belrolia.batrsaver.activity.MainActivity;
import com.belrolia.batrsaver.util.Config;
import com.belrolia.batrsaver.util.Util;
import com.belrolia.model.SettingToggleAction;

public class BatteryAction extends SettingToggleAction {

	public BatteryAction() {
		super(100);
	}

	@Override
	public boolean needCloseActivity() {
		return true;
	}

	@Override
	public int getIcon(Context context) {
		Config cfg = Config.get(context);
		int batteryStatus = cfg.getPercentCurrentBattery();
		// Four level bands, each with a charging and a non-charging icon; for example, 90 picks
		// the 100 icon, 70 the 75 icon, and 65 the 50 icon, because only the top bound is
		// inclusive.
		if (!cfg.getIsChargingBattery()) {
			if (batteryStatus >= 90) {
				return R.drawable.ic_info_100_white;
			} else if (batteryStatus > 65) {
				return R.drawable.ic_info_75_white;
			} else if (batteryStatus > 40) {
				return R.drawable.ic_info_50_white;
			} else {
				return R.drawable.ic_info_25_white;
			}
		} else {
			if (batteryStatus >= 90) {
				return R.drawable.ic_info_100_charge_white;
			} else if (batteryStatus > 65) {
				return R.drawable.ic_info_75_charge_white;
			} else if (batteryStatus > 40) {
				return R.drawable.ic_info_50_charge_white;
			} else {
				return R.drawable.ic_info_25_charge_white;
			}
		}
	}

	@Override
	public String getLabel(Context context) {
		Config config = Config.get(context);

		boolean isCharging = config.getIsChargingBattery();

		if (isCharging) {
			long averageBatteryTimeCharging = config
					.getAverageBatteryTimeCharging();
			if (averageBatteryTimeCharging > 0) {
				// Time to full is the missing percent times the average charging time per percent;
				// for example, 80 percent and an average of 60 give 20 * 60 = 1200 before
				// Util.converTime formats it.
				long timeLeft = (100 - config.getPercentCurrentBattery())
						* averageBatteryTimeCharging;
				return Util.converTime(timeLeft).toString();
			}
		} else {
			long lastBattery = config.getAverageBatteryTimeRemaining();
			if (lastBattery > 0) {
				// Time remaining is the current percent times the average time per percent; for
				// example, 40 * 90 = 3600.
				long timeLeft = config.getPercentCurrentBattery() * lastBattery;
				return Util.converTime(timeLeft).toString();
			}
		}
		// Shown while no positive average exists yet for the current charging state.
		return context.getString(R.string.measuring);
	}

	@Override
	public void execute(Context context, int option) {
		context.startActivity(getIntent(context));
	}

	@Override
	public Intent getIntent(Context context) {
		Intent i = new Intent(context, MainActivity.class);
		// NEW_TASK lets startActivity succeed when execute is given an application or service
		// context rather than an Activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return i;
	}

}
