/*
 * Callback contract for showing (true) or hiding (false) the toggle notification.
 */
package com.belrolia.notification;

public interface UpdateNotificationUtil {
	void updateNotification(boolean isShow);
}
