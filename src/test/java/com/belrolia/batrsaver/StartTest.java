/*
 * Checks the first screen the app opens and the profile store it starts with: the main screen
 * shows the sticky battery level and an off row plus six profiles, and the database holds six
 * profiles whose lock is 1 and whose second control is a DeepSleep.
 */
package com.belrolia.batrsaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.widget.ListView;
import android.widget.TextView;

import com.belrolia.batrsaver.activity.MainActivity;
import com.belrolia.batrsaver.db.DbHelper;
import com.belrolia.batrsaver.model.DeepSleep;
import com.belrolia.batrsaver.model.Profile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

public class StartTest extends AppTestCase {

	@Test
	public void launcherShowsBatteryLevelAndTheSixProfiles() {
		// Sticky, so the screen gets 42 out of 100 as soon as it registers for battery changes.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra("level", 42).putExtra("scale", 100));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(((TextView) activity.findViewById(R.id.level)).getText().toString().contains("42"));
		// the launcher has no screen above it, so no Up arrow
		assertEquals(0, activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
		// Header views are subtracted so only data rows are counted, seven in all.
		ListView profiles = (ListView) activity.findViewById(R.id.list);
		// an "off" row, then the six profiles
		assertEquals(7, profiles.getAdapter().getCount() - profiles.getHeaderViewsCount());
	}

	@Test
	public void profileStoreSeedsSixProfilesWithTheirControls() {
		DbHelper db = DbHelper.getInstance(RuntimeEnvironment.getApplication());
		ArrayList<Profile> profiles = db.getProfiles();
		assertEquals(6, profiles.size());
		for (Profile profile : profiles) {
			assertEquals(1, profile.lock);
			assertTrue(profile.controls.get(1) instanceof DeepSleep);
		}
		// Control 1 of profile 2 must be a DeepSleep with frequence 2700000, duration 60000 and
		// one account.
		DeepSleep strong = (DeepSleep) db.getControls(2, 1);
		assertEquals(2700000L, strong.frequence);
		assertEquals(60000L, strong.duration);
		assertEquals(1, strong.accounts.size());
		assertTrue(db.getControls(4, 2) instanceof DeepSleep);
	}
}
