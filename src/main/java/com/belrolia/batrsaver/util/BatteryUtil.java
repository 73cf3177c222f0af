/*
 * Learns how many milliseconds one battery percent takes to drain or charge, from battery-change
 * broadcasts. Call onBatteryChanged first on each instance: it loads mConf, and the average and
 * save methods read mConf instead of their config parameter. An anchor of percent and time is kept
 * in Config. Once the level has moved far enough in the direction that matches the charging state,
 * the per-percent time is folded into a running average and the anchor moves to the new reading.
 * The current percent and charging flag are stored as well.
 */
package com.belrolia.batrsaver.util;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

public class BatteryUtil {

	/**
	 * The level change needed before a sample counts. It drops to 1 near full and near empty.
	 */
	private final int DISTANCE_PERCENT = 10;
	/**
	 * Caps the stored sample count, so each new sample keeps a fixed weight once the cap is
	 * reached.
	 */
	private final int MAX_COUNT = 10;
	/**
	 * Discharge averages of 30 minutes per percent or more are rejected, and nothing is stored.
	 */
	private final long MAX_MILISECOND_REMAINING = 1800000;
	/**
	 * Charge averages of 10 minutes per percent or more are rejected in the same way.
	 */
	private final long MAX_MILISECOND_CHARGING = 600000;
	
	private Config mConf;

	public void calculatorAverageTimeCharging(Context mContext, Config config,
			int distancePercent, long newTime, long oldTime) {

		// Integer division. For example, 600000 ms over 5 percent gives 120000 ms per percent.
		// Callers pass a change of at least 1, so the divisor is never zero.
		long averageTimeEachPercentBattery = (newTime - oldTime)/distancePercent;
		int count = mConf.getCountAverageChargingBattery();

		count = count + 1;
		long average = mConf.getAverageBatteryTimeCharging();
		// Example: an average of 60000 with a stored count of 3 becomes count 4, and (60000*3 +
		// 120000)/4 = 75000.
		average = (average * (count - 1) + averageTimeEachPercentBattery) / count;

		//check average value fail to satisfy
		if (average < MAX_MILISECOND_CHARGING) {
			

			// Holding the count at 9 means each later sample is averaged in with weight 1/10.
			if (count >= MAX_COUNT) {
				count = count - 1;
			}
			mConf.setCountAverageChargingBattery(count);

			mConf.setAverageBatteryTimeCharging(average);
		}

	}
	
	public void calculatorAverageTimeRemaining(Context mContext, Config config,
			int distancePercent, long newTime, long oldTime) {

		long averageTimeEachPercentBattery = (newTime - oldTime)/distancePercent;
		int count = mConf.getCountAverageRemainingBattery();

		count = count + 1;

		long average = mConf.getAverageBatteryTimeRemaining();
		average = (average * (count - 1) + averageTimeEachPercentBattery) / count;

		if (average < MAX_MILISECOND_REMAINING) {

			if (count >= MAX_COUNT) {
				count = count - 1;
			}

			mConf.setCountAverageRemainingBattery(count);
			mConf.setAverageBatteryTimeRemaining(average);
		}

	}
	
	
	public boolean checkConfigHaveOldScale(Config config) {
		// -1 in either value is the sentinel for "no anchor yet".
		if (config.getScaleOldTimeRemaining() == -1
				|| config.getTimeOldTimeRemaining() == -1) {
			return false;
		}
		return true;
	}

	public void onBatteryChanged(final Context context, final Intent intent) {
		mConf = Config.get(context);
		final int newBattery = Util.getRemainBattery(context);
		final long newTime = MyUtil.getCurrentTime();
		final boolean isCharging = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0)
				== BatteryManager.BATTERY_STATUS_CHARGING;

		/**
		 * check value off battery exist?
		 * If not, need save value battery and current time
		 */
		if (!checkConfigHaveOldScale(mConf)) {

			saveValueToConfig(mConf, newBattery, newTime);
		} else {
			final int oldPercentBattery = mConf.getScaleOldTimeRemaining();
			final long oldTime = mConf.getTimeOldTimeRemaining();

			//incase battery scale is higher than 90%, need check have change?
			int minDistancePercent = 100 - oldPercentBattery > DISTANCE_PERCENT ? DISTANCE_PERCENT	: 1;
			if (oldPercentBattery <= DISTANCE_PERCENT) {
				minDistancePercent = 1;
			}

			int changePercent = newBattery - oldPercentBattery;
			// The anchor moves only when a sample is taken. A rise while not charging, or a drop
			// while charging, leaves the old anchor in place, so the next sample spans the whole
			// time since then.
			if (Math.abs(changePercent) >= minDistancePercent) {
				
				if (changePercent > 0) {
					if (isCharging) {
						calculatorAverageTimeCharging(context, mConf, changePercent, newTime, oldTime);
						saveValueToConfig(mConf, newBattery, newTime);
					}
				} else {
					//decreasing battery and not charging
					if (!isCharging) {
						calculatorAverageTimeRemaining(context, mConf, Math.abs(changePercent), newTime, oldTime);
						saveValueToConfig(mConf, newBattery, newTime);
					}
				}
			}
		}

		mConf.setScalePercentBattery(Util.getRemainBattery(context));

		if (isCharging) {
			mConf.setIsChargingBattery(true);
		} else if (!isCharging) {
			mConf.setIsChargingBattery(false);
		}
	}
	
	/**
	 * Writes through mConf, not the config parameter.
	 */
	public void saveValueToConfig(Config config, int newScale, long newTime) {
		mConf.setScaleOldTimeRemaining(newScale);
		mConf.setTimeOldTimeRemaining(newTime);

	}
	
}
