/*
 * Snapshots installed applications from the package manager when constructed and looks entries up
 * by process name; apps installed later appear only in a new instance.
 */
package com.belrolia.batrsaver.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class PackagesInfo {

	private List<ApplicationInfo> appList;

	public PackagesInfo(Context context) {

		PackageManager pm = context.getApplicationContext()
				.getPackageManager();
		appList = pm.getInstalledApplications(0);
	}

	public PackagesInfo(Context context, String app) {
		PackageManager pm = context.getApplicationContext()
				.getPackageManager();
		appList = pm
				.getInstalledApplications(PackageManager.GET_META_DATA);
	}

	/**
	 * Linear scan returning the first entry whose processName equals the argument; a null name or
	 * no match gives null.
	 */
	public ApplicationInfo getInfo(String processName) {
		if (processName != null) {
			for (ApplicationInfo info : appList) {
				if (processName.equals(info.processName)) {
					return info;
				}
			}
		}
		return null;
	}

}
