package com.belrolia.model;

import android.content.Context;

import com.belrolia.batrsaver.util.BatterySaverActionFactory;

/**
 * Hands out the app's action factory: the shared toggles plus the app's own actions.
 */
public class ActionFactoryHelper {
	public static ActionFactory get(Context context) {
		// Each call returns a new factory; the context is not used.
		return new BatterySaverActionFactory();
	}
}
