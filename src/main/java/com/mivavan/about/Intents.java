/*
 * Static launch helpers, each building an Intent (email, store page, web address or explicit
 * activity), adding NEW_TASK so it can start from any Context, and starting it. Failures are
 * caught and printed rather than thrown; only startActivity reports success, by its boolean
 * result.
 */
package com.mivavan.about;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class Intents {
	/**
	 * Sends one recipient, subject and body as a plain-text share that email apps can handle.
	 */
	public static void startEmailIntent(Context context, String emailTo, String subject, String body) {
		try {
			Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);

			sendIntent.setType("text/plain");

			sendIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
					new String[] { emailTo });

			sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);

			sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);

			// NEW_TASK is required when context is not an Activity, and CLEAR_TASK then starts the
			// target in a fresh task.
			sendIntent
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			sendIntent
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

			context.startActivity(sendIntent);

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static void startMarketAppActivity(Context context, String packageName) {
		try {
			// Formats the store pattern with packageName and appends a URL-encoded referrer; for a
			// calling package my.app the tail is
			// "&referrer=utm_source%3Dmy.app%26utm_campaign%3DAppMaker".
			String url = context.getString(R.string.common_market_app_pattern, packageName);
			url += "&referrer=utm_source%3D" + context.getPackageName()
					+ "%26utm_campaign%3DAppMaker";
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url))
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.startActivity(i);

		} catch (Throwable t) {
			t.printStackTrace();

		}
	}
	/**
	 * Opens a fixed support address.
	 */
	public static void openMivaVanSupport(Context context, String provider,String subscriberId) {
		
		openUrl(context, "https://support.appmaker.example");
	}

	public static void openMivaVanSupport(Context context) {
		
		openUrl(context, R.string.support_url);
	}
	/**
	 * Opens this app's own store page; a null context does nothing.
	 */
	public static void startMarketAppActivity(Context context) {
	
		if (context != null) {
			startMarketAppActivity(context,context.getPackageName());
		}
	}
	public static void openMivaVanStore(Context context) {
		final String url;
		// Chooses the store from an integer resource: 1 and 2 each pick their own address, while 0
		// and any other value fall through to the default.
		switch (context.getResources().getInteger(R.integer.mivavan_store)) {
		case 1:
			url = "http://m.appmaker.example/amazon?" + context.getPackageName();
			break;
		case 2:
			url = "http://m.appmaker.example/samsung?" + context.getPackageName();
			break;
		case 0:
		default:
			url = "http://m.appmaker.example/play?" + context.getPackageName();
			break;
		}
		
		openUrl(context, url);
	}
	public static void openUrl(Context context, String url) {
		try {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url))
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.startActivity(i);

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Here url is a string resource id, resolved through getString before parsing.
	 */
	public static void openUrl(Context context, int url) {
		try {
			Intent i = new Intent(Intent.ACTION_VIEW,   Uri.parse(context.getString(url)))
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.startActivity(i);

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Explicit intent with no task flags; any throwable, such as an activity not declared in the
	 * manifest, makes it return false.
	 */
	public static boolean startActivity(Context context, Class<?> cls) {
		try {
			Intent intent = new Intent(context, cls);
			context.startActivity(intent);
			return true;
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}
	}

}
