/*
 * Adapts the base notification creator to this app. It supplies the themed icon and reads the
 * status-icon setting from Config. It also builds the ongoing notification, which shows battery
 * percent, profile name and whether the app is enabled. Tapping the notification sends a broadcast
 * to BootReceiver with the toggle action string. get builds the instance once from the first
 * context given and returns that cached instance afterward. updateNotification only delegates to
 * the base class.
 */
package com.belrolia.batrsaver.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v7.app.NotificationCompat;

import com.belrolia.batrsaver.R;
import com.belrolia.batrsaver.model.Profile;
import com.belrolia.batrsaver.service.BootReceiver;
import com.belrolia.notification.NotificationCreater;

import java.util.Random;

public class NotificationUtil extends NotificationCreater {
    private static NotificationUtil instance;

    public NotificationUtil(Context context) {
        super(context);
    }

    public static NotificationUtil get(Context context) {
        if (instance == null) {
            instance = new NotificationUtil(context);
        }
        return instance;
    }

    @Override
    protected boolean checkShowStatusIcon() {
        return true;
    }

    @Override
    public int getImageNotification() {
        return ThemeUtil.getThemeNotifi(context);
    }

    @Override
    protected Notification getNotificationUnder11() {
        Config config = Config.get(context);
        int level = config.getPercentCurrentBattery();

        String title, content;

        String sAction = context.getString(R.string.action_toggle_notification);
        Intent iClick = new Intent(context, BootReceiver.class);
        iClick.setAction(sAction);

        Random random = new Random();
        boolean enable = config.isEnabled();

        // A random request code on each build keeps this PendingIntent from matching an earlier
        // one made with the same code.
        PendingIntent piDetail = PendingIntent.getBroadcast(context,
                random.nextInt(), iClick, 0);

        content = context.getString(R.string.notification_message, level,
                Profile.getProfileName(context, config.getProfile()));
        // For example, the app name followed by " [On]" while enabled, or " [Off]" while disabled.
        title = context.getString(R.string.app_name) + " [" + context.getString(enable ? R.string.action_on : R.string.action_off) + "]";

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

        mBuilder.setContentTitle(title)
                .setContentText(content)
                .setContentIntent(piDetail)
                .setSmallIcon(ThemeUtil.getThemeNotifi(context));

        // The large icon follows the same enabled flag as the title, so both switch together.
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                enable ? R.drawable.ic_notification_on : R.drawable.ic_notification_off));

        Notification notification = mBuilder.build();
        // Plain assignment overwrites any flags the builder set, leaving only the ongoing flag.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.when = Long.MAX_VALUE;
        // Priority only exists from API 16; MIN, which hides the status bar icon, is used when the
        // status icon option is off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (!getShowStatusIcon()) {
                notification.priority = Notification.PRIORITY_MIN;
            } else {
                notification.priority = Notification.PRIORITY_DEFAULT;
            }
        }

        return notification;
    }

    @Override
    protected boolean getShowStatusIcon() {
        return Config.get(context).get_status_show_icon_notification();
    }

    @Override
    public void updateNotification(boolean hide) {
        super.updateNotification(hide);
    }
}
