/*
 * Launches outside links and in-app screens. Every method catches any Throwable, prints it and
 * returns, so a failed launch does not reach the caller. openMivaVanStore picks a store URL from a
 * numeric string resource and hands it to openUrl.
 */
package com.belrolia.batrsaver.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belrolia.batrsaver.R;

public class Intents {
    public static void openMivaVanStore(Context context) {
        int type;
        try {
            // The resource text chooses the URL: "2" gives the samsung link. Text that is missing
            // or not numeric, such as "abc", falls to 0 and the default play link, with the
            // package name appended.
            type = Integer.parseInt(context.getResources().getString(
                    R.string.mivavan_store));
        } catch (Throwable e) {
            type = 0;
        }
        String url;
        switch (type) {
            case 1:
                url = "http://m.vendor.example/amazon";
                break;

            case 2:
                url = "http://m.vendor.example/samsung";
                break;

            default:
                url = "http://m.vendor.example/play?"
                        + context.getPackageName();
                break;
        }

        openUrl(context, url);
    }

    public static void openUrl(Context context, String url) {
        try {
            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Starting an activity from a non-activity context, such as a service or application
            // context, requires FLAG_ACTIVITY_NEW_TASK.
            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(myIntent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static boolean startActivity(Context context, Class<?> activity) {
        try {
            Intent i = new Intent(context, activity);
            context.startActivity(i);
            // Returns true only when startActivity did not throw.
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void startMarketAppActivity(Context context, String packageName) {
        try {
            // The package name fills the placeholder in the market pattern resource to form the
            // target URI.
            String target = context.getString(
                    R.string.common_market_app_pattern, packageName);
            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(myIntent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
