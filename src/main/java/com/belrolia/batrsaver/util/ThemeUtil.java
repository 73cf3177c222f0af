/*
 * Converts a notification theme choice between a dialog row index, a key string saved in
 * preferences, and the drawable resource id for the notification icon. getAdapterNotificaton
 * builds the rows of the chooser, setItemThemeNotification turns a tapped row index into a key
 * string and writes it under one preference name, and getThemeNotifi later reads that same
 * preference, maps the string back to an index with getThemePosition and picks an icon. Five
 * themes pick from a 101-entry table indexed by the current battery percent, the color theme
 * depends on Config's isEnabled flag, and the transparent theme uses one fixed icon. The class
 * holds no state; the saved preference is the only thing shared between the write and the later
 * reads.
 */
package com.belrolia.batrsaver.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.mivavan.util.PrefUtils;
import com.belrolia.batrsaver.R;
import com.belrolia.batrsaver.model.Item;

/**
 * Maps between the three forms of a notification theme: the dialog position (THEME_NOTIFI_*), the
 * stored preference key (KEY_THEME_*), and the icon resource drawn for the current battery level.
 * Every new theme needs an entry in all of them: the constants, the adapter items, getEntryNotifi,
 * getThemeNotifi, setItemThemeNotification and getThemePosition.
 */
public class ThemeUtil {

	/**
	 * These values are the row indexes of the chooser list and the case labels of both switch
	 * statements below, so they must run from 0 to 6 without gaps and in the same order as the
	 * items array in getAdapterNotificaton. getThemePosition uses -1 for an unknown key, so no
	 * theme may take that value.
	 */
	public static final int THEME_NOTIFI_BATTERY_NORMAL = 0;
	public static final int THEME_NOTIFI_BATTERY_BLACK = 1;
	public static final int THEME_NOTIFI_COLOR = 2;
	public static final int THEME_NOTIFI_TRANSPERENCY = 3;
	public static final int THEME_NOTIFI_BATTERY_BLUE = 4;
	public static final int THEME_NOTIFI_BATTERY_GREEN = 5;
	public static final int THEME_NOTIFI_BATTERY_WHITE = 6;

	//define tham chieu key Theme Notifi
	public static final String KEY_THEME_BATTERY_NORMAL = "com.belrolia.batrsaver.theme.battery.status.notification";
	/**
	 * The KEY_THEME_* strings are the values stored in preferences, not the preference name. Each
	 * is matched with equals in getEntryNotifi and getThemePosition, so all must stay distinct.
	 * Renaming one leaves any value saved under the old text matching nothing, which then gets the
	 * normal label and the default branch of getThemeNotifi. The normal key's text is also written
	 * out literally as the default in getThemeNotifi, so the two must change together.
	 */
	public static final String KEY_THEME_BATTERY_BLACK = "com.belrolia.batrsaver.theme.default.notification.black";
	public static final String KEY_THEME_BATTERY_COLOR = "com.belrolia.batrsaver.theme.default.notification.color";
	public static final String KEY_THEME_BATTERY_TRANSPERENCY = "com.belrolia.batrsaver.theme.default.notification.transparency";
	public static final String KEY_THEME_BATTERY_BLUE = "com.belrolia.batrsaver.theme.default.notification.blue";
	public static final String KEY_THEME_BATTERY_GREEN = "com.belrolia.batrsaver.theme.default.notification.green";
	public static final String KEY_THEME_BATTERY_WHITE = "com.belrolia.batrsaver.theme.default.notification.white";

