// Stand-in for the help-desk SDK (not served here): the SDK's static facade the screens call.
// Registration and syncing need the help-desk server, which is not here: they only log.
package android.support.v7;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

public class MobihelpUtil {
	private static final String TAG = "mobihelp";

	/** Sets the screen title. */
	public static void setTitle(Activity activity, int titleRes) {
		activity.setTitle(titleRes);
	}

	/** Shows the action bar's Up button. */
	public static void showUpButton(Activity activity) {
		if (activity instanceof AppCompatActivity) {
			ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
			if (bar != null) {
				bar.setDisplayHomeAsUpEnabled(true);
			}
		}
	}

	/** Registers this device with the help desk. */
	public static void registerDevice(Activity activity, boolean force) {
		Log.i(TAG, "registration skipped: no help-desk server");
	}

	/** Notes that the help screens were opened. */
	public static void noteHelpOpened(Activity activity) {
		Log.i(TAG, "help opened: " + activity.getClass().getSimpleName());
	}

	/** Schedules the next solutions sync after the given delay. */
	public static void scheduleSync(Context context, long delayMillis) {
		Log.i(TAG, "sync not scheduled: no help-desk server");
	}

	/** Clears the ticket-update notifications. */
	public static void clearTicketNotifications(Context context) {
		Log.i(TAG, "no ticket notifications");
	}

	/** The help desk asked for an app upgrade: opens the app's market page. */
	public static void showAppUpgrade(Context context) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()))
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
