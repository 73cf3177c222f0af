/*
 * Seeds a fresh database with six locked profiles and an initial whitelist of packages. Each
 * create method builds a Profile, attaches one or two DeepSleep controls through addDeepSleep, and
 * stores the profile through the DbHelper singleton. insertDefaultSettings runs the six in a fixed
 * order. insertDefaultWhitelistedApps first adds this app and a fixed set of system package names,
 * then every package returned by AppUtil.listLaucher that is not already whitelisted.
 */
package com.belrolia.batrsaver.db;

import android.accounts.Account;
import android.content.Context;

import com.belrolia.batrsaver.R;
import com.belrolia.batrsaver.activity.WhitelistedApps;
import com.belrolia.batrsaver.model.DeepSleep;
import com.belrolia.batrsaver.model.Profile;
import com.belrolia.batrsaver.util.AccountUtil;
import com.belrolia.batrsaver.util.AppUtil;
import com.belrolia.batrsaver.util.CONST;
import com.belrolia.batrsaver.util.Config;

import java.util.ArrayList;

public class DefaultDbCreator implements CONST {

	public static boolean test = false;

	/**
	 * Add the new deep sleep to the profile
	 */
	private static void addDeepSleep(
		Profile profile,
		int profileType,
		int type,
		String name,
		long frequence,
		long duration,
		int network,
		int converage,
		Account accounts,
		int nightEnable,
		int trigger_key) {

		// Copies the arguments one-to-one onto a new DeepSleep, except that converage is stored in
		// flags, and adds the single account to its accounts list.
		DeepSleep deepSleep = new DeepSleep();

		deepSleep.profileType = profileType;
		deepSleep.type = type;
		deepSleep.name = name;

		deepSleep.frequence = frequence;
		deepSleep.duration = duration;
		deepSleep.network = network;
		deepSleep.nightEnable = nightEnable;
		deepSleep.flags = converage;
		deepSleep.trigger_key = trigger_key;
		deepSleep.accounts.add(accounts);

		// Controls are keyed by type, so a second call with the same type replaces the first; the
		// custom profile avoids this by using types 1 and 2.
		profile.controls.put(deepSleep.type, deepSleep);
	}

	/**
	 * Create the agressive profile
	 */
	private static void createAgressiveProfile(Context mContext) {
		Profile profile = new Profile();
		// The profile type here and the profileType passed to addDeepSleep are always the same
		// value in each create method.
		profile.type = 3;
		profile.lock = Config.TRUE;

		// Frequence values rise across the profiles: gentle 1800000, strong 2700000, balanced
		// 3600000, aggressive 7200000. The duration of 60000 and the network value of 6 are the
		// same for all of them.
		addDeepSleep(profile,
				3,
				1,
				mContext.getString(R.string.profile_agressive),
				7200000L,
				60000L,
				6,
				0,
				AccountUtil.newSyncAllAccount(mContext),
				0,
				2);

		DbHelper.getInstance(mContext).insertProfile(profile);
	}

	/**
	 * Create the balance profile
	 */
	private static void createBalanceProfile(Context mContext) {
		Profile profile = new Profile();
		profile.type = 1;
		profile.lock = Config.TRUE;

		addDeepSleep(profile,
				1,
				1,
				mContext.getString(R.string.profile_balanced),
				3600000L,
				60000L,
				6,
				0,
				AccountUtil.newSyncAllAccount(mContext),
				0,
				2);

		DbHelper.getInstance(mContext).insertProfile(profile);
	}

	private static void createCustomProfile(Context context) {
		Profile profile = new Profile();
		profile.type = 4;
		profile.lock = Config.TRUE;

		// The custom profile is the only one whose nightEnable is 1, and it holds two controls,
		// types 1 and 2, with identical settings.
		addDeepSleep(profile,
				4,
				1,
				context.getString(R.string.profile_custom),
				3600000L,
				60000L,
				6,
				0,
				AccountUtil.newSyncAllAccount(context),
				1,
				2);

		addDeepSleep(profile,
				4,
				2,
				context.getString(R.string.profile_custom),
				3600000L,
				60000L,
				6,
				0,
				AccountUtil.newSyncAllAccount(context),
				1,
				2);

		DbHelper.getInstance(context).insertProfile(profile);
	}

