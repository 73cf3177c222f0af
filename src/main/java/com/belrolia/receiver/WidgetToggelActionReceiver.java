/*
 * Handles taps on notification toggles that have no activity of their own. The intent action
 * carries the numeric action id, which the factory turns into an action that is executed with
 * argument 0 only when supported. Views are refreshed whenever the action asks for it, even if it
 * wasn't executed.
 */
package com.belrolia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belrolia.model.ActionFactoryHelper;
import com.belrolia.model.SettingToggleAction;
import com.belrolia.util.MyUtil;
import com.belrolia.widget.ToggleActionWidget;

public class WidgetToggelActionReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// A non-numeric action string throws NumberFormatException here.
		int actionId = Integer.parseInt(intent.getAction());
		SettingToggleAction action = ActionFactoryHelper.get(context).create(actionId);
		if (action != null) {
			if (action.isSupported(context)) {
				action.execute(context, 0);
			}
			if(action.needUpdateView()){
				ToggleActionWidget.updateWidgetInfo(context);
				MyUtil.updateNotification(context);
			}
		}
	}
}
