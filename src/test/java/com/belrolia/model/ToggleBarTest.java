/*
 * Tests, under Robolectric, the notification toggle bar in style 1, its list of more toggles, the
 * home-screen widget and the actions HelperActivity runs. setUp clears the DbAction and
 * NotificationUtil singletons and selects style 1. bar() reposts the notification and inflates its
 * RemoteViews, so each call reflects current state. tap() clicks a view and returns the activity
 * it started; the tests then build HelperActivity from that intent to run the action. Actions
 * travel as numeric strings in the intent action, e.g. "10" changes the ringer, "11" locks and
 * "12" toggles the flash. Two custom shadows record widget drawing and make a camera fail when
 * setting the flash mode to off.
 */
package com.belrolia.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.belrolia.application.LibraryApplication;
import com.belrolia.batrsaver.util.NotificationUtil;
import com.belrolia.db.DbAction;
import com.belrolia.librarywidget.R;
import com.belrolia.receiver.WidgetToggelActionReceiver;
import com.belrolia.util.FlashUtil;
import com.belrolia.util.MyUtil;
import com.belrolia.util.QuickSettingDeviceAdminReceiver;
import com.belrolia.widget.ToggleActionWidget;
import com.mivavan.util.PrefUtils;
import com.root.uninstaller.activity.HelperActivity;
import com.root.uninstaller.activity.MoreToggleActionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** The toggle bar of the notification (style 1), its "more" list and the home-screen widget. */
@RunWith(RobolectricTestRunner.class)
public class ToggleBarTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// process-wide singletons would keep the previous test's context and database
		DbAction.Instance = null;
		// The field is private, so setAccessible is needed; it is static, so set takes null as the
		// target object.
		Field f = NotificationUtil.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
		// Every test here draws the toggle-bar layout of style 1.
		PrefUtils.setString(app, app.getString(R.string.key_setting_style_notification), "1");
	}

	private View bar() {
		MyUtil.updateNotification(app);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Applying onto a fresh FrameLayout inflates a detached copy whose clicks fire the pending
		// intents set on its views.
		return shadowOf(nm).getNotification(101010101).contentView.apply(app, new FrameLayout(app));
	}

	private String slot(View bar, int id) {
		return ((TextView) bar.findViewById(id)).getText().toString();
	}

	/** Taps a view and returns the activity it starts. */
	private Intent tap(View view) {
		view.performClick();
		// Takes the intent off the started-activity queue, so each call sees only the newest
		// activity.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void styleOneShowsSeededToggles() {
		View bar = bar();
		// The seeded order puts Wi-Fi, brightness and sync now in the first three slots; slot 5
		// only has to be labelled.
		assertEquals(app.getString(R.string.label_action_wifi), slot(bar, R.id.text1));
		assertEquals(app.getString(R.string.label_action_brightness), slot(bar, R.id.text2));
		assertEquals(app.getString(R.string.label_action_syncnow), slot(bar, R.id.text3));
		assertFalse(slot(bar, R.id.text5).isEmpty());
	}

	@Test
	public void wifiSlotTurnsWifiOff() {
		Intent intent = tap(bar().findViewById(R.id.action1));
		assertEquals(HelperActivity.class.getName(), intent.getComponent().getClassName());
		// Starting HelperActivity runs the Wi-Fi toggle, which must leave Wi-Fi disabled.
		Robolectric.buildActivity(HelperActivity.class, intent).setup();
		assertFalse(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
	}

	@Test
	public void soundSlotChangesRingerMode() {
		AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		// An explicit broadcast with action "10" to the receiver must change the ringer from
		// normal to vibrate.
		app.sendBroadcast(new Intent(app, WidgetToggelActionReceiver.class).setAction("10"));
		ShadowLooper.idleMainLooper();
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, am.getRingerMode());
	}

	@Test
	public void aSystemSettingChangeRedrawsTheBar() {
		// Brightness starts at 20 in manual mode and the bar is drawn; raising it to 255 and
		// notifying the URI makes the observer redraw, and the icon must switch to the high
		// variant.
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 20);
		bar();
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
		app.getContentResolver().notifyChange(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), null);
		ShadowLooper.idleMainLooper();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		View bar = shadowOf(nm).getNotification(101010101).contentView.apply(app, new FrameLayout(app));
		ImageView brightness = (ImageView) bar.findViewById(R.id.icon2);
		assertEquals(R.drawable.action_brightness_high, shadowOf(brightness.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void permissionIsAskedBeforeRunning() {
		Intent intent = tap(bar().findViewById(R.id.action3));
		// Sync now needs GET_ACCOUNTS: the first run asks for it and shows no toast yet.
		HelperActivity activity = Robolectric.buildActivity(HelperActivity.class, intent).setup().get();
		assertEquals(Manifest.permission.GET_ACCOUNTS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		assertNull(ShadowToast.getTextOfLatestToast());
		shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS);
		// The result arrays are passed empty, so the activity must recheck the grant itself before
		// showing the sync toast and finishing.
		activity.onRequestPermissionsResult(1, new String[0], new int[0]);
		assertEquals(app.getString(R.string.toast_syncnow_action), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void moreRunsAnotherToggleWhichJoinsTheBar() {
		Intent more = tap(bar().findViewById(R.id.iv_moreAction));
		Activity activity = Robolectric.buildActivity(MoreToggleActionActivity.class, more).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.lv_more_action);
		int pos = 0;
		// Linear search for the row whose action id is 10, the one labelled sound normal.
		while (((SettingToggleAction) list.getItemAtPosition(pos)).getIdAction() != 10) {
			pos++;
		}
		list.performItemClick(null, pos, pos);
		// Running a toggle from the list starts its action and puts it in the bar's first slot.
		assertEquals("10", shadowOf(app).getNextStartedActivity().getAction());
		assertEquals(app.getString(R.string.label_action_soundnormal), slot(bar(), R.id.text1));
	}

	/** Keeps what the provider draws for its component (Robolectric only draws by widget id). */
	@Implements(AppWidgetManager.class)
	public static class WidgetShadow extends ShadowAppWidgetManager {
		/**
		 * Static, so the test reads what was drawn without reaching the shadow instance.
		 */
		static RemoteViews drawn;

		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			drawn = views;
		}
	}

	@Test
	@Config(shadows = WidgetShadow.class)
	public void widgetDrawsFiveSlotsAndRunsOne() {
		// The update broadcast makes the provider draw for its component; the shadow captures
		// those views.
		new ToggleActionWidget().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
		View widget = WidgetShadow.drawn.apply(app, new FrameLayout(app));
		// Each of the five image slots must hold a drawable, and the first slot runs the Wi-Fi
		// toggle.
		for (int id : ToggleActionWidget.getListImageView()) {
			assertNotNull(((ImageView) widget.findViewById(id)).getDrawable());
		}
		Intent intent = tap(widget.findViewById(R.id.iv_Widget_ToggleAction_1));
		Robolectric.buildActivity(HelperActivity.class, intent).setup();
		assertFalse(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
	}

	@Test
	public void lockScreenNeedsDeviceAdmin() {
		Intent lock = new Intent(app, HelperActivity.class).setAction("11");
		Robolectric.buildActivity(HelperActivity.class, lock).setup();
		// Without device admin, action "11" shows the not-admin toast and leaves the keyguard
		// unlocked; after the receiver is made an active admin, the same action locks.
		assertEquals(app.getString(R.string.alert_not_admin), ShadowToast.getTextOfLatestToast());
		KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
		assertFalse(keyguard.isKeyguardLocked());
		DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
		shadowOf(dpm).setActiveAdmin(new ComponentName(app, QuickSettingDeviceAdminReceiver.class));
		Robolectric.buildActivity(HelperActivity.class, lock).setup();
		assertTrue(keyguard.isKeyguardLocked());
	}

	/** Rows are seeded for every id, mobile data too; reading them drops what this SDK does not support. */
	@Test
	public void unsupportedSeededToggleIsLeftOut() {
		DbAction db = DbAction.getInstance(app);
		Cursor rows = db.getCursorActionsWithPin(2, 0);
		boolean seeded = false;
		while (rows.moveToNext()) {
			// |= keeps the flag true once any row with id 2 has been seen.
			seeded |= rows.getInt(0) == 2;
		}
		rows.close();
		assertTrue(seeded);
		// The list built for folder 2 must drop that seeded id 2.
		for (SettingToggleAction action : db.getAllSettingActionByFolderId(app, 2)) {
			assertFalse(action.getIdAction() == 2);
		}
	}

	/** A camera that refuses to set the flash back to off, as some devices do. */
	@Implements(Camera.class)
	public static class FlashOffFailsCamera extends ShadowCamera {
		@Implementation
		protected void setParameters(Camera.Parameters params) {
			// Only the switch back to FLASH_MODE_OFF fails; every other mode goes through to the
			// normal shadow.
			if (Camera.Parameters.FLASH_MODE_OFF.equals(params.getFlashMode())) {
				throw new RuntimeException("setParameters failed");
			}
			super.setParameters(params);
		}
	}

	@Test
	@Config(shadows = FlashOffFailsCamera.class)
	public void flashLightOffReleasesTheCameraWhenFlashModeFails() {
		// a device with a camera flash (the app reads its features once, at start)
		LibraryApplication.FEATUREMAP.put(PackageManager.FEATURE_CAMERA, true);
		LibraryApplication.FEATUREMAP.put(PackageManager.FEATURE_CAMERA_FLASH, true);
		// The camera permission is granted so the flash action can open the camera.
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		Intent flash = new Intent(app, HelperActivity.class).setAction("12");
		// The first run turns the light on and leaves the camera in FlashUtil.cam; the second run
		// tries to turn it off, setParameters throws, and the camera must still be released and
		// the light reported off.
		Robolectric.buildActivity(HelperActivity.class, flash).setup();
		Camera camera = FlashUtil.cam;
		assertNotNull(camera);
		Robolectric.buildActivity(HelperActivity.class, flash).setup();
		assertTrue(shadowOf(camera).isReleased());
		assertFalse(FlashUtil.isFlashLightOn(app));
	}
}
