/*
 * A preference whose "uri" XML attribute decides what a click does. http and https links open
 * through Intents. File links show the about fragment when the context is an Activity. The version
 * URI opens the market page. Any other value is treated as an activity component to start. When
 * the value equals the version URI or the About class name, the summary also shows "Version"
 * followed by the app's version name.
 */
package com.mivavan.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.net.Uri;
import android.preference.Preference;
import android.util.AttributeSet;

import com.mivavan.about.About;
import com.mivavan.about.Intents;
import com.mivavan.about.R;
import com.mivavan.about.frament.FragmentAboutUs;

public class InfoPreference extends Preference {

	public InfoPreference(Context context) {
		this(context, null);
	}

	/**
	 * Set once in init from the styled attributes; it is null when the attribute is absent.
	 */
	private String mUri;

	public InfoPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.lib_info_preference);
		// mUri is null when the uri attribute is not set.
		mUri = a.getString(R.styleable.lib_info_preference_uri);
		a.recycle();
		// Calling equals on the constant side means a null mUri simply skips the summary.
		if (context.getString(R.string.version_uri).equals(mUri) || About.class.getName().equals(mUri)) {
			try {
				PackageInfo packageInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
				setSummary(context.getString(R.string.version) + " " + packageInfo.versionName);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		// Any throw from doOnClick, such as no matching activity, is printed, and the click then
		// reports false.
		setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				try {
					return doOnClick(preference);
				} catch (Throwable e) {
					e.printStackTrace();
				}
				return false;
			}
		});

	}

	protected boolean doOnClick(Preference preference) {
		String scheme = Uri.parse(mUri).getScheme();
		if ("http".equals(scheme) || "https".equals(scheme)) {
			Intents.openUrl(getContext(), mUri);
		} else if ("file".equals(scheme)) {
			Context context = getContext();
			if (context instanceof Activity) {
				FragmentAboutUs.show((Activity) context, mUri);
			} else {
				Intents.openUrl(getContext(), mUri);
			}
		} else {
			if (getContext().getString(R.string.version_uri).equals(mUri)) {
				Intents.startMarketAppActivity(getContext());
			} else {
				ComponentName component = null;
				// A value like "pkg/.Cls" is unflattened into package and class. A bare class name
				// is resolved within this app's own package.
				if (mUri.contains("/")) {
					component = ComponentName.unflattenFromString(mUri);
				} else {
					component = new ComponentName(getContext(), mUri);
				}
				Intent intent = new Intent();
				intent.setComponent(component);
				getContext().startActivity(intent);
			}
		}
		// Every path returns false.
		return false;
	}

}
