/*
 * Sets up FabricHelper and AppLog when the app starts, then rechecks the premium purchase. On the
 * first start it inserts the battery and profile toggles into the database, guarded by a Config
 * flag. Pro status is just whether the premium SKU has been bought.
 */
package com.belrolia.batrsaver;

import android.content.Context;

import com.android.vending.billing.BillingHelper;
import com.belrolia.application.LibraryApplication;
import com.belrolia.batrsaver.model.BatteryAction;
import com.belrolia.batrsaver.model.ProfileAction;
import com.belrolia.batrsaver.util.AppLog;
import com.belrolia.batrsaver.util.Config;
import com.belrolia.batrsaver.util.FabricHelper;
import com.belrolia.batrsaver.util.Logger;
import com.belrolia.db.DbAction;
import com.belrolia.model.SettingToggleAction;

public class BatterySaverApplication extends LibraryApplication {

	public static final String SKU_PREMIUM = "premium";

	/**
	 * Pro means BillingHelper records the premium SKU as bought.
	 */
	public static boolean isPro(Context context) {
		return BillingHelper.isPurcharsed(context, SKU_PREMIUM);
	}

	public static boolean hasPro(Context context) {
		return isPro(context);
	}

	/**
	 * Always false in this build.
	 */
	public static boolean isXDA(Context context) {
		return false;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		FabricHelper.getInstance(this).setup();
		AppLog.init(Logger.class);
		BillingHelper.recheckPurchase(this, SKU_PREMIUM);
		Config config = Config.get(this);
		// The flag is set only after both inserts, so if either insert throws, the flag stays
		// unset and the next start inserts again.
		if (!config.getIsFirstAddDefaultAction()) {
			// the app's battery and profile toggles join the notification's toggle bar (folder 2) once
			for (SettingToggleAction action : new SettingToggleAction[] { new BatteryAction(), new ProfileAction() }) {
				action.setIdFolder(2);
				DbAction.getInstance(this).insertWidgetAction(this, action);
			}
			config.setIsFirstAddDefaultAction(true);
		}
	}
}
