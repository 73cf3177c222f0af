/*
 * Airplane-mode tile, with type code 9. On API 17 and later, execute toggles airplane mode
 * directly only when the stored root-access preference is set. Otherwise it opens the system
 * airplane settings and shows a root-required toast. On older versions it always toggles directly.
 * isSupported and isRoot both branch on that same API 17 boundary.
 */
package com.belrolia.model;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.mivavan.util.PrefUtils;
import com.root.uninstaller.activity.HelperActivity;
import com.belrolia.librarywidget.R;
import com.belrolia.util.AirplaneUtil;

public class AirPlaneAction extends SettingToggleAction {
	public AirPlaneAction() {
		super(9);
	}

	@Override
	public int getIcon(Context context) {
		return R.drawable.action_airplane;
	}

	@Override
	public String getLabel(Context context) {
		return context.getString(R.string.label_action_airplane);
	}

	@Override
	public void execute(final Context context, int deviceID) {
		super.execute(context, deviceID);
		Log.e("AW", "airplane.exec");
		boolean isRoot;
		// isRoot is true on API 17+, so only there does the root-access preference decide. Below
		// API 17 the direct toggle is always tried.
		if (isRoot(context)) {
			isRoot = PrefUtils.getBoolean(context, R.string.key_is_root_access_given, false);
		} else
			isRoot = true;
		if (isRoot) {
			Log.e("AW", "   airplane.toggleAirPlaneMode");
			AirplaneUtil.toggleAirPlaneMode(context);
		} else {
			Log.e("AW", "   airplane.setting");
			// Fallback when root was not granted: open the airplane-mode settings screen and tell
			// the user root is required.
			final Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			Toast.makeText(context, R.string.root_requires, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public Intent getIntent(Context context) {
		Intent intent = new Intent(context, HelperActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	@Override
	public boolean isActive(Context context) {
		return AirplaneUtil.isActive(context);
	}

	@Override
	public boolean isSupported(Context context) {
		// Below API 17 the action is always supported. From API 17 it is supported if either the
		// write-secure-setting or the root-available preference is true; the non-short-circuit |
		// reads both preferences.
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 ? true
				: PrefUtils.getBoolean(context, R.string.key_is_write_secure_setting, false)
				| PrefUtils.getBoolean(context, R.string.key_is_root_available, false);

	}

	@Override
	public boolean isRoot(Context context) {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
	}
}
