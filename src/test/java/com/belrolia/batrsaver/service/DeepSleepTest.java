/*
 * Drives MasterService through its deep-sleep cycle in Robolectric, along with the battery
 * notification, low-battery alerts, boot, the widget, logging and DeepSleep parceling. setUp posts
 * a 50% discharging battery, selects profile 4 and rewrites both of its control rows so they cut
 * Wi-Fi and Bluetooth, then creates the service. The helpers build on one another: battery sends a
 * sticky broadcast and drains the main looper, screen flips the interactive flag and broadcasts
 * the matching screen intent, and sleep chains screen off, DEEPSLEEP_START and DEEPSLEEP_ON. After
 * each step the inherited runStartedServices hands the queued commands to the service, so each
 * test sees the state those commands leave.
 */
package com.belrolia.batrsaver.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Parcel;
import android.os.PowerManager;

import com.belrolia.batrsaver.AppTestCase;
import com.belrolia.batrsaver.R;
import com.belrolia.batrsaver.activity.DialogNotificationBatteryLow;
import com.belrolia.batrsaver.db.DbHelper;
import com.belrolia.batrsaver.model.DeepSleep;
import com.belrolia.batrsaver.util.AppLog;
import com.belrolia.batrsaver.util.Config;
import com.mivavan.util.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

