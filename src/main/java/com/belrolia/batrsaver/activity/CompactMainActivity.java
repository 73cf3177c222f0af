/*
 * Hosts SwitchProfileFragment in the activity_switch_profile layout with the action bar hidden.
 */
package com.belrolia.batrsaver.activity;

import android.os.Bundle;

import com.belrolia.batrsaver.R;
import com.belrolia.batrsaver.fragment.SwitchProfileFragment;
import com.mivavan.util.LocaleUtil;

public class CompactMainActivity extends BaseActivity {

    private void addFragment() {
        getSupportFragmentManager().beginTransaction().replace(R.id.content, new SwitchProfileFragment()).commit();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleUtil.setLocale(this);
        hideActionBar();
        // If inflating the layout or adding the fragment throws, the error is printed and the
        // activity closes.
        try {
            setContentView(R.layout.activity_switch_profile);
            addFragment();
        } catch (Throwable e) {
            e.printStackTrace();
            finish();
        }
    }
}
