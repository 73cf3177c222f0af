package com.belrolia.batrsaver.model;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * One app in the whitelist screens: a running process or an installed app, with its label and
 * memory use. Sorted by memory (largest first), then by title.
 */
public class DetailProcess implements Comparable<DetailProcess> {
	private final PackageManager pm;
	private ActivityManager.RunningAppProcessInfo runinfo;
	private ApplicationInfo appinfo;
	private String title;
	private int mem;

	public DetailProcess(Context context, ApplicationInfo appinfo) {
		// The application context keeps the PackageManager from holding on to an activity.
		this.pm = context.getApplicationContext().getPackageManager();
		this.appinfo = appinfo;
	}

	public DetailProcess(Context context, ActivityManager.RunningAppProcessInfo runinfo) {
		this.pm = context.getApplicationContext().getPackageManager();
		this.runinfo = runinfo;
	}

	/**
	 * A running process is matched to its app by process name; an installed app keeps its own info.
	 */
	public void fetchApplicationInfo(PackagesInfo info) {
		// Only a process entry is looked up. If the process name matches no app, appinfo stays
		// null and isGoodProcess is false.
		if (appinfo == null && runinfo != null && info != null) {
			appinfo = info.getInfo(runinfo.processName);
		}
	}

	/**
	 * True once the app behind the process is known.
	 */
	public boolean isGoodProcess() {
		return appinfo != null;
	}

	public ApplicationInfo getAppinfo() {
		return appinfo;
	}

	public String getPackageName() {
		return appinfo != null ? appinfo.packageName : runinfo.processName;
	}

	public String getTitle() {
		// The label is loaded once and cached.
		if (title == null) {
			CharSequence label = appinfo != null ? appinfo.loadLabel(pm) : null;
			title = label != null ? label.toString() : getPackageName();
		}
		return title;
	}

	public int getMem() {
		return mem;
	}

	public void setMem(int mem) {
		this.mem = mem;
	}

	@Override
	public int compareTo(DetailProcess another) {
		if (mem != another.mem) {
			// Larger memory comes first, e.g. 300 before 120. Comparing instead of subtracting
			// avoids int overflow.
			return mem > another.mem ? -1 : 1;
		}
		// Ties are ordered by title, ignoring case.
		return getTitle().compareToIgnoreCase(another.getTitle());
	}
}
