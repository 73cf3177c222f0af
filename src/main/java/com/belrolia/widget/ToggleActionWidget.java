/*
 * Drives a home-screen widget with up to five toggle buttons plus a "more" button.
 * updateWidgetInfo rebuilds the whole RemoteViews from the toggle list and theme stored for parent
 * 1. Each supported toggle is wired either to its own activity intent or, when it has none, to a
 * broadcast to WidgetToggelActionReceiver. The result is pushed to the widget. Every broadcast the
 * provider receives triggers that rebuild plus a notification refresh.
 */
package com.belrolia.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.root.uninstaller.activity.MoreToggleActionActivity;
import com.belrolia.db.DbAction;
import com.belrolia.librarywidget.R;
import com.belrolia.model.SettingToggleAction;
import com.belrolia.model.WidgetTheme;
import com.belrolia.receiver.WidgetToggelActionReceiver;
import com.belrolia.util.MyUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ToggleActionWidget extends AppWidgetProvider {
	Context context;

	public ToggleActionWidget() {
		super();
	}

	/**
	 * Index i of the returned list is the view that shows toggle i, so the order must match the
	 * layout's buttons. Its size of five caps how many toggles updateWidgetInfo can place.
	 */
	public static List<Integer> getListImageView() {
		List<Integer> listViewToggle = new ArrayList<Integer>();
		listViewToggle.add(R.id.iv_Widget_ToggleAction_1);
		listViewToggle.add(R.id.iv_Widget_ToggleAction_2);
		listViewToggle.add(R.id.iv_Widget_ToggleAction_3);
		listViewToggle.add(R.id.iv_Widget_ToggleAction_4);
		listViewToggle.add(R.id.iv_Widget_ToggleAction_5);
		return listViewToggle;
	}

	public static void updateWidgetInfo(Context context) {
		try {
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
					R.layout.toggle_action_widget);
			DbAction dbAction = DbAction.getInstance(context);
			WidgetTheme theme = new WidgetTheme(context,
					dbAction.getKeyThemeCurrent(1));
			List<Integer> listViewToggle = getListImageView();
			List<SettingToggleAction> listdata = MyUtil.getListToggle(1, context);
			for (int i = 0; i < listdata.size(); i++) {
				// Only five image slots exist, so without this stop, toggle six would call
				// listViewToggle.get(5) and throw.
				if(i==5) break;
				SettingToggleAction settingToggle = listdata.get(i);
				// An unsupported toggle is skipped without shifting later ones. If toggle 2 is
				// unsupported, slot 2 keeps its previous or layout state and toggle 3 still goes
				// to slot 3.
				if (!settingToggle.isSupported(context))
					continue;
				Intent intent = settingToggle.getIntent(context);
				PendingIntent pendingIntent;
				if (intent == null) {
					Intent receiverIntent = new Intent(context, WidgetToggelActionReceiver.class);
					// The action string carries the toggle id, so the receiver can tell which
					// toggle was tapped.
					receiverIntent.setAction(String.valueOf(settingToggle.getIdAction()));
					// A random request code makes each call register a separate PendingIntent
					// rather than match an earlier one.
					pendingIntent = PendingIntent.getBroadcast(context, new Random().nextInt(),
							receiverIntent, 0);
				} else {
					intent.setAction(String.valueOf(settingToggle.getIdAction()));
					pendingIntent = PendingIntent.getActivity(context, new Random().nextInt(), intent,
							0);
				}
				remoteViews.setOnClickPendingIntent(listViewToggle.get(i),
						pendingIntent);

				// set img view
				int imgres = settingToggle.getIcon(context);
				remoteViews.setImageViewResource(listViewToggle.get(i), imgres);
				// The tint is chosen by whether the toggle is active at rebuild time, so the
				// widget shows stale state until the next rebuild.
				remoteViews.setInt(listViewToggle.get(i), "setColorFilter",theme
						.getColorFilter(settingToggle.isActive(context)));
				remoteViews.setInt(listViewToggle.get(i), "setBackgroundResource",
						theme.bg_action);
			}

			// add more image view
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
					new Intent(context, MoreToggleActionActivity.class).putExtra("extra_parent",
							1).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
							0);
			// The "more" intent passes parent 1 and needs FLAG_ACTIVITY_NEW_TASK because it is
			// started from outside an activity.
			remoteViews.setOnClickPendingIntent(R.id.iv_moreAction,
					pendingIntent);
			remoteViews.setInt(R.id.iv_moreAction, "setBackgroundResource",
					theme.bg_action);
			remoteViews.setInt(R.id.iv_moreAction, "setColorFilter", theme.getColorFilter(true));
			remoteViews.setInt(R.id.main, "setBackgroundResource",
					theme.bg_main);
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			// Updating by ComponentName applies the same views to every placed instance of this
			// widget.
			ComponentName thisWidget = new ComponentName(context, ToggleActionWidget.class);
			appWidgetManager.updateAppWidget(thisWidget, remoteViews);
		} catch (Throwable e) {
			// Any failure is only logged, and the widget keeps whatever views it last received.
			e.printStackTrace();
		}
	}

		@Override
		public void onReceive(Context context, Intent intent) {
			updateWidgetInfo(context);
			MyUtil.updateNotification(context);
		}

		@Override
		public void onUpdate(Context context, AppWidgetManager appWidgetManager,
				int[] appWidgetIds) {
			super.onUpdate(context, appWidgetManager, appWidgetIds);
			// The stored context is not read by updateWidgetInfo, which uses the parameter passed
			// in.
			this.context = context;
			updateWidgetInfo(context);
		}
	}
