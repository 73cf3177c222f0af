/*
 * Runs a learning session for one saved location. onStartCommand reads the location id, registers
 * a LearningTeleListener for cell-location changes and schedules a broadcast ten minutes later
 * that makes the service stop itself. While learning, add-cell and delete-cell broadcasts refresh
 * a notification showing how many cells the database holds for the location being learned. The
 * static id and running flag let other components ask which location is being learned. onDestroy
 * removes the phone listener, unregisters the three receivers and cancels the notification.
 */
package com.belrolia.batrsaver.service;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.belrolia.batrsaver.R;
import com.belrolia.batrsaver.activity.NewLocationActivity;
import com.belrolia.batrsaver.db.DbHelper;
import com.belrolia.batrsaver.listener.LearningTeleListener;

import java.util.Calendar;
import java.util.List;

public class LearningCellLocationService
		extends Service {

	Context mContext;

	DbHelper mDBHelper;

	LearningTeleListener mTeleListener;

	/**
	 * Location id taken from the start intent's "IDLocation" extra.
	 */
	int mIDLocation;

	TelephonyManager mTelephonyMgr; 

	/**
	 * Static so getLearningLocationID can report it without a service reference; it keeps its last
	 * value after the service stops.
	 */
	static int mCurrentIDLocationLearning;

	/**
	 * Set true in onStartCommand and false in both onCreate and onDestroy.
	 */
	static boolean mRunning;

	private BroadcastReceiver mReceiverStopLearning;

	private BroadcastReceiver mReceiverAddNewCell;

	private BroadcastReceiver mReceiverDeleteCell;

	private NotificationManager mNM;

	/**
	 * Every notification update uses this id, so each one replaces the previous learning
	 * notification instead of adding another.
	 */
	private final int ID_NOTIFICATION = 123456789;

	public static int getLearningLocationID() {

		return mCurrentIDLocationLearning;
	}

	public static boolean isLearningServiceRunning() {

		return mRunning;
	}

	/**
	 * Counts the rows DbHelper returns for the location currently being learned, read from the
	 * static id.
	 */
	public int getTotalCell(int idLocation) {

		List<?> arrCell = mDBHelper.getCellLocationModelByLocationID(mCurrentIDLocationLearning);

		return arrCell.size();
	}

	/**
	 * The tap intent carries the learned id as "IDLocationCurrent", and FLAG_UPDATE_CURRENT makes
	 * the existing PendingIntent take that latest extra. The content text is the message string
	 * with the count appended directly, e.g. a count of 3 adds "3" to the end.
	 */
	public NotificationCompat.Builder initNotification(Context context, int number) {

		Intent notificationIntent = new Intent(mContext,
				NewLocationActivity.class);
		notificationIntent.putExtra("IDLocationCurrent",
				mCurrentIDLocationLearning);
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		return new NotificationCompat.Builder(
				mContext)
				.setContentTitle(
						mContext.getResources().getString(
								R.string.title_notification_learningservice))
				.setContentText(
						mContext.getResources().getString(R.string.message_notification_learningservice)
								+ number).setSmallIcon(
						R.drawable.ic_notification_on).setContentIntent(
						contentIntent);
	}

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public void onCreate() {

		super.onCreate();

		this.mContext = this;

		Toast.makeText(
				this.mContext,
				this.mContext.getResources().getString(R.string.toast_startlearning_service),
				Toast.LENGTH_SHORT).show();

		// Fired by the alarm that onStartCommand sets ten minutes after the session starts.
		this.mReceiverStopLearning = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

				Toast.makeText(
						mContext,
						mContext.getResources().getString(R.string.toast_finishlearning_service),
						Toast.LENGTH_SHORT).show();

				stopSelf();
			}
		};

		IntentFilter filterStopLearning = new IntentFilter(
				"com.belrolia.batrsaver.stoplearning");

		this.registerReceiver(this.mReceiverStopLearning, filterStopLearning);

		mRunning = false;

		this.mNM = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// The add and delete receivers both rebuild the notification with a fresh cell count from
		// the database.
		this.mReceiverAddNewCell = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {


                int number = getTotalCell(mCurrentIDLocationLearning);

                NotificationCompat.Builder mNotifyBuilder =
                        initNotification(mContext, number);
                startForegroundCompat(ID_NOTIFICATION, mNotifyBuilder);
			}
		};

		IntentFilter filterAddNewCell = new IntentFilter(
				"com.belrolia.batrsaver.addnewcell");
		this.registerReceiver(this.mReceiverAddNewCell, filterAddNewCell);

		this.mReceiverDeleteCell = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

                int number = getTotalCell(mCurrentIDLocationLearning);

                NotificationCompat.Builder mNotifyBuilder = initNotification(mContext, number);
                startForegroundCompat(ID_NOTIFICATION, mNotifyBuilder);
			}
		};

		IntentFilter filterDeleteCell = new IntentFilter(
				"com.belrolia.batrsaver.deletecell");
		this.registerReceiver(this.mReceiverDeleteCell, filterDeleteCell);

	}

	@Override
	public void onDestroy() {

		super.onDestroy();

		// mTelephonyMgr and mTeleListener are only assigned in onStartCommand, so this relies on
		// the service having been started, not just created.
		mTelephonyMgr.listen(mTeleListener, PhoneStateListener.LISTEN_NONE);

		unregisterReceiver(mReceiverStopLearning);
		unregisterReceiver(mReceiverAddNewCell);
		unregisterReceiver(mReceiverDeleteCell);

		mRunning = false;

		Toast.makeText(this, mContext.getResources().getString(R.string.toast_stoplearning_service), Toast.LENGTH_SHORT).show();

		stopForegroundCompat(ID_NOTIFICATION);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// intent.getExtras() is read without a check, so the service must be started with an
		// intent carrying the "IDLocation" extra.
		mDBHelper = DbHelper.getInstance(mContext);

		mRunning = true;

		mIDLocation = intent.getExtras().getInt("IDLocation");

		mCurrentIDLocationLearning = mIDLocation;

		mTeleListener = new LearningTeleListener(this, mIDLocation, mDBHelper);

		mTelephonyMgr = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);

		mTelephonyMgr.listen(mTeleListener, PhoneStateListener.LISTEN_CELL_LOCATION);

		// The alarm time is the current wall-clock time plus 600 seconds; an RTC alarm does not
		// wake the device, so it may fire late while the device sleeps.
		AlarmManager mAlarmManager = (AlarmManager)this.getSystemService(ALARM_SERVICE);
		Calendar cal = Calendar.getInstance();

		// Stop learning after 10 mins
		cal.add(Calendar.SECOND, 600);
		// A later start produces a matching PendingIntent, and set then replaces its pending alarm
		// rather than adding a second one.
		PendingIntent stopLearning = PendingIntent.getBroadcast(this, 0, new Intent("com.belrolia.batrsaver.stoplearning"), 0);
		mAlarmManager.set(AlarmManager.RTC, cal.getTimeInMillis(), stopLearning);

		int number = getTotalCell(mCurrentIDLocationLearning);

		NotificationCompat.Builder mNotifyBuilder =
                initNotification(mContext, number);

		startForegroundCompat(this.ID_NOTIFICATION, mNotifyBuilder);

		// START_NOT_STICKY means the system does not recreate the service after killing it, so an
		// interrupted session is not resumed.
		return Service.START_NOT_STICKY;
	}

	/**
	 * Only posts the notification through NotificationManager; the service itself is not moved to
	 * the foreground.
	 */
	void startForegroundCompat(int id , NotificationCompat.Builder builder)
	{
        mNM.notify(id , builder.getNotification());

	}

	 /** Removes the learning notification. */
    void stopForegroundCompat(int id) {
        mNM.cancel(id);
    }

}
