/*
 * Shows a change-log fragment when the installed version code differs from the one stored under
 * pref_change_logs, or when forced, and always records the current code first; on a first run,
 * with nothing stored, it shows only if requested.
 */
package com.mivavan.util;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.pm.PackageInfo;
import android.support.v7.bay;

import com.mivavan.analytics.AnalyticApp;

public class ChangeLogs {
    /**
     * Does nothing unless AnalyticApp.API14 is true, and swallows any Throwable so callers never
     * see a failure.
     */
    public static void show(Activity activity, boolean forceShow, boolean force){
        if (AnalyticApp.API14) {
            try {
                new ChangeLogs().showChangeLog(activity, forceShow, force);
            } catch (Throwable e) {
            }
        }
    }

    public static void showAsNewVersion(Activity activity) {
        show(activity, false, false);
    }

    public void showChangeLog(Activity activity, boolean showForFirstRun, boolean force) {
        // -1 means no version was stored yet, which marks a first run.
        int lastVersionCode = PrefUtils.getInt(activity, "pref_change_logs", -1);
        try {
            PackageInfo pi = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);

            if (force || pi.versionCode != lastVersionCode) {
                // Stored before showing, so a failing show is not retried on the next launch with
                // the same version.
                PrefUtils.setInt(activity, "pref_change_logs", pi.versionCode);
                // nothing is shown on the very first run unless showForFirstRun
                if (lastVersionCode != -1 || showForFirstRun) {
                    FragmentManager fragmentManager = activity.getFragmentManager();
                    bay alert = new bay();
                    alert.show(fragmentManager, "fragment_change_logs");
                }
            }
        }catch (Throwable t){
            t.printStackTrace();
        }
    }


}
