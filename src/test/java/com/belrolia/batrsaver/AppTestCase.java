package com.belrolia.batrsaver;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * Base of the app's Robolectric tests. Robolectric gives each test a new application, database
 * and preferences but keeps static fields, so the app's singletons are cleared before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	private static final String[][] SINGLETONS = {
			{ "com.belrolia.batrsaver.db.DbHelper", "INSTANCE" },
			{ "com.belrolia.batrsaver.util.Config", "instance" },
			{ "com.belrolia.batrsaver.util.NotificationUtil", "instance" },
			{ "com.belrolia.batrsaver.service.ServiceHelper", "instance" },
			{ "com.belrolia.batrsaver.service.ServiceHelper", "settings" },
			{ "com.belrolia.db.DbAction", "Instance" },
			{ "com.mivavan.common.licensing.MarketLicensingWrapper", "instance" } };

	@Before
	public void clearSingletons() throws Exception {
		for (String[] s : SINGLETONS) {
			Field f = Class.forName(s[0]).getDeclaredField(s[1]);
			f.setAccessible(true);
			f.set(null, null);
		}
	}
}
