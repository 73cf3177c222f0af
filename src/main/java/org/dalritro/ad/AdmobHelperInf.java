/*
 * Contract that AdUtil calls once it has loaded the implementation by class name.
 */
package org.dalritro.ad;

import android.app.Activity;
import android.view.ViewGroup;

public interface AdmobHelperInf {
	
	public boolean hasAds();
	public void onDestroy();
	public void setup(Activity context, ViewGroup container, String adId, boolean isRequestAd);

}
