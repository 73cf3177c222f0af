/*
 * Brightness tile, type code 3. It steps through four levels: auto, low, medium and high. Each
 * step writes the system brightness mode and value. It then briefly adds a 1x1 overlay window
 * whose screenBrightness makes the change visible at once. On API 23+ it asks the user for the
 * write-settings permission first.
 */
package com.belrolia.model;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.root.uninstaller.activity.HelperActivity;
import com.belrolia.librarywidget.R;
import com.belrolia.util.DisplayUtil;

public class BrightnessAction extends SettingToggleAction {

	public BrightnessAction() {
		super(3);
	}

	@Override
	public int getIcon(Context context) {
		// DisplayUtil level -1 means auto. Level 0 is low and 1 is medium; any other value is
		// shown as high.
		int level = DisplayUtil.getBrightness(context);
		if (level == -1) {
			return R.drawable.action_brightness_auto;
		} else if (level == 0) {
			return R.drawable.action_brightness_low;
		} else if (level == 1) {
			return R.drawable.action_brightness_medium;
		}
		return R.drawable.action_brightness_high;
	}

	@Override
	public String getLabel(Context context) {
		return context.getString(R.string.label_action_brightness);
	}

	@Override
	public void execute(Context context, int deviceID) {
		super.execute(context, deviceID);
		toggleScreenBrightness(context);
	}

	public void toggleScreenBrightness(Context context) {
		int level = DisplayUtil.getBrightness(context);
		// Cycle: auto becomes manual 26, low becomes 128, medium becomes 255, and high returns to
		// auto (with the value 255 also written).
		if (level == -1) {
			setBrightness(context, 26, false);
		} else if (level == 0) {
			setBrightness(context, 128, false);
		} else if (level == 1) {
			setBrightness(context, 255, false);
		} else {
			setBrightness(context, 255, true);
		}
	}

	private WindowManager mWM;
	private LayoutInflater mInflater;

	public void setBrightness(Context context, int brightness, boolean auto) {
		// Values below 10 are raised to 10, so the screen is never set fully dark.
		if (brightness < 10) {
			brightness = 10;
		}
		// The window manager and inflater are fetched once, from the first context passed in, and
		// then reused.
		if (mWM == null || mInflater == null) {
			mWM = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		// Mode and value are written in separate try blocks so a failure writing the mode does not
		// stop the brightness value being written.
		try {
			Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, auto ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC : Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		try {
			Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		try {
			// a 1x1 overlay window applies the new brightness immediately
			View previousView = view;
			view = mInflater.inflate(R.layout.item_action, null);
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(1,
					1, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
			// Maps the 0-255 setting onto the 0-1 window scale; for example, 128 / 255 gives about
			// 0.502.
			params.screenBrightness = (brightness / (float) 255);
			mWM.addView(view, params);
			// After one second the runnable removes whatever overlay the view field holds at that
			// moment. The earlier overlay, kept in previousView, is removed right after the new
			// one is added.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						mWM.removeView(view);
					} catch (Throwable e) {
					}
				}
			}, 1000);
			if (previousView != null) {
				mWM.removeView(previousView);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created when the action is constructed, so it posts to the Looper of the constructing
	 * thread.
	 */
	Handler mHandler = new Handler();

	private View view;

	@Override
	public Intent getIntent(Context context) {
		Intent intent = new Intent(context, HelperActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
	
	@Override
	public boolean needRequestPermisson(Context context) {
		// Write-settings permission has to be requested only on API 23 and later.
		return CONST.API23;
	}

	@Override
	@TargetApi(Build.VERSION_CODES.M)
	public boolean isPermissionGrant(Context context) {
		return Settings.System.canWrite(context);
	}
	
	@Override
	public void requestPermisson(Activity context, int requestCode) {
		try {
			Toast.makeText(context, R.string.allow_modify_setting_app, Toast.LENGTH_SHORT).show();
			// Opens the system page where the user allows this package to modify settings; the
			// outcome returns to the activity under requestCode.
			Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + context.getPackageName()));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivityForResult(intent, requestCode);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean needUpdateView() {
		return false;
	}
	
}
