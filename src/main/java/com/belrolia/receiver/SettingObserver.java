/*
 * Reacts to a change at an observed settings URI by refreshing the toggle widgets, re-posting the
 * notification when it is enabled, and sending the ACTION_BRIGHTNESS_CHANGED broadcast so
 * listeners can redraw. The null check skips all of this when no context was given.
 */
package com.belrolia.receiver;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;

import com.belrolia.util.MyUtil;
import com.belrolia.widget.ToggleActionWidget;

public class SettingObserver extends ContentObserver {
	private Context mContext;

	public SettingObserver(Context context, Handler handler) {
		super(handler);
		mContext = context;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		if (mContext != null) {
			ToggleActionWidget.updateWidgetInfo(mContext);
			MyUtil.updateNotification(mContext);
			mContext.sendBroadcast(new Intent("ACTION_BRIGHTNESS_CHANGED"));
		}
	}
}
