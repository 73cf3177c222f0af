// Stand-in for the Play Store's in-app billing service (bound with action
// com.android.vending.billing.InAppBillingService.BIND). There is no store here: it answers
// unpaid. Only a test's own call (recordPurchase) records a purchase; reset() forgets them.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

public class BillingServiceStandIn extends Service {
	static final int RESULT_OK = 0;
	static final int RESULT_BILLING_UNAVAILABLE = 3;
	static final int RESULT_ITEM_ALREADY_OWNED = 7;

	private static final ArrayList<String> sPurchased = new ArrayList<String>();

	/** Test only: the store records a purchase of sku; returns its INAPP_PURCHASE_DATA. */
	public static synchronized String recordPurchase(String sku) {
		if (!sPurchased.contains(sku)) {
			sPurchased.add(sku);
		}
		return "{\"productId\":\"" + sku + "\",\"purchaseState\":0}";
	}

	/** Test only: forget every recorded purchase. */
	public static synchronized void reset() {
		sPurchased.clear();
	}

	private static Bundle response(int code) {
		Bundle b = new Bundle();
		b.putInt("RESPONSE_CODE", code);
		return b;
	}

	private final IInAppBillingService.Stub mBinder = new IInAppBillingService.Stub() {
		@Override
		public int isBillingSupported(int apiVersion, String packageName, String type) {
			// Returns OK for every apiVersion and type, unlike the Play Store, which reports
			// unsupported API versions or types as unavailable.
			return RESULT_OK;
		}

		@Override
		public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
			// Always 3, unlike the Play Store, which returns code 0 and a DETAILS_LIST of prices,
			// so no product details can be had here.
			return response(RESULT_BILLING_UNAVAILABLE);
		}

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
			synchronized (BillingServiceStandIn.class) {
				if (sPurchased.contains(sku)) {
					return response(RESULT_ITEM_ALREADY_OWNED);
				}
			}
			// The purchase screen would be the store's; the intent only names what is bought.
			Intent buy = new Intent("com.android.vending.billing.PURCHASE").setPackage(packageName)
					.putExtra("sku", sku).putExtra("type", type);
			Bundle b = response(RESULT_OK);
			b.putParcelable("BUY_INTENT", PendingIntent.getActivity(BillingServiceStandIn.this, 0, buy,
					PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
			return b;
		}

		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
			Bundle b = response(RESULT_OK);
			synchronized (BillingServiceStandIn.class) {
				// Only the item list is filled, unlike the Play Store, which also returns
				// INAPP_PURCHASE_DATA_LIST and INAPP_DATA_SIGNATURE_LIST.
				b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST",
						new ArrayList<String>("inapp".equals(type) ? sPurchased : new ArrayList<String>()));
			}
			return b;
		}

		@Override
		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			// Always fails, unlike the Play Store, which consumes an owned purchase and returns 0,
			// so a recorded sku stays owned until reset().
			return RESULT_BILLING_UNAVAILABLE;
		}

		@Override
		public int stub(int apiVersion, String packageName, String type) {
			return RESULT_BILLING_UNAVAILABLE;
		}

		@Override
		public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus,
				String newSku, String type, String payload) {
			return response(RESULT_BILLING_UNAVAILABLE);
		}

		@Override
		public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type,
				String payload, Bundle extraParams) {
			return response(RESULT_BILLING_UNAVAILABLE);
		}

		@Override
		public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken,
				Bundle extraParams) {
			return response(RESULT_BILLING_UNAVAILABLE);
		}

		@Override
		public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams) {
			return RESULT_OK;
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
}
