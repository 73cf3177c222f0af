package com.belrolia.batrsaver;

import android.content.Context;

import com.android.vending.billing.BillingHelper;
import com.belrolia.application.LibraryApplication;
import com.belrolia.batrsaver.util.AppLog;
import com.belrolia.batrsaver.util.Logger;

public class BatterySaverApplication extends LibraryApplication {

	public static final String SKU_PREMIUM = "premium";

	public static boolean isPro(Context context) {
		return BillingHelper.isPurcharsed(context, SKU_PREMIUM);
	}

	public static boolean hasPro(Context context) {
		return isPro(context);
	}

	public static boolean isXDA(Context context) {
		return false;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		AppLog.init(Logger.class);
		BillingHelper.recheckPurchase(this, SKU_PREMIUM);
	}
}
