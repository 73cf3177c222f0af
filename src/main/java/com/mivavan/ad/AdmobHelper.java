/*
 * Supplies banner and interstitial ads to an activity, with a local banner and a rotating icon for
 * other apps as the fallback when AdMob is absent or fails. setup must run first: it stores the
 * activity and container that the other methods use, refreshes the cached app-ad list when it is
 * missing or expired, adds the local views and then the AdMob banner. The AdMob listener toggles
 * the local banner. A runnable posted from onResume and removed in onPause switches the icon view
 * every 15 seconds between a random cached app and a generic icon. Interstitials are loaded by
 * initInterstitial and reloaded after each close.
 */
package com.mivavan.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v7.AdHelper;
import android.support.v7.AppAd;
import android.support.v7.InAppPurchaseCallback;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivavan.ad.networklib.DHTRunNetworkTask;
import com.mivavan.util.PrefUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.ArrayList;

import org.json.JSONArray;

public class AdmobHelper implements AdHelper {
	/**
	 * Admob ad view.
	 */
	private AdView mAdView;

	/**
	 * Admob interstitial.
	 */
	private InterstitialAd mInterstitial;

	/**
	 * Temporary saved context.
	 */
	private Activity mContext;

	private ImageView mLocalAdContainer, mMyAppView;
	private ViewGroup mContainer;

	private AppAd adsWillShow = null;
	private long postDelayCount = 0;

	/**
	 * Reschedules itself every 15000 ms on mMyAppView, so it keeps running until onPause removes
	 * it; onResume posts it only when that view exists.
	 */
	Runnable loadAdRunable = new Runnable() {
		public void run() {
			loadIconAppAds(postDelayCount);
			mMyAppView.postDelayed(this, 15000);
		}
	};

