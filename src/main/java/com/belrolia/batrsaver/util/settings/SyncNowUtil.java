/*
 * Requests manual syncs by pairing accounts with the sync authorities registered for their account
 * type. initializeAuthorities fills two static maps lazily, and every sync method calls it first.
 * syncAccount syncs one account's authorities, or every account when given the type
 * "batterysaver.syncall". syncAccountEnable syncs only the pairs whose automatic sync is on, and
 * syncAll syncs every pair.
 */
package com.belrolia.batrsaver.util.settings;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncAdapterType;
import android.os.Bundle;

import com.belrolia.batrsaver.util.FabricHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Static collection of methods for interacting with {@link ContentResolver}
 * sync framework. This collection provides easy access to sync methods for
 * individual accounts and authorities.
 */
public class SyncNowUtil {

    /**
     * Maps account type to its list of authorities. For example, two adapters for type t with
     * authorities a and b give t → [a, b]. Null until initializeAuthorities runs.
     */
    public static HashMap<String, ArrayList<String>> AUTHORITYMAP = null;
    /**
     * Keyed by AuthenticatorDescription.type. A later description with the same type replaces the
     * earlier one.
     */
    public static HashMap<String, AuthenticatorDescription> mTypeToAuthDescription = null;

    /**
     * Builds the lookup maps from account type to sync authorities and to
     * authenticator description, once.
     */
    public static void initializeAuthorities(Context context) {
        // Each map is built only while it is null. Adapters or authenticators installed after the
        // first call are not seen unless the field is set back to null.
        if (AUTHORITYMAP == null) {
            AUTHORITYMAP = new HashMap<String, ArrayList<String>>();

            SyncAdapterType[] types = ContentResolver.getSyncAdapterTypes();

            if (types != null) {
                for (SyncAdapterType type : types) {
                    ArrayList<String> authorities = null;

                    // Groups authorities by account type. A type with several adapters collects
                    // them all in one list, repeats included.
                    if (AUTHORITYMAP.containsKey(type.accountType)) {
                        authorities = AUTHORITYMAP.get(type.accountType);
                    } else {
                        authorities = new ArrayList<String>();
                        AUTHORITYMAP.put(type.accountType, authorities);
                    }

                    authorities.add(type.authority);
                }
            }
        }

        if (mTypeToAuthDescription == null) {
            mTypeToAuthDescription = new HashMap<String, AuthenticatorDescription>();
            AuthenticatorDescription[] authDescs = AccountManager.get(context)
                    .getAuthenticatorTypes();

            for (int i = 0; i < authDescs.length; i++) {
                mTypeToAuthDescription.put(authDescs[i].type, authDescs[i]);
            }
        }
    }

    /**
     * Sync a specific account. Will trigger a sync for all authorities
     * belonging to that account.
     */
    public static void syncAccount(Context context, Account account) {
        initializeAuthorities(context);
        // This type string is handled before any map lookup and syncs every account instead.
        if ("batterysaver.syncall".equals(account.type)) {
            syncAll(context);
        } else {
            // An account type with no registered adapter yields null, and no sync is requested.
            ArrayList<String> authorities = AUTHORITYMAP.get(account.type);
            if (authorities != null) {
                for (String authority : authorities) {
                    Bundle extras = new Bundle();
                    // SYNC_EXTRAS_MANUAL makes the request ignore the sync settings and any
                    // backoff, so it runs even when auto-sync is off.
                    extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
                    ContentResolver.requestSync(account,
                            authority, extras);
                }
            }
        }
    }

    public static void syncAccountEnable(Context context) {
        try {
            initializeAuthorities(context);
            AccountManager accManager = AccountManager.get(context);
            Account[] accounts = accManager.getAccounts();

            for (Account account : accounts) {
                ArrayList<String> authorities = AUTHORITYMAP.get(account.type);
                if (authorities != null) {
                    for (String authority : authorities) {
                        // Only pairs with automatic sync turned on for that authority are
                        // requested. Pairs the user switched off stay unsynced.
                        if (ContentResolver
                                .getSyncAutomatically(account, authority)) {
                            Bundle extras = new Bundle();
                            extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
                            ContentResolver.requestSync(account,
                                    authority, extras);
                        }
                    }
                }
            }
        } catch (Throwable t) {
            // Any failure is reported here instead of reaching the caller.
            FabricHelper.report("syncAccountEnable", t);
        }
    }

    /**
     * Sync all accounts for matching authorities.
     */
    public static void syncAll(Context context) {
        initializeAuthorities(context);
        AccountManager accManager = AccountManager.get(context);
        Account[] accounts = accManager.getAccounts();

        // Unlike syncAccountEnable, this requests every account and authority pair regardless of
        // its automatic setting, and exceptions reach the caller.
        if (accounts != null) {
            for (Account account : accounts) {
                ArrayList<String> authorities = AUTHORITYMAP.get(account.type);
                if (authorities != null) {
                    for (String authority : authorities) {
                        Bundle extras = new Bundle();
                        extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
                        ContentResolver.requestSync(account,
                                authority, extras);
                    }
                }
            }
        }
    }
}