public class DeepSleepTest extends AppTestCase {
	/**
	 * Prefix for the app's own actions; tests append the name, e.g. ACTION + "DEEPSLEEP_ON".
	 */
	private static final String ACTION = "com.belrolia.batrsaver.action.";
	private Application app;
	private WifiManager wifi;
	private BluetoothAdapter bluetooth;
	/**
	 * Created in setUp after the database and config edits, so the service starts from the seeded
	 * profile; tests use it to run queued commands or send one directly.
	 */
	private ServiceController<MasterService> service;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		bluetooth = BluetoothAdapter.getDefaultAdapter();
		// Posted before the service exists, so the sticky intent is already there for any receiver
		// it registers when created.
		battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING);
		// the custom profile, cutting Wi-Fi and Bluetooth (network bits 4 and 8) every day
		Config.get(app).setProfile(4);
		DbHelper db = DbHelper.getInstance(app);
		// Both control rows of profile 4, types 1 and 2, get identical settings, so the outcome
		// does not depend on which row the service reads.
		for (int type = 1; type <= 2; type++) {
			DeepSleep control = (DeepSleep) db.getControls(4, type);
			control.network = 4 | 8;
			// Night mode stays off, so only the network bits drive what deep sleep changes.
			control.nightEnable = 0;
			db.updateControls(control);
		}
		service = Robolectric.buildService(MasterService.class).create();
	}

	/**
	 * Scale is fixed at 100, so level reads directly as a percent; idling the main looper delivers
	 * the broadcast to registered receivers before this returns.
	 */
	private void battery(int level, int status) {
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level)
				.putExtra("scale", 100).putExtra("status", status));
		ShadowLooper.idleMainLooper();
	}

	private void screen(boolean on) {
		// The interactive flag is set before the broadcast, so code that checks PowerManager sees
		// the same screen state the intent reports.
		shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(on);
		app.sendBroadcast(new Intent(on ? Intent.ACTION_SCREEN_ON : Intent.ACTION_SCREEN_OFF));
		runStartedServices(service);
	}

	/**
	 * The steps run in order with commands run between them, since DEEPSLEEP_ON is fired only
	 * after DEEPSLEEP_START has been handled.
	 */
	private void sleep() throws Exception {
		screen(false);
		assertTrue(fireAlarm(ACTION + "DEEPSLEEP_START"));
		runStartedServices(service);
		assertTrue(fireAlarm(ACTION + "DEEPSLEEP_ON"));
		runStartedServices(service);
	}

	@Test
	public void deepSleepCutsTheProfileRadiosAndScreenOnRestoresThem() throws Exception {
		// Both radios start on, so the test can see each one cut and then restored.
		wifi.setWifiEnabled(true);
		bluetooth.enable();
		sleep();
		assertFalse(wifi.isWifiEnabled());
		assertFalse(bluetooth.isEnabled());
		screen(true);
		assertTrue(wifi.isWifiEnabled());
		assertTrue(bluetooth.isEnabled());
	}

	@Test
	public void aRadioThatWasOffStaysOffAfterDeepSleep() throws Exception {
		wifi.setWifiEnabled(true);
		// Bluetooth is already off before sleeping; the wake must restore only the radios that
		// were on.
		bluetooth.disable();
		sleep();
		// Here the wake comes from the DEEPSLEEP_OFF alarm rather than from the screen turning on.
		assertTrue(fireAlarm(ACTION + "DEEPSLEEP_OFF"));
		runStartedServices(service);
		assertTrue(wifi.isWifiEnabled());
		assertFalse(bluetooth.isEnabled());
	}

	@Test
	public void syncBitTurnsAutoSyncOnWhileAwakeAndOffAgainAsleep() throws Exception {
		DbHelper db = DbHelper.getInstance(app);
		for (int type = 1; type <= 2; type++) {
			DeepSleep control = (DeepSleep) db.getControls(4, type);
			// flags = 1 is the sync bit named in the test; master sync starts off, turns on during
			// the wake window and turns off again at the next DEEPSLEEP_ON.
			control.flags = 1;
			db.updateControls(control);
		}
		ContentResolver.setMasterSyncAutomatically(false);
		sleep();
		assertTrue(fireAlarm(ACTION + "DEEPSLEEP_OFF"));
		runStartedServices(service);
		assertTrue(ContentResolver.getMasterSyncAutomatically());
		assertTrue(fireAlarm(ACTION + "DEEPSLEEP_ON"));
		runStartedServices(service);
		assertFalse(ContentResolver.getMasterSyncAutomatically());
	}

	@Test
	public void aDeviceWithoutBluetoothStillSleepsAndWakes() throws Exception {
		// With Bluetooth unsupported, only Wi-Fi is asserted, and the cycle must still finish in
		// both directions.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		wifi.setWifiEnabled(true);
		sleep();
		assertFalse(wifi.isWifiEnabled());
		screen(true);
		assertTrue(wifi.isWifiEnabled());
	}

	/** The carriers' table of the telephony provider, holding the preferred APN. */
	public static class Carriers extends ContentProvider {
		/**
		 * Starts as the real name; update overwrites it, so after a call it holds whatever the
		 * service last wrote.
		 */
		String apn = "internet";

		@Override public boolean onCreate() { return true; }
		/**
		 * Ignores the URI and selection and always returns one row with id 1 and the current name.
		 */
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "apn" });
			cursor.addRow(new Object[] { 1L, apn });
			return cursor;
		}
		/**
		 * Reports one row changed whatever the selection, and stores only the "apn" value.
		 */
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) {
			apn = values.getAsString("apn");
			return 1;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
	}

	@Test
	public void aSecondSleepWithoutAWakeStillRestoresTheRealApnName() throws Exception {
		// Registered under the "telephony" authority so that the service's carrier queries and
		// updates reach this provider.
		Carriers carriers = Robolectric.setupContentProvider(Carriers.class, "telephony");
		PrefUtils.setBoolean(app, app.getString(R.string.key_use_apn_settings), true);
		sleep();
		// While asleep the preferred APN is renamed to "Deepsleepxx".
		assertEquals("Deepsleepxx", carriers.apn);
		// A second DEEPSLEEP_ON arrives with no wake between; the screen-on wake must still bring
		// back "internet" and not the renamed value.
		assertTrue(fireAlarm(ACTION + "DEEPSLEEP_ON"));
		runStartedServices(service);
		screen(true);
		assertEquals("internet", carriers.apn);
	}

	@Test
	public void chargingPastTheRechargePercentEndsDeepSleep() throws Exception {
		// With a recharge percent of 40, charging at 50% is past it and must end deep sleep
		// without a screen-on.
		Config.get(app).setBatteryRechargePercent(40);
		wifi.setWifiEnabled(true);
		sleep();
		assertFalse(wifi.isWifiEnabled());
		battery(50, BatteryManager.BATTERY_STATUS_CHARGING);
		assertTrue(wifi.isWifiEnabled());
	}

	@Test
	public void statusNotificationShowsLevelAndProfileAndItsTapTurnsTheAppOff() throws Exception {
		Config.get(app).setProfile(2);
		// START_FOREGROUND posts the status notification under id 101010101; the battery change at
		// 64% then updates its text to include the level and the name of profile 2.
		service.withIntent(new Intent(ACTION + "START_FOREGROUND")).startCommand(0, 0);
		battery(64, BatteryManager.BATTERY_STATUS_DISCHARGING);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(101010101);
		String text = shadowOf(n).getContentText().toString();
		assertTrue(text, text.contains("64") && text.contains(app.getString(R.string.profile_strong)));

		// With this notification setting, tapping the notification is expected to turn the app
		// off.
		PrefUtils.setString(app, app.getString(R.string.key_config_notification), "1002");
		// Cleared so getNextStartedService returns the service intent the tap starts.
		shadowOf(app).clearStartedServices();
		n.contentIntent.send();
		ShadowLooper.idleMainLooper();
		Intent forwarded = shadowOf(app).getNextStartedService();
		// The forwarded intent goes to TaskService, built as an IntentService and handled
		// synchronously; MasterService then runs whatever it queues.
		Robolectric.buildIntentService(TaskService.class, forwarded).create().handleIntent();
		runStartedServices(service);
		assertFalse(Config.get(app).isEnabled());
	}

	@Test
	public void theStatusIconOptionKeepsTheNotificationAboveMinimumPriority() {
		PrefUtils.setBoolean(app, app.getString(R.string.key_show_icon_notification), true);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		service.withIntent(new Intent(ACTION + "START_FOREGROUND")).startCommand(0, 0);
		// Default priority must hold both for the default style and, below, after switching to
		// toggle-bar style 1 and redrawing the status-bar icon.
		assertEquals(Notification.PRIORITY_DEFAULT, shadowOf(nm).getNotification(101010101).priority);
		// the toggle bar style
		PrefUtils.setString(app, app.getString(R.string.key_setting_style_notification), "1");
		service.withIntent(new Intent(ACTION + "NOTIFICATION_ICON_STATUS_BAR")).startCommand(0, 0);
		assertEquals(Notification.PRIORITY_DEFAULT, shadowOf(nm).getNotification(101010101).priority);
	}

	@Test
	public void theLowBatteryAlertPlaysTheSavedSoundWhenItsListIndexIsGone() {
		Uri sound = Uri.parse("content://media/internal/audio/media/7");
		// The saved list index 3 points at no sound, so the alert must fall back to the saved URI.
		Config.get(app).setItemMusicLOW(3);
		Config.get(app).setNameMusicLOW(sound.toString());
		// Registering media info lets the shadow player accept this data source.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, sound), new ShadowMediaPlayer.MediaInfo());
		final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Every MediaPlayer created from here on is collected, so the test can check that exactly
		// one is created and what it plays.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		// The threshold is stored as a string; the level is set exactly at it.
		battery(Integer.parseInt(Config.get(app).getBatteryValueLow()), BatteryManager.BATTERY_STATUS_DISCHARGING);
		assertEquals(1, players.size());
		assertEquals(DataSource.toDataSource(app, sound), players.get(0).getDataSource());
	}

	@Test
	public void lowBatteryWithTheScreenOffOpensTheDialog() {
		// With the screen not interactive, low battery opens DialogNotificationBatteryLow as an
		// activity.
		shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
		battery(Integer.parseInt(Config.get(app).getBatteryValueLow()), BatteryManager.BATTERY_STATUS_DISCHARGING);
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(DialogNotificationBatteryLow.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void bootRestartsTheDeepSleepServiceWhenEnabled() {
		shadowOf(app).clearStartedServices();
		// Boot is expected to start TaskService first, then MasterService with the boot action
		// passed through.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
		ShadowLooper.idleMainLooper();
		Intent first = shadowOf(app).getNextStartedService();
		assertEquals(TaskService.class.getName(), first.getComponent().getClassName());
		Intent second = shadowOf(app).getNextStartedService();
		assertEquals(MasterService.class.getName(), second.getComponent().getClassName());
		assertEquals(Intent.ACTION_BOOT_COMPLETED, second.getAction());
	}

	@Test
	public void widgetButtonTurnsTheAppOffAndTheWidgetShowsIt() throws Exception {
		AppWidgetManager awm = AppWidgetManager.getInstance(app);
		// The widget is created with its layout, then updateWidgetInfo draws it so the on/off
		// button carries its click intent.
		int id = shadowOf(awm).createWidget(ToogleProfileTimeWidget.class, R.layout.toggle_profile_time_widget);
		ToogleProfileTimeWidget.updateWidgetInfo(app);
		shadowOf(awm).getViewFor(id).findViewById(R.id.iV_ProfileOnOff_WidgetProfile).performClick();
		runStartedServices(service);
		assertFalse(Config.get(app).isEnabled());
		// The button's image must switch to button_widget_off once the app is disabled.
		assertEquals(R.drawable.button_widget_off, shadowOf(((android.widget.ImageView) shadowOf(awm).getViewFor(id)
				.findViewById(R.id.iV_ProfileOnOff_WidgetProfile)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void loggedEventsReachTheDatabaseWhenSavingIsOn() {
		// Logs reach the database only with this option on; one AppLog.e call must produce exactly
		// one row.
		PrefUtils.setBoolean(app, app.getString(R.string.key_show_log_check), true);
		AppLog.e(app, 2, 1, "DeepSleepOn");
		assertEquals(1, DbHelper.getInstance(app).getLogEvents(AppLog.getEventLog(app)).size());
	}

	@Test
	public void aProfileWithNoAccountsLeavesTheRestOfItsParcelReadable() {
		DeepSleep control = (DeepSleep) DbHelper.getInstance(app).getControls(4, 1);
		// With an empty accounts list the parcel must still hold exactly what createFromParcel
		// reads back.
		control.accounts.clear();
		Parcel parcel = Parcel.obtain();
		control.writeToParcel(parcel, 0);
		// 42 is a sentinel after the control's data: if reading consumed too many or too few
		// bytes, readInt would not return it.
		parcel.writeInt(42);
		parcel.setDataPosition(0);
		assertEquals(control.network, DeepSleep.CREATOR.createFromParcel(parcel).network);
		assertEquals(42, parcel.readInt());
		parcel.recycle();
	}

	@Test
	public void aRestartWithoutAnIntentIsIgnored() {
		// A restart with no intent must be ignored and keep the service sticky.
		assertEquals(android.app.Service.START_STICKY, service.get().onStartCommand(null, 0, 1));
	}
}
