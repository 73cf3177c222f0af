/*
 * Robolectric tests of learning a place from cell ids. A place is named and saved with a profile
 * on NewLocationActivity, and LearningCellLocationService stores each new cell seen. Once the app
 * is on, ListenCellLocationChangeService and MasterService switch to the place's profile when its
 * cell appears. The helpers fake the current cell through the telephony shadow, fetch recorded
 * service starts or stops by class or action, and run a service by hand from the intent the app
 * recorded. Each test starts on cell 1 in area 10.
 */
package com.belrolia.batrsaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.belrolia.batrsaver.activity.NewLocationActivity;
import com.belrolia.batrsaver.db.DbHelper;
import com.belrolia.batrsaver.listener.ListenCellChangeListener;
import com.belrolia.batrsaver.model.Profile;
import com.belrolia.batrsaver.model.SpinnerItem;
import com.belrolia.batrsaver.service.LearningCellLocationService;
import com.belrolia.batrsaver.service.ListenCellLocationChangeService;
import com.belrolia.batrsaver.service.MasterService;
import com.belrolia.batrsaver.util.Config;
import com.belrolia.batrsaver.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

public class LocationTest extends AppTestCase {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The recent-cell list is static and outlives each test, so it is emptied to keep cells
		// from an earlier test out of this one.
		ListenCellChangeListener.LIST_RECENTCELL_FINAL.clear();
		setCell(1, 10);
	}

	private void setCell(int cid, int lac) {
		GsmCellLocation cell = new GsmCellLocation();
		// setLacAndCid takes the area first, so setCell(1, 10) means cell 1 in area 10.
		cell.setLacAndCid(lac, cid);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCellLocation(cell);
	}

	private NewLocationActivity open() {
		// setup() runs create, start and resume, so the views the helpers look up already exist.
		return Robolectric.buildActivity(NewLocationActivity.class,
				new Intent(app, NewLocationActivity.class).putExtra("IDLocationCurrent", 0)).setup().get();
	}

	private void clickStart(NewLocationActivity activity, String name) {
		((EditText) activity.findViewById(R.id.eTNameNewLocation)).setText(name);
		activity.findViewById(R.id.btn_StartLearningNewLocation).performClick();
	}

	/** The next started (or stopped) service intent whose class or action is the given name. */
	private Intent next(boolean started, String name) {
		Intent i;
		// Drains recorded intents in order until one matches by action or component class; skipped
		// intents are consumed, and null means none matched.
		while ((i = started ? shadowOf(app).getNextStartedService() : shadowOf(app).getNextStoppedService()) != null
				&& !name.equals(i.getAction()) && (i.getComponent() == null || !name.equals(i.getComponent().getClassName()))) ;
		return i;
	}

	private ServiceController<LearningCellLocationService> learn(NewLocationActivity activity, String name) {
		clickStart(activity, name);
		// The service is built from the intent the click recorded, so it receives that intent's
		// extras, including the place id.
		return Robolectric.buildService(LearningCellLocationService.class,
				next(true, LearningCellLocationService.class.getName())).create().startCommand(0, 1);
	}

	@Test
	public void newPlaceIsSavedWithItsProfileAndEmptyOrTakenNamesAreRefused() {
		NewLocationActivity activity = open();
		clickStart(activity, " ");
		// A name of a single space must be refused as empty, so the screen's check has to ignore
		// whitespace.
		assertEquals(app.getString(R.string.noticeFillFullInformation_Dialog_InfoNewLocation), ShadowToast.getTextOfLatestToast());
		Spinner profiles = (Spinner) activity.findViewById(R.id.spinnerProfileNewLocation);
		// The assertion below compares the selected item's id, not the position, with the profile
		// stored for the place.
		profiles.setSelection(3);
		clickStart(activity, "Home");
		DbHelper db = DbHelper.getInstance(app);
		assertEquals(((SpinnerItem) profiles.getSelectedItem()).getItemId(), db.getLocationModelByName("Home").getmProfileID());
		assertEquals(db.getIdLocationByName("Home"), next(true, LearningCellLocationService.class.getName()).getIntExtra("IDLocation", -1));

		// A second screen given the taken name must toast and record no further learning start, so
		// next returns null.
		clickStart(open(), "Home");
		assertEquals(app.getString(R.string.noticeNameLocationIsExists_Dialog_InfoNewLocation), ShadowToast.getTextOfLatestToast());
		assertNull(next(true, LearningCellLocationService.class.getName()));
	}

	@Test
	public void changingTabAfterTheScreenIsMadeAgainHidesTheKeyboard() {
		// recreate() rebuilds the activity as a configuration change would, so the tab listener
		// tested is the one on the new instance.
		NewLocationActivity activity = Robolectric.buildActivity(NewLocationActivity.class,
				new Intent(app, NewLocationActivity.class).putExtra("IDLocationCurrent", 0)).setup().recreate().get();
		InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		keyboard.showSoftInput(activity.findViewById(R.id.eTNameNewLocation), 0);
		((ViewPager) activity.findViewById(R.id.main_content_NewLocation)).setCurrentItem(1);
		assertFalse(shadowOf(keyboard).isSoftInputVisible());
	}

	@Test
	public void learningStoresEachNewCellAndListsItInTheCellsTab() throws Exception {
		NewLocationActivity activity = open();
		ServiceController<LearningCellLocationService> learning = learn(activity, "Office");
		// Moving to cell 2 and idling the main looper lets the service record it, giving the place
		// two cells, 1 and 2, in the database and in the cells tab.
		setCell(2, 10);
		shadowOf(Looper.getMainLooper()).idle();
		int office = DbHelper.getInstance(app).getIdLocationByName("Office");
		assertEquals(2, DbHelper.getInstance(app).getCellLocationModelByLocationID(office).size());
		assertEquals(2, ((ListView) activity.findViewById(R.id.lVListCell)).getAdapter().getCount());
		// its notification reopens the screen on this place
		Intent reopen = shadowOf(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(123456789).contentIntent).getSavedIntent();
		assertEquals(office, reopen.getIntExtra("IDLocationCurrent", -1));

		// the learning stops when its alarm fires
		shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(learning.get()).isStoppedBySelf());
		learning.destroy();
	}

	@Test
	public void aCellSeenAgainIsNotStoredTwice() {
		NewLocationActivity activity = open();
		ServiceController<LearningCellLocationService> learning = learn(activity, "Office");
		// Reporting cell 1 again, the cell learning started on, must leave the list at a single
		// row.
		setCell(1, 10);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ((ListView) activity.findViewById(R.id.lVListCell)).getAdapter().getCount());
		learning.destroy();
	}

	@Test
	public void enteringALearnedCellSwitchesToThePlacesProfile() {
		DbHelper db = DbHelper.getInstance(app);
		Profile sleeper = null;
		// Picks the preset profile of type 5; the end of the test expects Config to report that
		// same 5.
		for (Profile p : db.getProfiles()) if (p.type == 5) sleeper = p;
		db.addDataToTBLocationInfo("Bed", (int) sleeper.id);
		// Stores cell 7 in area 70 for the place, the same pair setCell reports below.
		db.addDataToTBCellInfo(7, 70, -1, db.getIdLocationByName("Bed"), 0);

		Config.get(app).setEnabled(true);
		// Turning the app on records a start of the listener service; the ready SIM and cell 7 are
		// set before that start is run by hand.
		Util.updateEnableStatus(app, false, false);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
		setCell(7, 70);
		Robolectric.buildService(ListenCellLocationChangeService.class, next(true, ListenCellLocationChangeService.class.getName())).create().startCommand(0, 1);
		// The listener's reaction is a recorded MasterService start with the SWITCH_PROFILE
		// action; running it switches Config to profile 5.
		Robolectric.buildService(MasterService.class, next(true, "com.belrolia.batrsaver.action.SWITCH_PROFILE")).create().startCommand(0, 2);
		assertEquals(5, Config.get(app).getProfile());

		// Turning the app off must record a stop of the listener service.
		Config.get(app).setEnabled(false);
		Util.updateEnableStatus(app, false, false);
		assertNotNull(next(false, ListenCellLocationChangeService.class.getName()));
	}
}
