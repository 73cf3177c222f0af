/*
 * Checks that when the licence check ends in a refusal, DefaultLicenseCheckerCallback shows an
 * alert dialog and its negative button finishes the activity.
 */
package com.mivavan.common.licensing;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.belrolia.batrsaver.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

public class LicensingTest extends AppTestCase {

	@Test
	public void refusedLicenceShowsDialogAndQuitFinishes() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The callback is bound to the activity; idling the looper lets the check's result reach
		// it.
		MarketLicensingWrapper.getInstance(activity).doCheck("", new byte[20], new DefaultLicenseCheckerCallback(activity));
		ShadowLooper.idleMainLooper();

		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The negative button is the quit choice and must finish the activity.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
	}
}
