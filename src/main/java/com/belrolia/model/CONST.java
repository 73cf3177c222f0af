/*
 * Boolean flags comparing the running SDK_INT against fixed version codes, computed once when the
 * interface is initialised. API23 is used by actions to decide whether a runtime permission must
 * be requested.
 */
package com.belrolia.model;

import android.os.Build;

public interface CONST {
	public static final boolean API9 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	public static final boolean API11 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	public static final boolean API13 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2;
	public static final boolean API23 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
}
