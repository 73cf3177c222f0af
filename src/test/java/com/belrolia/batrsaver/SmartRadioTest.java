/*
 * Checks the smart radio feature: Wi-Fi that finds no network is switched off and on again by
 * alarms, a lost cell signal cycles airplane mode, and the settings switch enables or disables the
 * Wi-Fi state receiver. Robolectric neither fires alarms nor runs started services, so network
 * changes go straight to WifiStateReceiver, and the intent of the next scheduled alarm or restart
 * request is passed by hand to the SmartRadioService created in setUp. Every test begins with
 * Wi-Fi enabled.
 */
package com.belrolia.batrsaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.preference.CheckBoxPreference;
import android.provider.Settings;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.belrolia.batrsaver.activity.SmartWifiSettings;
import com.belrolia.batrsaver.service.SmartRadioService;
import com.belrolia.batrsaver.service.WifiStateReceiver;
import com.mivavan.util.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

public class SmartRadioTest extends AppTestCase {

	private Application app;
	private WifiManager wifi;
	private ShadowAlarmManager alarms;
	private SmartRadioService service;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// One service instance per test takes every alarm and restart intent through a direct
		// onStartCommand call.
		service = Robolectric.buildService(SmartRadioService.class).create().get();
	}

	/** Wi-Fi reports the given state to the receiver, as the system does on a network change. */
	private void wifiState(NetworkInfo.DetailedState state) {
		// A new receiver per call, given the same network info that ConnectivityManager now
		// reports.
		new WifiStateReceiver().onReceive(app, new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_NETWORK_INFO, wifiNetwork(state)));
	}

	private NetworkInfo wifiNetwork(NetworkInfo.DetailedState state) {
		// Available in every state but connected only for CONNECTED; setting it on the
		// ConnectivityManager shadow lets code asking that manager see the same state.
		NetworkInfo info = ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true,
				state == NetworkInfo.DetailedState.CONNECTED);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
		return info;
	}

	/** Fires the next alarm: it starts SmartRadioService with the alarm's action. */
	private void fireAlarm() {
		// The alarm's PendingIntent is read back through its shadow, and the check below makes
		// sure it targets SmartRadioService.
		Intent intent = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(SmartRadioService.class.getName(), intent.getComponent().getClassName());
		service.onStartCommand(intent, 0, 1);
	}

	/** Clicks the switch, leaves the screen, and runs the restart it asks for. */
	private void toggle(ActivityController<SmartWifiSettings> screen, int componentState) {
		// The switch is clicked while the screen is resumed; the receiver state and the restart
		// request are checked after it pauses.
		screen.resume();
		((CheckBoxPreference) screen.get().findPreference(app.getString(R.string.key_smart_wifi_enable)))
				.performClick(screen.get().getPreferenceScreen());
		screen.pause();
		// Turning the feature on must enable the WifiStateReceiver component, and turning it off
		// must disable it.
		assertEquals(componentState, app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, WifiStateReceiver.class)));
		Intent restart = shadowOf(app).getNextStartedService();
		assertEquals(SmartRadioService.ACTION_SMART_RESTART, restart.getAction());
		service.onStartCommand(restart, 0, 1);
	}

	@Test
	public void enablingSmartWifiEnablesTheReceiverAndDisablingEndsTheSearch() {
		// Wi-Fi is scanning, not connected, when the feature is turned on, so one search alarm is
		// expected.
		wifiNetwork(NetworkInfo.DetailedState.SCANNING);
		ActivityController<SmartWifiSettings> screen = Robolectric.buildActivity(SmartWifiSettings.class).setup();
		// Drops the starts made while the screen was set up, so toggle reads the restart request.
		shadowOf(app).clearStartedServices();
		toggle(screen, PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
		assertEquals(1, alarms.getScheduledAlarms().size());
		toggle(screen, PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void unconnectedWifiGoesOffAfterTheSearchTimeoutAndBackOnAfterThePeriod() {
		// The first alarm ends the search with Wi-Fi off and the second turns it back on.
		wifiState(NetworkInfo.DetailedState.SCANNING);
		fireAlarm();
		assertFalse(wifi.isWifiEnabled());
		fireAlarm();
		assertTrue(wifi.isWifiEnabled());
	}

	@Test
	public void aConnectionInTimeKeepsWifiOn() {
		wifiState(NetworkInfo.DetailedState.SCANNING);
		// Connecting before the timeout leaves no alarm scheduled.
		wifiState(NetworkInfo.DetailedState.CONNECTED);
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void wifiTheUserTurnedOffIsNotTurnedBackOn() {
		wifiState(NetworkInfo.DetailedState.SCANNING);
		// Wi-Fi is switched off outside the service before the alarm; afterwards no alarm remains
		// and Wi-Fi stays off.
		wifi.setWifiEnabled(false);
		fireAlarm();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertFalse(wifi.isWifiEnabled());
	}

	@Test
	public void noCellSignalCyclesAirplaneMode() {
		// With no cell service, each alarm flips AIRPLANE_MODE_ON, first to 1 and then back to 0.
		ServiceState outOfService = new ServiceState();
		outOfService.setState(ServiceState.STATE_OUT_OF_SERVICE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setServiceState(outOfService);
		fireAlarm();
		assertEquals(1, Settings.Global.getInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0));
		fireAlarm();
		assertEquals(0, Settings.Global.getInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0));
	}

	@Test
	public void wifiThatWasOffBeforeALaterAirplaneCycleStaysOff() {
		// With key_smart_cr_dont_disable_wifi set, a first airplane cycle leaves Wi-Fi on, while
		// Wi-Fi turned off between cycles must stay off after the second.
		PrefUtils.setBoolean(app, app.getString(R.string.key_smart_cr_dont_disable_wifi), true);
		ServiceState outOfService = new ServiceState();
		outOfService.setState(ServiceState.STATE_OUT_OF_SERVICE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setServiceState(outOfService);
		fireAlarm();
		fireAlarm();
		assertTrue(wifi.isWifiEnabled());
		wifi.setWifiEnabled(false);
		fireAlarm();
		fireAlarm();
		assertFalse(wifi.isWifiEnabled());
	}
}
