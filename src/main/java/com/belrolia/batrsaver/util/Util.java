/*
 * Static helpers for the battery saver. They read battery, audio, process and screen state from
 * Android system services, format times and durations, and choose deep-sleep controls from the
 * current profile and a weekday bitmask. They also post and cancel the low and full battery
 * notifications. Settings come through Config.get and stored records through DbHelper.getInstance.
 * updateEnableStatus ties these together: it starts or stops MasterService and the cell-location
 * service from the enabled flag, then refreshes the notification text, both widgets and listeners
 * of the enable broadcast.
 */
package com.belrolia.batrsaver.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v7.app.NotificationCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.belrolia.batrsaver.R;
import com.belrolia.batrsaver.activity.MainActivity;
import com.belrolia.batrsaver.activity.WhitelistedApps;
import com.belrolia.batrsaver.db.DbHelper;
import com.belrolia.batrsaver.model.DeepSleep;
import com.belrolia.batrsaver.model.Profile;
import com.belrolia.batrsaver.model.SoundAlarm;
import com.belrolia.batrsaver.service.BatterySaverWidget;
import com.belrolia.batrsaver.service.ListenCellLocationChangeService;
import com.belrolia.batrsaver.service.MasterService;
import com.belrolia.batrsaver.service.ToogleProfileTimeWidget;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class Util {
    //khong hien thi dialog
    public static int NOT_SHOW_DIALOG = 0;
    //hien thi dialog
    public static int SHOW_DIALOG = 1;
    //khong hien thi dialog va khong bao gio hien thi lai
    public static int NOT_SHOW_DIALOG_AGAIN = 2;

    //trang thai sac pin

    //trang thai sac nhanh
    public static int FAST_CHARGE = 0;
    //trang thai sac du
    public static int FULL_CHARGE = 1;
    //trang thai sac nho giot
    public static int TRICKLE_CHARGE = 2;

    /**
     * Returns true only when the deep-sleep whitelist check is enabled and some running process
     * name exactly equals a package stored under KEY_WHITE_LIST_DS. A process whose name differs
     * from its package name will not match.
     */
    public static boolean checkAppWhitelistRunning(Context context) {
        if (Config.get(context).getStatusCheckWhiteListDS()) {
            //neu check danh sach white list app
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> pids = am.getRunningAppProcesses();
            ArrayList<String> arrayList = DbHelper.getInstance(context).getApps(WhitelistedApps.KEY_WHITE_LIST_DS);
            if (!pids.isEmpty() && !arrayList.isEmpty()) {
                //co app dang chay
                for (ActivityManager.RunningAppProcessInfo running : pids) {
                    if (arrayList.contains(running.processName)) {
                        //app dang chay trong whitelist
                        AppLog.e(context, 2, -1, "app " + running.processName + " in whitelist DSleep has app running, not deepsleep");
                        // The first match logs and ends the scan; the remaining processes are not
                        // examined.
                        return true;
                    }
                }
                return false;
            } else {
                //khong co app nao dang chay hoac khong co danh sach white list
                return false;
            }
        } else {
            //neu khong check danh sach white list
            return false;
        }
    }

    /**
     * True when either package name resolves; getMyApplicationInfo tries prefix first and falls
     * back to alter.
     */
    public static boolean checkInstall(Context context, String prefix, String alter) {
        ApplicationInfo app = getMyApplicationInfo(context, prefix, alter);
        return app != null;
    }

    @SuppressLint("NewApi")
    public static CharSequence converTime(long time) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            return String.format("%02dh:%02dm", TimeUnit.MILLISECONDS.toHours(time), TimeUnit.MILLISECONDS.toMinutes(time) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(time)));
        } else {
            int minutes = (int) (time / 60000 % 60);
            int hours = (int) ((time / (60000 * 60)) % 24);
            return String.format("%02dh:%02dm", hours, minutes);
        }
    }

    /**
     * Clears logs through deleteLogToDay at most once per two days (172,800,000 ms, which fits in
     * an int). The timestamp is written only after the delete, so the interval counts from the
     * last run that actually deleted.
     */
    public static void deleteLogDay(Context context) {
        long latestDeleteLog = Config.get(context).getTimeLastDeleteLog();
        if (Calendar.getInstance().getTimeInMillis() - latestDeleteLog > 1000 * 60 * 60 * 24 * 2) {
            //lon hon 2 ngay
            DbHelper db = DbHelper.getInstance(context);
            db.deleteLogToDay();
            //xoa xong update thoi gian
            Config.get(context).setTimeLastDeleteLog(Calendar.getInstance().getTimeInMillis());
        }
    }

    /**
     * Builds single-choice dialog rows over the alarm sounds. getView overwrites the row text with
     * the title, because ArrayAdapter would otherwise show the SoundAlarm's toString().
     */
    public static ListAdapter getAdapter(Context context) {
        final ArrayList<SoundAlarm> listSoundAlarm = getArrayListSound(context);
        return new ArrayAdapter<SoundAlarm>(context, android.R.layout.select_dialog_singlechoice, android.R.id.text1, listSoundAlarm) {
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView text1 = (TextView) view.findViewById(android.R.id.text1);
                text1.setText(listSoundAlarm.get(position).getTitle());
                return view;
            }
        };
    }

    /**
     * Lists alarm tones on internal storage only (IS_ALARM=1). Columns are read by index 0, 1 and
     * 2, which must follow the projection order _ID, DATA, TITLE. The result is an empty list when
     * the cursor is null or has no rows.
     */
    public static ArrayList<SoundAlarm> getArrayListSound(Context context) {
        ArrayList<SoundAlarm> list = new ArrayList<SoundAlarm>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID,
                        MediaStore.Audio.Media.DATA,
                        MediaStore.Audio.Media.TITLE
                },
                MediaStore.Audio.Media.IS_ALARM + "=1", null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        SoundAlarm sound = new SoundAlarm();
                        sound.setId(cursor.getInt(0));
                        sound.setPath(cursor.getString(1));
                        sound.setTitle(cursor.getString(2));
                        list.add(sound);
                    } while (cursor.moveToNext());
                }
            } finally {
                // Closing in finally releases the cursor even if reading a row throws.
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Every profile except 4 always asks for control set 1. For profile 4, today's bit is tested
     * in the weekday mask; on Monday DAY_OF_WEEK is 2, so power is 2. A mask of 2 keeps val at 1,
     * while a mask of 5 (Sunday and Tuesday) gives 0 and switches val to 2.
     */
    public static DeepSleep getControl(Context context) {
        //gia tri gui len, mac dinh la 1
        int val = 1;
        //lay db
        DbHelper db = DbHelper.getInstance(context);
        Calendar now = Calendar.getInstance();
        //lay profile dang lua chon
        int typePro = Config.get(context).getProfile();

        //kiem tra xem co phai custom profile khong
        if (typePro == 4) {
            //cac ngay trong tuan duoc chon, moi ngay la mot bit
            int time = Config.get(context).getWeekdayCustom();

            //bit cua ngay hom nay: chu nhat->1, thu 2->2, thu 3->4 ...
            int power = (int) Math.pow(2, now.get(Calendar.DAY_OF_WEEK) - 1);
            int check = power & time;
            if (check == 0) {
                //hom nay khong duoc chon
                val = 2;
            }
        }
        //tra ve gia tri dieu khien trong profile hien tai
        return (DeepSleep) db.getControls(typePro, val);
    }

    /**
     * Uses the default time zone and locale, and creates a new formatter on each call.
     */
    public static String getDate(long milliSeconds) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }


    /**
     * Counts the minutes from the start clock time to the end clock time going forward, wrapping
     * past midnight, then converts them to milliseconds. For 13:30 to 5:50: 1440 - ((13-1-5)*60 +
     * (30+60-50)) = 1440 - 460 = 980 minutes, which is 16h20. Equal start and end times give a
     * full 24 hours, not zero.
     */
    public static long getDurationInMiliSecond(int hourStart, int minuteStart, int hourEnd, int minuteEnd) {
        long result;
        if (hourStart < hourEnd) {
            if (minuteStart <= minuteEnd) {
                //vd 0h30->1h35
                result = (hourEnd - hourStart) * 60 + (minuteEnd - minuteStart);
            } else {
                //vd 11h35->12h10
                result = (hourEnd - 1 - hourStart) * 60 + (minuteEnd + 60 - minuteStart);
            }
        } else {
            if (hourStart > hourEnd) {
                if (minuteEnd <= minuteStart) {
                    //vd 13h20->5h5
                    result = 24 * 60 - ((hourStart - hourEnd) * 60 + (minuteStart - minuteEnd));
                } else {
                    //vd 13h30-5h50
                    result = 24 * 60 - ((hourStart - 1 - hourEnd) * 60 + (minuteStart + 60 - minuteEnd));
                }
            } else {
                //hourStart == hourEnd =13 =13
                if (minuteEnd <= minuteStart) {
                    //vd 13h30->13h10
                    result = 24 * 60 - (minuteStart - minuteEnd);
                } else {
                    //vd 13h10->13h40
                    result = (minuteEnd - minuteStart);
                }
            }
        }
        // result is a long, so the multiply to milliseconds is done in long arithmetic.
        return result * 60 * 1000;
    }


    /**
     * Returns distinct package names of recently opened tasks. A setting of 0 returns an empty
     * list without querying. Any exception is swallowed, and the names collected before it are
     * returned.
     */
    public static ArrayList<String> getIgnoreApp(Context context) {
        //tinh xem co can tra ve danh sach khong
        ArrayList<String> arrIgnore = new ArrayList<String>();
        //so app ghi nho
        int ignoreTask = Config.get(context).getIgnoredRecentApps();
        if (ignoreTask != 0) {
            try {
                ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                //lay cac app da mo gan day
                List<ActivityManager.RecentTaskInfo> mRecentTasks = mActivityManager.getRecentTasks(ignoreTask + 1, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
                //loai tranh nhan dinh 2 app giong nhau
                for (ActivityManager.RecentTaskInfo task : mRecentTasks) {
                    if (!arrIgnore.contains(task.baseIntent.getComponent().getPackageName()))
                        arrIgnore.add(task.baseIntent.getComponent().getPackageName());
                }
            } catch (Exception e) {
            }
        }
        return arrIgnore;
    }

    /**
     * Returns the ApplicationInfo for prefix, else for alter, else null. Each failed lookup prints
     * a stack trace but does not propagate.
     */
    public static ApplicationInfo getMyApplicationInfo(Context context, String prefix, String alter) {
        ApplicationInfo app = null;
        try {
            app = context.getPackageManager().getApplicationInfo(prefix, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            try {
                app = context.getPackageManager().getApplicationInfo(alter, 0);
            } catch (PackageManager.NameNotFoundException e1) {
                e1.printStackTrace();
                app = null;
            }
        }
        return app;

    }

    /**
     * The content intent is a broadcast PendingIntent for an empty Intent with request code 0 and
     * no flags. Only the full-battery notification gets FLAG_AUTO_CANCEL; the low one stays after
     * a tap until removeNotificationBattery cancels it.
     */
    public static Notification getNotificationBattery(Context context, boolean isLow) {
        String title = context.getString(R.string.app_name);
        Intent intent = new Intent();
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(title).setContentText((isLow ? context.getString(R.string.message_battery_low) : context.getString(R.string.message_battery_full))).setContentIntent(pendingIntent).setSmallIcon(R.drawable.ic_notification_on);
        Notification notification = builder.build();
        if (!isLow) {
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
        }
        return notification;
    }

    public static boolean getRechargeBattery(Context context) {
        // A null receiver makes registerReceiver return the last sticky ACTION_BATTERY_CHANGED
        // intent without registering anything.
        Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // Both charging and full count as plugged in; a missing status (-1) or any other status
        // returns false.
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
        return isCharging;
    }

    /**
     * Integer percentage: level 37 with scale 50 gives 74. Missing extras default to 100/100,
     * giving 100. Any throwable, such as a null intent or a zero scale, returns 50.
     */
    public static int getRemainBattery(Context context) {
        try {
            Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 100);
            int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            return 100 * level / scale;
        } catch (Throwable t) {
            return 50;
        }
    }

    public static int getRingMode(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getRingerMode();
    }

    /**
     * Exactly 100 is trickle, 86 to 99 is full, and 85 or below is fast.
     */
    public static int getStatusCharge(int remain) {
        if (remain == 100)
            return TRICKLE_CHARGE;
        if (remain > 85)
            return FULL_CHARGE;
        return FAST_CHARGE;
    }

    /**
     * Twelve-hour clock in the default locale and time zone, for example "1:05 PM".
     */
    public static String getTimeDetail(long milliSeconds) {
        // Create a DateFormatter object for displaying date in specified format.
        SimpleDateFormat formatter = new SimpleDateFormat("h:mm aa");
        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

    public static int getVolumeNow(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Reads the ring stream only; setRingMode writes this same value to both the ring and
        // notification streams.
        return audioManager.getStreamVolume(AudioManager.STREAM_RING);
    }

    public static boolean isCallActive(Context context) {
        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Only MODE_IN_CALL counts; any other audio mode returns false.
        if (manager.getMode() == AudioManager.MODE_IN_CALL) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only the xlarge size class matches; large screens return false.
     */
    public static boolean isXTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /**
     * Uses the same id choice as showNotificationBattery, so each call removes only its own kind
     * of notification. Failures are ignored.
     */
    public static void removeNotificationBattery(Context context, boolean isLow) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            if (isLow)
                notificationManager.cancel(MasterService.NOTIFICATION_BATTERY_LOW);
            else
                notificationManager.cancel(MasterService.NOTIFICATION_BATTERY_FULL);
        } catch (Exception e) {
            //do nothing
        }
    }

    public static void restartApp(Context context) {
        Intent i = new Intent(context, MainActivity.class);
        // CLEAR_TOP finishes any activities above an existing MainActivity so it comes to the
        // front. NEW_TASK is required when the context is not an activity, such as a service.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /**
     * Catches every Throwable, for example Toast.makeText failing on a thread without a Looper,
     * and logs it instead of propagating.
     */
    public static void safeToast(final Context context, final String text, final int length) {
        try {
            Toast.makeText(context, text, length).show();
        } catch (Throwable t) {
            Logging.e(t);
        }
    }

    public static void setRingMode(Context context, int mode, int volumeNow) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The ringer mode is applied first, then the same volume is set on the ring and
        // notification streams. Flag 0 means no volume UI or feedback sound.
        audioManager.setRingerMode(mode);
        audioManager.setStreamVolume(AudioManager.STREAM_RING, volumeNow, 0);
        audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, volumeNow, 0);
    }

    public static void showNotificationBattery(Context context, boolean isLow) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Low and full use different ids, so both can be shown at once, and posting the same kind
        // again replaces the earlier one.
        notificationManager.notify(
                isLow ? MasterService.NOTIFICATION_BATTERY_LOW : MasterService.NOTIFICATION_BATTERY_FULL,
                getNotificationBattery(context, isLow));
    }

    /**
     * Only the largest unit is shown, truncated: 5,400,000 ms gives "1h" and 150,000 ms gives
     * "2m". Values below 60,000 ms show seconds, so 500 ms gives "0s", while exactly 0 gives
     * "00:00".
     */
    public static String toDurationString(long millisec) {
        if (millisec == 0) {
            return "00:00";
        }
        if (millisec >= 60 * 60 * 1000) {
            return (int) (millisec / (60 * 60 * 1000)) + "h";
        }
        // (60 * 60 * 1000) / 60 equals 60,000 ms, one minute.
        if (millisec >= (60 * 60 * 1000) / 60) {
            return (int) (millisec / (60 * 1000)) + "m";
        }
        return TimeUnit.MILLISECONDS.toSeconds(millisec) + "s";
    }


    /**
     * Applies the persisted enabled flag rather than taking one as an argument, so Config must
     * already hold the new state. showToast only controls the message; forceStopService is used
     * only when stopping.
     */
    public static void updateEnableStatus(Context context, boolean showToast, boolean forceStopService) {
        Config config = Config.get(context);
        if (config.isEnabled()) {
            MasterService.start(context);
            config.setIsListenCellService(true);
            // The explicit action is what this start sends to ListenCellLocationChangeService;
            // stopping uses a plain stopService with no action.
            context.startService(new Intent(context, ListenCellLocationChangeService.class).setAction("com.belrolia.batrsaver.startlistenlocationchange"));
            if (showToast) {
                safeToast(context,
                        context.getString(R.string.service_is_started, context.getString(R.string.app_name), Profile.getProfileName(context, config.getProfile())),
                        Toast.LENGTH_LONG);
            }
            if (config.getKeyNotification()) {
                // The foreground start is a second start with its own action, sent only when the
                // notification setting is on.
                MasterService.start(context, "com.belrolia.batrsaver.action.START_FOREGROUND");
            }
        } else {
            // The notification setting and the force flag are passed so MasterService.stop can
            // shut down according to them.
            MasterService.stop(context, config.getKeyNotification(), forceStopService);
            config.setIsListenCellService(false);
            context.stopService(new Intent(context, ListenCellLocationChangeService.class));
            if (showToast) {
                safeToast(context,
                        context.getString(R.string.service_is_stopped, context.getString(R.string.app_name)),
                        Toast.LENGTH_LONG);
            }
        }

        // update notification message
        NotificationUtil.get(context).updateNotifMessage(config.getKeyNotification());
        //cap nhat widget
        BatterySaverWidget.updateWidgetInfo(context);
        ToogleProfileTimeWidget.updateWidgetInfo(context);
        // Announces the change to any receiver registered for this action.
        context.sendBroadcast(new Intent("com.belrolia.batrsaver.action.UPDATE_ENABLE"));

    }
}
