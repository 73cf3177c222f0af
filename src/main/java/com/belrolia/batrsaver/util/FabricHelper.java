/*
 * Installs a process-wide crash handler that forwards crashes to the reporting library and can
 * relaunch the app. setup first sets a do-nothing default handler and starts the reporting
 * library. It then keeps whatever default handler is in place in mFabricHandler and installs
 * FabridExceptionHandler over it. On a crash, that handler logs the language code and forwards the
 * crash to the kept handler, or logs it directly if none was kept. It then schedules a relaunch of
 * MainActivity unless a crash was recorded within the last hour, stores the crash time and ends
 * the process.
 */
package com.belrolia.batrsaver.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v7.ReportInitializer;
import android.support.v7.ReportLogger;

import com.mivavan.util.LocaleUtil;
import com.mivavan.util.PrefUtils;
import com.belrolia.batrsaver.activity.MainActivity;

public class FabricHelper {
    private static FabricHelper ourInstance = null;
    private Context context;
    private Thread.UncaughtExceptionHandler mFabricHandler;

    private FabricHelper() {
    }

    public FabricHelper(Context context) {
        this.context = context;
    }

    /**
     * Creates the instance from the first context passed and returns that same cached instance on
     * later calls, whatever context they pass.
     */
    public static FabricHelper getInstance(Context context) {
        synchronized (FabricHelper.class) {
            if (ourInstance == null) {
                ourInstance = new FabricHelper(context);
            }
        }

        return ourInstance;
    }

    /**
     * Records the message under the "Source" key, then the throwable itself, and also prints the
     * stack trace locally.
     */
    public static void report(String message, Throwable e) {
        ReportLogger.log("Source", message);
        ReportLogger.log(e);

        e.printStackTrace();
    }

    public void setup() {
        // This order matters: the handler read back after initialize is the library's own if it
        // installed one, and otherwise this dummy.
        Thread.setDefaultUncaughtExceptionHandler(new DummyExceptionHandler());
        ReportInitializer.initialize(context, new ReportLogger());

        // hook up fabric initial error handler
        mFabricHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Installed last, so every uncaught exception on any thread reaches this handler first;
        // true turns on the restart-and-kill path.
        Thread.setDefaultUncaughtExceptionHandler(new FabridExceptionHandler(context, true));
    }

    class DummyExceptionHandler implements Thread.UncaughtExceptionHandler {
        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            // dummy handler to disable fabric default behavior
        }
    }

    class FabridExceptionHandler implements Thread.UncaughtExceptionHandler {
        Context mContext = null;
        boolean shouldKill = false;

        public FabridExceptionHandler(Context context, boolean killImmediatly) {
            mContext = context;
            shouldKill = killImmediatly;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            ex.printStackTrace();

            try {
                // Logged before forwarding, so the language is recorded ahead of the crash itself.
                ReportLogger.log("Language", " " + LocaleUtil.getLangCode(mContext));

                if (mFabricHandler != null) {
                    mFabricHandler.uncaughtException(thread, ex);
                } else {
                    ReportLogger.log(ex);
                }

                if (shouldKill) {
                    // With the default 0 the first crash always passes the hour check, because now
                    // minus 0 is far above 3600000 ms.
                    long last_timestamp = PrefUtils.getLong(mContext, "last_crash_timestamp", 0);

                    // restart the app only if it did not already crash within the last hour
                    if (System.currentTimeMillis() - last_timestamp > 3600000L) {
                        Intent intent = new Intent(mContext, MainActivity.class);
                        // The fixed request code with FLAG_CANCEL_CURRENT replaces any earlier
                        // pending restart intent made with the same code.
                        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 123456,
                                intent, PendingIntent.FLAG_CANCEL_CURRENT);

                        AlarmManager mgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
                        // The alarm is set 100 ms ahead so that it fires after the process is
                        // killed just below.
                        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent);
                    }

                    // The time is stored whether or not a restart was scheduled. A crash 30
                    // minutes after the last one gives 1800000, which is not over 3600000, so
                    // there is no restart, and the window starts again.
                    PrefUtils.setLong(mContext, "last_crash_timestamp", System.currentTimeMillis());

                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            } catch (Exception e) {
                // An exception inside the handler is only printed, and the steps after it are
                // skipped, including the kill.
                e.printStackTrace();
            }
        }
    }
}
