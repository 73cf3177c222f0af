/*
 * Builds and posts the ongoing quick-toggle notification. updateNotifMessage calls
 * getNotification, which on API 11+ with notification style 1 takes a custom view from
 * makeNotificationView, then sets the icon, launch intent and priority, and posts the result under
 * one fixed id. makeNotificationView fills up to five slots from the toggle list for parent 2,
 * using three view id lists that must stay index-aligned. The protected methods that return
 * constants or do nothing are defaults a subclass can override.
 */
package com.belrolia.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.root.uninstaller.activity.MoreToggleActionActivity;
import com.belrolia.db.DbAction;
import com.belrolia.librarywidget.R;
import com.belrolia.model.CONST;
import com.belrolia.model.SettingToggleAction;
import com.belrolia.model.WidgetTheme;
import com.belrolia.receiver.WidgetToggelActionReceiver;
import com.belrolia.util.LibraryConfig;
import com.belrolia.util.MyUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class NotificationCreater implements CONST, UpdateNotificationUtil {

	public static final String EXTRA_ID = "_id";

	public static final String EXTRA_START_NOTIFACATION = "start_notification";
	/**
	 * Held for the object's lifetime; every builder method reads resources, preferences and
	 * services through it.
	 */
	protected Context context;

	public NotificationCreater(Context context) {
		this.context = context;
	}

	protected boolean checkShowStatusIcon() {
		return false;
	}

	/**
	 * Replaces rather than adds to the flags the builder set, so only the ongoing flag remains and
	 * the notification can't be swiped away.
	 */
	protected int getFlagNotification(Context context) {
		return Notification.FLAG_ONGOING_EVENT;
	}

	/**
	 * Small-icon hook; returning 0 makes getNotification fall back to the default drawable.
	 */
	protected int getImageNotification() {
		return R.drawable.ic_notification_on;
	}

	/**
	 * The label, icon and action-layout lists are parallel: index i of each names the views of
	 * slot i, so all three must keep the same order and length.
	 */
	public List<Integer> getListIdLabel() {
		List<Integer> list = new ArrayList<Integer>();
		list.add(R.id.text1);
		list.add(R.id.text2);
		list.add(R.id.text3);
		list.add(R.id.text4);
		list.add(R.id.text5);

		return list;
	}

	public List<Integer> getListImageView() {
		List<Integer> list = new ArrayList<Integer>();
		list.add(R.id.icon1);
		list.add(R.id.icon2);
		list.add(R.id.icon3);
		list.add(R.id.icon4);
		list.add(R.id.icon5);

		return list;
	}

	public List<Integer> getListLayoutAction() {
		List<Integer> list = new ArrayList<Integer>();
		list.add(R.id.action1);
		list.add(R.id.action2);
		list.add(R.id.action3);
		list.add(R.id.action4);
		list.add(R.id.action5);
		return list;
	}

	public Notification getNotification() {
		Notification notifyMessage = null;
		// The preference is stored as a string, and a non-numeric value throws
		// NumberFormatException, which updateNotifMessage catches. Any style other than 1, or a
		// pre-API-11 device, goes to the hook, which returns null here, so nothing is posted.
		if (!CONST.API11 || Integer.parseInt(LibraryConfig.getLibKeyStyleNotification(context)) != 1) {
			return getNotificationUnder11();
		}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context);
		// Starts as a single space so that a missing app-name resource still leaves a non-empty
		// title.
		String title = " ";
		try {
			title = context.getString(R.string.app_name);
		} catch (Throwable ignore) {
		}
		RemoteViews rm = makeNotificationView();
		builder.setContentTitle(title).setContentText(title).setContent(rm)
				.setOnlyAlertOnce(true);

		int image = getImageNotification();
		if (image == 0) {
			image = R.drawable.ic_notification_on;
		}
		// A null view from a failed makeNotificationView leaves notifyMessage null, so the caller
		// posts nothing.
		if (rm != null && !TextUtils.isEmpty(title)) {
			try {
				if (context.getResources().getDrawable(image) == null) {
					image = R.drawable.ic_launcher;
				}
			} catch (Throwable e) {
				return notifyMessage;
			}
			builder.setSmallIcon(image);
			notifyMessage = builder.build();
			refineTimeNotification(notifyMessage);
			notifyMessage.flags = getFlagNotification(context);
			// If the package has no launcher activity, the exception is only logged and the
			// notification is posted without a tap action.
			try {
				PackageManager mPackageManager = context.getPackageManager();
				Intent mIntent = mPackageManager
						.getLaunchIntentForPackage(context.getPackageName());
				if (mIntent == null) {
					throw new PackageManager.NameNotFoundException();
				}
				mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				notifyMessage.contentIntent = PendingIntent.getActivity(
						context, 0, mIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				if (!checkShowStatusIcon()) {
					try {
						// The value is a string such as "-2". Out-of-range values become the
						// default below; for example, "5" exceeds PRIORITY_MAX (2) and becomes
						// PRIORITY_DEFAULT.
						notifyMessage.priority = Integer.parseInt(LibraryConfig.getPriorityNotification(context));
					} catch (Throwable e) {
						notifyMessage.priority = Notification.PRIORITY_DEFAULT;
					}
					if (notifyMessage.priority < Notification.PRIORITY_MIN ||
							notifyMessage.priority > Notification.PRIORITY_MAX) {
						notifyMessage.priority = Notification.PRIORITY_DEFAULT;
					}
				} else {
					if (!getShowStatusIcon()) {
						notifyMessage.priority = Notification.PRIORITY_MIN;
					} else {
						notifyMessage.priority = Notification.PRIORITY_DEFAULT;
					}
				}
			}
		}
		return notifyMessage;
	}

	protected Notification getNotificationUnder11() {
		return null;
	}

	protected boolean getShowStatusIcon() {
		return false;
	}

	protected RemoteViews makeNotificationView() {
		RemoteViews remoteViews = null;
		try {
			remoteViews = new RemoteViews(context.getPackageName(),
					R.layout.toggle_action_notification);
			DbAction db = DbAction.getInstance(context);
			// The theme key and the toggle list are both read for parent 2, the same id passed to
			// the more-actions screen below.
			int keyTheme = db.getKeyThemeCurrent(2);
			WidgetTheme theme = new WidgetTheme(context, keyTheme);
			List<Integer> listImageView = getListImageView();
			List<Integer> listLayoutAction = getListLayoutAction();
			List<Integer> listIdLabel = getListIdLabel();
			List<SettingToggleAction> lisAction = MyUtil.getListToggle(2, context);
			for (int i = 0; i < lisAction.size(); i++) {
				SettingToggleAction action = lisAction.get(i);
				// A null or unsupported action leaves slot i as the layout draws it, and later
				// actions keep their own index, so slots are not compacted.
				if (action != null && action.isSupported(context)) {
					Intent intent = action.getIntent(context);
					PendingIntent pendingIntent;
					// With no activity intent, the toggle runs in the background: the action id
					// travels as the intent action and WidgetToggelActionReceiver parses it back.
					if (intent == null) {
						intent = new Intent(context, WidgetToggelActionReceiver.class);
						intent.setAction(String.valueOf(action.getIdAction()));
						// A random request code gives each PendingIntent its own identity, so
						// intents built for different slots or refreshes are not matched to one
						// another.
						pendingIntent = PendingIntent.getBroadcast(context,
								new Random().nextInt(), intent, 0);
					} else {
						intent.setAction(String.valueOf(action.getIdAction()));
						pendingIntent = PendingIntent.getActivity(context,
								new Random().nextInt(), intent,
								PendingIntent.FLAG_UPDATE_CURRENT);
					}
					boolean is_active = action.isActive(context);
					remoteViews.setOnClickPendingIntent(
							listLayoutAction.get(i), pendingIntent);
					remoteViews.setImageViewResource(
							listImageView.get(i), action.getIcon(context));
					// The theme tints active and inactive states differently, and the label gets
					// the same colour.
					remoteViews.setInt(listImageView.get(i),
							"setColorFilter", theme.getColorFilter(is_active));
					remoteViews.setTextViewText(listIdLabel.get(i),
									action.getLabel(context));
					remoteViews.setTextColor(listIdLabel.get(i), theme.getColorFilter(is_active));
					remoteViews.setInt(listLayoutAction.get(i), "setBackgroundResource", theme.bg_action);
				}

			}
			Intent intent = new Intent(context, MoreToggleActionActivity.class);
			intent.putExtra("extra_parent", 2);
			PendingIntent pendingIntent = PendingIntent.getActivity(context,
					new Random().nextInt(), intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(
					R.id.iv_moreAction, pendingIntent);
			remoteViews.setInt(R.id.iv_moreAction, "setBackgroundResource", theme.bg_action);
			remoteViews.setInt(R.id.iv_moreAction, "setColorFilter", theme.getColorFilter(true));
			remoteViews.setInt(R.id.main, "setBackgroundResource", theme.bg_main);
		} catch (Throwable e) {
			e.printStackTrace();
			remoteViews = null;
		}
		return remoteViews;
	}

	protected void refineTimeNotification(Notification n) {
	}

	/**
	 * show notification or hide notification
	 */
	public void updateNotifMessage(boolean showNotification) {
		NotificationManager NM = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (showNotification) {
			try {
				Notification notifyMessage = getNotification();
				if (notifyMessage != null) {
					// The fixed id makes each call replace the current notification, and the
					// cancel below removes that same one.
					NM.notify(101010101, notifyMessage);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} else {
			NM.cancel(101010101);
		}
	}

	@Override
	public void updateNotification(boolean isShow) {
		updateNotifMessage(isShow);
	}
}
