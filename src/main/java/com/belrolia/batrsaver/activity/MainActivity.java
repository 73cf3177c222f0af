/*
 * Fills a ViewPager with a BatteryFragment page and a ProfileFragment page and links it to the tab
 * indicator. It refreshes the enabled state through Util when created, and routes four menu items
 * to other screens. The About screen gets a flag for non-pro users.
 */
package com.belrolia.batrsaver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.belrolia.batrsaver.BatterySaverApplication;
import com.belrolia.batrsaver.R;
import com.belrolia.batrsaver.fragment.BatteryFragment;
import com.belrolia.batrsaver.fragment.ProfileFragment;
import com.belrolia.batrsaver.util.Util;
import com.mivavan.about.About;
import com.viewpagerindicator.TabPageIndicator;

/** Launcher screen: the battery and profile tabs, and the menu to the other screens. */
public class MainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// BaseActivity shows Up on every screen; here it would only close the app.
		if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		setContentView(R.layout.activity_main);
		// The length of titles sets the page count. getItem returns a ProfileFragment for every
		// position but 0, so a third title needs a matching branch there.
		final int[] titles = { R.string.battery, R.string.profile };
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// The adapter calls this only when the fragment manager holds no fragment for the
				// position yet; pages already made are reused.
				return position == 0 ? new BatteryFragment() : new ProfileFragment();
			}

			@Override
			public int getCount() {
				return titles.length;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return getString(titles[position]);
			}
		});
		((TabPageIndicator) findViewById(R.id.indicator)).setViewPager(pager);
		// Runs with both flags false each time the screen is created.
		Util.updateEnableStatus(this, false, false);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_settings:
			startActivity(new Intent(this, Settings.class));
			return true;
		case R.id.menu_location:
			// The location screen opens with 0 under the IDLocationCurrent extra.
			startActivity(new Intent(this, NewLocationActivity.class).putExtra("IDLocationCurrent", 0));
			return true;
		case R.id.menu_guide:
			startActivity(new Intent(this, Guide.class));
			return true;
		case R.id.menu_about:
			// The flag is true for users without the premium purchase.
			About.show(this, !BatterySaverApplication.isPro(this));
			return true;
		}
		// Any other item goes to the base class.
		return super.onOptionsItemSelected(item);
	}
}
