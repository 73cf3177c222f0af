/*
 * Finds the icon for an account type and builds the app's own sync-all account. The app's own type
 * gets a local drawable. Any other type is looked up in the authenticator map that SyncNowUtil
 * fills, and its icon is loaded from the authenticator's package.
 */
package com.belrolia.batrsaver.util;

import android.accounts.Account;
import android.accounts.AuthenticatorDescription;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.belrolia.batrsaver.R;
import com.belrolia.batrsaver.util.settings.SyncNowUtil;

/**
 * Provides utility functions that are used by the account abstraction.
 */
public class AccountUtil {
    /**
     * Returns null when the type is not in the map, or when the package context or the drawable
     * cannot be loaded.
     */
    public static Drawable getAccountTypeIcon(Context context, String accountType) {
        Drawable drawable = null;
        if ("batterysaver.syncall".equals(accountType)) {
            drawable = context.getResources().getDrawable(R.drawable.ic_autosync_enable);
        } else {
            // the icon lives in the authenticator's own package
            SyncNowUtil.initializeAuthorities(context);
            if (SyncNowUtil.mTypeToAuthDescription.containsKey(accountType)) {
                try {
                    AuthenticatorDescription desc = SyncNowUtil.mTypeToAuthDescription.get(accountType);
                    Context authContext = context.createPackageContext(desc.packageName, 0);
                    drawable = authContext.getResources().getDrawable(desc.iconId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return drawable;
    }

    /**
     * Uses the same type string that getAccountTypeIcon recognises, so this account gets the local
     * auto-sync icon.
     */
    public static Account newSyncAllAccount(Context context) {
    	String accountName = context.getString(R.string.sync_all);
		return new Account(accountName, "batterysaver.syncall");
	}
}