	/**
	 * Create the gentle profile
	 */
	private static void createGentleProfile(Context mContext) {
		Profile profile = new Profile();
		profile.type = 0;
		profile.lock = Config.TRUE;

		addDeepSleep(profile,
				0,
				1,
				mContext.getString(R.string.profile_gentle),
				1800000L,
				60000L,
				6,
				0,
				AccountUtil.newSyncAllAccount(mContext),
				0,
				2);

		DbHelper.getInstance(mContext).insertProfile(profile);
	}

	/**
	 * Create sleeper profile
	 */
	private static void createSleeperProfile(Context mContext){
		Profile profile = new Profile();
		profile.type = 5;
		profile.lock = Config.TRUE;

		// Integer.MAX_VALUE widens to 2147483647L for the long frequence parameter. The sleeper
		// profile is also the only one that passes 2 as converage rather than 0.
		addDeepSleep(profile,
				5,
				1,
				mContext.getString(R.string.profile_sleeper),
				Integer.MAX_VALUE,
				60000L,
				6,
				2,
				AccountUtil.newSyncAllAccount(mContext),
				0,
				2);

		DbHelper.getInstance(mContext).insertProfile(profile);
	}

	/**
	 * Create the strong profile
	 */
	private static void createStrongProfile(Context mContext) {
		Profile profile = new Profile();
		profile.type = 2;
		profile.lock = Config.TRUE;

		addDeepSleep(profile,
				2,
				1,
				mContext.getString(R.string.profile_strong),
				2700000L,
				60000L,
				6,
				0,
				AccountUtil.newSyncAllAccount(mContext),
				0,
				2);

		DbHelper.getInstance(mContext).insertProfile(profile);
	}

	/**
	 * Create the default profiles
	 */
	public static final void insertDefaultSettings(Context mContext) {
		// Profiles are inserted in this order: gentle, strong, balanced, aggressive, sleeper,
		// custom.
		createGentleProfile(mContext);
		createStrongProfile(mContext);
		createBalanceProfile(mContext);
		createAgressiveProfile(mContext);
		createSleeperProfile(mContext);
		createCustomProfile(mContext);
	}
	
	public static final void insertDefaultWhitelistedApps(Context mContext) {
		// The fixed list is inserted first. The launcher pass then checks each package before
		// inserting it, so a launcher that is already on the fixed list is not added again.
		insertWhitelistedApps(mContext);
		insertLaucher(mContext);
	}

	private static final void insertLaucher(Context mContext){
		DbHelper dbHelper = DbHelper.getInstance(mContext);
		ArrayList<String> packages = new ArrayList<String>();

		// listLaucher fills the passed list in place; if it adds nothing, the loop below does
		// nothing.
		AppUtil.listLaucher(mContext, packages);

		for(String packageName : packages){
			try{
				// Any Throwable from the check or the insert is swallowed for that package only,
				// so the remaining launcher packages are still processed.
				if(!dbHelper.isWhitelistedApp(packageName, WhitelistedApps.KEY_WHITE_LIST_APP))
					dbHelper.insertApp(packageName, WhitelistedApps.KEY_WHITE_LIST_APP);
			}catch(Throwable t){
			}
		}
	}

	/**
	 * Insert the default system whitelisted applications to database
	 */
	private static final void insertWhitelistedApps(Context mContext) {
		DbHelper dbHelper = DbHelper.getInstance(mContext);
		
		// The app's own package name is whitelisted first, ahead of the fixed system names.
		dbHelper.insertApp(mContext.getPackageName(), WhitelistedApps.KEY_WHITE_LIST_APP);
		dbHelper.insertApp("android",	WhitelistedApps.KEY_WHITE_LIST_APP);                      // Android OS
		dbHelper.insertApp("system",	WhitelistedApps.KEY_WHITE_LIST_APP);                      // Android OS
		dbHelper.insertApp("android.process.acore",	WhitelistedApps.KEY_WHITE_LIST_APP);          // Android OS: Contacts
		dbHelper.insertApp("com.android.bluetooth",	WhitelistedApps.KEY_WHITE_LIST_APP);          // Android OS: Bluetooth
		dbHelper.insertApp("android.process.media",	WhitelistedApps.KEY_WHITE_LIST_APP);          // Android OS: Media storage
		dbHelper.insertApp("com.android.phone",	WhitelistedApps.KEY_WHITE_LIST_APP);
	}
}
