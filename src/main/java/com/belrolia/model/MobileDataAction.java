/*
 * Mobile-data tile, type code 2. On API 21+ with telephony, it toggles mobile data through
 * NetworkUtil only if the root-access preference is set; otherwise it shows a root-required toast.
 * Below that it always attempts the toggle. About 150 ms after toggling it re-reads the state. If
 * nothing changed, it opens the phone settings screen. The supported SDK range widens by one level
 * when root is available.
 */
package com.belrolia.model;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.widget.Toast;

import com.mivavan.util.PrefUtils;
import com.root.uninstaller.activity.HelperActivity;
import com.belrolia.application.LibraryApplication;
import com.belrolia.librarywidget.R;
import com.belrolia.util.NetworkUtil;

public class MobileDataAction extends SettingToggleAction {
	public MobileDataAction() {
		super(2);
	}

	@Override
	public int getIcon(Context context) {
		return R.drawable.action_data;
	}

	@Override
	public String getLabel(Context context) {
		return context.getString(R.string.label_action_mobiledata);
	}

	@Override
	public void execute(final Context context, int deviceID) {
		super.execute(context, deviceID);
		boolean isRoot;
		// isRoot is true only on API 21+ with telephony; only then does the root-access preference
		// decide, otherwise the toggle is attempted directly.
		if (isRoot(context)) {
			isRoot = PrefUtils.getBoolean(context, R.string.key_is_root_access_given, false);
		} else
			isRoot = true;
		if (isRoot) {
			try {
				// The state before the toggle is captured so the delayed check can tell whether
				// the change took effect.
				final boolean enable = NetworkUtil.isMobileDataEnabled(context);
				NetworkUtil.setMobileDataEnable(context, !enable);
				// if the state did not change, open the phone settings instead
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// If the state still equals the captured value, the toggle did not work,
						// so the user is sent to com.android.phone's settings activity.
						if (NetworkUtil.isMobileDataEnabled(context) == enable) {
							final Intent intent = new Intent(Intent.ACTION_MAIN);
							intent.setClassName("com.android.phone", "com.android.phone.Settings");
							startSettingActivity(context, intent);
						}
					}
				}, 150);

			} catch (Throwable e) {
				e.printStackTrace();
				// Any failure while toggling is shown to the user as the exception's message.
				Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(context, R.string.root_requires, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public int[] getSupportedSDKRange(Context context) {
		try {
			// With root available the upper bound is 21, otherwise 20. A failure reading the
			// preference also gives {0, 20}.
			if (PrefUtils.getBoolean(context, R.string.key_is_root_available, false)) {
				return new int[] { 0, 21 };
			}
			return new int[] { 0, 20 };
		} catch (Throwable e) {
			e.printStackTrace();
			return new int[] { 0, 20 };
		}
	}

	@Override
	public boolean isActive(Context context) {
		return NetworkUtil.isMobileDataEnabled(context);
	}

	@Override
	protected boolean isSupportedEnabled() {
		return LibraryApplication.FEATUREMAP.get(PackageManager.FEATURE_TELEPHONY).booleanValue();
	}

	@Override
	public Intent getIntent(Context context) {
		final Intent intent = new Intent(context, HelperActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
	
	@Override
	public boolean isRoot(Context context) {
		 // Needs both API 21+ and the telephony feature; without telephony, execute never consults
		 // the root preference.
		 return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isSupportedEnabled();
	}
}
