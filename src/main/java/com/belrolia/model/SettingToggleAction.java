/*
 * Base class for a settings toggle shown in a widget. It holds an action id, a pin value, a folder
 * id and a last-toggle timestamp, and gives defaults that subclasses override: always active, no
 * permission needed, and supported on every SDK. execute sends an analytics event. isSupported
 * combines isSupportedEnabled with the range from getSupportedSDKRange. getDrawable passes getIcon
 * and isActive to a WidgetTheme, which returns the tinted icon.
 */
package com.belrolia.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.mivavan.analytics.AnalyticApp;
import com.mivavan.analytics.AnalyticProxy;
import com.belrolia.librarywidget.R;

public class SettingToggleAction implements CONST {

    private int pin = 0;
    private int idFolder = 1;
    int idAction;

    private long last_toogle = 0;

    public SettingToggleAction() {

    }

    public SettingToggleAction(int idAction) {
        this.idAction = idAction;
    }

    /**
     * last_toogle arrives as an int and is widened into the long field.
     */
    public SettingToggleAction(int idAction, int pin, int idFolder, int last_toogle) {
        this.idAction = idAction;
        this.pin = pin;
        this.idFolder = idFolder;
        this.last_toogle = last_toogle;
    }

    protected boolean isSupportedEnabled() {
        return true;
    }

    /**
     * Subclasses call this first, so the event goes out before their own work. Its label is the
     * runtime class's simple name, for example "SoundAction". Nothing is sent when no proxy is
     * available.
     */
    public void execute(Context context, int flag) {
        AnalyticProxy proxy = AnalyticApp.getAnalyticProxy();
        if (proxy != null) {
            proxy.sendEvent("Exec", "action", getClass().getSimpleName());
        }
    }

    public boolean isActive(Context context) {
        return true;
    }

    /**
     * Both bounds are inclusive. With the default range {0, Integer.MAX_VALUE}, any SDK passes.
     * When isSupportedEnabled is false, the result is false and the range is never read.
     */
    public boolean isSupported(Context context) {
        if (isSupportedEnabled()) {
            int[] supported = getSupportedSDKRange(context);
            return Build.VERSION.SDK_INT >= supported[0] && Build.VERSION.SDK_INT <= supported[1];
        } else {
            return false;
        }
    }

    public boolean isRoot(Context context) {
        return true;
    }

    public int getIdAction() {
        return idAction;
    }

    /**
     * isSupported reads indices 0 and 1, so an override must return at least two elements, as
     * [min, max].
     */
    public int[] getSupportedSDKRange(Context context) {
        return new int[] {0, Integer.MAX_VALUE};
    }

    public int getIcon(Context context) {
        return R.drawable.action_airplane;
    }

    public Drawable getDrawable(Context context, WidgetTheme prototype) {
        return prototype.getDrawableIcon(getIcon(context), isActive(context));
    }

    /**
     * Unlike getDrawable, this always uses the enabled tint, whatever isActive reports.
     */
    public Drawable getDrawablePin(Context context, WidgetTheme prototype) {
        return prototype.getDrawableIcon(getIcon(context), true);
    }

    public String getLabel(Context context) {
        return context.getString(R.string.app_name);
    }

    public Intent getIntent(Context context) {
        return null;
    }

    protected void startSettingActivity(Context context, Intent intent) {
        try {
            // A context that is not an Activity can only start an activity with NEW_TASK. Any
            // Throwable is printed and swallowed, so the caller carries on.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public boolean needUpdateView() {
        return false;
    }

    public long getLast_toogle() {
        return last_toogle;
    }

    public void setLast_toogle(long last_toogle) {
        this.last_toogle = last_toogle;
    }

    public int getPin() {
        return pin;
    }

    public boolean needCloseActivity() {
        return false;
    }

    public void setPin(int pin) {
        this.pin = pin;
    }

    public int getIdFolder() {
        return idFolder;
    }

    public void setIdFolder(int idFolder) {
        this.idFolder = idFolder;
    }

    public boolean needRequestPermisson(Context context) {
        return false;
    }

    public boolean isPermissionGrant(Context context) {
        return true;
    }

    public void requestPermisson(Activity activityCompat, int code) {

    }
}
