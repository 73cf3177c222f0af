package com.belrolia.batrsaver;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

/**
 * Base of the app's Robolectric tests. Robolectric gives each test a new application, database
 * and preferences but keeps static fields, so the app's singletons are cleared before each test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestCase.WidgetManagerShadow.class)
public abstract class AppTestCase {

	/** Robolectric's widget manager drops updates addressed by provider; hand them to its widgets. */
	@Implements(AppWidgetManager.class)
	public static class WidgetManagerShadow extends ShadowAppWidgetManager {
		@RealObject
		private AppWidgetManager real;

		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// Hands the views to each widget of the provider; with no widget placed the update
			// goes nowhere.
			for (int id : real.getAppWidgetIds(provider)) real.updateAppWidget(id, views);
		}
	}

	/**
	 * Class and field pairs nulled before each test. A renamed class or field makes every test
	 * fail at its lookup.
	 */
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
			// The fields are static, so the target object is null; setAccessible lets private
			// fields be written.
			f.set(null, null);
		}
		// the start's own service calls (the purchase recheck) are not the tests' business
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
	}

	/** Hands the recorded starts of the service's class to it, as the system would. */
	protected static void runStartedServices(ServiceController<? extends Service> service) {
		// Idles first so starts posted to the main looper are recorded before the queue is read.
		ShadowLooper.idleMainLooper();
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		// Drains the whole queue. Starts for other services are consumed and dropped, and starts
		// made by the service while handling one are read on a later turn.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (intent.getComponent() != null && service.get().getClass().getName().equals(intent.getComponent().getClassName())) {
				service.withIntent(intent).startCommand(0, 0);
				ShadowLooper.idleMainLooper();
			}
		}
	}

	/** Fires the scheduled alarm whose intent has this action; false when none is set. */
	protected static boolean fireAlarm(String action) throws Exception {
		AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
			// Only the first matching alarm fires; alarms without a PendingIntent are skipped.
			if (alarm.operation != null && action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
				alarm.operation.send();
				return true;
			}
		}
		return false;
	}
}
