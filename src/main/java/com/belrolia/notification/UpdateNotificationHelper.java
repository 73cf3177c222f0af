package com.belrolia.notification;

import android.content.Context;

import com.belrolia.batrsaver.util.NotificationUtil;

/**
 * Hands out the app's notification, built on NotificationCreater.
 */
public class UpdateNotificationHelper {
	public static UpdateNotificationUtil get(Context context) {
		// The application context keeps the notification from holding on to an activity.
		return NotificationUtil.get(context.getApplicationContext());
	}
}
