/*
 * Requests a manual sync of every account against each sync authority registered for its account
 * type. initializeAuthorities lazily fills two static caches: account type to authorities, and
 * account type to authenticator description. syncAll calls it first, then walks AccountManager's
 * accounts and looks up each account's type in the first cache.
 */
package com.belrolia.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncAdapterType;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

public class SyncNowUtil {
	private static HashMap<String, ArrayList<String>> AUTHORITYMAP = null;
	private static HashMap<String, AuthenticatorDescription> mTypeToAuthDescription = null;

	private static void initializeAuthorities(Context context) {
		// Built only while the map is null, so later calls reuse it and sync adapters added
		// afterwards are not picked up.
		if (AUTHORITYMAP == null) {
			AUTHORITYMAP = new HashMap<String, ArrayList<String>>();
			final SyncAdapterType[] types = ContentResolver
					.getSyncAdapterTypes();
			if (types != null) {
				for (final SyncAdapterType adapterType : types) {
					ArrayList<String> kinds = null;
					// Several adapters can share an account type, so their authorities collect in
					// one list per type; two adapters for the same type give a two-element list.
					if (AUTHORITYMAP.containsKey(adapterType.accountType)) {
						kinds = AUTHORITYMAP.get(adapterType.accountType);
					} else {
						kinds = new ArrayList<String>();
						AUTHORITYMAP.put(adapterType.accountType, kinds);
					}
					kinds.add(adapterType.authority);
				}
			}
		}
		if (mTypeToAuthDescription == null) {
			mTypeToAuthDescription = new HashMap<String, AuthenticatorDescription>();
			final AuthenticatorDescription[] authDescs = AccountManager.get(
					context).getAuthenticatorTypes();
			for (int i = 0; i < authDescs.length; i++) {
				mTypeToAuthDescription.put(authDescs[i].type, authDescs[i]);
			}
		}
	}

	public static void syncAll(Context context) {
		initializeAuthorities(context);

		final Account[] accounts = AccountManager.get(context).getAccounts();

		if (accounts != null) {
			for (final Account account : accounts) {
				final ArrayList<String> authorities = AUTHORITYMAP
						.get(account.type);
				// An account whose type has no registered adapter gets null here and is skipped.
				if (authorities != null) {
					for (final String authority : authorities) {
						final Bundle extras = new Bundle();
						// SYNC_EXTRAS_MANUAL marks the request as user-initiated, so the sync
						// manager runs it even when automatic sync is off.
						extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL,
								true);
						ContentResolver.requestSync(account, authority, extras);
					}
				}
			}
		}
	}
}
