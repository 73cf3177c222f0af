/*
 * A settings screen for the battery saver, built from the settings XML and backed by Config.
 * onCreate wires every interactive preference to this activity's click or change handlers and
 * fills each summary from Config. onSharedPreferenceChanged refreshes those summaries as keys
 * change; it is registered in onCreate and removed in onDestroy. Clicks route through
 * onPreferenceClick to other activities, dialogs or MasterService actions, and onPreferenceChange
 * checks the low-battery value before it is stored. The two sound pickers share the ringtone,
 * mVolumeMedia and mRingMode fields: showMusic records volume and ring mode before any preview
 * plays, and stopRingTone puts them back.
 */
package com.belrolia.batrsaver.activity;

import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.support.v7.AdManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivavan.util.LocaleUtil;
import com.belrolia.batrsaver.BatterySaverApplication;
import com.belrolia.batrsaver.R;
import com.belrolia.batrsaver.model.SoundAlarm;
import com.belrolia.batrsaver.service.MasterService;
import com.belrolia.batrsaver.util.CONST;
import com.belrolia.batrsaver.util.Config;
import com.belrolia.batrsaver.util.Intents;
import com.belrolia.batrsaver.util.NotificationUtil;
import com.belrolia.batrsaver.util.ThemeUtil;
import com.belrolia.batrsaver.util.Util;
import com.belrolia.util.MyUtil;
import com.belrolia.util.QuickSettingDeviceAdminReceiver;

/**
 * One instance serves as the shared-preference listener and as the change and click listener for
 * every wired preference, so each handler tells preferences apart by identity or by key.
 */
