// Stand-in for the help-desk SDK (not served here): starts a sync with the help-desk server. There is no
// help-desk server here, so nothing is fetched and the local store stays as it is.
package android.support.v7;

import android.content.Context;
import android.util.Log;

import com.ralrolor.mobihelp.service.request.SyncRequest;

public class MobihelpSync {
	public static void start(Context context, SyncRequest request) {
		Log.i("mobihelp", "sync skipped: no help-desk server");
	}
}
