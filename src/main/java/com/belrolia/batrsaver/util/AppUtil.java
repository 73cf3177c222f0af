/*
 * Process and package helpers. killRunningApps asks ActivityManager to restart the packages of
 * low-importance processes, skipping a fixed set of system processes, this app and the caller's
 * exception list, then pauses briefly. listLaucher gathers the packages of home-screen apps.
 * uninstallApp opens the system uninstall screen for one package.
 */
package com.belrolia.batrsaver.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class AppUtil {
	public static void killRunningApps(Context context, ArrayList<String> exceptingPackages) {
        listLaucher(context, new ArrayList<String>());
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (mActivityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = mActivityManager.getRunningAppProcesses();
            if (!appProcessInfoList.isEmpty()) {
                for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfoList) {
                    try {
                        // Larger importance numbers mean less important, so foreground and visible
                        // processes are skipped. Service, background and empty ones qualify.
                        if (appProcessInfo.importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {
                            // Process names are compared with package names, and the process name
                            // itself is passed to restartPackage as the package.
                            if (!appProcessInfo.processName.equals("android")
                                    && !appProcessInfo.processName.equals("com.android.bluetooth")
                                    && !appProcessInfo.processName.equals("android.process.acore")
                                    && !appProcessInfo.processName.equals("system")
                                    && !appProcessInfo.processName.equals("com.android.bluetooth")
                                    && !appProcessInfo.processName.equals("com.android.phone")
                                    && !appProcessInfo.processName.equals(context.getPackageName())
                                    && !exceptingPackages.contains(appProcessInfo.processName))
                            {
                                mActivityManager.restartPackage(appProcessInfo.processName);
                            }
                        }
                    } catch (Throwable e) {
                    	e.printStackTrace();
                    }
                }
            }
        }
        try {
            // Blocks the calling thread for 200 ms before returning. An interrupt only cuts the
            // pause short.
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * Appends to the caller's list without clearing it, so repeated calls can add duplicates.
	 */
	public static void listLaucher(Context context, ArrayList<String> laucher) {
		Intent i = new Intent();
		i.setAction(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_HOME);
		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> launchers = packageManager
				.queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo launcher : launchers) {
			laucher.add(launcher.activityInfo.packageName);
		}

	}
	
	public static void uninstallApp(Context context, String packageName)  {
		Uri uri = Uri.fromParts("package", packageName, null);
		
		Intent intent = new Intent(Intent.ACTION_DELETE, uri);
		
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			// A failed launch, for example when no activity handles ACTION_DELETE, is shown to the
			// user as a long toast with the exception message.
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
}
