/*
 * Base activity that applies the app locale before creation, reports each screen to analytics on
 * start, and wires banner and interstitial ads through the static AdManager. Subclasses opt in by
 * overriding isShowBannerAd, isShowInterstitialAd, hasInAppPurchaseAd and getInterstitialAdId,
 * which default here to off or null, so a plain subclass shows no ads. Ads are attached in
 * setContentView, and the banner is then paused, resumed and destroyed along with the activity.
 */
package com.mivavan.about.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.AdManager;
import android.support.v7.InAppPurchaseCallback;
import android.text.TextUtils;

import com.mivavan.about.R;
import com.mivavan.analytics.Analytics;
import com.mivavan.util.LocaleUtil;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the locale change is in place before the base class builds
        // the activity.
        LocaleUtil.setLocale(this);
        super.onCreate(savedInstanceState);
    }

    private InAppPurchaseCallback getInAppPurchaseCallback() {
        return null;
    }

    protected String getInterstitialAdId() {
        return null;
    }

    protected void hideActionBar() {
        // Any failure while hiding is swallowed, and an activity without an action bar is left as
        // it is.
        try {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        } catch (Throwable ignored) {
        }
    }

    protected boolean isShowBannerAd() {
        return false;
    }

    protected boolean isShowInterstitialAd() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isShowBannerAd()) {
            AdManager.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isShowBannerAd()) {
            AdManager.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isShowBannerAd()) {
            AdManager.resume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Analytics.sendScreen(this);
    }

    protected boolean hasInAppPurchaseAd() {
        return false;
    }

    private void initInterstitialAd(String interstitialAdId) {
            // Does nothing unless interstitials are enabled and getInterstitialAdId returns a
            // non-empty id.
            if (isShowInterstitialAd() && !TextUtils.isEmpty(getInterstitialAdId())) {
            AdManager.initInterstitial(this, interstitialAdId, 100);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        // Must follow super.setContentView, because the banner is placed into R.id.ad_container of
        // the layout just inflated.
        if (isShowBannerAd()) {
            AdManager.showBanner(this, R.id.ad_container);
        }

        if (isShowInterstitialAd()) {
            initInterstitialAd(getInterstitialAdId());

            // The in-app purchase ad is only considered when interstitials are enabled.
            if (hasInAppPurchaseAd()) {
                AdManager.enableInAppPurchaseAd(this, getInAppPurchaseCallback());
            }
        }
    }

    /**
     * Returns whatever AdManager reports about displaying an interstitial.
     */
    protected boolean showInterstitialAd() {
        return AdManager.displayInterstitial();
    }
}
