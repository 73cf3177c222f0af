/*
 * Shows the charge detail status layout in a window without a title bar, with the rest of its
 * behaviour taken from BaseActivity.
 */
package com.belrolia.batrsaver.activity;

import android.os.Bundle;
import android.view.Window;

import com.belrolia.batrsaver.R;

public class ChargeDetailStatusActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_detail_status);

    }

}
