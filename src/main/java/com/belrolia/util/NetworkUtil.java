/*
 * Toggles radios and sync. Mobile data goes through reflection on hidden ConnectivityManager and
 * telephony methods, with a root shell fallback; Bluetooth, Wi-Fi and master auto-sync use their
 * public APIs. The data, Bluetooth and Wi-Fi toggles catch their own failures, so callers learn
 * the outcome only from setMobileDataEnable's return value or by reading the state again.
 */
package com.belrolia.util;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import com.belrolia.batrsaver.util.settings.ShellInterface;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class NetworkUtil {

	/**
	 * Calls the hidden getMobileDataEnabled on the manager's runtime class; any reflection failure
	 * is logged and reported as disabled.
	 */
	public static boolean isMobileDataEnabled(Context context) {
		boolean mobileDataEnabled = false;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {

			Class<?> cmClass = Class.forName(cm.getClass().getName());
			Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
			method.setAccessible(true); // Make the method callable
			// get the setting for "mobile data"

			mobileDataEnabled = (Boolean) method.invoke(cm);
		} catch (Throwable th) {
			th.printStackTrace();
		}

		return mobileDataEnabled;
	}

	/**
	 * Exceptions from the shell call reach the caller.
	 */
	public static void runRootCmd(String command){
		try {
			ShellInterface.runCommand(command);
		}
		finally {

		}
	}

	/**
	 * Picks the reflection path by SDK level (Gingerbread is API 9), then re-reads the state,
	 * because neither setter reports a result.
	 */
	public static boolean setMobileDataEnable(Context context, boolean enabling) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			setMobileDataEnableV9(context, enabling);
		} else {
			setMobileDataEnableVOld(context, enabling);
		}
		// The return value is true when the state after the change is the one requested.
		return isMobileDataEnabled(context) == enabling;
	}

	public static void setMobileDataEnableV9(Context context, boolean enabling) {

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reaches the manager's private mService object and invokes its
		// setMobileDataEnabled(boolean). If any step fails, it falls back to the root command "svc
		// data enable" or "svc data disable".
		try {
			final Class conmanClass = Class.forName(cm.getClass().getName());
			final Field iConnectivityManagerField = conmanClass
					.getDeclaredField("mService");
			iConnectivityManagerField.setAccessible(true);
			final Object iConnectivityManager = iConnectivityManagerField
					.get(cm);
			final Class iConnectivityManagerClass = Class
					.forName(iConnectivityManager.getClass().getName());
			final Method setMobileDataEnabledMethod = iConnectivityManagerClass
					.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
			setMobileDataEnabledMethod.setAccessible(true);

			setMobileDataEnabledMethod.invoke(iConnectivityManager, enabling);
		} catch (Throwable e) {
			e.printStackTrace();
			try{
				String command = "svc data "+ (enabling?"enable":"disable");
				runRootCmd(command);
			}catch (Throwable e1){
				e1.printStackTrace();
			}
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void setMobileDataEnableVOld(Context context, boolean enabling) {

		TelephonyManager telephonyService = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Gets the internal telephony object via getITelephony and calls enableDataConnectivity or
		// disableDataConnectivity; failures are ignored without logging.
		try {
			Method getITelephonyMethod = Class.forName(
					telephonyService.getClass().getName()).getDeclaredMethod(
					"getITelephony");
			getITelephonyMethod.setAccessible(true);
			Object iTelephony = getITelephonyMethod.invoke(telephonyService);
			Class iTelephonyClass = Class.forName(iTelephony.getClass().getName());
			Method dataConnectivityMethod = null;
			if (enabling) {
				dataConnectivityMethod = iTelephonyClass
						.getDeclaredMethod("enableDataConnectivity");
			} else {
				dataConnectivityMethod = iTelephonyClass
						.getDeclaredMethod("disableDataConnectivity");
			}
			dataConnectivityMethod.setAccessible(true);
			dataConnectivityMethod.invoke(iTelephony);
		} catch (Throwable e) {
		}
	}

	public static void toggleAutoSync(Context context) {
		// Flips the device-wide auto-sync switch to the opposite of its current value.
		ContentResolver.setMasterSyncAutomatically(!ContentResolver
				.getMasterSyncAutomatically());
	}

	public static void toggleBluetooth(Context context) {
		try{
			BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
					.getDefaultAdapter();
			// Only the settled ON and OFF states are switched; an adapter that is turning on or
			// off is left alone. A device with no adapter throws, and the exception is ignored.
			switch (mBluetoothAdapter.getState()) {
				case BluetoothAdapter.STATE_ON:
					mBluetoothAdapter.disable();
					break;
				case BluetoothAdapter.STATE_OFF:
					mBluetoothAdapter.enable();
					break;
			};
		}catch (Throwable th){}

	}

	public static void toggleWifi(Context context) {
		try{
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			// As with Bluetooth, the enabling and disabling transitions and unknown states do
			// nothing.
			switch (wifiManager.getWifiState()) {
				case WifiManager.WIFI_STATE_ENABLED:
					wifiManager.setWifiEnabled(false);
					break;
				case WifiManager.WIFI_STATE_DISABLED:
					wifiManager.setWifiEnabled(true);
					break;
			}
		}catch (Throwable th){}

	}
}
