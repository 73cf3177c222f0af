/*
 * Offers a single in-app purchase and restarts the app once it succeeds. onCreate creates and
 * connects a BillingHelper, and the button starts a purchase of the "premium" item with request
 * code 9001. A result on that code with RESULT_OK that the helper accepts, or a buy return of 7,
 * triggers Util.restartApp. A failure while creating or connecting the helper is reported through
 * FabricHelper. While the helper is missing or not connected, the button only shows a connection
 * error toast. onDestroy releases the helper if it is still connected.
 */
package com.belrolia.batrsaver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.android.vending.billing.BillingHelper;
import com.belrolia.batrsaver.R;
import com.belrolia.batrsaver.util.FabricHelper;
import com.belrolia.batrsaver.util.Util;

public class PremiumActivity extends BaseActivity implements OnClickListener {

    private BillingHelper mHelper;

    public PremiumActivity() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        // The request code must match the one passed to buy. Because && short-circuits,
        // processPurchaseResult runs only for an OK result on that code.
        if ((requestCode == 9001)
                && (resultCode == RESULT_OK)
                && mHelper.processPurchaseResult(data)) {
            Util.restartApp(getApplicationContext());
        }
    }

    @Override
    public void onClick(View v) {
        if (mHelper != null && mHelper.isConnected()) {
            int err = mHelper.buy("premium", PremiumActivity.this,
                    9001);

            // Any other return value from buy is ignored here; the purchase continues through
            // onActivityResult.
            if (err == 7) {
                Util.restartApp(getApplicationContext());
            }
        } else {
            Toast.makeText(this, R.string.err_play_store_connection,
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_go_pro);

        findViewById(R.id.btn_go_pro).setOnClickListener(this);

        getSupportActionBar().hide();

        try {
            mHelper = new BillingHelper(this);
            mHelper.connect();
        } catch (Throwable t) {
            FabricHelper.report("mHelper.connect fail", t);
        }
    }

    @Override
    protected void onDestroy() {
        // Release is skipped when the helper was never created or is not connected.
        if (mHelper != null && mHelper.isConnected()) {
            mHelper.release();
        }
        super.onDestroy();
    }
}
