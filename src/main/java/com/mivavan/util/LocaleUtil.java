/*
 * Reads the language code stored under "language" in the default shared preferences. It applies
 * that code as the process default locale and the resource configuration. It also wires a
 * preference screen so that its "translate" entry opens the localization URL and changes to
 * "language" reach a callback. Static sListener is the only state shared between calls.
 */
package com.mivavan.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.mivavan.about.R;

import java.util.Locale;

public class LocaleUtil {
	private static String TRANSLATE = "translate";
	public static String LANGUAGE = "language";
	private static SharedPreferences.OnSharedPreferenceChangeListener sListener;

	/**
	 * Returns null when the context is null or no language has been stored.
	 */
	public static String getLangCode(Context context) {
		if (context != null) {
			return PreferenceManager.getDefaultSharedPreferences(context).getString(LANGUAGE, null);
		} else
			return null;
	}

	/**
	 * Each call registers a new listener, so calling this again for the same screen adds another
	 * listener.
	 */
	public static void locale(final PreferenceActivity pref, final Callback callback) {
		if (pref != null) {
			Preference translate = pref.findPreference(TRANSLATE);
			if (translate != null) {
				translate.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(pref.getString(R.string.get_localization_url)));
						pref.startActivity(i);
						return false;
					}
				});
			}

			SharedPreferences sharePref = PreferenceManager.getDefaultSharedPreferences(pref);
			SharedPreferences.OnSharedPreferenceChangeListener listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
				@Override
				public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
					if (LANGUAGE.equals(key)) {
						if (callback != null) {
							// Reads the value back through getLangCode rather than from prefs, so
							// both come from the same default preferences.
							callback.onLanguageSelected(getLangCode(pref));
						}
					}
				}
			};
			// The preferences object keeps listeners only weakly, so the latest one with a callback is
			// held here; a screen without a callback opened over it (smart Wi-Fi) does not drop it.
			if (callback != null) {
				sListener = listener;
			}
			sharePref.registerOnSharedPreferenceChangeListener(listener);
		}
	}

	public static void setLocale(Context context) {
		if (context != null) {
			String code = getLangCode(context);
			if (!TextUtils.isEmpty(code)) {
				Locale locale = null;
				// "pt_BR" becomes language "pt" with country "BR". "pt", or a code that splits
				// into some other number of parts such as "a_b_c", becomes a language-only locale.
				if (code.length() > 2) {
					String[] codes = code.split("_");
					if (codes.length == 2) {
						locale = new Locale(codes[0], codes[1]);
					} else {
						locale = new Locale(code);
					}
				} else {
					locale = new Locale(code);
				}
				Locale.setDefault(locale);
				Configuration config = new Configuration();
				config.locale = locale;
				// Updates only the resources of this context and the JVM default locale.
				context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
			}
		}
	}

	public interface Callback {
		void onLanguageSelected(String langCode);
	}
}
