/*
 * Handles system and app broadcasts on a background worker thread, one intent at a time,
 * dispatching by action in onHandleIntent. Boot resets the saved remaining-time estimates and
 * refreshes the profile widget. Power connect and disconnect record timestamps, add a
 * charge-history row if the last one of that type is at least a minute old, refresh the widget and
 * notification, and dismiss a pushed low or full battery alert. Wi-Fi state changes carry out a
 * pending enable, disable or reconnect stored in Config, and shutdown records the power-off time.
 */
package com.belrolia.batrsaver.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.belrolia.batrsaver.R;
import com.belrolia.batrsaver.activity.CompactMainActivity;
import com.belrolia.batrsaver.activity.MainActivity;
import com.belrolia.batrsaver.db.DbHelper;
import com.belrolia.batrsaver.util.AppLog;
import com.belrolia.batrsaver.util.Config;
import com.belrolia.batrsaver.util.Logger;
import com.belrolia.batrsaver.util.Logging;
import com.belrolia.batrsaver.util.MyUtil;
import com.belrolia.batrsaver.util.NotificationUtil;
import com.belrolia.batrsaver.util.Util;
import com.belrolia.batrsaver.util.settings.NetworkUtil;

public class TaskService extends IntentService {

    /**
     * Minimum gap in milliseconds, 60000, between two history rows of the same type.
     */
    private static int MIN_SAVE_SCALE = 60*1000;

	public TaskService() {
		super("TaskService");
	}

    /**
     * Codes come from the notification action setting, and an unrecognised code does nothing.
     * FLAG_ACTIVITY_NEW_TASK is needed because the activities are started from a service context.
     */
    private void performAction(Context context, String action) {
        if (action.equals("1001")) {
            context.startActivity(new
                    Intent(context, MainActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if (action.equals("1002")) {
            MasterService.start(context,
                    context.getString(R.string.action_toggle_enable));
        } else if (action.equals("1003")) {
            context.startActivity(new
                    Intent(context, CompactMainActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

	/**
	 * Setting the old remaining-time scale and time to -1 keeps estimates from before the reboot
	 * from being reused.
	 */
	private void handleBootCompleted(Intent intent, String action) {

		AppLog.init(Logger.class);
		Util.deleteLogDay(this);

        Config config = Config.get(this);

        config.setScaleOldTimeRemaining(-1);
        config.setTimeOldTimeRemaining(-1L);

        ToogleProfileTimeWidget.updateWidgetInfo(TaskService.this);
	}

	private void handleNetworkChanged(Intent intent, String action) {

        WifiManager wm = (WifiManager)getSystemService(Context.WIFI_SERVICE);
        Config config = Config.get(TaskService.this);
        // Pending action: 0 idle, 1 enable, 2 disable, 3 reconnect
        int pendingAction = config.getWiFiPendingAction();
        // Each pending action is cleared to 0 before it runs, so a later state broadcast does not
        // repeat it. An action that does not fit the current state, e.g. enable while already
        // enabled, stays pending, and the enabling and other states leave it untouched.
        switch (wm.getWifiState()) {
            case WifiManager.WIFI_STATE_ENABLED:
                switch (pendingAction) {
                    case 2:
                        config.setWiFiPendingAction(0);
                        NetworkUtil.setWifiEnable(TaskService.this, false);
                        break;
                    case 3:
                        config.setWiFiPendingAction(0);
                        wm.reconnect();
                        break;
                }
                break;
            case WifiManager.WIFI_STATE_ENABLING:
            default:
                break;
            case WifiManager.WIFI_STATE_DISABLED:
                switch (pendingAction) {
                    case 1:
                        config.setWiFiPendingAction(0);
                        NetworkUtil.setWifiEnable(TaskService.this, true);
                        break;
                }
                break;
        }
	}

	private void handlePowerConnected(Intent intent, String action) {

        Config config = Config.get(TaskService.this);

        DbHelper mDbHelper = DbHelper.getInstance(TaskService.this);

        // The connect time is stored before the history check, whereas the disconnect handler
        // stores its time after adding its row.
        config.setTimePowerConnected(MyUtil.getCurrentTime());
        // Type 0 is used for connect and type 1 for disconnect, each checked against the last row
        // of its own type. For example, a last connect at 10:00:00 and a current time of 10:00:45
        // give 45000 < 60000, so no row is added.
        if (isCanSave(mDbHelper.getTimeLastCharge(0),
                MyUtil.getCurrentTime()))
            mDbHelper.addDataToTBHistory(0,
                    MyUtil.getCurrentTime(),
                    config.getScalePercentBattery());

        config.setIsChargingBattery(true);
        ToogleProfileTimeWidget.updateWidgetInfo(TaskService.this);
        NotificationUtil.get(TaskService.this)
                .updateNotifMessage(config.getKeyNotification());

        // The low alert is removed and its pushed flag cleared only when it is both enabled and
        // has actually been pushed.
        if (config.getEnableNotificationLow() &&
                config.getNotificationBatteryLowPush()){
            Util.removeNotificationBattery(this, true);
            config.setNotificationBatteryLowPush(false);
        }
	}

	private void handlePowerDisConnected(Intent intent, String action) {

        Config config = Config.get(TaskService.this);

        DbHelper mDbHelper = DbHelper.getInstance(TaskService.this);
        if (isCanSave(mDbHelper.getTimeLastCharge(1),
                MyUtil.getCurrentTime()))
            mDbHelper.addDataToTBHistory(1,
                    MyUtil.getCurrentTime(),
                    config.getScalePercentBattery());
        config.setTimePowerDisconnected(MyUtil.getCurrentTime());
        config.setIsChargingBattery(false);
        ToogleProfileTimeWidget.updateWidgetInfo(TaskService.this);
        NotificationUtil.get(TaskService.this)
                .updateNotifMessage(config.getKeyNotification());

        if (config.getEnableNotificationFull() &&
                config.getNotificationBatteryFullPush()
                ){
            Util.removeNotificationBattery(this, false);
            config.setNotificationBatteryFullPush(false);
        }
	}

    private void handleToggleNotification(Intent intent, String action) {
        Config config = Config.get(TaskService.this);
        performAction(TaskService.this, config.getActionNotification());
    }

	@Override
	protected void onHandleIntent(Intent intent) {

		if (intent != null) {
			String action = intent.getAction();
			// An intent with a null action skips all handlers, and any failure inside a handler is
			// logged and dropped.
			if (action != null)
			try {
				if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
                    handleBootCompleted(intent, action);
				} else if (action.equals(getString(R.string.action_toggle_notification))) {
                    handleToggleNotification(intent, action);
                }
                else if (WifiManager.NETWORK_IDS_CHANGED_ACTION.equals(action)
						|| WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                    handleNetworkChanged(intent, action);
				} else if(Intent.ACTION_POWER_CONNECTED.equals(action)) {
                    handlePowerConnected(intent, action);
				} else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
                    handlePowerDisConnected(intent, action);
				} else if (Intent.ACTION_SHUTDOWN.equals(action)) {
                    Config config = Config.get(TaskService.this);
                    config.setTimePowerOff(MyUtil.getCurrentTime());
				}
			} catch (Throwable e) {
                Logging.e(e);
			}
		}
	}

    /**
     * A last time of -1 means there is no previous row, so saving is allowed. Otherwise current
     * minus last must be at least MIN_SAVE_SCALE, e.g. 120000 - 60000 = 60000 passes.
     */
    public boolean isCanSave(long last, long current) {
        if (last == -1)
            return true;
        return current - last >= MIN_SAVE_SCALE;
    }
}
