// Stand-in for the crash reporter's initializer (Fabric.with, shrunk to ReportInitializer): there
// is no report server here; it only enables the local logger.
package android.support.v7;

import android.content.Context;
import android.util.Log;

public class ReportInitializer {
	public static void initialize(Context context, ReportLogger logger) {
		Log.i(ReportLogger.TAG, "crash reporting: local log only (" + context.getPackageName() + ")");
	}
}
