/*
 * Activity with two swipeable pages, an about-us fragment and a recommended-apps fragment, driven
 * by a ViewPager with a depth page transformer and a page indicator. A banner ad is shown only
 * when the starting Intent carries a true "ex_ad" extra, which show() sets from its withAd
 * argument.
 */
package com.mivavan.about;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.AdManager;

import com.mivavan.about.frament.FragmentAboutUs;
import com.mivavan.about.frament.FragmentOurApps;
import com.mivavan.about.transformer.DepthPageTransformer;
import com.mivavan.about.ui.BaseActivity;
import com.viewpagerindicator.PageIndicator;

import java.util.ArrayList;

/**
 * Activity display About information
 */
public class About extends BaseActivity {
	private ViewPager mPager;

	public static void show(Context context, boolean withAd) {
		Intent i = new Intent(context, About.class).putExtra("ex_ad", withAd);
		// NEW_TASK lets show() start the activity from a context that is not an Activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lib_activity_about);

		/**
		 * Banner is shown only when requested by the caller
		 */
		boolean withAd = getIntent().getBooleanExtra("ex_ad", false);

		if (withAd)
			AdManager.showBanner(this, R.id.ad_container);
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(new PagerAdapter(getSupportFragmentManager()));

		// The first argument true reverses the drawing order of the pages for the transformer.
		mPager.setPageTransformer(true, new DepthPageTransformer());
		PageIndicator pageIndicator = (PageIndicator) findViewById(R.id.page_indicator);
		pageIndicator.setViewPager(mPager);

	}

	/**
	 * Both fragments are created once here, and the indices in getPageTitle rely on their add
	 * order: 0 is about us, 1 is recommended apps.
	 */
	private class PagerAdapter extends FragmentStatePagerAdapter {
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();

		public PagerAdapter(FragmentManager fm) {
			super(fm);
			fragments.add(new FragmentAboutUs());
			fragments.add(new FragmentOurApps());

		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int index) {
			return fragments.get(index);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String title = "";
			switch (position) {

			case 0:
				title = getString(R.string.about_us);
				break;
			case 1:
				title = getString(R.string.recommned_apps);
				break;
			}
			// Any position other than 0 or 1 gets an empty title.
			return title;
		}

	}

}