public class Settings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, 
        Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener{

    /**
     * Kept in fields so onPreferenceClick can match the whitelist and notification checkbox by
     * identity; the other branches match on keys.
     */
    private Preference mWhitelistedApps;
    private Preference mNotificationStype;
    private Preference mWhitelistDS;
    /**
     * The two sound pickers; each summary shows the title of the saved sound, set in onCreate and
     * again when the picker's OK button is pressed.
     */
    private Preference mSelectSoundBatteryFull;
    private Preference mSelectSoundBatteryLow;

	/*Context*/
    private Context context = this;

	/*Object*/
    public SharedPreferences mSharedPreferences;

	/*UI*/
    private CheckBoxPreference mCheckBoxWhiteDeepSleep;
    private ListPreference mActionClickNotification;
    private ListPreference mTimeCheckWhitelistDS;
    private CheckBoxPreference mCheckEnableNotification;
    private EditTextPreference mValueBatteryLow;
    private ListPreference mSelectStyleNotification;

	/*Config*/
    private Config mConf;

	/*Volume Media*/
    private int mVolumeMedia;
    /**
     * The ring mode and media volume recorded by showMusic before previewing; stopRingTone writes
     * them back when the picker closes.
     */
    private int mRingMode;

    /**
     * The sound currently previewing; it is stopped before a new one starts, so only one plays at
     * a time.
     */
    private Ringtone ringtone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Set language
        LocaleUtil.setLocale(this);
        // The layout must be set before findViewById can find the ad container.
        setContentView(R.layout.activity_settings);

        // The banner is added only for non-pro users; onResume and onPause apply the same check.
        if(!BatterySaverApplication.isPro(this)){
            LinearLayout ll = (LinearLayout)findViewById(R.id.ad_container);
            AdManager.showBanner(this, ll, true);
        }

        // The preference tree must be loaded before any findPreference call below, which would
        // otherwise return null and fail on the next listener call.
        addPreferencesFromResource(R.xml.settings);

        //Auto check language change and restart app
        LocaleUtil.locale(this, new LocaleUtil.Callback() {
            @Override
            public void onLanguageSelected(String language) {
                Util.restartApp(Settings.this.getApplicationContext());
            }
        });

        //Get object Config
        mConf = Config.get(this);

		/* UI */
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Registered here and unregistered in onDestroy; summaries refresh on every matching key
        // change while the activity lives.
        mSharedPreferences.registerOnSharedPreferenceChangeListener(this);
        // Each lookup uses a string-resource key that must exist in the settings XML; a missing
        // key gives null and crashes on the chained call.
        mCheckEnableNotification = (CheckBoxPreference) findPreference(getString(R.string.key_showNotification));
        mCheckEnableNotification.setOnPreferenceClickListener(this);
        mWhitelistedApps = findPreference(getString(R.string.key_whitelisted_apps));
        mWhitelistedApps.setOnPreferenceClickListener(this);
        mNotificationStype = findPreference(getString(R.string.key_notification_stype));
        mNotificationStype.setOnPreferenceClickListener(this);

        findPreference(getString(R.string.key_battery)).setOnPreferenceClickListener(this);

        findPreference(getString(R.string.key_show_log)).setOnPreferenceClickListener(this);

        findPreference(getString(R.string.key_mivavan_store)).setOnPreferenceClickListener(this);

        // This list gets no listener of its own; its summary is refreshed through
        // onSharedPreferenceChanged and it is enabled or disabled by
        // enableActionClickNotification.
        mActionClickNotification = (ListPreference) findPreference(getString(R.string.key_config_notification));

        findPreference(getString(R.string.key_show_icon_notification)).setOnPreferenceClickListener(this);

        mWhitelistDS = findPreference(getString(R.string.key_white_list_deep_sleep));
        mWhitelistDS.setOnPreferenceClickListener(this);

        mTimeCheckWhitelistDS = (ListPreference)findPreference(getString(R.string.key_time_check_white_list_deep_sleep));
        // Change listeners go only on these four preferences; onPreferenceChange handles two keys
        // itself and accepts the rest.
        mTimeCheckWhitelistDS.setOnPreferenceChangeListener(this);

        mCheckBoxWhiteDeepSleep = (CheckBoxPreference)findPreference(getString(R.string.key_deep_sleep_whitelist));
        mCheckBoxWhiteDeepSleep.setOnPreferenceChangeListener(this);

        mValueBatteryLow = (EditTextPreference)findPreference(getString(R.string.key_select_battery_low));
        mValueBatteryLow.setOnPreferenceChangeListener(this);

        mSelectSoundBatteryLow = findPreference(getString(R.string.key_select_sound_low));
        mSelectSoundBatteryFull = findPreference(getString(R.string.key_select_sound_full));
        mSelectSoundBatteryLow.setOnPreferenceClickListener(this);
        mSelectSoundBatteryFull.setOnPreferenceClickListener(this);

        mSelectStyleNotification = (ListPreference)findPreference(getString(R.string.key_setting_style_notification));
        mSelectStyleNotification.setOnPreferenceChangeListener(this);

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
            ((PreferenceCategory)findPreference("category_notification_setting"))
                    .removePreference(mSelectStyleNotification);
        }

        // The saved sound indexes are looked up in the sound list; any failure, such as an index
        // past the end, is swallowed and the summaries stay unchanged.
        try{
            getEntryTheme(Util.getArrayListSound(context).get(mConf.getItemMusicLOW()).mTitle, mSelectSoundBatteryLow);
            getEntryTheme(Util.getArrayListSound(context).get(mConf.getItemMusicFULL()).mTitle, mSelectSoundBatteryFull);
        }catch(Throwable e){

        }

        //Set values for ui
        setScreenOffDelayValue();
        setScreenOnDelayValue();

        // With CONST.API11 set, the action list is usable only when the style value is 2, which
        // getValueSummaryAction labels as the old style; otherwise it is always enabled.
        if (CONST.API11){
            enableActionClickNotification(mConf.getKeyStyleNotification() == 2);
        }
        else {
            mActionClickNotification.setEnabled(true);
            setConfigNotificationValue();
        }

        // The summary shows the entry text for the saved notification theme.
        getEntryThemeNotifi(ThemeUtil.getEntryNotifi(mConf.getKeyThemeNotification(), context));
        setTimeCheckWhiteListValue();
        getEntryBatteryValueLow(mConf.getBatteryValueLow());

        // Uninstall
        findPreference(getString(R.string.key_uninstall)).setOnPreferenceClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(!BatterySaverApplication.isPro(this)) {
            AdManager.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(!BatterySaverApplication.isPro(this)) {
            AdManager.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // The preference listener is removed first so no summary update reaches an activity that
        // is being torn down.
        mSharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    /**
     * Confirms turning the notification off. OK stops foreground mode, also stops the service when
     * Config is disabled, updates the notification and keeps the box unchecked. Cancel re-checks
     * the box, undoing the click. The only caller passes the box's state after it was unchecked,
     * so the flag is false here.
     */
    private void showDialog(boolean isCheckNotification){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.warning)
                .setMessage(R.string.warning_message)
                .setIcon(R.drawable.ic_warning)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(mConf.isEnabled()){
                            MasterService.start(context, "com.belrolia.batrsaver.action.STOP_FOREGROUND");

                        }else{
                            MasterService.start(context, "com.belrolia.batrsaver.action.STOP_FOREGROUND");
                            MasterService.stop(context, isCheckNotification, false);
                        }
                        NotificationUtil.get(context).updateNotifMessage(isCheckNotification);
                        mCheckEnableNotification.setChecked(false);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        mCheckEnableNotification.setChecked(true);
                    }
                });
        builder.create().show();
    }

    /**
     * Shown only to inform the user; the checkbox change has already been accepted, since
     * onPreferenceChange returns true either way.
     */
    private void showDialogWhiteDS(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.warning)
                .setMessage(R.string.enable_deep_sleep_white_list_warning)
                .setIcon(R.drawable.ic_warning)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    @Override
    public boolean onPreferenceChange(Preference preference,
                                      Object newValue) {
        if(preference.getKey().equals(getString(R.string.key_deep_sleep_whitelist))){
            if((Boolean)newValue){
                //Show dialog whitelist
                showDialogWhiteDS();
            }
            return true;
        }else if(preference.getKey().equals(getString(R.string.key_select_battery_low))){
            // Only text that Integer.parseInt accepts is stored: "15" passes, while "15%" or ""
            // shows a toast and returns false, so the old value stays.
            String values = (String)newValue;
            boolean returns = false;
            try{
                Integer.parseInt(values);
                returns = true;
            }catch(Exception e){
            	/*is not number*/
                Toast.makeText(context, getString(R.string.value_null), Toast.LENGTH_SHORT).show();
                returns = false;
            }
            return returns;
        }else{
            return true;
        }
    }

	/*
	 * get entry low battery value
	 * 
	 * */

    private void getEntryBatteryValueLow(String box) {
        // The stored value is put into the summary format string, so the screen shows the current
        // low-battery threshold.
        mValueBatteryLow.setSummary(getString(R.string.battery_value_low_summary, box));
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        // The notification checkbox branch leaves this false. Every other click reaching this
        // handler sets it true.
        boolean returns = false;
        if(preference == mCheckEnableNotification){
            if(!mCheckEnableNotification.isChecked()){
                showDialog(mCheckEnableNotification.isChecked());
            }else{
                // When the box is re-checked, foreground mode is started if Config is enabled;
                // otherwise the service is started without an action.
                if(mConf.isEnabled()){
                    MasterService.start(context, "com.belrolia.batrsaver.action.START_FOREGROUND");
                }else{
                    MasterService.start(context);
                }
                returns = false;
            }
        }else {
            if(preference == mWhitelistedApps){
                Intents.startActivity(this, WhitelistedApps.class);
            } else if(preference.getKey().equals(getString(R.string.key_battery))){
                Intents.startActivity(this, BatteryEditor.class);
            } else if(preference.getKey().equals(getString(R.string.key_show_log))){
                Intents.startActivity(this, ReadLog.class);
            } else if(preference.getKey().equals(getString(R.string.key_mivavan_store))){
                Intents.openMivaVanStore(this);
            }else if(preference.getKey().equals(getString(R.string.key_notification_stype))){
                showThemeNotification(context).show();
            }else if(preference.getKey().equals(getString(R.string.key_white_list_deep_sleep))){
                // The deep-sleep whitelist reuses WhitelistedApps and passes an extra to select
                // deep-sleep mode, while the plain whitelist opens it with no extra.
                startActivity(new Intent(context,
                                WhitelistedApps.class)
                                .putExtra(WhitelistedApps.KEY_WHITE_LIST_BLACK_LIST_DS,
                                        WhitelistedApps.KEY_WHITE_LIST_DS));
            }else if(preference.getKey().equals(getString(R.string.key_select_sound_low))){
                showMusic(this, true).show();
            }else if(preference.getKey().equals(getString(R.string.key_select_sound_full))){
                showMusic(this, false).show();
            } else if(preference.getKey().equals(getString(R.string.key_uninstall))) {
                // Uninstall first removes this app as an active device admin, because Android will
                // not uninstall a package while it is one. It then opens the system uninstall
                // screen for this package.
                new AlertDialog.Builder(context)
                        .setMessage(R.string.uninstall_mes)
                        .setTitle(R.string.uninstall)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                ComponentName deviceAdminReceiver = new ComponentName(context,
                                        QuickSettingDeviceAdminReceiver.class);
                                DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(DEVICE_POLICY_SERVICE);
                                dpm.removeActiveAdmin(deviceAdminReceiver);

                                Intent intent = new Intent(Intent.ACTION_DELETE);
                                intent.setData(Uri.parse("package:" + context.getPackageName()));
                                startActivity(intent);
                            }
                        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
            }

            // An interstitial is requested after every click handled in this branch, including
            // ones that matched none of the keys above.
            AdManager.showInterstitial(this, "KEY_INTETISTIAL");
            returns = true;
        }
        return returns;

    }

	/*
	 * Handler show other configuration of notfication
	 * 
	 * */

    private void enableActionClickNotification(boolean enable){
        // Enables or disables the click-action list and refreshes both the style and action
        // summaries together.
        mActionClickNotification.setEnabled(enable);
        setConfigStyleNotificationValue();
        setConfigNotificationValue();
    }

    /**
     * Builds the sound picker with the saved index preselected. Volume and ring mode are recorded
     * first so stopRingTone can restore them. Each tap previews the sound and saves its index and
     * URI at once, so a choice persists even if the dialog is cancelled.
     */
    private AlertDialog.Builder showMusic(Context context, final boolean isBatteryLOW){
        mVolumeMedia = Util.getVolumeNow(context);
        mRingMode = Util.getRingMode(context);
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.play_sound))
                .setSingleChoiceItems(Util.getAdapter(context),
                        isBatteryLOW?mConf.getItemMusicLOW():mConf.getItemMusicFULL(),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Log.e("Item sound index", ""+which);

                                if(ringtone!=null && ringtone.isPlaying()){
                                    ringtone.stop();
                                }

                                try{
                                    // The chosen entry's URI is turned into a Ringtone with the
                                    // application context. A bad index or a null URI lands in the
                                    // empty catch, so nothing is played or saved.
                                    ringtone = RingtoneManager.getRingtone(getApplicationContext(),
                                            Util.getArrayListSound(context).get(which).mUri);
                                    if(ringtone!=null) ringtone.play();

                                    if(isBatteryLOW){
                                        mConf.setItemMusicLOW(which);
                                        mConf.setNameMusicLOW(Util.getArrayListSound(context).get(
                                                which).mUri.toString());
                                        
                                    }else{
                                        mConf.setItemMusicFULL(which);
                                        mConf.setNameMusicFULL(Util.getArrayListSound(context).get(
                                                which).mUri.toString());
                                    }
                                }catch(Throwable e){
                                }
                            }
                        });
        // The confirm button is set as the negative button. It stops the preview, restores the
        // audio state and shows the saved sound's title in the matching summary.
        builder.setNegativeButton(getString(android.R.string.ok),new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        stopRingTone();
                        try{
                            if(isBatteryLOW){
                                getEntryTheme(Util.getArrayListSound(context).
                                        get(mConf.getItemMusicLOW()).mTitle, mSelectSoundBatteryLow);
                            }
                            else {
                                getEntryTheme(Util.getArrayListSound(context).
                                        get(mConf.getItemMusicFULL()).mTitle, mSelectSoundBatteryFull);
                            }
                        } catch (Throwable ignored) {}
                        dialog.dismiss();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        stopRingTone();
                    }
                });
        return builder;
    }

    /**
     * A single-choice theme list with the saved theme preselected; picking an entry applies it and
     * dismisses the dialog, with no confirm step.
     */
    private AlertDialog.Builder showThemeNotification(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                context).setTitle(
                context.getString(R.string.notification_stype))
                .setSingleChoiceItems(
                        ThemeUtil.getAdapterNotificaton(context),
                        ThemeUtil.getThemePosition(mConf.getKeyThemeNotification()),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                onThemeSelectedNotification(which);
                                dialog.dismiss();
                            }
                        });
        return builder;
    }

    protected void onThemeSelectedNotification(int index) {
        // Non-pro users may pick only indexes 0 and 1. For example, index 2 shows the pro warning,
        // and nothing is saved or refreshed.
        if (!BatterySaverApplication.isPro(this) && index > 1) {
            Toast.makeText(this, R.string.pro_warning, Toast.LENGTH_LONG).show();
        } else {
            ThemeUtil.setItemThemeNotification(index, context);
            getEntryThemeNotifi(ThemeUtil.getEntryNotifi(mConf.getKeyThemeNotification(), context));
            // The notification is redrawn so the new theme takes effect immediately.
            NotificationUtil.get(context).updateNotifMessage(mConf.getKeyNotification());
        }
    }
	
	/*
	 * Show Theme
	 * */

    private void getEntryTheme(String box, Preference prefTheme){
        prefTheme.setSummary(box);
    }

    private void getEntryThemeNotifi(String box) {
        mNotificationStype.setSummary(box);
    }
	
	/*
	 * Summary value of Action Notifi
	 * */

    private String getValueSummary(String value){
        // Maps the stored action code to a label: "1002" gives on/off and "1003" gives change
        // profile; "1001" and any other value give open app.
        return (value.equals("1001")) ? context.getString(R.string.action_open_app)
                : (value.equals("1002")) ? context.getString(R.string.action_on_off_app)
                : (value.equals("1003")) ? context.getString(R.string.action_change_profile)
                : context.getString(R.string.action_open_app);
    }
					
	/*
	 * Summary value of Style Notifi
	 * 
	 * */

    private String getValueSummaryAction(int value){
        // Style 1 and any value other than 2 give the new-style name; only 2 gives the old-style
        // name.
        return (value == 1) ? context.getString(R.string.style_notification_new_name)
                : (value == 2) ? context.getString(R.string.style_notification_old_name)
                : context.getString(R.string.style_notification_new_name);
    }

	/*
	 * Show Summary value of Action Notifi
	 * */

    private void setConfigNotificationValue() {
        mActionClickNotification.setSummary(getValueSummary(mConf.getActionNotification()));
    }
	
	/*
	 * Show Summary value of Style Notifi
	 * */

    private void setConfigStyleNotificationValue(){
        // The preference is looked up again by key instead of through mSelectStyleNotification.
        findPreference(getString(R.string.key_setting_style_notification))
                .setSummary(getValueSummaryAction(mConf.getKeyStyleNotification()));
    }

    //
    // Set summary for screen-off and screen-on delays
    //
    private void setScreenOffDelayValue() {
        Preference screenOffDelay = findPreference(getString(R.string.key_screen_off_delay));
        // The delay is stored in milliseconds and shown in whole seconds by integer division:
        // 30000 shows 30, and 1500 shows 1.
        screenOffDelay.setSummary(getString(R.string.screen_off_delay_value,
                Long.valueOf(mConf.getScreenOffDelay() / 1000L)));
    }

    private void setScreenOnDelayValue() {
        Preference screenOnDelay = findPreference(getString(R.string.key_screen_on_delay));
        // A zero delay shows the no-delay text; any other value reuses the screen-off format, for
        // example 5000 shows 5.
        screenOnDelay.setSummary((mConf.getScreenOnDelay() == 0) ? getString(R.string.no_delay)
                : getString(R.string.screen_off_delay_value,
                Long.valueOf(mConf.getScreenOnDelay() / 1000L)));
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences,
                                          String key) {

        // An empty or null key matches nothing, so it is skipped before the comparisons.
        if(!TextUtils.isEmpty(key)){
            if(getString(R.string.key_screen_off_delay).equals(key)){
                setScreenOffDelayValue();
            }else if(getString(R.string.key_config_notification).equals(key)){
                setConfigNotificationValue();
            }else if(getString(R.string.key_screen_on_delay).equals(key)){
                setScreenOnDelayValue();
            }else if(getString(R.string.key_show_icon_notification).equals(key)){
                // On Jelly Bean and later the service is told to refresh the status-bar icon;
                // older versions only show a toast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    MasterService.start(context, "com.belrolia.batrsaver.action.NOTIFICATION_ICON_STATUS_BAR");
                }
                else {
                    Toast.makeText(this, R.string.notification_show_icon_status_bar_summary, Toast.LENGTH_SHORT).show();
                }
            }else if(getString(R.string.key_time_check_white_list_deep_sleep).equals(key)){
                setTimeCheckWhiteListValue();
            }else if(getString(R.string.key_select_battery_low).equals(key)){
                getEntryBatteryValueLow(mConf.getBatteryValueLow());
            }else if(getString(R.string.key_setting_style_notification).equals(key)){
                //Force update Notification
                MyUtil.updateNotification(context);
                // A style change updates the notification and switches the action list on or off.
                enableActionClickNotification(mConf.getKeyStyleNotification() == 2);
            }
        }
    }

    private void setTimeCheckWhiteListValue(){
        // The interval is stored in milliseconds and shown in whole minutes: 300000 shows 5, and
        // 90000 shows 1.
        mTimeCheckWhitelistDS.setSummary(getString(R.string.time_whitelist_ds_value,
                Long.valueOf(mConf.getTimeCheckWhitelist()/60000L)));
    }

    private void stopRingTone(){
        // restore the previous ring mode and volume
        if(ringtone!=null && ringtone.isPlaying()) ringtone.stop();
        // Audio state is restored even when nothing was playing. Both callers are listeners built
        // in showMusic, which recorded the values first.
        Util.setRingMode(Settings.this,mRingMode,mVolumeMedia);
    }
}
