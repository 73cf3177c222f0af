package com.mivavan.about.ui;

import android.os.Bundle;
import android.support.v7.app.a;
import android.support.v7.app.c;
import android.support.v7.mo;
import android.support.v7.mq;
import android.text.TextUtils;

import com.mivavan.about.R;
import com.mivavan.analytics.Analytics;
import com.mivavan.util.LocaleUtil;

public class BaseActivity extends c {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LocaleUtil.setLocale(this);
        super.onCreate(savedInstanceState);
    }

    private mq getInAppPurchaseCallback() {
        return null;
    }

    protected String getInterstitialAdId() {
        return null;
    }

    protected void hideActionBar() {
        try {
            a actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.b();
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
            mo.b();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isShowBannerAd()) {
            mo.c();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isShowBannerAd()) {
            mo.d();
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
            if (isShowInterstitialAd() && !TextUtils.isEmpty(getInterstitialAdId())) {
            mo.a(this, interstitialAdId, 100);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        if (isShowBannerAd()) {
            mo.a(this, R.id.ad_container);
        }

        if (isShowInterstitialAd()) {
            initInterstitialAd(getInterstitialAdId());

            if (hasInAppPurchaseAd()) {
                mo.a(this, getInAppPurchaseCallback());
            }
        }
    }

    protected boolean showInterstitialAd() {
        return mo.e();
    }
}