	/**
	 * get an adapter for showing theme battery saver
	 */
	@SuppressWarnings("deprecation")
	public static ListAdapter getAdapterNotificaton(final Context context) {
		// The array order must match the THEME_NOTIFI_* values, because the dialog position is
		// passed unchanged to setItemThemeNotification and compared with getThemePosition's
		// result. Index 0 is normal, 1 black, 2 color, 3 transparency, 4 blue, 5 green, 6 white.
		// Reordering items without renumbering the constants would save a different theme from the
		// one the user tapped.
		final Item[] items = { new Item(context.getString(R.string.show_battery_stats), R.drawable.ic_propotype), new Item(context.getString(R.string.show_battery_stats_black), R.drawable.ic_propotype_black), new Item(context.getString(R.string.show_icon_notification), R.drawable.ic_notification_on),
				new Item(context.getString(R.string.show_transperant), R.drawable.ic_tranperent), new Item(context.getString(R.string.show_battery_stats_blue), R.drawable.ic_propotype_blue), new Item(context.getString(R.string.show_battery_stats_green), R.drawable.ic_propotype_green), new Item(context.getString(R.string.show_battery_stats_white), R.drawable.ic_propotype_white) };

		// The platform's single-choice row layout is used with android.R.id.text1 as the text
		// field id. The same id is looked up again in getView to reach the view that ArrayAdapter
		// has already filled.
		ListAdapter adapter = new ArrayAdapter<Item>(context, android.R.layout.select_dialog_singlechoice, android.R.id.text1, items) {

			// getView is overridden only to add an icon. The row text comes from the super call,
			// where ArrayAdapter puts each Item's toString() into the text1 view.
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				// Use super class to create the View
				View v = super.getView(position, convertView, parent);
				// This is the same text view that super.getView just filled, so the cast to
				// TextView holds for this platform layout.
				TextView tv = (TextView) v.findViewById(android.R.id.text1);

				// items[position] reads the array captured from the enclosing method, which is the
				// same array given to the ArrayAdapter, so the position always picks the matching
				// entry. The three zeros leave the top, right and bottom sides with no drawable.
				// Setting the left icon on every call matters because convertView may be a
				// recycled row that still shows another theme's icon.
				tv.setCompoundDrawablesWithIntrinsicBounds(items[position].icon, 0, 0, 0);

				// Add padding between image and text

				tv.setCompoundDrawablePadding(20);

				// The returned row carries the label set by ArrayAdapter plus the left icon, with
				// a 20-pixel gap between icon and text.
				return v;
			}
		};
		// Each call builds a fresh items array and a fresh adapter, reading the strings from
		// context at that moment, so the labels follow the resources that are current when the
		// list is shown.
		return adapter;
	}

	/**
	 * Get text show in ChooseTheme Dialog
	 * 
	 * @param chooseKey
	 * @param context
	 * @return String
	 */
	public static String getEntryNotifi(String chooseKey, Context context) {
		// Maps a saved key string to the label for that theme. The string resources chosen here
		// are the same ones used for the rows in getAdapterNotificaton, so the text matches the
		// row the user picked. equals is called on chooseKey, so a null key throws
		// NullPointerException instead of reaching the fallback.
		if (chooseKey.equals(KEY_THEME_BATTERY_NORMAL)) {
			return context.getString(R.string.show_battery_stats);
		}

		if (chooseKey.equals(KEY_THEME_BATTERY_BLACK)) {
			return context.getString(R.string.show_battery_stats_black);
		}

		if (chooseKey.equals(KEY_THEME_BATTERY_COLOR)) {
			return context.getString(R.string.show_icon_notification);
		}

		if (chooseKey.equals(KEY_THEME_BATTERY_TRANSPERENCY)) {
			return context.getString(R.string.show_transperant);
		}
		if (chooseKey.equals(KEY_THEME_BATTERY_BLUE)) {
			return context.getString(R.string.show_battery_stats_blue);
		}
		if (chooseKey.equals(KEY_THEME_BATTERY_GREEN)) {
			return context.getString(R.string.show_battery_stats_green);
		}
		if (chooseKey.equals(KEY_THEME_BATTERY_WHITE)) {
			return context.getString(R.string.show_battery_stats_white);
		}
		// Any key that matches none of the seven, such as a value saved under a renamed key, gets
		// the normal theme's label. That is also the theme getThemeNotifi draws for such a key in
		// its default branch.
		return context.getString(R.string.show_battery_stats);

	}

	/**
	 * get image Resource when current level is power changes.
	 * 
	 * @param percent
	 * @return
	 */
	private static int getImageBattery(int percent) {

		// The table has 101 entries, one for each whole percent from 0 to 100, so the index is the
		// percent itself. For a battery at 57 percent, resID[57] is notification_ticker_57. The
		// array is built again on every call.
		int[] resID = { R.drawable.notification_ticker_0, R.drawable.notification_ticker_1, R.drawable.notification_ticker_2, R.drawable.notification_ticker_3, R.drawable.notification_ticker_4,
				R.drawable.notification_ticker_5, R.drawable.notification_ticker_6, R.drawable.notification_ticker_7, R.drawable.notification_ticker_8, R.drawable.notification_ticker_9,
				R.drawable.notification_ticker_10, R.drawable.notification_ticker_11, R.drawable.notification_ticker_12, R.drawable.notification_ticker_13, R.drawable.notification_ticker_14,
				R.drawable.notification_ticker_15, R.drawable.notification_ticker_16, R.drawable.notification_ticker_17, R.drawable.notification_ticker_18, R.drawable.notification_ticker_19,
				R.drawable.notification_ticker_20, R.drawable.notification_ticker_21, R.drawable.notification_ticker_22, R.drawable.notification_ticker_23, R.drawable.notification_ticker_24,
				R.drawable.notification_ticker_25, R.drawable.notification_ticker_26, R.drawable.notification_ticker_27, R.drawable.notification_ticker_28, R.drawable.notification_ticker_29,
				R.drawable.notification_ticker_30, R.drawable.notification_ticker_31, R.drawable.notification_ticker_32, R.drawable.notification_ticker_33, R.drawable.notification_ticker_34,
				R.drawable.notification_ticker_35,
				R.drawable.notification_ticker_36,
				R.drawable.notification_ticker_37,
				R.drawable.notification_ticker_38,
				R.drawable.notification_ticker_39,
				R.drawable.notification_ticker_40,
				R.drawable.notification_ticker_41,
				R.drawable.notification_ticker_42,
				R.drawable.notification_ticker_43,
				R.drawable.notification_ticker_44,
				R.drawable.notification_ticker_45,
				R.drawable.notification_ticker_46,
				R.drawable.notification_ticker_47,
				R.drawable.notification_ticker_48,
				R.drawable.notification_ticker_49,
				R.drawable.notification_ticker_50,
				R.drawable.notification_ticker_51,
				R.drawable.notification_ticker_52,
				R.drawable.notification_ticker_53,
				R.drawable.notification_ticker_54,
				R.drawable.notification_ticker_55,
				R.drawable.notification_ticker_56,
				R.drawable.notification_ticker_57,
				R.drawable.notification_ticker_58,
				R.drawable.notification_ticker_59,
				R.drawable.notification_ticker_60,
				R.drawable.notification_ticker_61,
				R.drawable.notification_ticker_62,
				R.drawable.notification_ticker_63,
				R.drawable.notification_ticker_64,
				R.drawable.notification_ticker_65,
				R.drawable.notification_ticker_66,
				R.drawable.notification_ticker_67,
				R.drawable.notification_ticker_68,
				R.drawable.notification_ticker_69,
				R.drawable.notification_ticker_70,
				R.drawable.notification_ticker_71,
				R.drawable.notification_ticker_72,
				R.drawable.notification_ticker_73,
				R.drawable.notification_ticker_74,
				R.drawable.notification_ticker_75,
				R.drawable.notification_ticker_76,
				R.drawable.notification_ticker_77,
				R.drawable.notification_ticker_78,
				R.drawable.notification_ticker_79,
				R.drawable.notification_ticker_80,
				R.drawable.notification_ticker_81,
				R.drawable.notification_ticker_82,
				R.drawable.notification_ticker_83,
				R.drawable.notification_ticker_84,
				R.drawable.notification_ticker_85,
				R.drawable.notification_ticker_86,
				R.drawable.notification_ticker_87,
				R.drawable.notification_ticker_88,
				R.drawable.notification_ticker_89,
				R.drawable.notification_ticker_90,
				R.drawable.notification_ticker_91,
				R.drawable.notification_ticker_92,
				R.drawable.notification_ticker_93,
				R.drawable.notification_ticker_94,
				R.drawable.notification_ticker_95,
				R.drawable.notification_ticker_96,
				R.drawable.notification_ticker_97,
				R.drawable.notification_ticker_98,
				R.drawable.notification_ticker_99,
				R.drawable.notification_ticker_100 };

		// percent must lie within 0 to 100. A value such as -1 or 101 throws
		// ArrayIndexOutOfBoundsException, because neither this method nor getThemeNotifi clamps
		// the level before indexing.
		return resID[percent];
	}

	/**
	 * get image black Resource when current level is power changes.
	 * 
	 * @param percent
	 * @return
	 */
	private static int getImageBatteryBlack(int percent) {

		// This table has the same layout as getImageBattery but uses the black icon set. It has
		// 101 entries indexed directly by percent, so 0 gives notification_ticker_black_0 and 100
		// gives notification_ticker_black_100.
		int[] resID = { R.drawable.notification_ticker_black_0,
				R.drawable.notification_ticker_black_1,
				R.drawable.notification_ticker_black_2,
				R.drawable.notification_ticker_black_3,
				R.drawable.notification_ticker_black_4,
				R.drawable.notification_ticker_black_5,
				R.drawable.notification_ticker_black_6,
				R.drawable.notification_ticker_black_7,
				R.drawable.notification_ticker_black_8,
				R.drawable.notification_ticker_black_9,
				R.drawable.notification_ticker_black_10,
				R.drawable.notification_ticker_black_11,
				R.drawable.notification_ticker_black_12,
				R.drawable.notification_ticker_black_13,
				R.drawable.notification_ticker_black_14,
				R.drawable.notification_ticker_black_15,
				R.drawable.notification_ticker_black_16,
				R.drawable.notification_ticker_black_17,
				R.drawable.notification_ticker_black_18,
				R.drawable.notification_ticker_black_19,
				R.drawable.notification_ticker_black_20,
				R.drawable.notification_ticker_black_21,
				R.drawable.notification_ticker_black_22,
				R.drawable.notification_ticker_black_23,
				R.drawable.notification_ticker_black_24,
				R.drawable.notification_ticker_black_25,
				R.drawable.notification_ticker_black_26,
				R.drawable.notification_ticker_black_27,
				R.drawable.notification_ticker_black_28,
				R.drawable.notification_ticker_black_29,
				R.drawable.notification_ticker_black_30,
				R.drawable.notification_ticker_black_31,
				R.drawable.notification_ticker_black_32,
				R.drawable.notification_ticker_black_33,
				R.drawable.notification_ticker_black_34,
				R.drawable.notification_ticker_black_35,
				R.drawable.notification_ticker_black_36,
				R.drawable.notification_ticker_black_37,
				R.drawable.notification_ticker_black_38,
				R.drawable.notification_ticker_black_39,
				R.drawable.notification_ticker_black_40,
				R.drawable.notification_ticker_black_41,
				R.drawable.notification_ticker_black_42,
				R.drawable.notification_ticker_black_43,
				R.drawable.notification_ticker_black_44,
				R.drawable.notification_ticker_black_45,
				R.drawable.notification_ticker_black_46,
				R.drawable.notification_ticker_black_47,
				R.drawable.notification_ticker_black_48,
				R.drawable.notification_ticker_black_49,
				R.drawable.notification_ticker_black_50,
				R.drawable.notification_ticker_black_51,
				R.drawable.notification_ticker_black_52,
				R.drawable.notification_ticker_black_53,
				R.drawable.notification_ticker_black_54,
				R.drawable.notification_ticker_black_55,
				R.drawable.notification_ticker_black_56,
				R.drawable.notification_ticker_black_57,
				R.drawable.notification_ticker_black_58,
				R.drawable.notification_ticker_black_59,
				R.drawable.notification_ticker_black_60,
				R.drawable.notification_ticker_black_61,
				R.drawable.notification_ticker_black_62,
				R.drawable.notification_ticker_black_63,
				R.drawable.notification_ticker_black_64,
				R.drawable.notification_ticker_black_65,
				R.drawable.notification_ticker_black_66,
				R.drawable.notification_ticker_black_67,
				R.drawable.notification_ticker_black_68,
				R.drawable.notification_ticker_black_69,
				R.drawable.notification_ticker_black_70,
				R.drawable.notification_ticker_black_71,
				R.drawable.notification_ticker_black_72,
				R.drawable.notification_ticker_black_73,
				R.drawable.notification_ticker_black_74,
				R.drawable.notification_ticker_black_75,
				R.drawable.notification_ticker_black_76,
				R.drawable.notification_ticker_black_77,
				R.drawable.notification_ticker_black_78,
				R.drawable.notification_ticker_black_79,
				R.drawable.notification_ticker_black_80,
				R.drawable.notification_ticker_black_81,
				R.drawable.notification_ticker_black_82,
				R.drawable.notification_ticker_black_83,
				R.drawable.notification_ticker_black_84,
				R.drawable.notification_ticker_black_85,
				R.drawable.notification_ticker_black_86,
				R.drawable.notification_ticker_black_87,
				R.drawable.notification_ticker_black_88,
				R.drawable.notification_ticker_black_89,
				R.drawable.notification_ticker_black_90,
				R.drawable.notification_ticker_black_91,
				R.drawable.notification_ticker_black_92,
				R.drawable.notification_ticker_black_93,
				R.drawable.notification_ticker_black_94,
				R.drawable.notification_ticker_black_95,
				R.drawable.notification_ticker_black_96,
				R.drawable.notification_ticker_black_97,
				R.drawable.notification_ticker_black_98,
				R.drawable.notification_ticker_black_99,
				R.drawable.notification_ticker_black_100 };

		// The same 0 to 100 precondition applies. 100 is the last valid index.
		return resID[percent];
	}

	/**
	 * get image blue Resource when current level is power changes.
	 * 
	 * @param percent
	 * @return
	 */
	private static int getImageBatteryBlue(int percent) {

		// Blue icon table with 101 entries, where the index equals the percent. For example, 25
		// gives notification_ticker_blue_25.
		int[] resID = { R.drawable.notification_ticker_blue_0,
				R.drawable.notification_ticker_blue_1,
				R.drawable.notification_ticker_blue_2,
				R.drawable.notification_ticker_blue_3,
				R.drawable.notification_ticker_blue_4,
				R.drawable.notification_ticker_blue_5,
				R.drawable.notification_ticker_blue_6,
				R.drawable.notification_ticker_blue_7,
				R.drawable.notification_ticker_blue_8,
				R.drawable.notification_ticker_blue_9,
				R.drawable.notification_ticker_blue_10,
				R.drawable.notification_ticker_blue_11,
				R.drawable.notification_ticker_blue_12,
				R.drawable.notification_ticker_blue_13,
				R.drawable.notification_ticker_blue_14,
				R.drawable.notification_ticker_blue_15,
				R.drawable.notification_ticker_blue_16,
				R.drawable.notification_ticker_blue_17,
				R.drawable.notification_ticker_blue_18,
				R.drawable.notification_ticker_blue_19,
				R.drawable.notification_ticker_blue_20,
				R.drawable.notification_ticker_blue_21,
				R.drawable.notification_ticker_blue_22,
				R.drawable.notification_ticker_blue_23,
				R.drawable.notification_ticker_blue_24,
				R.drawable.notification_ticker_blue_25,
				R.drawable.notification_ticker_blue_26,
				R.drawable.notification_ticker_blue_27,
				R.drawable.notification_ticker_blue_28,
				R.drawable.notification_ticker_blue_29,
				R.drawable.notification_ticker_blue_30,
				R.drawable.notification_ticker_blue_31,
				R.drawable.notification_ticker_blue_32,
				R.drawable.notification_ticker_blue_33,
				R.drawable.notification_ticker_blue_34,
				R.drawable.notification_ticker_blue_35,
				R.drawable.notification_ticker_blue_36,
				R.drawable.notification_ticker_blue_37,
				R.drawable.notification_ticker_blue_38,
				R.drawable.notification_ticker_blue_39,
				R.drawable.notification_ticker_blue_40,
				R.drawable.notification_ticker_blue_41,
				R.drawable.notification_ticker_blue_42,
				R.drawable.notification_ticker_blue_43,
				R.drawable.notification_ticker_blue_44,
				R.drawable.notification_ticker_blue_45,
				R.drawable.notification_ticker_blue_46,
				R.drawable.notification_ticker_blue_47,
				R.drawable.notification_ticker_blue_48,
				R.drawable.notification_ticker_blue_49,
				R.drawable.notification_ticker_blue_50,
				R.drawable.notification_ticker_blue_51,
				R.drawable.notification_ticker_blue_52,
				R.drawable.notification_ticker_blue_53,
				R.drawable.notification_ticker_blue_54,
				R.drawable.notification_ticker_blue_55,
				R.drawable.notification_ticker_blue_56,
				R.drawable.notification_ticker_blue_57,
				R.drawable.notification_ticker_blue_58,
				R.drawable.notification_ticker_blue_59,
				R.drawable.notification_ticker_blue_60,
				R.drawable.notification_ticker_blue_61,
				R.drawable.notification_ticker_blue_62,
				R.drawable.notification_ticker_blue_63,
				R.drawable.notification_ticker_blue_64,
				R.drawable.notification_ticker_blue_65,
				R.drawable.notification_ticker_blue_66,
				R.drawable.notification_ticker_blue_67,
				R.drawable.notification_ticker_blue_68,
				R.drawable.notification_ticker_blue_69,
				R.drawable.notification_ticker_blue_70,
				R.drawable.notification_ticker_blue_71,
				R.drawable.notification_ticker_blue_72,
				R.drawable.notification_ticker_blue_73,
				R.drawable.notification_ticker_blue_74,
				R.drawable.notification_ticker_blue_75,
				R.drawable.notification_ticker_blue_76,
				R.drawable.notification_ticker_blue_77,
				R.drawable.notification_ticker_blue_78,
				R.drawable.notification_ticker_blue_79,
				R.drawable.notification_ticker_blue_80,
				R.drawable.notification_ticker_blue_81,
				R.drawable.notification_ticker_blue_82,
				R.drawable.notification_ticker_blue_83,
				R.drawable.notification_ticker_blue_84,
				R.drawable.notification_ticker_blue_85,
				R.drawable.notification_ticker_blue_86,
				R.drawable.notification_ticker_blue_87,
				R.drawable.notification_ticker_blue_88,
				R.drawable.notification_ticker_blue_89,
				R.drawable.notification_ticker_blue_90,
				R.drawable.notification_ticker_blue_91,
				R.drawable.notification_ticker_blue_92,
				R.drawable.notification_ticker_blue_93,
				R.drawable.notification_ticker_blue_94,
				R.drawable.notification_ticker_blue_95,
				R.drawable.notification_ticker_blue_96,
				R.drawable.notification_ticker_blue_97,
				R.drawable.notification_ticker_blue_98,
				R.drawable.notification_ticker_blue_99,
				R.drawable.notification_ticker_blue_100 };

		// Only percents 0 through 100 are in range. Any other value throws
		// ArrayIndexOutOfBoundsException.
		return resID[percent];
	}

	/**
	 * getThemeNotifi calls this for THEME_NOTIFI_BATTERY_GREEN. Like the other table methods, it
	 * returns the drawable id for one whole battery percent.
	 */
	private static int getImageBatteryGreen(int percent) {

		// Green icon table with 101 entries, where the index equals the percent. For example, 80
		// gives notification_ticker_green_80.
		int[] resID = { R.drawable.notification_ticker_green_0,
				R.drawable.notification_ticker_green_1,
				R.drawable.notification_ticker_green_2,
				R.drawable.notification_ticker_green_3,
				R.drawable.notification_ticker_green_4,
				R.drawable.notification_ticker_green_5,
				R.drawable.notification_ticker_green_6,
				R.drawable.notification_ticker_green_7,
				R.drawable.notification_ticker_green_8,
				R.drawable.notification_ticker_green_9,
				R.drawable.notification_ticker_green_10,
				R.drawable.notification_ticker_green_11,
				R.drawable.notification_ticker_green_12,
				R.drawable.notification_ticker_green_13,
				R.drawable.notification_ticker_green_14,
				R.drawable.notification_ticker_green_15,
				R.drawable.notification_ticker_green_16,
				R.drawable.notification_ticker_green_17,
				R.drawable.notification_ticker_green_18,
				R.drawable.notification_ticker_green_19,
				R.drawable.notification_ticker_green_20,
				R.drawable.notification_ticker_green_21,
				R.drawable.notification_ticker_green_22,
				R.drawable.notification_ticker_green_23,
				R.drawable.notification_ticker_green_24,
				R.drawable.notification_ticker_green_25,
				R.drawable.notification_ticker_green_26,
				R.drawable.notification_ticker_green_27,
				R.drawable.notification_ticker_green_28,
				R.drawable.notification_ticker_green_29,
				R.drawable.notification_ticker_green_30,
				R.drawable.notification_ticker_green_31,
				R.drawable.notification_ticker_green_32,
				R.drawable.notification_ticker_green_33,
				R.drawable.notification_ticker_green_34,
				R.drawable.notification_ticker_green_35,
				R.drawable.notification_ticker_green_36,
				R.drawable.notification_ticker_green_37,
				R.drawable.notification_ticker_green_38,
				R.drawable.notification_ticker_green_39,
				R.drawable.notification_ticker_green_40,
				R.drawable.notification_ticker_green_41,
				R.drawable.notification_ticker_green_42,
				R.drawable.notification_ticker_green_43,
				R.drawable.notification_ticker_green_44,
				R.drawable.notification_ticker_green_45,
				R.drawable.notification_ticker_green_46,
				R.drawable.notification_ticker_green_47,
				R.drawable.notification_ticker_green_48,
				R.drawable.notification_ticker_green_49,
				R.drawable.notification_ticker_green_50,
				R.drawable.notification_ticker_green_51,
				R.drawable.notification_ticker_green_52,
				R.drawable.notification_ticker_green_53,
				R.drawable.notification_ticker_green_54,
				R.drawable.notification_ticker_green_55,
				R.drawable.notification_ticker_green_56,
				R.drawable.notification_ticker_green_57,
				R.drawable.notification_ticker_green_58,
				R.drawable.notification_ticker_green_59,
				R.drawable.notification_ticker_green_60,
				R.drawable.notification_ticker_green_61,
				R.drawable.notification_ticker_green_62,
				R.drawable.notification_ticker_green_63,
				R.drawable.notification_ticker_green_64,
				R.drawable.notification_ticker_green_65,
				R.drawable.notification_ticker_green_66,
				R.drawable.notification_ticker_green_67,
				R.drawable.notification_ticker_green_68,
				R.drawable.notification_ticker_green_69,
				R.drawable.notification_ticker_green_70,
				R.drawable.notification_ticker_green_71,
				R.drawable.notification_ticker_green_72,
				R.drawable.notification_ticker_green_73,
				R.drawable.notification_ticker_green_74,
				R.drawable.notification_ticker_green_75,
				R.drawable.notification_ticker_green_76,
				R.drawable.notification_ticker_green_77,
				R.drawable.notification_ticker_green_78,
				R.drawable.notification_ticker_green_79,
				R.drawable.notification_ticker_green_80,
				R.drawable.notification_ticker_green_81,
				R.drawable.notification_ticker_green_82,
				R.drawable.notification_ticker_green_83,
				R.drawable.notification_ticker_green_84,
				R.drawable.notification_ticker_green_85,
				R.drawable.notification_ticker_green_86,
				R.drawable.notification_ticker_green_87,
				R.drawable.notification_ticker_green_88,
				R.drawable.notification_ticker_green_89,
				R.drawable.notification_ticker_green_90,
				R.drawable.notification_ticker_green_91,
				R.drawable.notification_ticker_green_92,
				R.drawable.notification_ticker_green_93,
				R.drawable.notification_ticker_green_94,
				R.drawable.notification_ticker_green_95,
				R.drawable.notification_ticker_green_96,
				R.drawable.notification_ticker_green_97,
				R.drawable.notification_ticker_green_98,
				R.drawable.notification_ticker_green_99,
				R.drawable.notification_ticker_green_100 };

		// Same range rule as the other tables. The percent is used as the index unchanged.
		return resID[percent];
	}

	/**
	 * getThemeNotifi calls this for THEME_NOTIFI_BATTERY_WHITE. It follows the same
	 * percent-to-entry rule as the normal, black, blue and green tables.
	 */
	private static int getImageBatteryWhite(int percent) {

		// White icon table with 101 entries, where the index equals the percent. For example, a
		// battery at 3 percent gives notification_ticker_white_3.
		int[] resID = { R.drawable.notification_ticker_white_0,
				R.drawable.notification_ticker_white_1,
				R.drawable.notification_ticker_white_2,
				R.drawable.notification_ticker_white_3,
				R.drawable.notification_ticker_white_4,
				R.drawable.notification_ticker_white_5,
				R.drawable.notification_ticker_white_6,
				R.drawable.notification_ticker_white_7,
				R.drawable.notification_ticker_white_8,
				R.drawable.notification_ticker_white_9,
				R.drawable.notification_ticker_white_10,
				R.drawable.notification_ticker_white_11,
				R.drawable.notification_ticker_white_12,
				R.drawable.notification_ticker_white_13,
				R.drawable.notification_ticker_white_14,
				R.drawable.notification_ticker_white_15,
				R.drawable.notification_ticker_white_16,
				R.drawable.notification_ticker_white_17,
				R.drawable.notification_ticker_white_18,
				R.drawable.notification_ticker_white_19,
				R.drawable.notification_ticker_white_20,
				R.drawable.notification_ticker_white_21,
				R.drawable.notification_ticker_white_22,
				R.drawable.notification_ticker_white_23,
				R.drawable.notification_ticker_white_24,
				R.drawable.notification_ticker_white_25,
				R.drawable.notification_ticker_white_26,
				R.drawable.notification_ticker_white_27,
				R.drawable.notification_ticker_white_28,
				R.drawable.notification_ticker_white_29,
				R.drawable.notification_ticker_white_30,
				R.drawable.notification_ticker_white_31,
				R.drawable.notification_ticker_white_32,
				R.drawable.notification_ticker_white_33,
				R.drawable.notification_ticker_white_34,
				R.drawable.notification_ticker_white_35,
				R.drawable.notification_ticker_white_36,
				R.drawable.notification_ticker_white_37,
				R.drawable.notification_ticker_white_38,
				R.drawable.notification_ticker_white_39,
				R.drawable.notification_ticker_white_40,
				R.drawable.notification_ticker_white_41,
				R.drawable.notification_ticker_white_42,
				R.drawable.notification_ticker_white_43,
				R.drawable.notification_ticker_white_44,
				R.drawable.notification_ticker_white_45,
				R.drawable.notification_ticker_white_46,
				R.drawable.notification_ticker_white_47,
				R.drawable.notification_ticker_white_48,
				R.drawable.notification_ticker_white_49,
				R.drawable.notification_ticker_white_50,
				R.drawable.notification_ticker_white_51,
				R.drawable.notification_ticker_white_52,
				R.drawable.notification_ticker_white_53,
				R.drawable.notification_ticker_white_54,
				R.drawable.notification_ticker_white_55,
				R.drawable.notification_ticker_white_56,
				R.drawable.notification_ticker_white_57,
				R.drawable.notification_ticker_white_58,
				R.drawable.notification_ticker_white_59,
				R.drawable.notification_ticker_white_60,
				R.drawable.notification_ticker_white_61,
				R.drawable.notification_ticker_white_62,
				R.drawable.notification_ticker_white_63,
				R.drawable.notification_ticker_white_64,
				R.drawable.notification_ticker_white_65,
				R.drawable.notification_ticker_white_66,
				R.drawable.notification_ticker_white_67,
				R.drawable.notification_ticker_white_68,
				R.drawable.notification_ticker_white_69,
				R.drawable.notification_ticker_white_70,
				R.drawable.notification_ticker_white_71,
				R.drawable.notification_ticker_white_72,
				R.drawable.notification_ticker_white_73,
				R.drawable.notification_ticker_white_74,
				R.drawable.notification_ticker_white_75,
				R.drawable.notification_ticker_white_76,
				R.drawable.notification_ticker_white_77,
				R.drawable.notification_ticker_white_78,
				R.drawable.notification_ticker_white_79,
				R.drawable.notification_ticker_white_80,
				R.drawable.notification_ticker_white_81,
				R.drawable.notification_ticker_white_82,
				R.drawable.notification_ticker_white_83,
				R.drawable.notification_ticker_white_84,
				R.drawable.notification_ticker_white_85,
				R.drawable.notification_ticker_white_86,
				R.drawable.notification_ticker_white_87,
				R.drawable.notification_ticker_white_88,
				R.drawable.notification_ticker_white_89,
				R.drawable.notification_ticker_white_90,
				R.drawable.notification_ticker_white_91,
				R.drawable.notification_ticker_white_92,
				R.drawable.notification_ticker_white_93,
				R.drawable.notification_ticker_white_94,
				R.drawable.notification_ticker_white_95,
				R.drawable.notification_ticker_white_96,
				R.drawable.notification_ticker_white_97,
				R.drawable.notification_ticker_white_98,
				R.drawable.notification_ticker_white_99,
				R.drawable.notification_ticker_white_100 };

		// percent must be between 0 and 100 inclusive, as with the other four tables.
		return resID[percent];
	}

	/**
	 * GET THEME NOTIFICATION, IF NO OPTION YET, default theme is the battery
	 * status theme
	 * 
	 * @param context
	 * @return
	 */
	public static int getThemeNotifi(final Context context) {
		// Every case and the default branch assign resId, so the starting 0 is never what is
		// returned.
		int resId = 0;
		// The preference name must match the one written in setThemeNotificatiton. The default
		// value has the same text as KEY_THEME_BATTERY_NORMAL, so with nothing saved yet the
		// lookup gives position 0 and the normal table. Trace: after the user taps row 4, the
		// saved value is KEY_THEME_BATTERY_BLUE, getThemePosition returns 4, and a battery at 42
		// percent produces notification_ticker_blue_42.
		switch (getThemePosition(PrefUtils.getString(context, "com.belrolia.batrsaver.theme.key.notification", "com.belrolia.batrsaver.theme.battery.status.notification"))) {
		case THEME_NOTIFI_BATTERY_NORMAL:
			// The battery percent is read from Config on each call, so the icon reflects the level
			// at the moment getThemeNotifi runs. The percent goes straight into the table index
			// with no range check.
			resId = getImageBattery(Config.get(context).getPercentCurrentBattery());
			break;
		case THEME_NOTIFI_BATTERY_BLACK:
			resId = getImageBatteryBlack(Config.get(context)
					.getPercentCurrentBattery());
			break;
		case THEME_NOTIFI_COLOR:
			// The color theme ignores the battery level. It shows one of two icons depending on
			// isEnabled, so its icon changes only when that flag changes.
			resId = Config.get(context).isEnabled() ? R.drawable.ic_notification_on
					: R.drawable.ic_notification_off;
			break;
		case THEME_NOTIFI_TRANSPERENCY:
			// The transparent theme uses the same drawable as its chooser row icon. It ignores
			// both the battery level and the enabled state.
			resId = R.drawable.ic_tranperent;
			break;
		case THEME_NOTIFI_BATTERY_BLUE:
			// Blue follows the normal case, reading the same percent from Config. Only the table
			// being indexed differs.
			resId = getImageBatteryBlue(Config.get(context)
					.getPercentCurrentBattery());
			break;
		case THEME_NOTIFI_BATTERY_GREEN:
			resId = getImageBatteryGreen(Config.get(context)
					.getPercentCurrentBattery());
			break;
		case THEME_NOTIFI_BATTERY_WHITE:
			// White, like black, blue and green, differs from the normal case only in the table it
			// indexes.
			resId = getImageBatteryWhite(Config.get(context)
					.getPercentCurrentBattery());
			break;
		default:
			// This branch is reached by the -1 that getThemePosition returns for an
			// unrecognised stored key.
			resId = getImageBattery(Config.get(context).getPercentCurrentBattery());
			break;
		}
		// The result is a drawable resource id, not a theme position or key string.
		return resId;
	}

	/**
	 * Set position Theme choose in dialog
	 * 
	 * @param position
	 * @param context
	 */
	public static void setItemThemeNotification(int position, Context context) {
		// position is the tapped row index. Because the items array and the constants share one
		// order, row 4 writes KEY_THEME_BATTERY_BLUE and row 0 writes KEY_THEME_BATTERY_NORMAL.
		// This switch and getThemePosition are the two translations between index and key, so a
		// new theme needs a case in both.
		switch (position) {
		case THEME_NOTIFI_BATTERY_NORMAL:
			setThemeNotificatiton(KEY_THEME_BATTERY_NORMAL, context);
			break;
		case THEME_NOTIFI_BATTERY_BLACK:
			setThemeNotificatiton(KEY_THEME_BATTERY_BLACK, context);
			break;
		case THEME_NOTIFI_COLOR:
			setThemeNotificatiton(KEY_THEME_BATTERY_COLOR, context);
			break;
		case THEME_NOTIFI_TRANSPERENCY:
			setThemeNotificatiton(KEY_THEME_BATTERY_TRANSPERENCY, context);
			break;
		case THEME_NOTIFI_BATTERY_BLUE:
			setThemeNotificatiton(KEY_THEME_BATTERY_BLUE, context);
			break;
		case THEME_NOTIFI_BATTERY_GREEN:
			setThemeNotificatiton(KEY_THEME_BATTERY_GREEN, context);
			break;
		case THEME_NOTIFI_BATTERY_WHITE:
			setThemeNotificatiton(KEY_THEME_BATTERY_WHITE, context);
			break;
		// A position outside 0 to 6 writes nothing, so the previously saved theme stays in effect.
		default:
			break;
		}

	}

	/**
	 * Just Set Theme
	 * 
	 * @param key
	 * @param context
	 */
	private static void setThemeNotificatiton(String key, Context context) {
		// getThemeNotifi reads this same preference name, so the key written here decides which
		// icon it returns on its next call.
		PrefUtils.setString(context, "com.belrolia.batrsaver.theme.key.notification", key);
	}

	/**
	 * Get Position dialog choose set to check or uncheck.
	 * 
	 * @param key
	 * @return
	 */
	public static int getThemePosition(String key) {
		// Inverse of setItemThemeNotification: it returns the row index whose key equals the given
		// string, checking in constant order. equals is called on key, so a null key throws
		// NullPointerException. The returned index lines up with the rows of the list built by
		// getAdapterNotificaton.
		if (key.equals(KEY_THEME_BATTERY_NORMAL)) {
			return THEME_NOTIFI_BATTERY_NORMAL;
		}
		if (key.equals(KEY_THEME_BATTERY_BLACK)) {
			return THEME_NOTIFI_BATTERY_BLACK;
		}
		if (key.equals(KEY_THEME_BATTERY_COLOR)) {
			return THEME_NOTIFI_COLOR;
		}
		if (key.equals(KEY_THEME_BATTERY_TRANSPERENCY)) {
			return THEME_NOTIFI_TRANSPERENCY;
		}
		if (key.equals(KEY_THEME_BATTERY_BLUE)) {
			return THEME_NOTIFI_BATTERY_BLUE;
		}
		if (key.equals(KEY_THEME_BATTERY_GREEN)) {
			return THEME_NOTIFI_BATTERY_GREEN;
		}
		if (key.equals(KEY_THEME_BATTERY_WHITE)) {
			return THEME_NOTIFI_BATTERY_WHITE;
		}
		// -1 matches no case in getThemeNotifi, so an unknown stored key is drawn from the normal
		// table. -1 is not a valid row index in the items array.
		return -1;
	}
}
