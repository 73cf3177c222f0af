/*
 * Caches a purchased or non-purchased state per product id in preferences and talks to the in-app
 * billing service to fill that cache and to start purchases. An instance binds through connect(),
 * which sets mService asynchronously via mServiceConn; buy and subs need that binding, and release
 * unbinds it. The static recheck methods each bind their own one-shot connection, ask the service
 * for owned items, rewrite the cache, run an optional callback and unbind. processPurchaseResult
 * marks the product from a returned purchase Intent as purchased, and the static query methods
 * read only the cache, never the service.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.mivavan.util.PrefUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingHelper extends ContextWrapper {
	private static final String SUBS = "subs";
	private static final String INAPP = "inapp";
	/**
	 * Changed only by the connection callbacks, so it is still false right after connect()
	 * returns.
	 */
	private boolean mIsConnected = false;
	public static String BINDING_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
	public static int REQUEST_KEY = 10;
	public static int STATE_UNKNOWN = -1;
	/**
	 * Default that getPurchaseState returns for a product id with no cached entry.
	 */
	public static int STATE_NON_PURCHASED = 0;
	public static int STATE_PURCHASED = 1;

	public BillingHelper(Context base) {
		super(base);
	}

	/**
	 * Null until onServiceConnected runs and again after a disconnect; buy and subs return -1
	 * while it is null.
	 */
	private IInAppBillingService mService;

	/**
	 * Shared by connect() and release(), so release unbinds the same connection that connect
	 * bound.
	 */
	private final ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
			mIsConnected = false;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = IInAppBillingService.Stub.asInterface(service);
			mIsConnected = true;
		}
	};

	/**
	 * Reads only the preference cache, so the result is only as current as the last recheck or
	 * processPurchaseResult.
	 */
	public static int getPurchaseState(Context context, String itemId) {

		return PrefUtils
				.getInt(context, itemId, STATE_NON_PURCHASED);
	}

	public static boolean isAwesome(Context context, String itemId) {
		return isPurcharsed(context, itemId);
	}

	public static boolean isPurcharsed(Context context, String itemId) {
		return getPurchaseState(context, itemId) == STATE_PURCHASED;
	}

	/**
	 * recheck purchaed in-app
	 * 
	 * @param context
	 * @param onRecheckFinish
	 * @param itemId
	 *            passed to PrefUtils.clearPref before the purchased items
	 *            are cached again
	 */
	public static void recheckPurchase(final Context context,
			final Runnable onRecheckFinish, final String itemId) {
		ServiceConnection mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				IInAppBillingService billingService = IInAppBillingService.Stub.asInterface(service);
				try {
					// The first argument 3 is the billing API version; the type INAPP limits the
					// query to one-time products.
					Bundle purchases = billingService.getPurchases(3,
							context.getPackageName(), INAPP, null);
					// The cache changes only when the response code is 0; on any other code the
					// callback still runs and earlier cached states stay.
					if (purchases.getInt("RESPONSE_CODE") == 0) {
						// Runs before the loop, so the entries the loop writes are not cleared
						// again.
						PrefUtils.clearPref(context, itemId);
						ArrayList<String> extra = purchases
								.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
						// Each product id in the returned list is stored as STATE_PURCHASED; ids
						// not in the list are not written here.
						for (int i = 0; i < extra.size(); i++) {
							updateCachePurchasePreference(context, extra.get(i),
									STATE_PURCHASED);
						}
					}
					if (onRecheckFinish != null) {
						onRecheckFinish.run();
					}
					// This connection exists for one query, so it unbinds itself once the callback
					// has run.
					context.unbindService(this);
				} catch (Throwable e) {

					e.printStackTrace();

				}
			}
		};
		try {
			// If binding throws, the callback still runs, so a caller waiting on it is not left
			// waiting.
			context.bindService(
					new Intent(BINDING_ACTION).setPackage("com.android.vending"),
					mServiceConn, Context.BIND_AUTO_CREATE);
		} catch (Exception e) {
			if (onRecheckFinish != null) {
				onRecheckFinish.run();
			}
		}
	}

	public static void recheckPurchase(final Context context, final String itemId) {
		recheckPurchase(context, null, itemId);
	}

	/**
	 * Same flow as recheckPurchase, but queries the SUBS type, so subscription ids are the ones
	 * cached.
	 */
	public static void recheckSubs(final Context context,
			final Runnable onRecheckFinish,final String itemId) {
		ServiceConnection mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				IInAppBillingService billingService = IInAppBillingService.Stub.asInterface(service);
				try {
					Bundle purchases = billingService.getPurchases(3,
							context.getPackageName(), SUBS, null);
					if (purchases.getInt("RESPONSE_CODE") == 0) {
						PrefUtils.clearPref(context, itemId);
						ArrayList<String> extra = purchases
								.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
						
						for (int i = 0; i < extra.size(); i++) {
							updateCachePurchasePreference(context, extra.get(i),
									STATE_PURCHASED);
						}
					}
					if (onRecheckFinish != null) {
						onRecheckFinish.run();
					}
					context.unbindService(this);
				} catch (Throwable e) {

					e.printStackTrace();

				}
			}
		};
		try {
			context.bindService(
					new Intent(BINDING_ACTION).setPackage("com.android.vending"),
					mServiceConn, Context.BIND_AUTO_CREATE);
		} catch (Exception e) {
			if (onRecheckFinish != null) {
				onRecheckFinish.run();
			}
		}
	}
	public static void recheckSubs(final Context context, final String itemId) {
		recheckSubs(context, null,itemId);
	}
	private static void updateCachePurchasePreference(Context context,
			String itemId, int state) {

		PrefUtils.setInt(context, itemId, state);

	}

	/**
	 * Returns -1 with no bound service, -2 if the remote call or intent launch throws, otherwise
	 * the service's RESPONSE_CODE. The sku is also passed as the developer payload. The result
	 * comes back to the activity's onActivityResult with requestCode, where processPurchaseResult
	 * can store it.
	 */
	public int subs(String sku, Activity activity, int requestCode) {
		if (mService == null) {
			return -1;
		}
		Bundle result;
		try {
			result = mService.getBuyIntent(3, getPackageName(), sku, SUBS, sku);
			int responseCode = result.getInt("RESPONSE_CODE");
			PendingIntent pendingIntent = result.getParcelable("BUY_INTENT");
			// With no BUY_INTENT no purchase screen is shown, and the caller sees only the
			// returned response code.
			if (pendingIntent != null && pendingIntent.getIntentSender() != null) {
				activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode,
				            new Intent(), Integer.valueOf(0), Integer.valueOf(0),
				            Integer.valueOf(0));
			}

			return responseCode;
		} catch (RemoteException e) {

			e.printStackTrace();
		} catch (IntentSender.SendIntentException e) {

			e.printStackTrace();
		}
		return -2;
	}
	
	/**
	 * Same as subs, but requests a one-time INAPP purchase.
	 */
	public int buy(String sku, Activity activity, int requestCode) {
		if (mService == null) {
			return -1;
		}
		Bundle result;
		try {
			result = mService.getBuyIntent(3, getPackageName(), sku, INAPP, sku);
			int responseCode = result.getInt("RESPONSE_CODE");
			PendingIntent pendingIntent = result.getParcelable("BUY_INTENT");
			if (pendingIntent != null && pendingIntent.getIntentSender() != null) {
				activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode,
				            new Intent(), Integer.valueOf(0), Integer.valueOf(0),
				            Integer.valueOf(0));
			}

			return responseCode;
		} catch (RemoteException e) {

			e.printStackTrace();
		} catch (IntentSender.SendIntentException e) {

			e.printStackTrace();
		}
		return -2;
	}

	/**
	 * Binding is asynchronous; mService and isConnected() change only once the service connects.
	 */
	public void connect() {
		bindService(
				new Intent(BINDING_ACTION)
						.setPackage("com.android.vending"), mServiceConn,
				Context.BIND_AUTO_CREATE);
	}

	/**
	 * @return the mIsConnected
	 */
	public boolean isConnected() {
		return mIsConnected;
	}

	/**
	 * Parses INAPP_PURCHASE_DATA as JSON and caches its productId as purchased; returns false when
	 * the JSON cannot be parsed or has no productId.
	 */
	public boolean processPurchaseResult(Intent data) {
		String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		boolean result = false;
		try {
			JSONObject jo = new JSONObject(purchaseData);
			String sku = jo.getString("productId");
			updateCachePurchasePreference(this, sku, STATE_PURCHASED);
			
			result = true;
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return result;
	}

	public void release() {
		// Unbinds only while the flag is set, so calling release again after a disconnect does
		// nothing.
		if (mIsConnected)
			unbindService(mServiceConn);
	}
}
