/*
 * Shows the preference screen defined in the smart cell radio XML, setting the locale before the
 * screen is built and calling LocaleUtil.locale after it.
 */
package com.belrolia.batrsaver.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.belrolia.batrsaver.R;
import com.mivavan.util.LocaleUtil;

public class SmartCellRadioSettings extends PreferenceActivity {

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	LocaleUtil.setLocale(this);
	addPreferencesFromResource(R.xml.smart_cell_radio);
	LocaleUtil.locale(this, null);
    }
}
