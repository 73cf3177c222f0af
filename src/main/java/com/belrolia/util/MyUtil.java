/*
 * Helpers that pick the toggles shown for a parent and re-post the notification when the user has
 * it enabled.
 */
package com.belrolia.util;

import android.content.Context;

import com.mivavan.util.PrefUtils;
import com.belrolia.db.DbAction;
import com.belrolia.librarywidget.R;
import com.belrolia.model.CONST;
import com.belrolia.model.SettingToggleAction;
import com.belrolia.notification.UpdateNotificationHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyUtil implements CONST {

	/**
	 * Returns all pinned actions first, then the most recently toggled unpinned ones, to fill up
	 * to five in total. For example, 2 pinned and 7 unpinned give min(5, 9) − 2 = 3 unpinned. With
	 * 6 pinned the count becomes −1, so no unpinned actions are added and all 6 pinned are
	 * returned.
	 */
	public static List<SettingToggleAction> getListToggle(int parentId,
			Context context) {
		DbAction dbAction = DbAction.getInstance(context);
		List<SettingToggleAction> listActionPinned = dbAction
				.getActionsWithPin(context, parentId, 1);
		List<SettingToggleAction> listActionNomal = dbAction
				.getActionsWithPin(context, parentId, 0);
		List<SettingToggleAction> lisToggle = new ArrayList<SettingToggleAction>();
		Collections.sort(listActionNomal, new MyCompartor());
		int numberActionaAdd = 5 > listActionPinned.size()
				+ listActionNomal.size() ? listActionPinned.size()
				+ listActionNomal.size() : 5;
		numberActionaAdd = numberActionaAdd - listActionPinned.size();
		for (int i = 0; i < listActionPinned.size(); i++) {
			lisToggle.add(listActionPinned.get(i));
		}
		if (listActionNomal.size() != 0) {
			for (int i = 0; i < numberActionaAdd; i++) {
				lisToggle.add(listActionNomal.get(i));
			}
		}
		return lisToggle;
	}

	/**
	 * Only ever shows or refreshes: when the preference is off, nothing is cancelled here. Errors
	 * are logged and swallowed.
	 */
	public static void updateNotification(Context contextApp) {
		if (CONST.API11) {
			try {
				boolean isShowNotification = PrefUtils.getBoolean(contextApp,
						R.string.key_showNotification, contextApp.getResources().getBoolean(R.bool.default_show_notification));
				if (isShowNotification) {
					UpdateNotificationHelper.get(contextApp)
							.updateNotification(true);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
}
