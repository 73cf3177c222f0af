/*
 * Checks that ExceptionActivity turns the crash details it receives into a mail report. The
 * exception name and stack trace arrive as intent extras; pressing the report button must start an
 * ACTION_SEND addressed to feedback_email and close the activity.
 */
package com.mivavan.exception;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.belrolia.batrsaver.AppTestCase;
import com.mivavan.about.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ExceptionActivityTest extends AppTestCase {

	@Test
	public void sendBuildsTheMailReport() {
		// The activity reads the "EXCEPTION" and "STACKTRACE" extras.
		Intent crash = new Intent().putExtra("EXCEPTION", "java.lang.IllegalStateException")
				.putExtra("STACKTRACE", "at com.belrolia.batrsaver.Foo.bar(Foo.java:1)");
		ExceptionActivity activity = Robolectric.buildActivity(ExceptionActivity.class, crash).setup().get();
		activity.findViewById(R.id.btn_report).performClick();

		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { activity.getString(R.string.feedback_email) },
				mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		// The subject ends with "Report - " plus the exception name, and the body ends with
		// "EXCEPTION DETAILS:", a newline and the stack trace.
		assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("Report - java.lang.IllegalStateException"));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("EXCEPTION DETAILS:\nat com.belrolia.batrsaver.Foo.bar(Foo.java:1)"));
		assertTrue(activity.isFinishing());
	}
}
