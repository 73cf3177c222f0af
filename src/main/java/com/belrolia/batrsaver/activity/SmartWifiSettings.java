/*
 * Settings screen for the smart Wi-Fi feature, whose enable checkbox turns the WifiStateReceiver
 * component on or off as soon as it changes. A flag set in onPreferenceChange and cleared in
 * onResume records whether anything changed during this visit, and onPause restarts
 * SmartRadioService only in that case.
 */
package com.belrolia.batrsaver.activity;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.belrolia.batrsaver.R;
import com.belrolia.batrsaver.service.SmartRadioService;
import com.belrolia.batrsaver.service.WifiStateReceiver;
import com.belrolia.batrsaver.util.ComponentUtil;
import com.belrolia.batrsaver.util.Config;
import com.mivavan.util.LocaleUtil;

public class SmartWifiSettings extends PreferenceActivity implements Preference.OnPreferenceChangeListener {
    private CheckBoxPreference mEnablePref;
    private Config mConf;
    /**
     * True once the enable box has changed since the last onResume; read in onPause.
     */
    private boolean mRestartService = false;

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mConf = Config.get(this);
        addPreferencesFromResource(R.xml.smart_wifi);
        LocaleUtil.locale(this, null);
        // Find prefs
        mEnablePref =
            (CheckBoxPreference) findPreference(getString(R.string.key_smart_wifi_enable));
        // Setup handler for value change events.
        mEnablePref.setOnPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean handled = false;
        // Returning true lets the preference store the new value, while false would keep the old
        // one; only mEnablePref has this listener attached.
        if (mEnablePref.equals(preference)) {
            // the preference still holds the old value here
            if (Boolean.TRUE.equals(newValue)) {
                ComponentUtil.enableComponent(this, WifiStateReceiver.class);
            } else {
                ComponentUtil.disableComponent(this, WifiStateReceiver.class);
            }
            mRestartService = true;
            handled = true;
        }
        return handled;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mRestartService = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mRestartService) {
            SmartRadioService.restart(this);
        }
    }
}
