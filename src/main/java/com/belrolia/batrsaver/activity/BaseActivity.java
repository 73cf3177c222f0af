/*
 * Shared base for the app's screens. onCreate locks every non-tablet device to portrait, turns on
 * the action bar's up button and applies the saved locale, and the up button then finishes the
 * activity. For users who are not pro, both setContentView overloads record in preferences that
 * ads are shown and put a banner into the layout's ad container, and the pause, resume and destroy
 * callbacks forward to AdManager. Pro users get that preference set to false and no ad calls.
 * onStart reports the screen to Analytics on every start.
 */
package com.belrolia.batrsaver.activity;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.AdManager;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.mivavan.analytics.Analytics;
import com.mivavan.util.LocaleUtil;
import com.mivavan.util.PrefUtils;
import com.belrolia.batrsaver.BatterySaverApplication;
import com.belrolia.batrsaver.R;
import com.belrolia.batrsaver.util.CONST;
import com.belrolia.batrsaver.util.Util;

public class BaseActivity extends com.mivavan.about.ui.BaseActivity implements CONST {
    /**
     * On API 18, applies the theme's windowContentOverlay drawable as the foreground of the content frame.
     */
    private void setWindowContentOverlayCompat() {
        // Runs only on API 18 exactly. It reads the content frame, so callers invoke it after
        // super.setContentView has built the view tree.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {
            final View contentView = findViewById(android.R.id.content);
            if (contentView instanceof FrameLayout) {
                TypedValue tv = new TypedValue();
                if (getTheme().resolveAttribute(android.R.attr.windowContentOverlay, tv, true)) {
                    // A resolved attribute with resource id 0 has no drawable to load, so the
                    // foreground is left as it is.
                    if (tv.resourceId != 0) {
                        ((FrameLayout) contentView).setForeground(getResources().getDrawable(tv.resourceId));
                    }
                }
            }
        }
    }

    @Override
    protected void hideActionBar() {
        // Any failure while hiding is printed and ignored, so callers never need to guard this
        // call.
        try {
            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.hide();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Devices that Util.isXTablet accepts keep free rotation; every other device is held in
        // portrait.
        if (!Util.isXTablet(this)) {
            //lock orientation
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Failures from the action bar or locale setup are swallowed silently, so the screen still
        // opens.
        try {
            if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            LocaleUtil.setLocale(this);
        } catch (Throwable e) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!BatterySaverApplication.isPro(this)) AdManager.destroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow closes this screen instead of starting a parent activity.
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!BatterySaverApplication.isPro(this)) AdManager.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!BatterySaverApplication.isPro(this)) AdManager.resume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Analytics.sendScreen(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        if (!BatterySaverApplication.isPro(this)) {
            PrefUtils.setBoolean(this, getString(R.string.key_show_ad), true);
            // The view with id ad_container, when present, must be a LinearLayout, since it is
            // cast before being handed to the banner.
            AdManager.showBanner(this, (LinearLayout) findViewById(R.id.ad_container), true);
        } else {
            PrefUtils.setBoolean(this, getString(R.string.key_show_ad), false);
        }
        setWindowContentOverlayCompat();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        if (!BatterySaverApplication.isPro(this)) {
            PrefUtils.setBoolean(this, getString(R.string.key_show_ad), true);
            AdManager.showBanner(this, (LinearLayout) findViewById(R.id.ad_container), true);
        } else {
            PrefUtils.setBoolean(this, getString(R.string.key_show_ad), false);
        }
        setWindowContentOverlayCompat();
    }
}
