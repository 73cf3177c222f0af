/*
 * Wraps tethering and Wi-Fi hotspot calls on ConnectivityManager and WifiManager, looking up each
 * method by name through reflection and returning a fixed default when the lookup or call throws:
 * an empty array, false, or TETHER_ERROR_SERVICE_UNAVAIL. One shared instance holds the
 * application context and both system services. USB toggling runs isUsbTetherEnabled, then
 * setUsbTethering, which falls back to matching interface names against the USB regexes and
 * calling tether or untether directly. Hotspot toggling switches station Wi-Fi off before enabling
 * the AP, and may switch it back on after disabling the AP, depending on a secure setting.
 */
package com.belrolia.batrsaver.util.settings;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import java.lang.reflect.Method;

public class TetherUtil {
    /**
     * Created lazily by getInstance, so the first caller's context decides which application
     * context and services are kept.
     */
    private static TetherUtil instance = null;

    private Context mContext;
    private ConnectivityManager mCm;
    private WifiManager mWm;

    private TetherUtil(Context context) {
        // Keeps the application context rather than the one passed in, so the long-lived singleton
        // does not hold on to a caller's Activity.
        mContext = context.getApplicationContext();
        mCm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        mWm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Once the instance exists, later calls ignore their context argument and return that first
     * instance.
     */
    public static TetherUtil getInstance(Context context) {
        if (instance == null) {
            instance = new TetherUtil(context);
        }

        return instance;
    }

    /**
     * Broadcast Action: The set of tethered interfaces has changed.
     * This will be one of {@link #EXTRA_AVAILABLE_TETHER},
     * {@link #EXTRA_ACTIVE_TETHER} or {@link #EXTRA_ERRORED_TETHER}.
     */
    public final static String ACTION_TETHER_STATE_CHANGED = "android.net.conn.TETHER_STATE_CHANGED";

    /**
     * Broadcast Action: The state of Wi-Fi AP has changed.
     * The extra that indicates the new status of AP:
     * {@link #EXTRA_WIFI_AP_STATE}
     */
    public static final String WIFI_AP_STATE_CHANGED_ACTION = "android.net.wifi.WIFI_AP_STATE_CHANGED";

    /**
     * Extra field in {@link #ACTION_TETHER_STATE_CHANGED} for all available tetherable interfaces.
     */
    public static final String EXTRA_AVAILABLE_TETHER = "availableArray";

    /**
     * Extra field in {@link #ACTION_TETHER_STATE_CHANGED} for all active tethered interfaces.
     */
    public static final String EXTRA_ACTIVE_TETHER = "activeArray";

    /**
     * Extra field in {@link #ACTION_TETHER_STATE_CHANGED} for all errored tethered interfaces.
     */
    public static final String EXTRA_ERRORED_TETHER = "erroredArray";

    /**
     * Extra filed in {@link #WIFI_AP_STATE_CHANGED_ACTION} that indicate the new state of Wi-Fi AP.
     */
    public static final String EXTRA_WIFI_AP_STATE = "wifi_state";

    /**
     * List of state of Wi-Fi AP, as raw values.
     */
    public static final int WIFI_AP_STATE_DISABLING = 0;
    public static final int WIFI_AP_STATE_DISABLED = 1;
    public static final int WIFI_AP_STATE_ENABLING = 2;
    public static final int WIFI_AP_STATE_ENABLED = 3;
    public static final int WIFI_AP_STATE_FAILED = 4;

    /**
     * Of these codes, the class itself only checks TETHER_ERROR_NO_ERROR and returns
     * TETHER_ERROR_SERVICE_UNAVAIL as its default whenever a reflective call throws.
     */
    public static final int TETHER_ERROR_NO_ERROR           = 0;
    public static final int TETHER_ERROR_UNKNOWN_IFACE      = 1;
    public static final int TETHER_ERROR_SERVICE_UNAVAIL    = 2;
    public static final int TETHER_ERROR_UNSUPPORTED        = 3;
    public static final int TETHER_ERROR_UNAVAIL_IFACE      = 4;
    public static final int TETHER_ERROR_MASTER_ERROR       = 5;
    public static final int TETHER_ERROR_TETHER_IFACE_ERROR = 6;
    public static final int TETHER_ERROR_UNTETHER_IFACE_ERROR = 7;
    public static final int TETHER_ERROR_ENABLE_NAT_ERROR   = 8;
    public static final int TETHER_ERROR_DISABLE_NAT_ERROR  = 9;
    public static final int TETHER_ERROR_IFACE_CFG_ERROR    = 10;

    public String[] getTetherableIfaces() {
        // The empty array is returned when the lookup or invocation throws, so loops over the
        // result simply do nothing.
        String[] result = new String[0];

        try {
            // The method is resolved on the runtime class on every call; nothing is cached between
            // calls.
            Method method = mCm.getClass().getMethod("getTetherableIfaces");
            result = (String[])method.invoke(mCm);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return result;
    }

    public String[] getTetheredIfaces() {
        String[] result = new String[0];

        try {
            Method method = mCm.getClass().getMethod("getTetheredIfaces");
            result = (String[])method.invoke(mCm);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return result;
    }

    public String[] getTetheringErroredIfaces() {
        String[] result = new String[0];

        try {
            Method method = mCm.getClass().getMethod("getTetheringErroredIfaces");
            result = (String[])method.invoke(mCm);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return result;
    }

    public int tether(String iface) {
        int result = TETHER_ERROR_SERVICE_UNAVAIL;

        try {
            Method method = mCm.getClass().getMethod("tether", String.class);
            // A result that is not an Integer throws ClassCastException, which the catch handles,
            // leaving the default in place.
            result = (Integer)method.invoke(mCm, iface);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return result;
    }

    public int untether(String iface) {
        int result = TETHER_ERROR_SERVICE_UNAVAIL;

        try {
            Method method = mCm.getClass().getMethod("untether", String.class);
            result = (Integer)method.invoke(mCm, iface);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return result;
    }

    public boolean isTetheringSupported() {
        boolean result = false;

        try {
            Method method = mCm.getClass().getMethod("isTetheringSupported");
            result = (Boolean)method.invoke(mCm);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return result;
    }

    /**
     * These patterns are matched with String.matches, so each must match a whole interface name,
     * not just part of it.
     */
    public String[] getTetherableUsbRegexs() {
        String[] result = new String[0];

        try {
            Method method = mCm.getClass().getMethod("getTetherableUsbRegexs");
            result = (String[])method.invoke(mCm);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return result;
    }

    public String[] getTetherableWifiRegexs() {
        String[] result = new String[0];

        try {
            Method method = mCm.getClass().getMethod("getTetherableWifiRegexs");
            result = (String[])method.invoke(mCm);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return result;
    }

    /**
     * Falls back to TETHER_ERROR_SERVICE_UNAVAIL for the given interface when the call cannot be
     * made.
     */
    public int getLastTetherError(String iface) {
        int result = TETHER_ERROR_SERVICE_UNAVAIL;

        try {
            Method method = mCm.getClass().getMethod("getLastTetherError", String.class);
            result = (Integer)method.invoke(mCm, iface);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return result;
    }

    /**
     * Written and read only by isUsbTetherEnabled.
     */
    private String[] mUsbRegexs;
    /**
     * Returns the first interface, in ifaces order, that fully matches any regex; for example,
     * ifaces {"wlan0","rndis0"} with regexes {"rndis\\d"} gives "rndis0". Returns null when either
     * array is empty or nothing matches.
     */
    private String findIface(String[] ifaces, String[] regexes) {
        for (String iface : ifaces) {
            for (String regex : regexes) {
                if (iface.matches(regex)) {
                    return iface;
                }
            }
        }

        return null;
    }

    // Returns true when no USB interface was found or the (un)tether call failed.
    public boolean setUsbTetheringEnabled(boolean enable) {
        boolean usbTethered = false;
        String[] usbRegexs = getTetherableUsbRegexs();
        if (enable) {
            String[] available = getTetherableIfaces();
            String usbIface = findIface(available, usbRegexs);
            // Short-circuit: tether is attempted only when a matching interface was found.
            if (usbIface == null || tether(usbIface) != TETHER_ERROR_NO_ERROR) {
                usbTethered = true;
            }
        } else {
            // Disabling searches the currently tethered interfaces, because the USB interface to
            // untether appears there rather than among the tetherable ones.
            String[] tethered = getTetheredIfaces();
            String usbIface = findIface(tethered, usbRegexs);
            if (usbIface == null || untether(usbIface) != TETHER_ERROR_NO_ERROR) {
                usbTethered = true;
            }
        }

        return usbTethered;
    }

    public boolean toggleAP(WifiConfiguration wifiConfig) {
        // The direction comes from the current AP state: an enabled AP is disabled, otherwise the
        // AP is enabled.
        boolean enableWifi = !isWifiApEnabled();

        int wifiState = mWm.getWifiState();
        // Station Wi-Fi that is enabled or still enabling is turned off before the AP is
        // requested; the disabled or unknown states are left alone.
        if (enableWifi && ((wifiState == WifiManager.WIFI_STATE_ENABLING) ||
                (wifiState == WifiManager.WIFI_STATE_ENABLED))) {
            mWm.setWifiEnabled(false);
        }

        boolean res = setWifiApEnabled(wifiConfig, enableWifi);

        if (!enableWifi) {
            // Defaults to 1 when the setting is missing, so Wi-Fi is turned back on in that case;
            // any stored value other than 1 leaves it off.
            int wifiSavedState = 1;
            try {
                wifiSavedState = Settings.Secure.getInt(mContext.getContentResolver(),
                        "wifi_saved_state");
            } catch (Settings.SettingNotFoundException ignored) {
            }

            // Runs after setWifiApEnabled whatever its result, so Wi-Fi can be re-enabled even
            // when disabling the AP failed.
            if (wifiSavedState == 1) {
                mWm.setWifiEnabled(true);
            }
        }

        return res;
    }

    /**
     * Checks every tethered interface against every USB regex and reports true if any pair
     * matches, caching the regexes in mUsbRegexs along the way.
     */
    public boolean isUsbTetherEnabled() {
        boolean usbTethered = false;
        String[] tethered = getTetheredIfaces();
        mUsbRegexs = getTetherableUsbRegexs();
        for (String s : tethered) {
            for (String regex : mUsbRegexs) {
                if (s.matches(regex)) {
                    usbTethered = true;
                }
            }
        }

        return usbTethered;
    }

    public void toggleUsbTether() {
        // The int result of setUsbTethering is discarded, so callers get no success signal.
        setUsbTethering(!isUsbTetherEnabled());
    }

    /**
     * The looked-up method takes enable, as does the fallback. When that fallback runs, the result
     * stays TETHER_ERROR_SERVICE_UNAVAIL whatever it achieves.
     */
    public int setUsbTethering(boolean enable) {
        int result = TETHER_ERROR_SERVICE_UNAVAIL;

        try {
            Method method = mCm.getClass().getMethod("setUsbTethering", boolean.class);
            result = (Integer)method.invoke(mCm, enable);
        } catch (Throwable t) {
            // An exception thrown inside the invoked method itself also lands here, so a failing
            // direct call likewise triggers the interface-matching fallback.
            setUsbTetheringEnabled(enable);
        }

        return result;
    }

    public boolean setWifiApEnabled(WifiConfiguration wifiConfig, boolean enable) {
        boolean result = false;

        try {
            // The parameter types must match exactly, with boolean.class as the primitive, for
            // getMethod to resolve.
            Method method = mWm.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            result = (Boolean)method.invoke(mWm, wifiConfig, enable);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return result;
    }

    /**
     * Reporting false when the call fails makes toggleAP try to enable the AP in that case.
     */
    public boolean isWifiApEnabled() {
        boolean result = false;

        try {
            Method method = mWm.getClass().getMethod("isWifiApEnabled");
            result = (Boolean)method.invoke(mWm);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return result;
    }
}
