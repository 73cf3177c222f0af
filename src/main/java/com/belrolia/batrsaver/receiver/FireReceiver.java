/*
 * Accepts only the fire action. It scrubs both the intent extras and the nested host bundle before
 * reading them, then parses the saved string as a long profile id. MasterService gets either a
 * stop action or a start action that carries the bundle.
 */
package com.belrolia.batrsaver.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belrolia.batrsaver.activity.MainPlugin;
import com.belrolia.batrsaver.bundle.BundleScrubber;
import com.belrolia.batrsaver.bundle.PluginBundleManager;
import com.belrolia.batrsaver.service.MasterService;

/**
 * Fired by a Locale-style host with the bundle saved by MainPlugin: switches to the saved profile,
 * or turns the app off for the "off" entry.
 */
public class FireReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"com.twofortyfouram.locale.intent.action.FIRE_SETTING".equals(intent.getAction())) {
            return;
        }
        // Scrubbing the outer extras first stops getBundleExtra from throwing on an unreadable
        // parcel.
        BundleScrubber.scrub(intent);
        Bundle bundle = intent.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE");
        BundleScrubber.scrub(bundle);
        if (!PluginBundleManager.isBundleValid(bundle)) {
            return;
        }
        long id;
        try {
            // isBundleValid already rejected null and empty strings; text that isn't a number
            // still fails here, and the fire is ignored.
            id = Long.parseLong(bundle.getString(PluginBundleManager.BUNDLE_EXTRA_STRING_MESSAGE));
        } catch (NumberFormatException e) {
            return;
        }
        if (MainPlugin.checkOFF(id)) {
            MasterService.start(context, "com.belrolia.batrsaver.action.STOP_DSBS_TO_PLUGIN");
        } else {
            MasterService.start(context, "com.belrolia.batrsaver.action.start_DSBS_TO_PLUGIN", bundle);
        }
    }
}
