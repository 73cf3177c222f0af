/*
 * Shows a crash screen for the exception name and stack trace passed in the intent extras
 * "EXCEPTION" and "STACKTRACE", and lets the user send them on. Both buttons build the same
 * subject (app name, version name and exception name) and the same body (device lines, app lines
 * and stack trace). The report button hands these to an email app and closes the screen; the guide
 * button passes them to the support helper in Intents. The extras are read only in onCreate, so
 * onClick depends on onCreate having run first.
 */
package com.mivavan.exception;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.mivavan.about.Intents;
import com.mivavan.about.R;
import com.mivavan.util.LocaleUtil;

public class ExceptionActivity extends Activity implements View.OnClickListener {
	private String mExceptionName;
	private String mStackTrace;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lib_activity_exception);

		// If an extra is missing, the field is null, and String.format then writes the text "null"
		// into the title or body.
		mExceptionName = getIntent().getStringExtra("EXCEPTION");
		mStackTrace = getIntent().getStringExtra("STACKTRACE");

		findViewById(R.id.btn_report).setOnClickListener(this);
		findViewById(R.id.btn_guide).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_report) {
			String title = buildTitle(mExceptionName);
			String message = buildReport(mStackTrace);
			startEmailIntent(this, getString(R.string.feedback_email), title, message);
			// Only the email path finishes the activity; the guide path leaves this screen open.
			finish();
		} else if (v.getId() == R.id.btn_guide) {
			String title = buildTitle(mExceptionName);
			String message = buildReport(mStackTrace);
			Intents.openMivaVanSupport(getApplicationContext(), title, message);
		}
	}

	private String buildReport(String stackTrace) {
		String deviceInfo = getDeviceInfo();
		String appInfo = getAppInfo(this);
		// The body holds "INFORMATION:", then four device lines that each end in a newline, then
		// "Application: X 1.2" and "Package: p", then two blank lines, "EXCEPTION DETAILS:" and
		// the trace.
		return String.format("INFORMATION:\n%s\n%s\n\n\nEXCEPTION DETAILS:\n%s", deviceInfo, appInfo, stackTrace);
	}

	private String buildTitle(String exceptionName) {
		String packageName = getPackageName();
		String appVersion = getAppVersionCode(packageName, this);
		// For example, app name "Foo", version "1.2" and exception "NullPointerException" give
		// "[Foo 1.2] Report - NullPointerException".
		return String.format("[%s %s] Report - %s", getString(R.string.app_name), appVersion, exceptionName);
	}

	private String getAppInfo(Context context) {
		String app_name = "Application: " + context.getString(R.string.app_name);
		String version = getAppVersionCode(context.getPackageName(), context);
		String package_name = "Package: " + context.getPackageName();
		return app_name + " " + version + "\n" + package_name;
	}

	/**
	 * Looks up the version name of context.getPackageName(). If the lookup throws, the empty
	 * string is returned, so the title then reads "[Foo ] Report - ...".
	 */
	public static String getAppVersionCode(String packageName, Context context) {
		String version = "";
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = pInfo.versionName;
		} catch (Exception e) {
		}
		return version;
	}

	private String getDeviceInfo() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("Manufactor: " + Build.MANUFACTURER).append("\n");
		stringBuilder.append("Model: " + Build.MODEL).append("\n");
		stringBuilder.append("Android version: " + Build.VERSION.RELEASE).append("\n");
		// This is the stored language preference, so it prints null when no language has been
		// chosen.
		stringBuilder.append("Langcode: " + LocaleUtil.getLangCode(getApplicationContext())).append("\n");

		return stringBuilder.toString();
	}

	/**
	 * Sends a plain-text ACTION_SEND to one recipient. FLAG_ACTIVITY_NEW_TASK lets a non-Activity
	 * context start it. Any failure, such as no app handling the intent, is printed and swallowed.
	 */
	public static void startEmailIntent(Context context, String receiverEmail, String title, String message) {
		try {
			Intent intent = new Intent(Intent.ACTION_SEND);

			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { receiverEmail });
			intent.putExtra(Intent.EXTRA_SUBJECT, title);
			intent.putExtra(Intent.EXTRA_TEXT, message);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
