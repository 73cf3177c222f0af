/*
 * Drives the settings, event log, smart Wi-Fi, language and guide screens through Robolectric the
 * way a user reaches them, starting from the main screen's menu. fromMenu sets a sticky battery
 * state, builds the main screen, clicks a menu item, checks and consumes the started activity,
 * drains the services started so far and builds the target screen from the captured intent. click
 * and ok perform a preference click or a positive-button press and then idle the main looper, so
 * posted work has run before anything is asserted. Results are read back from Config, toasts,
 * started intents and the database.
 */
package com.belrolia.batrsaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.belrolia.batrsaver.activity.Guide;
import com.belrolia.batrsaver.activity.MainActivity;
import com.belrolia.batrsaver.activity.ReadLog;
import com.belrolia.batrsaver.activity.Settings;
import com.belrolia.batrsaver.activity.SmartWifiSettings;
import com.belrolia.batrsaver.db.DbHelper;
import com.belrolia.batrsaver.service.MasterService;
import com.belrolia.batrsaver.util.AppLog;
import com.belrolia.batrsaver.util.Config;
import com.belrolia.batrsaver.util.ThemeUtil;
import com.mivavan.util.LocaleUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class SettingsTest extends AppTestCase {
	/**
	 * The Robolectric application of the current test, used for started intents, services and
	 * Config.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** Opens a screen from the main screen's menu, as a user does. */
	private <T extends android.app.Activity> T fromMenu(int item, Class<T> screen) {
		// Sticky, so any receiver registered for ACTION_BATTERY_CHANGED while the main screen is
		// set up gets a level of 50 out of 100 at once.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50).putExtra("scale", 100));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main).clickMenuItem(item);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		while (shadowOf(app).getNextStartedService() != null) ;
		// The loop above drains every service start recorded so far, so a later
		// getNextStartedService returns only starts the test's own clicks cause, such as the stop
		// intent read after the notification switch; the screen is built from the captured intent
		// so its extras carry over.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private Preference click(Settings settings, int key) {
		return click(settings, settings.getString(key));
	}

	/**
	 * A key that is not on the screen makes findPreference return null and the click below throw.
	 */
	private Preference click(Settings settings, String key) {
		Preference p = settings.findPreference(key);
		// Passing the preference screen lets list and edit-text preferences open their dialog;
		// idling runs the work the click posts.
		p.performClick(settings.getPreferenceScreen());
		ShadowLooper.idleMainLooper();
		return p;
	}

	private static AlertDialog dialog() {
		// Valid only after a dialog was shown; the cast expects that latest dialog to be an
		// AlertDialog.
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	/**
	 * Preference dialogs commit their value on the positive button; idling lets listeners that
	 * post work finish first.
	 */
	private static void ok() {
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void turningTheNotificationOffReachesConfigAndTheService() {
		Settings settings = fromMenu(R.id.menu_settings, Settings.class);
		click(settings, R.string.key_showNotification);
		ok();
		assertFalse(Config.get(app).getKeyNotification());
		// This is the first service start after the drain in fromMenu, so it must be the one
		// caused by switching the notification off.
		Intent stop = shadowOf(app).getNextStartedService();
		assertEquals("com.belrolia.batrsaver.action.STOP_FOREGROUND", stop.getAction());

		// Robolectric records service starts without running them, so a separate service is put
		// into the foreground and then handed the recorded stop intent as its second command.
		ServiceController<MasterService> service = Robolectric.buildService(MasterService.class,
				new Intent("com.belrolia.batrsaver.action.START_FOREGROUND")).create().startCommand(0, 1);
		assertFalse(shadowOf(service.get()).isForegroundStopped());
		service.withIntent(stop).startCommand(0, 2);
		assertTrue(shadowOf(service.get()).isForegroundStopped());
	}

	@Test
	public void aProOnlyThemeIsRefusedForANonProUser() {
		Settings settings = fromMenu(R.id.menu_settings, Settings.class);
		click(settings, R.string.key_notification_stype);
		// Picks the row at index ThemeUtil.THEME_NOTIFI_COLOR; it must be refused with the pro
		// warning and leave the normal theme stored.
		shadowOf(dialog()).clickOnItem(ThemeUtil.THEME_NOTIFI_COLOR);
		assertEquals(settings.getString(R.string.pro_warning), ShadowToast.getTextOfLatestToast());
		assertEquals(ThemeUtil.KEY_THEME_BATTERY_NORMAL, Config.get(app).getKeyThemeNotification());
	}

	@Test
	public void aLowBatteryPercentThatIsNotANumberIsRejected() {
		Settings settings = fromMenu(R.id.menu_settings, Settings.class);
		EditTextPreference low = (EditTextPreference) click(settings, R.string.key_select_battery_low);
		// The same EditTextPreference keeps its edit field, so the text set here is what the
		// positive button commits.
		low.getEditText().setText("15%");
		ok();
		// After "15%" the stored low value reads "15" and the latest toast is the value_null
		// message.
		assertEquals("15", Config.get(app).getBatteryValueLow());
		assertEquals(settings.getString(R.string.value_null), ShadowToast.getTextOfLatestToast());

		// The dialog is reopened before a plain number is entered, which is stored as given and
		// shown through battery_value_low_summary.
		click(settings, R.string.key_select_battery_low);
		low.getEditText().setText("20");
		ok();
		assertEquals("20", Config.get(app).getBatteryValueLow());
		assertEquals(settings.getString(R.string.battery_value_low_summary, "20"), low.getSummary());
	}

	@Test
	public void theEventLogListsLoggedEventsAndClearsThem() {
		Settings settings = fromMenu(R.id.menu_settings, Settings.class);
		// Logging is turned on before the two events below, and one row per event is expected.
		click(settings, R.string.key_show_log_check);
		AppLog.setWifiEnable(app, false);
		AppLog.setBluetoothEnable(app, true);
		click(settings, R.string.key_show_log);
		ReadLog log = Robolectric.buildActivity(ReadLog.class, shadowOf(app).getNextStartedActivity()).setup().get();
		ListView list = (ListView) log.findViewById(R.id.list_log);
		assertEquals(2, list.getAdapter().getCount());

		log.findViewById(R.id.btn_send_log).performClick();
		// The started activity wraps the ACTION_SEND intent in EXTRA_INTENT, as a chooser does.
		Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		String sent = send.getStringExtra(Intent.EXTRA_TEXT);
		for (int i = 0; i < 2; i++) {
			assertTrue(sent.contains(list.getAdapter().getItem(i).toString()));
		}
		assertEquals("batr_log.txt", send.getStringExtra(Intent.EXTRA_SUBJECT));

		// Clearing must empty both the shown list and the stored events.
		log.findViewById(R.id.btn_clear_log).performClick();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, DbHelper.getInstance(app).getLogEvents(AppLog.getEventLog(app)).size());
	}

	/**
	 * Depth-first search by title through nested groups, returning the first match or null;
	 * String.valueOf turns a missing title into text instead of throwing.
	 */
	private static Preference byTitle(PreferenceGroup group, String title) {
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference p = group.getPreference(i);
			if (title.equals(String.valueOf(p.getTitle()))) return p;
			// A nested group without a match gives null here, so the loop goes on with the next
			// sibling.
			if (p instanceof PreferenceGroup && (p = byTitle((PreferenceGroup) p, title)) != null) return p;
		}
		return null;
	}

	@Test
	public void theSmartWifiEntryOpensItsScreenWhichShowsTheChosenTimes() {
		Settings settings = fromMenu(R.id.menu_settings, Settings.class);
		byTitle(settings.getPreferenceScreen(), settings.getString(R.string.title_smart_wifi_enable))
				.performClick(settings.getPreferenceScreen());
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(SmartWifiSettings.class.getName(), intent.getComponent().getClassName());
		SmartWifiSettings smart = Robolectric.buildActivity(SmartWifiSettings.class, intent).setup().get();
		ListPreference timeout = (ListPreference) smart.findPreference(smart.getString(R.string.key_smart_wifi_search_timeout));
		// The timeout summary must equal the entry at index 1 of smart_timeout_entries.
		assertEquals(smart.getResources().getStringArray(R.array.smart_timeout_entries)[1], timeout.getSummary().toString());
	}

	@Test
	public void choosingALanguageRestartsTheAppReadingInIt() {
		// The default locale is saved and put back in the finally block so the language chosen
		// here does not reach later tests.
		Locale before = Locale.getDefault();
		Settings settings = fromMenu(R.id.menu_settings, Settings.class);
		// the smart Wi-Fi screen is opened and left first, and memory is collected
		byTitle(settings.getPreferenceScreen(), settings.getString(R.string.title_smart_wifi_enable))
				.performClick(settings.getPreferenceScreen());
		Robolectric.buildActivity(SmartWifiSettings.class, shadowOf(app).getNextStartedActivity()).setup().pause().stop().destroy();
		// The probe object has no other reference, so once the weak reference reads null at least
		// one collection has run.
		for (WeakReference<Object> probe = new WeakReference<Object>(new Object()); probe.get() != null; ) System.gc();
		ListPreference language = (ListPreference) click(settings, "language");
		// Clicks the row whose value is "de", wherever it sits in the list.
		shadowOf(dialog()).clickOnItem(language.findIndexOfValue("de"));
		ShadowLooper.idleMainLooper();
		assertEquals("de", LocaleUtil.getLangCode(app));
		// Choosing a language must start the main screen again; it is built from that intent and
		// must show German tab labels.
		Intent restart = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
		try {
			MainActivity main = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
			assertEquals("de", main.getResources().getConfiguration().locale.getLanguage());
			// The tab labels are the children of the indicator's first child.
			ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(0);
			assertEquals("Akku", ((TextView) tabs.getChildAt(0)).getText().toString());
			assertEquals("Profil", ((TextView) tabs.getChildAt(1)).getText().toString());
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void theGuideShowsThreeTabsWithTheGuidePageFirst() {
		// Each of the three tabs is looked up with its title string as the tab tag.
		Guide guide = fromMenu(R.id.menu_guide, Guide.class);
		TabHost tabs = (TabHost) guide.findViewById(android.R.id.tabhost);
		for (int title : new int[] { R.string.guide, R.string.tips, R.string.change_logs }) {
			assertNotNull(shadowOf(tabs).getSpecByTag(guide.getString(title)));
		}
		// The open tab must be a WebView whose loaded HTML has the Guide heading.
		WebView page = (WebView) tabs.getCurrentView();
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<h2>Guide</h2>"));
	}
}
