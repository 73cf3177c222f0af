/*
 * Drives a repeating cycle of listening for cell-location changes through its own start and stop
 * actions. The start action attaches a ListenCellChangeListener and schedules the stop action 60
 * seconds later; the stop action detaches it and schedules the start action 300 seconds later.
 * Each command first cancels any alarm this instance stored, so only one step of the cycle is
 * pending at a time. The cycle runs only while MyUtil.checkSimEnable reports true, and otherwise
 * the service stops itself; onDestroy detaches the listener and cancels both stored alarms.
 */
package com.belrolia.batrsaver.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.belrolia.batrsaver.db.DbHelper;
import com.belrolia.batrsaver.listener.ListenCellChangeListener;
import com.belrolia.batrsaver.util.AppLog;
import com.belrolia.batrsaver.util.MyUtil;

import java.util.Calendar;

public class ListenCellLocationChangeService

extends Service
{

	Context mContext;

	DbHelper mDBHelper;

	ListenCellChangeListener mTeleListener;

	TelephonyManager mTelephonyMgr;

	private AlarmManager mAlarmManager;

	private PendingIntent mAlarmPIStartListen;
	private PendingIntent mAlarmPIStopListen;

	/**
	 * Set true on each command that passes the SIM check, false on create and destroy.
	 */
	static boolean mIsRuning;

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public void onCreate() {

		super.onCreate();

		this.mContext = this;

		this.mTelephonyMgr = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);

		this.mAlarmManager = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);

		this.mDBHelper = DbHelper.getInstance(this.mContext);

		mIsRuning = false;

		// One listener instance is created per service life and reused each time listening is
		// turned back on.
		this.mTeleListener = new ListenCellChangeListener(mContext, mDBHelper);
	}

	@Override
	public void onDestroy() {

		super.onDestroy();

		mTelephonyMgr.listen(mTeleListener, PhoneStateListener.LISTEN_NONE);

		mIsRuning = false;

		if (mAlarmPIStartListen != null) mAlarmManager.cancel(mAlarmPIStartListen);

		if (mAlarmPIStopListen != null) mAlarmManager.cancel(mAlarmPIStopListen);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {


	    if (intent == null)
	    {
	        stopSelf();
        }

        if (MyUtil.checkSimEnable(mContext)) {

            mIsRuning = true;

            // Cancelling first means a command that arrives while an alarm is pending replaces
            // that schedule rather than running a second one alongside it.
            if (mAlarmPIStartListen != null) mAlarmManager.cancel(mAlarmPIStartListen);

            if (mAlarmPIStopListen != null) mAlarmManager.cancel(mAlarmPIStopListen);

            String action = intent.getAction();
            // Both actions are compared with the exact strings used to build the alarm intents
            // below; an action matching neither leaves the alarms cancelled and the listener as it
            // was.
            if (action.equals("com.belrolia.batrsaver.startlistenlocationchange")) {

                AppLog.e(mContext, 2, 16383,
                        "Alarm start listen in 1 min");

                mTelephonyMgr.listen(mTeleListener, PhoneStateListener.LISTEN_CELL_LOCATION);

                Calendar cal = Calendar.getInstance();

                // Stop listening after 1 min
                cal.add(Calendar.SECOND, 60);
                Intent stopListen = new Intent(mContext, ListenCellLocationChangeService.class);
                stopListen.setAction("com.belrolia.stoplistenlocationchange");
                // FLAG_ONE_SHOT makes this PendingIntent usable once, so a new one is built on
                // every pass through the cycle.
                mAlarmPIStopListen = PendingIntent.getService(mContext, 0, stopListen,
                        PendingIntent.FLAG_ONE_SHOT);
                // RTC fires at wall-clock time without waking the device, so a step may be delayed
                // while the device sleeps.
                mAlarmManager.set(AlarmManager.RTC, cal.getTimeInMillis(), mAlarmPIStopListen);
            }

            else if (action.equals("com.belrolia.stoplistenlocationchange")) {

                AppLog.e(mContext, 2, 16383,
                        "Alarm stop listen in 5 mins");

                mTelephonyMgr.listen(mTeleListener, PhoneStateListener.LISTEN_NONE);

                Calendar cal = Calendar.getInstance();

                // Start listening again after 5 mins
                cal.add(Calendar.SECOND, 300);

                Intent startListen = new Intent(mContext, ListenCellLocationChangeService.class);
                startListen.setAction("com.belrolia.batrsaver.startlistenlocationchange");

                mAlarmPIStartListen = PendingIntent.getService(mContext, 0, startListen,
                        PendingIntent.FLAG_ONE_SHOT);
                mAlarmManager.set(AlarmManager.RTC, cal.getTimeInMillis(), mAlarmPIStartListen);

            }
        }
        else{
            stopSelf();
        }

		// START_REDELIVER_INTENT has the system redeliver the last intent if the process is
		// killed, resuming the cycle at that step.
		return Service.START_REDELIVER_INTENT;
	}

}
