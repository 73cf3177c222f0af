/*
 * Reads notification preferences as strings. The style defaults to the style_default_notification
 * integer resource converted to text, and the priority defaults to "-2", the value of
 * Notification.PRIORITY_MIN; callers parse both with Integer.parseInt.
 */
package com.belrolia.util;

import android.content.Context;

import com.mivavan.util.PrefUtils;
import com.belrolia.application.LibraryApplication;
import com.belrolia.librarywidget.R;

public class LibraryConfig {
	public static String getLibKeyStyleNotification(Context context) {
		String keyNotificationStyle = context.getResources().getString(R.string.key_setting_style_notification);
		
		return PrefUtils.getString(
				context, keyNotificationStyle,
				String.valueOf(context.getResources().getInteger(R.integer.style_default_notification)));
	}

	public static String getPriorityNotification(Context context) {
		String keyPriority = context.getResources().getString(R.string.key_setting_priority_notification);
		String priority = "-2";
		if(LibraryApplication.API21) {
		}
		priority = PrefUtils.getString(context, keyPriority, priority);
		return priority;
	}
}
