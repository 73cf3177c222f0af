/*
 * Reads battery charge and temperature from the sticky ACTION_BATTERY_CHANGED broadcast. The
 * intent comes either from the caller or is fetched through a context. Memory use is estimated
 * from the first line of /proc/meminfo together with ActivityManager, and getFreeMemory builds on
 * getMemoryStat to turn those byte counts into a percentage.
 */
package com.belrolia.batrsaver.util.settings;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 系统设置工具类
 */
public class PhoneStateUtils {
	
	/**
	 * 获取电量百分比
	 * @param batteryIntent
	 * @return
	 */
	public static int getRemainBattery(final Intent batteryIntent){
		//获取当前电量
		final int level=batteryIntent.getIntExtra("level", 100);
		//获取总电量
		final int scale=batteryIntent.getIntExtra("scale", 100);
		// Integer percentage: level 45 of scale 50 gives 4500/50 = 90, and an intent carrying
		// neither extra gives 100.
		return level*100/scale;
		
	}
	/**
	 * 获取电池的温度（除以10就是摄氏温度）
	 * @param batteryIntent
	 * @return
	 */
	public static int getBatteryHeat(final Intent batteryIntent){
		return batteryIntent.getIntExtra("temperature", 100);
	}
	
	/**
	 * 获取电量百分比
	 * @param context
	 * @return
	 */
	public static int getRemainBattery(final Context context){
		 // Registering a null receiver only returns the latest sticky battery intent, so there is
		 // nothing to unregister afterwards.
		 final Intent batteryIntent=context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		 //获取当前电量
		 final int level=batteryIntent.getIntExtra("level", 100);
		 //获取总电量
		 final int scale=batteryIntent.getIntExtra("scale", 100);
		 return level*100/scale;
		
	}
	/**
	 * 获取电池的温度（除以10就是摄氏温度）
	 * @param context
	 * @return
	 */
	public static int getBatteryHeat(final Context context){
		 final Intent batteryIntent=context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		 return batteryIntent.getIntExtra("temperature", 100);
	}
	
	/**
	 * 获取系统剩余内存
	 * @param context
	 * @return
	 */
	public static int getFreeMemory(final Context context) {
		final long mem[]=PhoneStateUtils.getMemoryStat(context);
		// Available memory as a whole percent of total, for example 512 MB available of 2048 MB
		// total gives 25.
		return (int)(mem[1]*100/mem[0]);
	}
	
	/**
	 * 获取内存的状况，从/proc/meminfo
	 * @param context
	 * @return
	 */
	public static long[] getMemoryStat(final Context context) {
		final long[] retVal = new long[3]; // 0:total 1:avail 2:used
		try {
			final BufferedReader fileReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/meminfo")), 1000);
			String meminfoStr = fileReader.readLine();
			fileReader.close();
			
			String[] meminfoL = meminfoStr.split("\\s+");

			// Splitting a line such as "MemTotal: 2048000 kB" on whitespace puts the number at
			// index 1, and multiplying by 1024 turns kilobytes into bytes so it matches availMem.
			retVal[0] = Long.parseLong(meminfoL[1]) * 1024;
			ActivityManager activityManager=(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

			final ActivityManager.MemoryInfo memf = new ActivityManager.MemoryInfo();
			activityManager.getMemoryInfo(memf);
			retVal[1] =memf.availMem;
			// On an IOException the array is returned with all three entries still 0.
			retVal[2] = retVal[0] - retVal[1];
		} catch (IOException e) {
			// do nothing
		}
		return retVal;
	}
}
