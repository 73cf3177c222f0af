/*
 * A list preference of languages built from the display_language_values array. Each code becomes a
 * Locale whose label is the language name in that language itself, plus the country name in the
 * device locale, with the first letter upper-cased. The entries are sorted case-insensitively by
 * label and stored as parallel label and code arrays. The summary shows the label of the stored
 * code, or the default string when nothing is stored. The dialog gets a cancel button and a
 * translate button.
 */
package com.mivavan.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.ListPreference;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.mivavan.about.R;
import com.mivavan.util.LocaleUtil;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class LanguagePreference extends ListPreference {

	public LanguagePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LanguagePreference(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Pairs a stored code with its label. The order of the list comes from the explicit comparator
	 * in init.
	 */
	private static class Lang implements Comparable<Object> {
		static Collator sCollator = Collator.getInstance();
		String code;
		String display;

		public Lang(String code, String display) {
			this.code = code;
			this.display = display;
		}

		@Override
		public int compareTo(Object other) {
			return sCollator.compare(this.display, ((Lang) other).display);
		}
		
		@Override
		public String toString() {
			return display;
		}
	}

	private String mSelectedLang;

	private void init(Context context) {
		mSelectedLang = LocaleUtil.getLangCode(context);
		// If a code is stored but matches no array entry, the summary stays empty.
		String summary = "";
		if (TextUtils.isEmpty(mSelectedLang)) {
			summary = context.getString(R.string.default_);
		}
		setTitle(R.string.language);
		setDialogTitle(R.string.language);

		String[] codes = context.getResources().getStringArray(R.array.display_language_values);
		ArrayList<Lang> langCodes = new ArrayList<LanguagePreference.Lang>();
		if (codes != null) {
			for (String code : codes) {
				Locale locale = null;
				// "pt_BR" gives ("pt", "BR"). A trailing underscore, as in "pt_", splits into one
				// part and gives a language-only locale.
				if (code.contains("_")) {
					String[] temp = code.split("_");
					if (temp.length == 1) {
						locale = new Locale(temp[0]);
					} else if (temp.length > 1) {
						locale = new Locale(temp[0], temp[1]);
					}
				} else {
					locale = new Locale(code);
				}
				if (locale != null) {
					// For example, "de" is shown in German as "Deutsch", while getDisplayCountry
					// uses the device's default locale.
					String lang = locale.getDisplayLanguage(locale);
					// A code with no known language name, such as an empty one, is labelled with
					// the default string.
					if (TextUtils.isEmpty(lang)) {
						lang = context.getString(R.string.default_);
					}
					String country = locale.getDisplayCountry();
					if (!TextUtils.isEmpty(country)) {
						lang += (" (" + country + ")");
					}
					// Upper first char
					if (lang.length() >= 1) {
						// toUpperCase uses the default locale, so upper-casing of the first letter
						// follows that locale's rules.
						lang = lang.substring(0, 1).toUpperCase() + lang.substring(1);
					}

					if (mSelectedLang != null && mSelectedLang.equals(code)) {
						summary = lang;
					}
					langCodes.add(new Lang(code, lang));
				}
			}
		}
		
		try {
			// If the comparison throws, that pair counts as equal. If sorting itself throws, the
			// list keeps whatever order it had reached.
			Collections.sort(langCodes, new Comparator<Lang>() {
				@Override
				public int compare(Lang lhs, Lang rhs) {
					try {
						return lhs.display.compareToIgnoreCase(rhs.display);
					} catch (Throwable e) {
						return 0;
					}
				}
			});
		} catch (Throwable e) {
		}

		int size = langCodes.size();
		String[] displays = new String[size];
		String[] keys = new String[size];
		setSummary(summary);
		// Filling both arrays from the same index keeps each label paired with its code.
		for (int i = 0; i < size; i++) {
			Lang lang = langCodes.get(i);
			displays[i] = lang.display;
			keys[i] = lang.code;
		}
		setEntries(displays);
		setEntryValues(keys);

	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		// ListPreference clears the positive button itself, so choosing an entry is what saves it.
		// This button instead opens the localization URL.
		builder.setPositiveButton(R.string.translate, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getContext().getString(R.string.get_localization_url)));
				getContext().startActivity(i);
			}
		});
	}
}
