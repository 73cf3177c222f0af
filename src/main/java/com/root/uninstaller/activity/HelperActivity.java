/*
 * Reads a toggle id from the launching intent's action string and builds the toggle through
 * ActionFactoryHelper. It then closes at once, asks for the toggle's permission, or runs the
 * toggle and closes. A permission answer can come back through either the permission callback or
 * the activity result; both run the toggle only if the permission is now granted, then close.
 */
package com.root.uninstaller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belrolia.model.ActionFactoryHelper;
import com.belrolia.model.SettingToggleAction;
import com.belrolia.util.MyUtil;
import com.belrolia.widget.ToggleActionWidget;

/**
 * Runs the toggle whose id is the intent's action, asking first for the permission it needs,
 * then refreshes the widget and notification and closes.
 */
public class HelperActivity extends Activity {
	private static final int REQUEST_PERMISSION = 1;
	private SettingToggleAction mAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// A missing or non-numeric action makes parseInt throw; mAction then stays null, and
			// the check below finishes the activity.
			mAction = ActionFactoryHelper.get(this).create(Integer.parseInt(getIntent().getAction()));
		} catch (Throwable e) {
			e.printStackTrace();
		}
		if (mAction == null || !mAction.isSupported(this)) {
			finish();
		} else if (mAction.needRequestPermisson(this) && !mAction.isPermissionGrant(this)) {
			mAction.requestPermisson(this, REQUEST_PERMISSION);
		} else {
			runAction(this, mAction);
			finish();
		}
	}

	/**
	 * After executing, it refreshes the widget and notification only when the action reports that
	 * its view needs updating.
	 */
	static void runAction(Activity activity, SettingToggleAction action) {
		action.execute(activity, 0);
		if (action.needUpdateView()) {
			ToggleActionWidget.updateWidgetInfo(activity);
			MyUtil.updateNotification(activity);
		}
	}

	/**
	 * Both callbacks land here and ignore their arguments, so the grant is asked of the action
	 * again rather than read from the result.
	 */
	private void onPermissionResult() {
		if (mAction.isPermissionGrant(this)) {
			runAction(this, mAction);
		}
		finish();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		onPermissionResult();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		onPermissionResult();
	}
}
