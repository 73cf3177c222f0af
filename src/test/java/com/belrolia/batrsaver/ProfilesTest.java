package com.belrolia.batrsaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.vending.billing.BillingHelper;
import com.android.vending.billing.BillingServiceStandIn;
import com.belrolia.batrsaver.activity.AccountPicker;
import com.belrolia.batrsaver.activity.CompactMainActivity;
import com.belrolia.batrsaver.activity.DeepSleepEditor;
import com.belrolia.batrsaver.activity.MainActivity;
import com.belrolia.batrsaver.activity.PremiumActivity;
import com.belrolia.batrsaver.activity.ProfileEditor;
import com.belrolia.batrsaver.activity.TimeSelector;
import com.belrolia.batrsaver.activity.WhitelistedApps;
import com.belrolia.batrsaver.db.DbHelper;
import com.belrolia.batrsaver.fragment.DeepSleepFragment;
import com.belrolia.batrsaver.model.Days;
import com.belrolia.batrsaver.model.DeepSleep;
import com.belrolia.batrsaver.model.Profile;
import com.belrolia.batrsaver.service.MasterService;
import com.belrolia.batrsaver.util.Config;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

public class ProfilesTest extends AppTestCase {
	private Application app;
	private DbHelper db;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		db = DbHelper.getInstance(app);
		// Clears recorded purchases so a purchase in one test does not make the next one pro.
		BillingServiceStandIn.reset();
	}

	/** Binds the store stand-in, as the Play Store would answer the app's billing binding. */
	static void bindStore(Application app) {
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(BillingHelper.BINDING_ACTION).setPackage("com.android.vending"),
				new ComponentName(app, BillingServiceStandIn.class),
				Robolectric.setupService(BillingServiceStandIn.class).onBind(null));
	}

	/** The store records a purchase of "premium"; the app learns of it through its own recheck. */
	static void makePro(Application app) {
		BillingServiceStandIn.recordPurchase("premium");
		bindStore(app);
		// The recheck binds through that mapping; idling the main looper lets the work it queues
		// finish before makePro returns.
		BillingHelper.recheckPurchase(app, "premium");
		ShadowLooper.idleMainLooper();
	}

	private MainActivity main() {
		// The sticky battery broadcast at level 50 of scale 100 goes first, so the main screen
		// reads a charge when it registers.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50).putExtra("scale", 100));
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Taps "more" on the custom profile's row of the profile tab. */
	private ProfileEditor openCustomProfile(MainActivity main) {
		ListView list = (ListView) main.findViewById(R.id.list);
		// Header rows hold no Profile and are skipped; the row of type 4 is the custom profile,
		// and its more button starts the editor for a result.
		for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
			if (((Profile) list.getItemAtPosition(i)).type == 4) {
				list.getAdapter().getView(i, null, list).findViewById(R.id.action_more).performClick();
			}
		}
		// The editor is built from the exact intent the tap recorded, so it gets the same extras.
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(ProfileEditor.class, intent).setup().get();
	}

	/** The editor's weekday page. */
	private DeepSleepFragment weekdayPage(ProfileEditor editor) {
		ViewPager pager = (ViewPager) editor.findViewById(R.id.pager);
		return (DeepSleepFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0);
	}

	@Test
	public void tappingAProfileSavesItAndStartsTheService() {
		ListView list = (ListView) main().findViewById(R.id.list);
		// Forgets starts made while the screen opened, so the next recorded start is the one the
		// tap causes.
		shadowOf(app).clearStartedServices();
		// the header, the "off" row, then the profiles
		Profile second = (Profile) list.getItemAtPosition(3);
		list.performItemClick(null, 3, 3);
		assertEquals(second.type, Config.get(app).getProfile());
		assertEquals(second.type, db.getCurrentProfile().type);
		assertEquals(MasterService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// The row rebuilt after the tap must show its check box ticked.
		assertTrue(((CompoundButton) list.getAdapter().getView(3, null, list).findViewById(R.id.check)).isChecked());
	}

	@Test
	public void compactSwitcherSwitchesProfileAndCloses() {
		CompactMainActivity switcher = Robolectric.buildActivity(CompactMainActivity.class).setup().get();
		ListView list = (ListView) switcher.findViewById(R.id.list);
		// The compact list has one row before its profiles, so position 1 is the first profile.
		Profile first = (Profile) list.getItemAtPosition(1);
		list.performItemClick(null, 1, 1);
		assertEquals(first.type, Config.get(app).getProfile());
		assertTrue(switcher.isFinishing());
	}

	@Test
	public void proUserEditsTheCustomProfile() {
		makePro(app);
		ProfileEditor editor = openCustomProfile(main());
		// The wifi tap must flip the bit worth 4 in the stored network mask: a mask of 5 becomes
		// 1, and 1 becomes 5.
		int network = ((DeepSleep) db.getControls(4, 1)).network;
		weekdayPage(editor).getView().findViewById(R.id.text_network_wifi).performClick();
		assertEquals(network ^ 4, ((DeepSleep) db.getControls(4, 1)).network);
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
	}

	@Test
	public void afterTheEditorIsMadeAgainTheWeekendPageShowsTheDaysTakenByTheWeekdays() {
		makePro(app);
		long id = 0;
		for (Profile p : db.getProfiles()) if (p.type == 4) id = p.id;
		// After recreate() the fragments are restored by the fragment manager, so they are told
		// apart by their weekday argument rather than by page order.
		ProfileEditor editor = Robolectric.buildActivity(ProfileEditor.class,
				new Intent(app, ProfileEditor.class).putExtra("id", id)).setup().recreate().get();
		DeepSleepFragment weekday = null, weekend = null;
		for (Fragment f : editor.getSupportFragmentManager().getFragments()) {
			if (f instanceof DeepSleepFragment && f.getArguments().getBoolean("weekday")) weekday = (DeepSleepFragment) f;
			else if (f instanceof DeepSleepFragment) weekend = (DeepSleepFragment) f;
		}
		// After Monday is tapped on the weekday page, the weekend page's Monday must be marked
		// exactly when Config's weekend days include Days.MON.
		weekday.getView().findViewById(R.id.tvM).performClick();
		((ViewPager) editor.findViewById(R.id.pager)).setCurrentItem(1);
		assertEquals((Config.get(app).getWeekendCustom() & Days.MON) != 0, weekend.getView().findViewById(R.id.tvM).isSelected());
	}

	@Test
	public void userWhoIsNotProCannotEditTheCustomProfile() {
		ProfileEditor editor = openCustomProfile(main());
		// Without pro the tap must leave the mask unchanged, show the config error text and make
		// the upgrade menu item visible.
		int network = ((DeepSleep) db.getControls(4, 1)).network;
		DeepSleepFragment page = weekdayPage(editor);
		page.getView().findViewById(R.id.text_network_wifi).performClick();
		assertEquals(network, ((DeepSleep) db.getControls(4, 1)).network);
		assertEquals(app.getString(R.string.config_error), ((TextView) page.getView().findViewById(R.id.detail_profile)).getText().toString());
		assertTrue(shadowOf(editor).getOptionsMenu().findItem(R.id.menu_upgrate).isVisible());
	}

	@Test
	public void accountPickerStoresTheTickedAccount() {
		makePro(app);
		// The picker lists an all-accounts row first and then home and work, so position 2 picks
		// work.
		Account work = new Account("work@example.com", "com.example");
		shadowOf(AccountManager.get(app)).addAccount(new Account("home@example.com", "com.example"));
		shadowOf(AccountManager.get(app)).addAccount(work);
		ProfileEditor editor = openCustomProfile(main());
		weekdayPage(editor).getView().findViewById(R.id.text_sync_trigger).performClick();
		Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
		AccountPicker picker = Robolectric.buildActivity(AccountPicker.class, request).setup().get();
		ListView accounts = (ListView) picker.findViewById(R.id.list_accounts);
		assertEquals(3, accounts.getCount()); // "all accounts" and the two
		accounts.performItemClick(null, 2, 2);
		picker.findViewById(R.id.btOK).performClick();
		// The picker's result is delivered to the editor as the answer to its own request; the
		// editor then stores the accounts and a trigger_key of 3.
		shadowOf(editor).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		DeepSleep saved = (DeepSleep) db.getControls(4, 1);
		assertEquals(3, saved.trigger_key);
		assertTrue(saved.accounts.contains(work));
		assertFalse(saved.accounts.contains(new Account("home@example.com", "com.example")));
	}

	@Test
	public void nightWindowThatStartsWhereItEndsIsRefused() {
		makePro(app);
		ProfileEditor editor = openCustomProfile(main());
		weekdayPage(editor).getView().findViewById(R.id.time_night).performClick();
		Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
		TimeSelector selector = Robolectric.buildActivity(TimeSelector.class, request).setup().get();
		// Times are minutes of the day, so the end is set equal to the begin by splitting it: a
		// begin of 1320 gives 22 hours, 0 minutes.
		int begin = Config.get(app).getTimeNightBegin(true);
		int stored = Config.get(app).getTimeNightEnd(true);
		TimePicker end = (TimePicker) selector.findViewById(R.id.time_end);
		end.setCurrentHour(begin / 60);
		end.setCurrentMinute(begin % 60);
		// OK must refuse the empty window with a toast, keep the selector open and leave the
		// stored end unchanged.
		selector.findViewById(R.id.btOK).performClick();
		assertEquals(app.getString(R.string.time_error), ShadowToast.getTextOfLatestToast());
		assertFalse(selector.isFinishing());
		assertEquals(stored, Config.get(app).getTimeNightEnd(true));
	}

	@Test
	public void tickingARunningAppWhitelistsItForDeepSleep() throws Exception {
		// Installs a fake app whose process name equals its package name and reports it as a
		// running process with pid 42.
		PackageInfo mail = new PackageInfo();
		mail.packageName = "com.example.mail";
		mail.applicationInfo = new ApplicationInfo();
		mail.applicationInfo.packageName = mail.applicationInfo.processName = mail.packageName;
		shadowOf(app.getPackageManager()).installPackage(mail);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(
				Collections.singletonList(new ActivityManager.RunningAppProcessInfo(mail.packageName, 42, null)));
		WhitelistedApps screen = Robolectric.buildActivity(WhitelistedApps.class, new Intent(app, WhitelistedApps.class)
				.putExtra(WhitelistedApps.KEY_WHITE_LIST_BLACK_LIST_DS, WhitelistedApps.KEY_WHITE_LIST_DS)).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.lVListCell);
		// The adapter is filled asynchronously; this polls for up to 250 × 20 ms = 5 s, idling the
		// main looper each time so posted results land.
		for (int i = 0; i < 250 && list.getAdapter() == null; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		android.view.View row = list.getAdapter().getView(0, null, list);
		// Each tap toggles the package: the first adds it to the deep-sleep whitelist, the second
		// removes it.
		list.performItemClick(row, 0, 0);
		assertTrue(db.getApps(WhitelistedApps.KEY_WHITE_LIST_DS).contains(mail.packageName));
		list.performItemClick(row, 0, 0);
		assertFalse(db.getApps(WhitelistedApps.KEY_WHITE_LIST_DS).contains(mail.packageName));
	}

	@Test
	public void unpaidBuyLeavesTheAppFree() {
		bindStore(app);
		PremiumActivity premium = Robolectric.buildActivity(PremiumActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		premium.findViewById(R.id.btn_go_pro).performClick();
		// The buy tap must launch an IntentSender with request code 9001; the test answers that
		// code by hand.
		assertEquals(9001, shadowOf(premium).getLastIntentSenderRequest().requestCode);
		// A canceled purchase result must leave the app free.
		shadowOf(premium).callOnActivityResult(9001, Activity.RESULT_CANCELED, null);
		assertFalse(BatterySaverApplication.isPro(app));
	}

	@Test
	public void recordedPurchaseMakesTheAppProAndRestartsIt() {
		bindStore(app);
		PremiumActivity premium = Robolectric.buildActivity(PremiumActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		premium.findViewById(R.id.btn_go_pro).performClick();
		// The purchase is recorded after the tap, and its data string is passed back as
		// INAPP_PURCHASE_DATA in the result.
		String purchase = BillingServiceStandIn.recordPurchase("premium");
		shadowOf(premium).callOnActivityResult(9001, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", purchase));
		assertTrue(BatterySaverApplication.isPro(app));
		// Becoming pro must restart MainActivity, seen as the next started activity.
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void oldDeepSleepEditorOpensOnAProfile() {
		// Opened with profile id 4 and the weekday flag, the editor must stay open and show the
		// weekday title.
		DeepSleepEditor editor = Robolectric.buildActivity(DeepSleepEditor.class, new Intent(app, DeepSleepEditor.class)
				.putExtra(DeepSleepEditor.EXTRA_PROFILE_ID, 4).putExtra(DeepSleepEditor.EXTRA_WEEKDAY, true)).setup().get();
		assertFalse(editor.isFinishing());
		assertEquals(app.getString(R.string.deep_sleep_weekday), ((TextView) editor.findViewById(R.id.title_bar_deepsleep)).getText().toString());
	}
}