	/**
	 * Even counts show a random app from the cached list and odd counts show the generic icon, so
	 * counts 0, 1 and 2 give app, generic, app. The count only advances when nothing throws before
	 * the end of the try block, so a failing step repeats the same branch on the next tick.
	 */
	private void loadIconAppAds(long count) {
		try {
			if (count % 2 == 0) {
				if (MistUtils.checkCacheFileExist(mContext)) {
					ArrayList<AppAd> listAppAds = getAdApps(mContext);
					if (listAppAds.size() > 0) {
						adsWillShow = MistUtils.randomAppAds(listAppAds);
						// When an icon is not cached yet and a network is connected,
						// DownloadImageTask fetches it off the UI thread, then sets and caches it;
						// offline, the generic icon is used instead.
						if (!MistUtils.checkImageCacheExist(mContext, adsWillShow.getPackageName())) {
							if (MistUtils.checkInternetConnection(mContext)) {
								// From HONEYCOMB on, the task goes on the thread pool rather than
								// the serial default executor.
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
									new DownloadImageTask(mContext, mMyAppView, adsWillShow.getPackageName()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, adsWillShow.getIconUrl());
								} else {
									new DownloadImageTask(mContext, mMyAppView, adsWillShow.getPackageName()).execute(adsWillShow.getIconUrl());
								}
							} else {
								showAllAppsAd();
							}
						} else {
							mMyAppView.setImageBitmap(BitmapFactory.decodeFile(MistUtils.getImageCachePath(mContext, adsWillShow.getPackageName())));
						}
					} else {
						showAllAppsAd();
					}
				} else {
					showAllAppsAd();
				}
			} else {
				showAllAppsAd();
			}
			postDelayCount = count + 1;
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Create instance of adview and its container.
	 */
	private void setUpAd(boolean displayAdmob, String admobId) {
		try {
			/**
			 * Using admob if possible.
			 */
			if (displayAdmob && isGooglePlayServiceAvail()) {
				try {
					// Inserting at index 0 puts the AdMob banner ahead of the local views added
					// during setup.
					mAdView = new AdView(mContext);
					mAdView.setAdSize(AdSize.BANNER);
					mAdView.setAdUnitId(admobId);
					/**
					 * Add adview to adview container.
					 */
					mContainer.addView(mAdView, 0);
					AdRequest adRequest = new AdRequest.Builder().build();

					// MyAdListener hides the local banner once an ad loads and shows it again if
					// loading fails.
					mAdView.setAdListener(new MyAdListener());

					// Start loading the ad in the background.
					mAdView.loadAd(adRequest);
				} catch (Throwable ignored) {
				}
			}


			// By default, showing my own apps.
			showMyApps(true);
		} catch (Throwable ignored) {
		}
	}

	private void setupAppAdsCache() {
		try {
			// With no stored expiration the default 0 is always in the past. The list is fetched
			// whenever the cache is missing or expired, but only while a network is connected.
			long expiration = PrefUtils.getLong(mContext, "pref_expiration_time_key", 0L);

			if (!MistUtils.checkCacheFileExist(mContext) || (System.currentTimeMillis() > expiration)) {
				if (MistUtils.checkInternetConnection(mContext)) {
					DHTRunNetworkTask dhtRunNetworkTask = new DHTRunNetworkTask(mContext);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						dhtRunNetworkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "http://adserver.example/dataapi");
					} else {
						dhtRunNetworkTask.execute("http://adserver.example/dataapi");
					}
				}
			}
		} catch (Throwable ignored) {

		}
	}

	private void setupLocalAdContainer() {
		try {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			/**
			 * Create view for banner ad.
			 */
			mLocalAdContainer = (ImageView) inflater.inflate(
					R.layout.ad_mivavan_banner,
					null);
			mContainer.addView(mLocalAdContainer);

			/**
			 * Setup banner click event.
			 */
			mLocalAdContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onMoreApps();
				}
			});

			/**
			 * Check screen width.
			 */
			Display display = mContext.getWindowManager().getDefaultDisplay();
			DisplayMetrics metrics = new DisplayMetrics();
			display.getMetrics(metrics);

			float density = mContext.getResources().getDisplayMetrics().density;
			// Width in density-independent units. 1080 px at density 3.0 gives 360, so no icon
			// view is added; 1440 px at 2.0 gives 720 and adds one.
			float realWidth = metrics.widthPixels / density;

			/**
			 * On wide screens, add my own adview.
			 */
			if (realWidth > 450) {
				mMyAppView = (ImageView) inflater.inflate(
						R.layout.ad_my_apps, null);
				// Zero width with weight 1 lets the icon view take the container's remaining space
				// at a fixed 48 dp height; these params only apply inside a LinearLayout.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, (int) (48 * density));

				params.leftMargin = (int) (8 * density);
				params.weight = 1f;
				params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;

				mMyAppView.setLayoutParams(params);
				mContainer.addView(mMyAppView);

				mMyAppView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Before any app is picked, or after showAllAppsAd has cleared the pick,
						// the click opens the generic more-apps page instead of the app's own
						// link.
						if (adsWillShow == null) {
							onMoreApps();
						} else {
							onMoreApps(adsWillShow.getOpenUrl());
						}
					}
				});
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void showAllAppsAd() {
		mMyAppView.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_other_app));
		// Clearing the pick makes the next icon click fall back to the generic page.
		adsWillShow = null;
	}

	@Override
	public boolean displayInterstitial() {
		/**
		 * Show admob interstitial ad if possible.
		 */
		try {
			// Returns true only when a loaded interstitial was shown; otherwise, or on any error,
			// false.
			if (mInterstitial != null
					&& mInterstitial.isLoaded()) {
				mInterstitial.show();
				return true;
			}
		} catch (Throwable ignored) {

		}
		return false;
	}

	/**
	 * Not implement yet.
	 */
	@Override
	public void enableInAppPurchaseAd(Context context, InAppPurchaseCallback callback) {
		// Only checks that initInterstitial has run; nothing else is set up here.
		if (mInterstitial == null) {
			throw new RuntimeException(
					"Should call initInterstitial() first");
		}
	}

	ArrayList<AppAd> listAppAds = null;

	public ArrayList<AppAd> getAdApps(Context context) {
		// The list is parsed once and kept, so later calls return the same list even after the
		// cache file is refreshed. If the cache is missing or malformed, the exception is printed
		// and the entries parsed so far, possibly none, are kept without a retry. Each entry needs
		// pkg, iurl, burl, ocurl and active.
		if (listAppAds == null) {
			listAppAds = new ArrayList<AppAd>();
			try {
				String jsonString = MistUtils.readJsonCache(context);

				JSONArray json = new JSONArray(jsonString);
				for (int i = 0; i < json.length(); i++) {
					listAppAds.add(new AppAd(
							json.getJSONObject(i).getString("pkg"),
							json.getJSONObject(i).getString("iurl"),
							json.getJSONObject(i).getString("burl"),
							json.getJSONObject(i).getString("ocurl"),
							json.getJSONObject(i).getInt("active")
					));
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		return listAppAds;
	}

	@Override
	public boolean hasAds() {
		/**
		 * Always return true.
		 */
		return true;
	}

	@Override
	public void initInterstitial(Activity activity, String adUnitId) {
		try {
			mInterstitial = new InterstitialAd(activity);
			mInterstitial.setAdUnitId(adUnitId);
			AdRequest adRequest = new AdRequest.Builder()
					.build();

			// Loading a fresh request after each close keeps an interstitial ready for the next
			// displayInterstitial call.
			mInterstitial.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					super.onAdClosed();

					// Prepare the next interstitial.
					AdRequest adRequest = new AdRequest.Builder()
							.build();
					mInterstitial.loadAd(adRequest);
				}
			});

			// Prepare the interstitial.
			mInterstitial.loadAd(adRequest);
		} catch (Throwable ignored) {
		}
	}

	public boolean isGooglePlayServiceAvail() {
		boolean returnValue = false;

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			try {
				// Zero is the Play services success code. At or below FROYO, or on any error, the
				// result stays false. It reads mContext, so it is meaningful only after setup.
				returnValue = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mContext) == 0;
			} catch (Throwable ignored) {
			}
		}

		return returnValue;

	}

	@Override
	public void onDestroy() {
		try {
			if (mAdView != null) {
				mAdView.destroy();
			}
		} catch (Throwable ignored) {
		}
	}

	/**
	 * Default action when clicking on more apps.
	 */
	protected void onMoreApps() {
		try {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("http://m.vendor.example/?" + mContext.getPackageName()));
			mContext.startActivity(i);
		} catch (Throwable ignored) {

		}
	}

	protected void onMoreApps(String appLink) {
		try {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(appLink));
			mContext.startActivity(i);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		try {
			if (mAdView != null) {
				mAdView.pause();
			}

			if (mMyAppView != null) {
				// Stops the icon rotation so it does not keep running while paused.
				mMyAppView.removeCallbacks(loadAdRunable);
			}
		} catch (Throwable ignored) {
		}
	}

	@Override
	public void onResume() {
		try {
			if (mAdView != null) {
				mAdView.resume();
			}

			// The local banner is shown when there is no AdMob view and hidden when there is one.
			showMyApps(mAdView == null);

			if (mMyAppView != null) {
				mMyAppView.post(loadAdRunable);
			}
		} catch (Throwable ignored) {
		}
	}

	@Override
	public void setup(Activity activity, ViewGroup adContainer, String adUnitId, boolean displayAds) {
		// Both fields must be set before the helpers below, which read them.
		mContext = activity;
		mContainer = adContainer;
		// On JELLY_BEAN_MR2 the cache refresh and local views are skipped. This leaves
		// mLocalAdContainer and mMyAppView null, and showMyApps, onPause and onResume check for
		// that.
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.JELLY_BEAN_MR2) {
			setupAppAdsCache();
			setupLocalAdContainer();
		}
		setUpAd(displayAds, adUnitId);
	}

	/**
	 * Show or hide the local banner view.
	 *
	 * @param display set as true if the admob ad view can not display.
	 */
	protected void showMyApps(boolean display) {
		if (mLocalAdContainer != null) {
			if (display) {
				mLocalAdContainer.setVisibility(View.VISIBLE);
			} else {
				mLocalAdContainer.setVisibility(View.GONE);
			}
		}
	}

	class MyAdListener extends AdListener {
		@Override
		public void onAdFailedToLoad(int errorCode) {
			super.onAdFailedToLoad(errorCode);
			showMyApps(true);
		}

		@Override
		public void onAdLoaded() {
			super.onAdLoaded();
			try {
				showMyApps(false);
			} catch (Throwable ignored) {
			}
		}

		@Override
		public void onAdOpened() {

			super.onAdOpened();
			try {
				showMyApps(false);
			} catch (Throwable ignored) {
			}
		}
	}
}
