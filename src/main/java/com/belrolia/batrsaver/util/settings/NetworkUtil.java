/*
 * Reads and switches device radios and related settings (Wi‑Fi, mobile data, Bluetooth, GPS,
 * airplane mode, WiMAX and master auto-sync) through static methods that all take a Context. The
 * readers query platform services, catch most exceptions and return false or a fixed fallback
 * string instead. Setters also record the request through AppLog. They try a public API first,
 * then hidden methods found by reflection, and for mobile data finally a shell command through
 * setMobileDataRoot. GPS is switched by broadcasting to the system settings widget provider, whose
 * exported state canToggleGPS checks. Wi‑Fi requests that arrive mid-transition are stored as a
 * pending action in Config.
 */
package com.belrolia.batrsaver.util.settings;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.mivavan.util.PrefUtils;
import com.belrolia.batrsaver.BatterySaverApplication;
import com.belrolia.batrsaver.R;
import com.belrolia.batrsaver.util.AppLog;
import com.belrolia.batrsaver.util.Config;
import com.belrolia.batrsaver.util.Logging;
import com.belrolia.util.AirplaneUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class NetworkUtil {

    /**
     * @return if the receiver is not exported, we can not toggle gps directly
     */
    public static boolean canToggleGPS(Context context) {
        // Starts false, so a missing settings package or one without the matching receiver reports
        // false.
        Boolean canToggle = false;

        PackageManager packageManager = context.getPackageManager();

        PackageInfo packageInfo = null;
        try {
            // GET_RECEIVERS fills packageInfo.receivers so the loop below can inspect every
            // receiver the system settings app declares.
            packageInfo = packageManager.getPackageInfo("com.android.settings",
                    PackageManager.GET_RECEIVERS);
        } catch (PackageManager.NameNotFoundException e) {
            return canToggle;
        }

        if (packageInfo != null) {
            for (ActivityInfo receiver : packageInfo.receivers) {
                // Both conditions must hold: the exact class name that setGPSOn and setGPSOff
                // broadcast to, and exported set. The first match ends the loop.
                if (receiver.name
                        .equals("com.android.settings.widget.SettingsAppWidgetProvider")
                        && receiver.exported) {
                    canToggle = true;
                    break;
                }
            }
        }
        return canToggle;
    }

    public static boolean checkVer17orHigher(Context context) {
        // True only when the API17 flag is set and the stored preference says root access was not
        // given. A missing preference counts as not given.
        return BatterySaverApplication.API17
                && !PrefUtils.getBoolean(context, R.string.key_is_root_access_given, false);
    }

    public static boolean getAirPlaneMode(Context context) {
        return AirplaneUtil.isActive(context);
    }

    public static int getBluetoothState(Context context) {
        // getDefaultAdapter returns null on devices without Bluetooth, which then count as off.
        final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return bluetoothAdapter == null ? BluetoothAdapter.STATE_OFF : bluetoothAdapter.getState();
    }

    public static boolean getGPS(Context context) {
        boolean gpsenabled = false;
        // Any failure, including a missing location service, leaves the result false.
        try {
            final LocationManager manager = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);
            gpsenabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Throwable t) {
        }
        return gpsenabled;
    }

    /**
     * Maps the four WifiManager states to their constant names. An unrecognised state or any
     * exception falls through to the fixed string below.
     */
    public static String getStatusWifi(Context context) {
        try {
            final WifiManager wifim = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            switch (wifim.getWifiState()) {
                case WifiManager.WIFI_STATE_DISABLED:
                    return "WIFI_STATE_DISABLED";
                case WifiManager.WIFI_STATE_DISABLING:
                    return "WIFI_STATE_DISABLING";
                case WifiManager.WIFI_STATE_ENABLED:
                    return "WIFI_STATE_ENABLED";
                case WifiManager.WIFI_STATE_ENABLING:
                    return "WIFI_STATE_ENABLING";

                default:
                    break;
            }
        } catch (Throwable t) {
        }
        return "null status wifi";
    }

    /**
     * Looks up setWimaxEnabled(boolean) on the service registered as "wimax" and invokes it with
     * enable. If the lookup fails, wimaxMethod stays null and the second try block catches the
     * resulting exception, so nothing changes and nothing is reported.
     */
    private static void htcWimax(Context context, boolean enable) {
        Method wimaxMethod = null;

        Object wimaxManager = context.getSystemService("wimax");
        try {
            wimaxMethod = wimaxManager.getClass().getMethod("setWimaxEnabled",
                    new Class[] {
                            Boolean.TYPE
                    });
        } catch (Throwable e1) {
        }

        try {
            // The argument is boxed because Method.invoke takes Object arguments. Both branches
            // pass the same value Boolean.valueOf(enable) would.
            if (enable)
                wimaxMethod.invoke(wimaxManager, new Object[] {
                        Boolean.valueOf(true)
                });
            else
                wimaxMethod.invoke(wimaxManager, new Object[] {
                        Boolean.valueOf(false)
                });

        } catch (Throwable t) {
        }
    }

    public static boolean isAutoSync(Context context) {
        // Reads the single global auto-sync switch that covers all accounts.
        return ContentResolver.getMasterSyncAutomatically();
    }

    public static boolean isMobileDataEnabled(Context context) {
        boolean mobileDataEnabled = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            // getMobileDataEnabled is resolved on the runtime class of the manager instance and
            // made accessible, so a non-public declaration can still be called. Any reflection
            // failure leaves false.
            Class<?> cmClass = Class.forName(cm.getClass().getName());
            Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true);
            mobileDataEnabled = (Boolean) method.invoke(cm);
        } catch (Throwable e) {
        }
        return mobileDataEnabled;
    }

    public static boolean isWifiEnable(Context context) {
        boolean wifiEnabled = false;
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            wifiEnabled = wifiManager.isWifiEnabled();

        } catch (Throwable t) {
        }
        return wifiEnabled;
    }

    public static boolean isWifiConnected(Context context) {
        boolean wifiConnected = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getNetworkInfo may return null when the Wi‑Fi type is not available. The resulting
            // exception is caught and the result stays false.
            wifiConnected = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
        } catch (Throwable t) {
        }
        return wifiConnected;
    }

    public static boolean isWimaxEnabled(Context context) {
        boolean wimaxEnabled = false;
        try {
            String wimaxSysName = "wimax";
            // The service name depends on Build.MANUFACTURER, compared case-insensitively:
            // lowercase "wimax" for the one matched maker and "WiMax" for all others. These are
            // the same names htcWimax and samsungWimax use.
            String manufactur = Build.MANUFACTURER;
            if ("htc".equalsIgnoreCase(manufactur)) {
                wimaxSysName = "wimax";
            } else {
                wimaxSysName = "WiMax";
            }

            Object wimaxManager = context.getSystemService(wimaxSysName);

            // getMethod throws when the method is absent, and a null service throws here too. Both
            // cases reach the catch, which logs and returns false.
            Method statusMethod = wimaxManager.getClass().getMethod("isWimaxEnabled");
            if (statusMethod != null) {
                wimaxEnabled = (Boolean) statusMethod.invoke(wimaxManager);
            }
        } catch (final Throwable e) {
            Log.e("NetworkUtil", "Unable to get WiMAX enabled state!");
            wimaxEnabled = false;
        }
        return wimaxEnabled;

    }

    /**
     * Performs the same reflective setWimaxEnabled call as htcWimax, but on the service registered
     * as "WiMax". Every failure is swallowed.
     */
    public static void samsungWimax(Context context, boolean enable) {
        Method wimaxMethod = null;

        Object wimaxManager = context.getSystemService("WiMax");
        try {
            wimaxMethod = wimaxManager.getClass().getMethod("setWimaxEnabled",
                    new Class[] {
                            Boolean.TYPE
                    });
        } catch (Throwable e1) {
        }

        try {
            if (enable)
                wimaxMethod.invoke(wimaxManager, new Object[] {
                        Boolean.valueOf(true)
                });
            else
                wimaxMethod.invoke(wimaxManager, new Object[] {
                        Boolean.valueOf(false)
                });

        } catch (Throwable t) {
        }
    }

    public static void setAirPlaneMode(Context context, int state) {
        // Any nonzero state counts as on. The API 17+ branch writes a normalised 1 or 0, while the
        // older branch stores state as given, so state 2 would be written as 2 there.
        boolean boolState = state != 0;
        // The check is SDK_INT > 16, so this branch covers API 17 and up, where the flag lives in
        // Settings.Global.
        boolean jellyBeanMr1AndAbove = Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN;
        if (jellyBeanMr1AndAbove) {
            try {
                android.provider.Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON,
                        boolState ? 1 : 0);
                // This custom action goes only to receivers holding the app's broadcast
                // permission. The system's ACTION_AIRPLANE_MODE_CHANGED is not sent on this path.
                Intent intent = new Intent("ACTION_TOGGLE_AIRPLANE");
                intent.putExtra("state", boolState);
                // send broadcasts
                context.sendBroadcast(intent, "com.belrolia.batrsaver.BROADCAST_PERMISSION");
            } catch (Throwable t) {
                // Writing Settings.Global can throw here, so this falls back to the helper, asking
                // it for the requested state.
                com.belrolia.util.AirplaneUtil.toggleAirPlaneMode(context, state);
            }
        } else {
            // Before API 17 the flag lives in Settings.System. The app broadcasts the change
            // itself, with the boolean state extra, so listeners learn of it.
            android.provider.Settings.System.putInt(
                    context.getContentResolver(),
                    android.provider.Settings.System.AIRPLANE_MODE_ON,
                    state);

            Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
            intent.putExtra("state", boolState);
            context.sendBroadcast(intent);
        }

        // Logged on both paths, including after the fallback helper has run.
        AppLog.setAirPlaneMode(context, state);
    }

    public static void setAutoSync(Context context, boolean enable) {
        // Changes the global switch for every account, then records the request.
        ContentResolver.setMasterSyncAutomatically(enable);
        AppLog.setAutoSync(context, enable);
    }

    public static boolean setBluetoothEnable(Context context, boolean enable) {
        // Logged before the adapter check, so the request is recorded even on devices without
        // Bluetooth, where false is returned.
        AppLog.setBluetoothEnable(context, enable);
        final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            return false;
        }
        final int btState = bluetoothAdapter.getState();

        // States already at or moving toward the requested value are left alone and report true.
        // Besides a device without Bluetooth, only a real enable or disable call can return false.
        switch (btState)
        {
            case BluetoothAdapter.STATE_OFF:
            case BluetoothAdapter.STATE_TURNING_OFF:
                if (enable) {
                    // enable() and disable() only start the transition. Their result says whether
                    // it began, and getBluetoothState reports TURNING_ON or TURNING_OFF in the
                    // meantime.
                    return bluetoothAdapter.enable();
                }
                break;
            case BluetoothAdapter.STATE_ON:
            case BluetoothAdapter.STATE_TURNING_ON:
                if (!enable) {
                    return bluetoothAdapter.disable();
                }
                break;
        }

        return true;
    }

    public static void setGPSOff(Context context) {
        try {
            // LOCATION_PROVIDERS_ALLOWED lists the enabled providers as one string. Containing
            // "gps" is taken to mean GPS is on, so the broadcast is sent only when GPS is
            // currently on.
            String gpsSetting = Settings.Secure.getString(
                    context.getContentResolver(),
                    Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

            // The request is logged with codes 128 and 2 (setGPSOn uses 1) before the state is
            // checked, so it is recorded even when no broadcast is sent.
            AppLog.e(context, 128, 2, "Control GPS");
            if (gpsSetting.contains("gps")) {
                final Intent poke = new Intent();
                poke.setClassName("com.android.settings",
                        "com.android.settings.widget.SettingsAppWidgetProvider");
                poke.addCategory(Intent.CATEGORY_ALTERNATIVE);
                // Same intent as in setGPSOn. Only the contains check above differs, and it
                // decides whether the broadcast goes out. A null setting string throws at contains
                // and only has its stack trace printed.
                poke.setData(Uri.parse("3"));
                context.sendBroadcast(poke);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static void setGPSOn(Context context) {
        try {
            String gpsSetting = Settings.Secure.getString(
                    context.getContentResolver(),
                    Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

            AppLog.e(context, 128, 1, "Control GPS");
            // Mirror of setGPSOff: the broadcast is sent only when "gps" is absent from the
            // allowed providers.
            if (!gpsSetting.contains("gps")) {
                final Intent poke = new Intent();
                poke.setClassName("com.android.settings",
                        "com.android.settings.widget.SettingsAppWidgetProvider");
                poke.addCategory(Intent.CATEGORY_ALTERNATIVE);
                poke.setData(Uri.parse("3"));
                context.sendBroadcast(poke);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static boolean setMobileDataEnable(Context context, boolean enable) {
        // Log app
        AppLog.setMobileDataEnable(context, enable);

        // Picks one strategy by API level. On 21+ it calls the hidden ITelephony.setDataEnabled,
        // on 9–20 the ConnectivityManager service's setMobileDataEnabled, and on older releases
        // enable/disableDataConnectivity. The first two fall back to setMobileDataRoot on any
        // failure.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setMobileDataEnableV21(context, enable);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            setMobileDataEnableV9(context, enable);
        } else {
            setMobileDataEnableVOld(context, enable);
        }

        // Reads the state right after the request, so this is true when the state already matches
        // enable. An asynchronous change that is still running counts as not yet done.
        return isMobileDataEnabled(context) == enable;
    }

    private static void setMobileDataEnableV21(Context context, boolean enable) {
        final TelephonyManager mTelephonyService = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Obtains the ITelephony object through the non-public getITelephony, then calls its
            // setDataEnabled(boolean). Both methods are resolved on runtime classes and made
            // accessible.
            final Class c = Class.forName(mTelephonyService.getClass().getName());
            final Method getITelephony = c.getDeclaredMethod("getITelephony");
            getITelephony.setAccessible(true);
            final Object mITelephony = getITelephony.invoke(mTelephonyService);
            final Class iTelephonyClass = Class.forName(mITelephony.getClass().getName());
            final Method setDataEnabledMethod = iTelephonyClass.getDeclaredMethod("setDataEnabled",  new Class[] {Boolean.TYPE});
            setDataEnabledMethod.setAccessible(true);
            setDataEnabledMethod.invoke(mITelephony, enable);
        } catch (Throwable e) {
            Logging.e(e);
            setMobileDataRoot(context, enable);
        }
    }

    private static void setMobileDataEnableV9(Context context, boolean enable) {
        final ConnectivityManager mConnectivityService = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            final Class c = Class.forName(mConnectivityService.getClass().getName());
            // The mService field holds the manager's backing service object. setMobileDataEnabled
            // is called on that object, not on the ConnectivityManager itself.
            final Field connectivityManagerField = c.getDeclaredField("mService");
            connectivityManagerField.setAccessible(true);
            final Object connectivityManager = connectivityManagerField.get(mConnectivityService);
            final Class connectivityManagerClass = Class.forName(connectivityManager.getClass().getName());
            final Method setMobileDataEnabledMethod = connectivityManagerClass
                    .getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
            setMobileDataEnabledMethod.setAccessible(true);
            setMobileDataEnabledMethod.invoke(connectivityManager, enable);
        } catch (Throwable e) {
            Logging.e(e);
            setMobileDataRoot(context, enable);
        }
    }

    private static void setMobileDataEnableVOld(Context context, boolean enable) {
        final TelephonyManager telephonyService = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        // This path has no shell fallback and ignores every failure, so the state check at the end
        // of setMobileDataEnable is the only sign of failure.
        try {
            final Class c = Class.forName(telephonyService.getClass().getName());
            final Method getITelephonyMethod = c.getDeclaredMethod("getITelephony");
            getITelephonyMethod.setAccessible(true);
            final Object iTelephony = getITelephonyMethod.invoke(telephonyService);

            final Class iTelephonyClass = Class.forName(iTelephony.getClass().getName());
            Method setPolicyDataEnabledMethod = null;

            // Selects one of two no-argument methods by enable, instead of passing a flag.
            if (enable) {
                setPolicyDataEnabledMethod = iTelephonyClass
                        .getDeclaredMethod("enableDataConnectivity");
            } else {
                setPolicyDataEnabledMethod = iTelephonyClass
                        .getDeclaredMethod("disableDataConnectivity");
            }

            setPolicyDataEnabledMethod.setAccessible(true);
            setPolicyDataEnabledMethod.invoke(iTelephony);
        } catch (Throwable e) { }
    }

    private static void setMobileDataRoot(Context context, boolean enable) {
        try {
            // Runs "svc data enable" or "svc data disable" through the runRootCmd helper. Failures
            // are only logged.
            com.belrolia.util.NetworkUtil.runRootCmd("svc data " + (enable ? "enable" : "disable"));
        } catch (Throwable t) {
            Logging.e(t);
        }
    }

    public static boolean setWifiEnable(Context context, boolean enable) {
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            // Log app
            AppLog.setWifiEnable(context, enable);
            int wifiState = wifiManager.getWifiState();
            // Requests that already match the state do nothing. Disabling from ENABLED calls
            // setWifiEnabled. Disabling while ENABLING only stores pending action 2. Enabling
            // while DISABLING stores 1, then calls setWifiEnabled. Enabling from DISABLED calls
            // it, then stores 3. An unknown state returns false, and any exception returns true.
            switch (wifiState) {
                case WifiManager.WIFI_STATE_ENABLED:
                    if (!enable) {
                        wifiManager.setWifiEnabled(enable);
                    }
                    break;
                case WifiManager.WIFI_STATE_ENABLING:
                    if (!enable) {
                        // The manager is not called here. Turning Wi‑Fi off while it is still
                        // switching on is left to whatever reads this pending action from Config.
                        Config.get(context).setWiFiPendingAction(2);
                    }
                    break;
                case WifiManager.WIFI_STATE_DISABLING:
                    if (enable) {
                        Config.get(context).setWiFiPendingAction(1);
                        wifiManager.setWifiEnabled(enable);
                    }
                    break;
                case WifiManager.WIFI_STATE_DISABLED:
                    if (enable) {
                        wifiManager.setWifiEnabled(enable);
                        Config.get(context).setWiFiPendingAction(3);
                    }
                    break;
                default:
                    return false;
            }
            return true;
        } catch (Throwable t) {
        }
        return true;
    }

    /**
     * Enable the WiMAX modem
     */
    public static void setWimax4g(Context context, boolean enable) {
        AppLog.setWimaxEnable(context, enable);
        try {

            // Only the one maker string compared below routes to htcWimax. Every other device,
            // matched or not, uses samsungWimax and its "WiMax" service.
            if ("samsung".equalsIgnoreCase(Build.MANUFACTURER)) {
                samsungWimax(context, enable);
            } else if ("htc".equalsIgnoreCase(Build.MANUFACTURER)) {
                htcWimax(context, enable);
            } else {
                samsungWimax(context, enable);
            }
        } catch (Throwable t) {
        }
    }

    public static void toggleWifi(Context context) {
        // Unlike setWifiEnable, this records no AppLog entry and no Config pending action.
        com.belrolia.util.NetworkUtil.toggleWifi(context);
    }
}
