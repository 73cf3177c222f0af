/*
 * Robolectric tests of the app as a host plugin. The host opens MainPlugin with EDIT_SETTING,
 * optionally passing a saved bundle, and reads back a result bundle holding the chosen profile as
 * a string plus a blurb. Later it broadcasts FIRE_SETTING with that bundle; the app's receiver
 * starts MasterService, which applies the profile to Config. Editing needs the pro purchase, which
 * ProfilesTest.makePro provides.
 */
package com.belrolia.batrsaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.android.vending.billing.BillingServiceStandIn;
import com.belrolia.batrsaver.activity.MainPlugin;
import com.belrolia.batrsaver.activity.PremiumActivity;
import com.belrolia.batrsaver.bundle.PluginBundleManager;
import com.belrolia.batrsaver.service.MasterService;
import com.belrolia.batrsaver.util.Config;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

public class PluginTest extends AppTestCase {
	/**
	 * Key under which host and plugin exchange the setting bundle, both in the edit result and in
	 * the fire broadcast.
	 */
	private static final String BUNDLE = "com.twofortyfouram.locale.intent.extra.BUNDLE";
	private static final String MESSAGE = "com.belrolia.batrsaver.extra.STRING_MESSAGE";
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		BillingServiceStandIn.reset();
	}

	/** The host opens the edit screen, with the setting saved before (or none). */
	private MainPlugin edit(Bundle saved) {
		Intent intent = new Intent("com.twofortyfouram.locale.intent.action.EDIT_SETTING").setClass(app, MainPlugin.class);
		if (saved != null) intent.putExtra(BUNDLE, saved);
		MainPlugin plugin = Robolectric.buildActivity(MainPlugin.class, intent).setup().get();
		// Runs work posted during creation before the test inspects the screen.
		ShadowLooper.idleMainLooper();
		return plugin;
	}

	/** The host fires the saved setting; the service handles what the receiver started. */
	private void fire(String profile) {
		app.sendBroadcast(new Intent("com.twofortyfouram.locale.intent.action.FIRE_SETTING")
				.putExtra(BUNDLE, PluginBundleManager.generateBundle(app, profile)));
		// A fresh MasterService controller receives every recorded start of its class, in order.
		runStartedServices(Robolectric.buildService(MasterService.class).create());
	}

	@Test
	public void proUserPicksStrongAndTheHostGetsItBack() {
		ProfilesTest.makePro(app);
		MainPlugin plugin = edit(null);
		ListView list = (ListView) plugin.findViewById(R.id.list_view_plugin);
		// Seven rows are expected; tapping index 2 must return "2", which the blurb names STRONG.
		assertEquals(7, list.getCount());
		list.performItemClick(list.getChildAt(2), 2, 2);
		// The result is read only after finish(), when the screen has handed it to the host.
		plugin.finish(); // the user leaves the screen
		ShadowActivity host = shadowOf(plugin);
		assertEquals(Activity.RESULT_OK, host.getResultCode());
		assertEquals("2", host.getResultIntent().getBundleExtra(BUNDLE).getString(MESSAGE));
		assertEquals(app.getString(R.string.app_enable, "STRONG"), host.getResultIntent().getStringExtra("com.twofortyfouram.locale.intent.extra.BLURB"));
	}

	@Test
	public void canceledEditReturnsNothing() {
		ProfilesTest.makePro(app);
		MainPlugin plugin = edit(PluginBundleManager.generateBundle(app, "3"));
		// Cancel must finish with RESULT_CANCELED and no data, even though a saved setting of "3"
		// was passed in.
		shadowOf(plugin).clickMenuItem(R.id.menu_plugin_cancel);
		assertTrue(plugin.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(plugin).getResultCode());
		assertNull(shadowOf(plugin).getResultIntent());
	}

	@Test
	public void settingWithoutTheProfileKeyOpensOnBalanced() {
		ProfilesTest.makePro(app);
		// A bundle without the app's message key counts as no saved setting, so the screen falls
		// back to "1".
		Bundle foreign = new Bundle();
		foreign.putString("other", "3");
		MainPlugin plugin = edit(foreign);
		plugin.finish(); // the user leaves the screen
		assertEquals("1", shadowOf(plugin).getResultIntent().getBundleExtra(BUNDLE).getString(MESSAGE));
	}

	@Test
	public void userWhoIsNotProGetsTheBuyScreen() {
		MainPlugin plugin = edit(null);
		// Without pro the list is absent and a buy button leads to PremiumActivity.
		assertNull(plugin.findViewById(R.id.list_view_plugin));
		plugin.findViewById(R.id.btBuyProWg).performClick();
		assertEquals(PremiumActivity.class.getName(), shadowOf(plugin).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void firingStrongSwitchesToIt() {
		fire("2");
		assertEquals(2, Config.get(app).getProfile());
		assertTrue(Config.get(app).isEnabled());
	}

	@Test
	public void firingOffTurnsTheAppOff() {
		// "6" turns the app off rather than picking a profile.
		fire("6");
		assertFalse(Config.get(app).isEnabled());
	}
}
