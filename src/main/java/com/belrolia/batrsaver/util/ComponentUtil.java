/*
 * Switches this app's manifest components on or off through PackageManager and reports their
 * state, building a ComponentName from the context's package and the given class on each call. The
 * two-argument forms pass DONT_KILL_APP so the running app is not stopped, and setComponentEnabled
 * picks enable or disable from a boolean. A null context or class makes each method return without
 * any change, and isComponentEnabled then reports false.
 */
package com.belrolia.batrsaver.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

public class ComponentUtil {

	/**
	 * flag goes straight through as the PackageManager flags argument, for example 0 or
	 * DONT_KILL_APP.
	 */
	public static void enableComponent(Context context, Class<?> cls, int flag) {
		if (context == null || cls == null)
			return;
		PackageManager pm = context.getPackageManager();

		pm.setComponentEnabledSetting(new ComponentName(context, cls),
					PackageManager.COMPONENT_ENABLED_STATE_ENABLED, flag);

	}

	public static void disableComponent(Context context, Class<?> cls,
										int flag) {
		if (context == null || cls == null)
			return;
		PackageManager pm = context.getPackageManager();


			pm.setComponentEnabledSetting(new ComponentName(context, cls),
					PackageManager.COMPONENT_ENABLED_STATE_DISABLED, flag);
	}

	public static void enableComponent(Context context, Class<?> cls) {
		enableComponent(context, cls, PackageManager.DONT_KILL_APP);
	}

	public static void disableComponent(Context context, Class<?> cls) {
		disableComponent(context, cls, PackageManager.DONT_KILL_APP);
	}
	
	public static boolean isComponentEnabled(Context context, Class<?> cls) {
		if ((context == null) || (cls == null)) {
			return false;
		}
		PackageManager pm = context.getPackageManager();
		int state = pm.getComponentEnabledSetting(new ComponentName(context, cls));
		// Only an explicit DISABLED setting counts as off, so DEFAULT (which follows the manifest)
		// and other states such as DISABLED_USER all return true.
		if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
			return false;
		}
		return true;
	}
	
    public static void setComponentEnabled(Context context, Class<?> cls, boolean flag) {
        if (flag) {
            enableComponent(context, cls);
        } else {
            disableComponent(context, cls);
        }
    }
}
