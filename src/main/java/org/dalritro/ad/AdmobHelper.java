/*
 * Implements the helper contract and the ad listener: the first setup for an Activity adds a local
 * promo container and, if requested, a banner AdView, then shows a randomly chosen local app
 * promo. A received or presented ad hides the promo. A failed load shows it again and schedules a
 * reload after 60 seconds. A last known location is attached to requests and cached, and mContext
 * and mContainer always refer to the most recently set-up Activity.
 */
package org.dalritro.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class AdmobHelper implements AdListener, AdmobHelperInf {
	private static final String TAG = "AdmobHelper";

	private ViewGroup mContainer;
	private Activity mContext;
	private Location mLocation;
	private AdView mAdView;
	private View mLocalAdContainer;
	private boolean mAdAssigned = false;
	private Runnable mRetry;

	/**
	 * Keyed by Activity, so a second setup for the same Activity is ignored; nothing in this class
	 * removes entries.
	 */
	HashMap<Activity, Boolean> mCache = new HashMap<Activity, Boolean>();

	/**
	 * Index-aligned with the local ad package and name string arrays.
	 */
	static int[] icons = new int[] { R.drawable.secretbox, R.drawable.appguard };

	public void onDestroy() {
		try {
			if (mAdView != null) {
				mAdView.stopLoading();
				mAdView.destroy();
			}
			// Cancels only the most recently scheduled retry, because each failure overwrites
			// mRetry.
			if (mRetry != null)
				mContainer.removeCallbacks(mRetry);
		} catch (Throwable e) {
		}
	}

	public boolean hasAds() {
		return true;
	}

	public void setup(Activity context, ViewGroup container, String adId, boolean isRequestAd) {
		Boolean did = mCache.get(context);
		if (did == null) {
			mCache.put(context, true);
			// These shared fields are overwritten by each new Activity, so retries and onDestroy
			// act on the latest container.
			mContext = context;
			mContainer = container;
			// The local container is added before the banner, so it comes first in the container's
			// child order.
			setupLocalAdContainer();
			setUpAd(isRequestAd, adId);
		}
	}

	private void setUpAd(boolean isRequestAd, String adId) {
		try {
			if (isRequestAd) {
				// Create the adView
				mAdView = new AdView(mContext, AdSize.BANNER, adId);

				// Add the adView to it
				mContainer.addView(mAdView);

				// Initiate a generic request to load it with an ad
				mAdView.setAdListener(this);
				mAdView.loadAd(getAdRequest());
			}
			// The promo is shown whether or not a banner was requested, and the catch also shows
			// it if creating or loading the AdView throws.
			showMyApps(true);
		} catch (Throwable e) {
			showMyApps(true);
		}
	}

	private AdRequest getAdRequest() {
		AdRequest adrequest = new AdRequest();
		// After the first non-null fix, getLocation skips its lookup, so every later request
		// reuses that same location.
		mLocation = getLocation(mContext);
		if (mLocation != null) {
			adrequest.setLocation(mLocation);
		}
		return adrequest;
	}

	private Location getLocation(Activity activity) {
		try {
			if (mLocation == null) {
				LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
				List<String> providers = lm.getAllProviders();
				if (providers != null) {
					// Providers are tried in getAllProviders order and the first non-null last
					// known location wins; exceptions from a single provider, such as a
					// SecurityException without location permission, just move on to the next one.
					for (String provider : providers) {
						try {
							Location location = lm.getLastKnownLocation(provider);
							if (location != null)
								return location;
						} catch (Throwable e) {
						}
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// Null when no provider has a fix.
		return mLocation;
	}

	private void setupLocalAdContainer() {
		try {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with no parent, so it only gets the container's layout params once addView
			// is called.
			mLocalAdContainer = inflater.inflate(R.layout.local_ad_container, null);
			mContainer.addView(mLocalAdContainer);
		} catch (Throwable e) {
			Log.e(TAG, "setupLocalAdContainer() failed: " + e.getMessage());
			e.printStackTrace();
		}
	}

	protected void showMyApps(boolean show) {

		if (mLocalAdContainer == null) {
			Log.e(TAG, "showMyApps(): can not find local ad container!!!");
		} else // found container
		{
			if (show) {
				mLocalAdContainer.setVisibility(View.VISIBLE);

				// mAdAssigned stops a new random pick on every show; hiding resets it, so the next
				// show picks again.
				if (!mAdAssigned) // assign ads
				{
					int index = new Random().nextInt(100);

					String[] packages = mContext.getResources().getStringArray(R.array.local_ad_app_packages);
					String[] names = mContext.getResources().getStringArray(R.array.local_ad_app_names);
					String[] descs = mContext.getResources().getStringArray(R.array.local_ad_app_desc);

					if (descs == null || names == null || packages == null)
						return;

					int size = Math.min(icons.length, Math.min(packages.length, names.length));

					// index is 0..99, so with size 2 an index of 57 gives id 1, and each entry
					// gets about half of the picks.
					int id = index % size;

					ImageView icon = (ImageView) mLocalAdContainer.findViewById(R.id.local_ad_app_icon);
					icon.setImageResource(icons[id]);
					// Each view carries the package name as its tag, so the one shared listener
					// serves all three views.
					icon.setTag(packages[id]);

					TextView name = (TextView) mLocalAdContainer.findViewById(R.id.local_ad_app_name);
					name.setText(names[id]);
					name.setTag(packages[id]);

					TextView desc = (TextView) mLocalAdContainer.findViewById(R.id.local_ad_app_desc);
					desc.setText(descs[id]);
					desc.setTag(packages[id]);

					View.OnClickListener listener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							processOnClick((String)v.getTag());
						}
					};

					icon.setOnClickListener(listener);
					name.setOnClickListener(listener);
					desc.setOnClickListener(listener);

					mAdAssigned = true;
				} // end if (!mAdAssigned)

			} else {
				mLocalAdContainer.setVisibility(View.GONE);
				mAdAssigned = false;
			}

		} // end if (mLocalAdContainer == null)
	}
	
	protected void processOnClick(String pkg) {
		try {
			// Builds a market details URI for the package; a failure such as no app handling the
			// intent is only logged.
			String url = String.format("market://details?id=%s", pkg);
			Intent donate = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			mContext.startActivity(donate);
		} catch (Throwable e) {
			Log.e(TAG, "processOnClick(): fail to click on package " + pkg);
		}
	}

	public void onDismissScreen(Ad ad) {
	}

	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
		showMyApps(true);
		// Shows the promo first, so it covers the gap until the retry delivers an ad.
		requestAd(ad);
	}

	private void requestAd(final Ad ad) {
		try {
			ad.stopLoading();
			// Stores the runnable in mRetry so that onDestroy can cancel it; the delay is 60 *
			// 1000 ms, which is one minute.
			mContainer.postDelayed(mRetry = new Runnable() {
				@Override
				public void run() {
					try {
						// Each retry builds a fresh request, reusing the cached location if there
						// is one.
						ad.loadAd(getAdRequest());
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}, 60 * 1000);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public void onLeaveApplication(Ad ad) {
	}

	public void onPresentScreen(Ad ad) {
		try {
			// Presenting a full-screen ad hides the promo and clears mAdAssigned.
			showMyApps(false);
		} catch (Throwable e) {

		}
	}

	public void onReceiveAd(Ad ad) {
		try {
			// A received banner hides the promo and resets mAdAssigned, so a later failure shows a
			// newly chosen app.
			showMyApps(false);
		} catch (Throwable e) {

		}
	}

}
