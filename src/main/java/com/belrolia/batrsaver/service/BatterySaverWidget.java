/*
 * Builds the home-screen widget's single image view, showing an on or off icon from the saved
 * enabled flag and wiring a tap to send the toggle action to MasterService. onUpdate delegates to
 * the static updateWidgetInfo, which other code can also call directly to refresh the widget after
 * the flag changes. Each refresh pushes one layout to every placed instance of this provider.
 */
package com.belrolia.batrsaver.service;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.belrolia.batrsaver.R;
import com.belrolia.batrsaver.util.Config;
import com.belrolia.batrsaver.util.FabricHelper;

public class BatterySaverWidget extends AppWidgetProvider {
    /**
     * Holds the context from the most recent onUpdate; updateWidgetInfo takes its context as a
     * parameter and does not read this field.
     */
    Context context;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        this.context = context;

        updateWidgetInfo(context);
    }

    /**
     * Does nothing when context is null, and any failure while building or pushing the views is
     * reported through FabricHelper rather than thrown to the caller.
     */
    public static void updateWidgetInfo(Context context) {
        if (context != null) {
            try {
                //build the widget layout
                RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.main_widget);

                Config config = Config.get(context);

                String ACTION_TOGGLE = context.getString(R.string.action_toggle_enable);

                //Clicking the widget toggles the saver through the master service
                Intent intent = new Intent(context, MasterService.class);
                intent.setAction(ACTION_TOGGLE);
                // With request code 0 and no flags, repeated refreshes reuse the same matching
                // PendingIntent for the service instead of creating new ones.
                PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);
                view.setOnClickPendingIntent(R.id.imageViewWidget, pendingIntent);

                if (config.isEnabled()) {
                    view.setImageViewResource(R.id.imageViewWidget, R.drawable.ic_wg_on);
                } else {
                    view.setImageViewResource(R.id.imageViewWidget, R.drawable.ic_wg_off);
                }
                //do update
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                // Updating by ComponentName rather than by widget ids applies the same views to
                // all copies of this widget at once.
                ComponentName myWidget = new ComponentName(context, BatterySaverWidget.class);
                appWidgetManager.updateAppWidget(myWidget, view);

            } catch (Throwable e) {
                FabricHelper.report("BatterySaverWidget -updateWidgetInfo", e);
            }
        }
    }
}
