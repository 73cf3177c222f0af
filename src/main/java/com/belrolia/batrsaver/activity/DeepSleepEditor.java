/*
 * Edits one deep-sleep control of a profile, either the weekday or the weekend one, together with
 * that schedule's set of active days. onCreate loads the control and the day bitmask from
 * DbHelper, then initViews, setOnClickListenerAllViews and updateViews run in that order, because
 * the later two dereference the view fields the first fills. Each accepted click changes a field
 * of mDayControl, redraws the matching section and saves the whole control with updateControls.
 * Account picking and night time selection run in child activities whose results arrive in
 * onActivityResult. Day toggles stay in mDays and go back to the caller as a result extra on back
 * press.
 */
package com.belrolia.batrsaver.activity;

import android.accounts.Account;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.AdManager;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrolia.batrsaver.BatterySaverApplication;
import com.belrolia.batrsaver.R;
import com.belrolia.batrsaver.db.DbHelper;
import com.belrolia.batrsaver.model.Control;
import com.belrolia.batrsaver.model.Days;
import com.belrolia.batrsaver.model.DeepSleep;
import com.belrolia.batrsaver.util.CONST;
import com.belrolia.batrsaver.util.Config;
import com.mivavan.util.LocaleUtil;
import com.belrolia.batrsaver.util.Util;
import com.belrolia.batrsaver.util.settings.NetworkUtil;
import com.belrolia.batrsaver.util.settings.ShellInterface;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;

public class DeepSleepEditor extends Activity implements CONST,
        View.OnClickListener {
    /**
     * Supplies the night begin and end minutes shown by updateTimeNight, keyed by mIsWeekday.
     */
    private Config mConf;
    private DbHelper mDb;
    /**
     * The control being edited; every accepted click mutates this object and then saves it whole.
     */
    private DeepSleep mDayControl;
    /**
     * Chooses control type 1 or 2, day set 2 or 3, and which night window Config returns.
     */
    private boolean mIsWeekday;
    /**
     * Comes from the intent, with 1 as the default; onClick allows edits only when it equals 4 and
     * the pro check passes.
     */
    private int mProfileId;
    /**
     * Request code for AccountPicker, whose result is applied by updateAccounts.
     */
    private static final int ACTIVITY_ACCOUNT_PICKER = 100;
    public static final int ACTIVITY_EDIT_PERIOD = 102;
    /**
     * Request code for TimeSelector, whose result refreshes the night time label.
     */
    public static final int ACTIVITY_EDIT_TIME = 103;

    private TextView mTextTitleBar;

    /**
     * Extra key for the day bitmask that saveData returns to the caller.
     */
    public static final String DAYS = "days";
    public static final String EXTRA_PROFILE_ID = "id";
    public static final String EXTRA_WEEKDAY = "weekday";

    /**
     * Day bitmask built from the Days constants; toggled in memory and never written to the
     * database here.
     */
    private Days mDays;

    /**
     * Frequency choices, selected when frequence equals their interval in milliseconds, with
     * Integer.MAX_VALUE meaning none.
     */
    private View mFreqNone;
    private View mFreq5Min;
    private View mFreq10Min;
    private View mFreq15Min;
    private View mFreq30Min;
    private View mFreq45Min;
    private View mFreq1h;
    private View mFreq2h;
    private View mFreq4h;

    /**
     * Duration choices, selected when duration equals their length in milliseconds.
     */
    private View mDur15s;
    private View mDur30s;
    private View mDur1min;
    private View mDur2min;
    private View mDur5min;

    /**
     * Each view mirrors one bit of network: airplane 1, data 2, wifi 4, bluetooth 8, gps 0x10.
     */
    private View mNetAirplane;
    private View mNetWifi;
    private View mNetData;
    private View mNetBluetooth;
    private View mNetGps;

    private View mSyncAuto;
    private TextView mSyncTrigger;

    private View mAppKillRunning;
    private TextView mAppWhitelist;

    private View mCPUTune;

    private View mTipFrequencyImg;
    private TextView mTipFrequency;

    private View mTipDurationImg;
    private TextView mTipDuration;

    private View mTipNetworkImg;
    private TextView mTipNetwork;

    private View mTipSyncImg;
    private TextView mTipSync;

    private View mTipAppImg;
    private TextView mTipApp;

    private View mTipCpuImg;
    private TextView mTipCpu;

    private View mTipNightImg;
    private TextView mTipNight;
    private TextView mTipTimeUse;

    /**
     * Each flag starts false, is flipped by a tip image click and is drawn by updateTipViews.
     */
    boolean mShowFrequencyTip = false;
    boolean mShowDurationTip = false;
    boolean mShowNetworkTip = false;
    boolean mShowAppTip = false;
    boolean mShowSyncTip = false;
    boolean mShowCpuTip = false;
    boolean mShowActivePeriodTip = false;
    boolean mShowNightTip = false;
    boolean mShowTimeUseTip = false;

    private View mNightEnable;
    private View mNightDisable;
    private View mTimeUse;
    private TextView mAirPlaneNight;

    private TextView mTimeNight;
    private TextView mActivePeriod;
    private View mTipActivePeriodImg;
    private View mTipActivePeriod;

    /**
     * Day labels, drawn bold when their bit is set in mDays.
     */
    private TextView mMon;
    private TextView mTue;
    private TextView mWed;
    private TextView mThu;
    private TextView mFri;
    private TextView mSat;
    private TextView mSun;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so any locale it applies is in effect when the layout is
        // inflated.
        LocaleUtil.setLocale(this);
        // Android requires window features to be requested before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_deepsleep);

        mConf = Config.get(this);
        mDb = DbHelper.getInstance(this);
        AdManager.showBanner(this, (LinearLayout) findViewById(R.id.ad_container), true);

        mProfileId = getIntent().getIntExtra(EXTRA_PROFILE_ID, 1);
        mIsWeekday = getIntent().getBooleanExtra(EXTRA_WEEKDAY, false);
        // On a new instance mDays is still null here, so the day set is always read, and the empty
        // Days object is replaced at once by the database result.
        if (mDays == null) {
            mDays = new Days();
            mDays = mDb.getDays(mIsWeekday ? 2
                                           : 3);
        }

        mTextTitleBar = (TextView) findViewById(R.id.title_bar_deepsleep);

        // Weekday reads control type 1 and weekend type 2; the cast assumes the stored control is
        // a DeepSleep.
        if (mIsWeekday) {
            mDayControl = (DeepSleep) mDb.getControls(mProfileId, 1);
            mTextTitleBar.setText(R.string.deep_sleep_weekday);
        } else {
            mDayControl = (DeepSleep) mDb.getControls(mProfileId, 2);
            mTextTitleBar.setText(R.string.deep_sleep_weekend);
        }

        // Without a control there is nothing to edit, so the views are never wired and the
        // activity finishes.
        if (mDayControl == null) {
            Toast.makeText(this, String.format("Something's wrong with custom profile: %s", mDayControl),
                    Toast.LENGTH_LONG).show();
            finish();
        } else {
            // initViews must run first because the other two calls dereference the fields it sets.
            initViews();
            setOnClickListenerAllViews();
            updateViews();
        }
    }

    /**
     * Every id must exist in activity_deepsleep, or the later listener and update calls throw on a
     * null view.
     */
    private void initViews() {
        // freq
        mFreqNone = findViewById(R.id.text_frequency_none);
        mFreq5Min = findViewById(R.id.text_frequency_5min);
        mFreq10Min = findViewById(R.id.text_frequency_10min);
        mFreq15Min = findViewById(R.id.text_frequency_15min);
        mFreq30Min = findViewById(R.id.text_frequency_30min);
        mFreq45Min = findViewById(R.id.text_frequency_45min);
        mFreq1h = findViewById(R.id.text_frequency_1h);
        mFreq2h = findViewById(R.id.text_frequency_2h);
        mFreq4h = findViewById(R.id.text_frequency_4h);

        // sleep
        mDur15s = findViewById(R.id.text_duration_15sec);
        mDur30s = findViewById(R.id.text_duration_30sec);
        mDur1min = findViewById(R.id.text_duration_1min);
        mDur2min = findViewById(R.id.text_duration_2min);
        mDur5min = findViewById(R.id.text_duration_5min);

        // network
        mNetAirplane = findViewById(R.id.text_network_airplane);
        mNetWifi = findViewById(R.id.text_network_wifi);
        mNetData = findViewById(R.id.text_network_data);
        mNetBluetooth = findViewById(R.id.text_network_bluetooth);
        mNetGps = findViewById(R.id.text_network_gps);

        // sync
        mSyncAuto = findViewById(R.id.text_sync_auto);
        mSyncTrigger = (TextView) findViewById(R.id.text_sync_trigger);

        // app
        mAppKillRunning = findViewById(R.id.text_app_kill_running_app);
        mAppWhitelist = (TextView) findViewById(R.id.text_app_whitelist);

        // cpu
        mCPUTune = findViewById(R.id.text_cpu_tune);

        // bottom tip
        mTipFrequencyImg = findViewById(R.id.image_frequency_tip);
        mTipFrequency = (TextView) findViewById(R.id.text_frequency_tip);

        mTipDurationImg = findViewById(R.id.image_duration_tip);
        mTipDuration = (TextView) findViewById(R.id.text_duration_tip);

        mTipNetworkImg = findViewById(R.id.image_network_tip);
        mTipNetwork = (TextView) findViewById(R.id.text_network_tip);

        mTipSyncImg = findViewById(R.id.image_sync_tip);
        mTipSync = (TextView) findViewById(R.id.text_sync_tip);

        mTipAppImg = findViewById(R.id.image_app_tip);
        mTipApp = (TextView) findViewById(R.id.text_app_tip);

        mTipCpuImg = findViewById(R.id.image_cpu_tip);
        mTipCpu = (TextView) findViewById(R.id.text_cpu_tip);

        // night
        mTipNightImg = findViewById(R.id.image_night_tip);
        mTipNight = (TextView) findViewById(R.id.text_night_tip);
        mTipTimeUse = (TextView) findViewById(R.id.text_time_use_tip);
        mNightEnable = findViewById(R.id.night_enable);
        mNightDisable = findViewById(R.id.night_disable);
        mTimeNight = (TextView) findViewById(R.id.time_night);
        mAirPlaneNight = (TextView) findViewById(R.id.night_airplane);

        // period
        mTipActivePeriodImg = findViewById(R.id.image_active_period);
        mTipActivePeriod = findViewById(R.id.text_active_period_tip);
        mActivePeriod = (TextView) findViewById(R.id.text_active_period);

        // time use
        mTimeUse = findViewById(R.id.image_time_use_tip);
        mMon = (TextView) findViewById(R.id.tvM);
        mTue = (TextView) findViewById(R.id.tvTu);
        mWed = (TextView) findViewById(R.id.tvW);
        mThu = (TextView) findViewById(R.id.tvTh);
        mFri = (TextView) findViewById(R.id.tvF);
        mSat = (TextView) findViewById(R.id.tvSa);
        mSun = (TextView) findViewById(R.id.tvSu);
    }

    /**
     * Sends every click to onClick, which decides what each view does and whether the edit is
     * allowed.
     */
    public void setOnClickListenerAllViews() {
        mActivePeriod.setOnClickListener(this);

        mFreq5Min.setOnClickListener(this);
        mFreqNone.setOnClickListener(this);
        mFreq10Min.setOnClickListener(this);
        mFreq15Min.setOnClickListener(this);
        mFreq30Min.setOnClickListener(this);
        mFreq45Min.setOnClickListener(this);
        mFreq1h.setOnClickListener(this);
        mFreq2h.setOnClickListener(this);
        mFreq4h.setOnClickListener(this);
        mDur15s.setOnClickListener(this);
        mDur30s.setOnClickListener(this);
        mDur1min.setOnClickListener(this);
        mDur2min.setOnClickListener(this);
        mDur5min.setOnClickListener(this);
        mNetAirplane.setOnClickListener(this);
        mNetWifi.setOnClickListener(this);
        mNetData.setOnClickListener(this);
        mNetBluetooth.setOnClickListener(this);
        mNetGps.setOnClickListener(this);
        mSyncTrigger.setOnClickListener(this);
        mSyncAuto.setOnClickListener(this);

        mAppKillRunning.setOnClickListener(this);
        mAppWhitelist.setOnClickListener(this);
        mCPUTune.setOnClickListener(this);

        mTipFrequencyImg.setOnClickListener(this);
        mTipDurationImg.setOnClickListener(this);
        mTipNetworkImg.setOnClickListener(this);
        mTipSyncImg.setOnClickListener(this);
        mTipAppImg.setOnClickListener(this);
        mTipCpuImg.setOnClickListener(this);
        mTipActivePeriodImg.setOnClickListener(this);

        mTipNightImg.setOnClickListener(this);
        mNightEnable.setOnClickListener(this);
        mAirPlaneNight.setOnClickListener(this);
        mNightDisable.setOnClickListener(this);
        mTimeNight.setOnClickListener(this);
        mTimeUse.setOnClickListener(this);

        mMon.setOnClickListener(this);
        mTue.setOnClickListener(this);
        mWed.setOnClickListener(this);
        mThu.setOnClickListener(this);
        mFri.setOnClickListener(this);
        mSat.setOnClickListener(this);
        mSun.setOnClickListener(this);
    }


    /**
     * Replaces the account list with the picker's selection and stores its trigger key; a missing
     * key gives -1, which matches no case in updateSyncViews, so the trigger label keeps its old
     * text.
     */
    public void updateAccounts(Intent data) {
        mDayControl.accounts.clear();
        ArrayList<Account> accs = data.getParcelableArrayListExtra("extra_select_control");
        int trigger_key = data.getIntExtra("extra_select_key", -1);
        mDayControl.accounts.addAll(accs);
        mDayControl.trigger_key = trigger_key;
        // Saved here because this path does not go through onClick's final updateControls.
        mDb.updateControls(mDayControl);
        updateSyncViews();
    }

    /**
     * Bit 4 of flags is the CPU tune setting; XOR flips it, so flags 3 becomes 7 and back to 3.
     * The caller saves the change.
     */
    private void toggleCPUTuneSetting() {
        mDayControl.flags ^= 4;
        updateCPUViews();
    }

    private void updateCPUViews() {
        mCPUTune.setSelected((mDayControl.flags & 4) != 0 ? true : false);
    }

    /**
     * Redraws every section from mDayControl, mDays, mConf and the tip flags; only
     * updateNetworkViews can change the model while doing so.
     */
    public void updateViews() {
        updateFrequencyViews();
        updateDurationViews();
        updateNetworkViews();
        updateSyncViews();
        updateAppViews();
        updateCPUViews();
        updateTipViews();
        updateNightView();
        updateTimeView();
        updateTimeNight();
    }

    /**
     * Tests each Days constant against the bitmask and bolds the matching label.
     */
    private void updateTimeView() {
        int weekday = mDays.days;
        setTextStyle(mMon, (weekday & Days.MON) != 0 ? true : false);
        setTextStyle(mTue, (weekday & Days.TUE) != 0 ? true : false);
        setTextStyle(mWed, (weekday & Days.WED) != 0 ? true : false);
        setTextStyle(mThu, (weekday & Days.THU) != 0 ? true : false);
        setTextStyle(mFri, (weekday & Days.FRI) != 0 ? true : false);
        setTextStyle(mSat, (weekday & Days.SAT) != 0 ? true : false);
        setTextStyle(mSun, (weekday & Days.SUN) != 0 ? true : false);
    }

    /**
     * nightEnable 1 means on and 0 means off; the airplane-at-night view is selected only when its
     * ON bit is set and night is on, and the time label is clickable only when night is on.
     */
    private void updateNightView() {
        mNightEnable.setSelected(mDayControl.nightEnable == 1 ? true : false);
        mAirPlaneNight.setSelected(((mDayControl.night_Airplane & Control.ON) != 0) && mDayControl.nightEnable == 1 ? true : false);
        mNightDisable.setSelected(mDayControl.nightEnable == 0 ? true : false);
        mTimeNight.setSelected(mDayControl.nightEnable == 1 ? true : false);
        mTimeNight.setEnabled(mDayControl.nightEnable == 1 ? true : false);
    }

    /**
     * Has only an OK button, which clears the selected look of both airplane views without
     * changing mDayControl.
     */
    private void dialogWarningAirplaneMode() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.dialog_airplane_title)
                .setMessage(R.string.dialog_airplane_message)
                .setIcon(R.drawable.ic_warning)
                .setNegativeButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                mNetAirplane.setSelected(false);
                                mAirPlaneNight.setSelected(false);
                                dialog.dismiss();
                            }
                        });
        builder.create().show();
    }

    /**
     * OK clears only the night airplane view's selected look; the model change is made by the
     * caller.
     */
    private void dialogWarningAirplaneTimeNight() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.dialog_airplane_title)
                .setMessage(R.string.dialog_airplane_time_night_message)
                .setIcon(R.drawable.ic_warning)
                .setNegativeButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                mAirPlaneNight.setSelected(false);
                                dialog.dismiss();
                            }
                        });
        builder.create().show();
    }

    /**
     * For example, a begin of 1380 and an end of 420 give "11:00pm to 7:00am".
     */
    private void updateTimeNight() {
        mTimeNight.setText(new StringBuilder().append(toMuniteString(mConf.getTimeNightBegin(mIsWeekday)))
                .append(" to ").append(toMuniteString(mConf.getTimeNightEnd(mIsWeekday))).toString());
    }

    /**
     * Formats minutes since midnight as a 12-hour clock. For example, 90 gives "1:30am", 780 gives
     * "1:00pm" and 0 gives "00:00". The value 720 (noon) gives "12:00pm", and values from 1 to 59
     * give "12:xxam".
     */
    private String toMuniteString(int munite) {
        String result;
        if (munite != 0) {
            // minutes per hour
            long HOUR = 60L;
            // 12 * 60 = 720 minutes, so everything before noon gets the am suffix.
            if (munite < 12 * HOUR) {
                // (hour + 11) % 12 + 1 maps hour 0 to 12, hours 1 to 11 to themselves, hour 12 to
                // 12 and hour 13 to 1; the int divided by a long gives a long, so it is cast back.
                result = new StringBuilder().append((int) ((munite / HOUR + 11) % 12 + 1))
                        .append(":").append(configText((int) (munite % HOUR))).append("am").toString();
            } else {
                result = new StringBuilder().append((int) ((munite / HOUR + 11) % 12 + 1))
                        .append(":").append(configText((int) (munite % HOUR))).append("pm").toString();
            }
        } else {
            // Exactly 0 skips the 12-hour form and returns its own fixed text.
            result = "00:00";
        }
        return result;
    }

    /**
     * Pads minutes under 10 with a zero, so 5 gives "05" and 30 gives "30".
     */
    private String configText(int munite) {
        return munite < 10 ? "0" + munite : "" + munite;
    }

    /**
     * A hidden tip uses GONE rather than INVISIBLE, so its text takes no space in the layout.
     */
    private void updateTipViews() {
        mTipActivePeriodImg.setSelected(mShowActivePeriodTip);
        mTipActivePeriod.setVisibility(mShowActivePeriodTip ? View.VISIBLE : View.GONE);

        mTipFrequencyImg.setSelected(mShowFrequencyTip);
        mTipFrequency.setVisibility(mShowFrequencyTip ? View.VISIBLE : View.GONE);

        mTipDurationImg.setSelected(mShowDurationTip);
        mTipDuration.setVisibility(mShowDurationTip ? View.VISIBLE : View.GONE);

        mTipNetworkImg.setSelected(mShowNetworkTip);
        mTipNetwork.setVisibility(mShowNetworkTip ? View.VISIBLE : View.GONE);

        mTipSyncImg.setSelected(mShowSyncTip);
        mTipSync.setVisibility(mShowSyncTip ? View.VISIBLE : View.GONE);

        mTipAppImg.setSelected(mShowAppTip);
        mTipApp.setVisibility(mShowAppTip  ? View.VISIBLE : View.GONE);

        mTipCpuImg.setSelected(mShowCpuTip);
        mTipCpu.setVisibility(mShowCpuTip  ? View.VISIBLE : View.GONE);

        mTipNightImg.setSelected(mShowNightTip);
        mTipNight.setVisibility(mShowNightTip ? View.VISIBLE : View.GONE);

        mTimeUse.setSelected(mShowTimeUseTip);
        mTipTimeUse.setVisibility(mShowTimeUseTip ? View.VISIBLE : View.GONE);
    }

    /**
     * Bit 2 of flags is kill running apps; the whitelist view is enabled only while that bit is
     * set, and a disabled view does not report clicks.
     */
    private void updateAppViews() {
        boolean killRunning = (mDayControl.flags & 2) != 0;
        mAppKillRunning.setSelected(killRunning);
        mAppWhitelist.setText(getString(R.string.whitelist_));
        mAppWhitelist.setSelected(killRunning);
        mAppWhitelist.setEnabled(killRunning);
    }

    /**
     * Bit 1 of flags is auto sync.
     */
    private void updateSyncViews() {
        mSyncAuto.setSelected((mDayControl.flags & 1) != 0 ? true : false);

        int accountSize = 0;
        if (mDayControl.accounts != null) {
            accountSize = mDayControl.accounts.size();
        }

        // Key 1 and key 2 always show the trigger as selected; key 3 shows it as selected only
        // when at least one account is chosen. Any other key leaves the text unchanged.
        switch (mDayControl.trigger_key) {
            case 1: {
                mSyncTrigger.setText(new StringBuilder().append(getString(R.string.trigger_sync_)).append("\n(")
                        .append(getString(R.string.do_not_nothing)).append(")").toString());
                mSyncTrigger.setSelected(true);
            }
            break;
            case 2: {
                mSyncTrigger.setText(new StringBuilder().append(getString(R.string.trigger_sync_)).append("\n(")
                        .append(getString(R.string.system_default)).append(")").toString());
                mSyncTrigger.setSelected(true);
            }
            break;
            case 3: {
                mSyncTrigger.setText(new StringBuilder().append(getString(R.string.trigger_sync_)).append("\n(")
                        .append(getString(R.string.custom_trigger)).append(")").toString());
                mSyncTrigger.setSelected(accountSize > 0 ? true : false);
            }
            break;
        }
    }

    /**
     * When the airplane bit is set and checkVer17orHigher returns true, the bit is cleared in
     * memory and a warning is shown. For example, network 0x05 becomes 0x04. This is saved only
     * when an onClick path reaches updateControls.
     */
    private void updateNetworkViews() {
        if ((mDayControl.network & 1) != 0
                && NetworkUtil.checkVer17orHigher(this)) {
            mDayControl.network ^= 1;
            dialogWarningAirplaneMode();
        }
        mNetAirplane.setSelected((mDayControl.network & 1) != 0 ? true : false);
        mNetWifi.setSelected((mDayControl.network & 4) != 0 ? true : false);
        mNetData.setSelected((mDayControl.network & 2) != 0 ? true : false);
        mNetBluetooth.setSelected((mDayControl.network & 8) != 0 ? true : false);
        mNetGps.setSelected((mDayControl.network & 0x10) != 0 ? true : false);
    }

    private void updateDurationViews() {
        // Values are in milliseconds, so 15000 is 15 seconds; any other value leaves every
        // duration unselected.
        mDur15s.setSelected(mDayControl.duration == 15000L);
        mDur30s.setSelected(mDayControl.duration == 30000L);
        mDur1min.setSelected(mDayControl.duration == 60000L);
        mDur2min.setSelected(mDayControl.duration == 120000L);
        mDur5min.setSelected(mDayControl.duration == 300000L);
    }

    private void updateFrequencyViews() {
        // Integer.MAX_VALUE stands for no frequency; the rest are milliseconds, so 300000 is 5
        // minutes.
        mFreqNone.setSelected(mDayControl.frequence == Integer.MAX_VALUE);
        mFreq5Min.setSelected(mDayControl.frequence == 300000L);
        mFreq10Min.setSelected(mDayControl.frequence == 600000L);
        mFreq15Min.setSelected(mDayControl.frequence == 900000L);
        mFreq30Min.setSelected(mDayControl.frequence == 1800000L);
        mFreq45Min.setSelected(mDayControl.frequence == 2700000L);
        mFreq1h.setSelected(mDayControl.frequence == 3600000L);
        mFreq2h.setSelected(mDayControl.frequence == 7200000L);
        mFreq4h.setSelected(mDayControl.frequence == 14400000L);
    }

    /**
     * Days in the set get the bold style and the others get the normal style.
     */
    private void setTextStyle(TextView tv, boolean highlight) {
        if (highlight) {
            tv.setTextAppearance(getApplicationContext(), R.style.text_bold_big);
        } else {
            tv.setTextAppearance(getApplicationContext(), R.style.text_normal_big);
        }
    }

    /**
     * Read file inside res/raw
     */
    String readRawFile(int res) {
        // Lines are joined without separators, so "a" and "b" on two lines give "ab"; on any error
        // the stack trace is printed and the text read so far is returned, which may be empty.
        StringBuffer buff = new StringBuffer("");
        try {
            InputStream is = getResources().openRawResource(res);
            BufferedReader br = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));

            String line;
            while ((line = br.readLine()) != null) {
                buff.append(line);
            }
            br.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return buff.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // The account result is applied only on RESULT_OK; a cancelled picker leaves the accounts
        // as they were.
        switch (requestCode) {
            case ACTIVITY_ACCOUNT_PICKER: {
                if (resultCode == Activity.RESULT_OK) {
                    updateAccounts(data);
                }
            }
            break;
            case ACTIVITY_EDIT_TIME:
                // Re-reads the night window from mConf to redraw the label; nothing in mDayControl
                // changes here.
                if(resultCode == DeepSleepEditor.RESULT_OK) {
                    updateTimeNight();
                }
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();

        // && binds tighter than ||, so edits need profile 4 with pro, while the listed tip images
        // and the active period text work for any profile; any other click falls through to the
        // config_error toast.
        if (mProfileId == 4 && BatterySaverApplication.hasPro(this)
                || viewId == R.id.image_frequency_tip || viewId == R.id.image_app_tip
                || viewId == R.id.image_cpu_tip || viewId == R.id.image_duration_tip
                || viewId == R.id.image_network_tip || viewId == R.id.image_sync_tip
                || viewId == R.id.image_active_period || viewId == R.id.text_active_period
                || viewId == R.id.image_night_tip) {

            if (viewId == R.id.text_frequency_10min) {
                mDayControl.frequence = 600000L;
                updateFrequencyViews();
            } else if (viewId == R.id.text_frequency_none) {
                mDayControl.frequence = Integer.MAX_VALUE;
                updateFrequencyViews();
            } else if (viewId == R.id.text_frequency_5min) {
                mDayControl.frequence = 300000L;
                updateFrequencyViews();
            } else if (viewId == R.id.text_frequency_15min) {
                mDayControl.frequence = 900000L;
                updateFrequencyViews();
            } else if (viewId == R.id.text_frequency_30min) {
                mDayControl.frequence = 1800000L;
                updateFrequencyViews();
            } else if (viewId == R.id.text_frequency_45min) {
                mDayControl.frequence = 2700000L;
                updateFrequencyViews();
            } else if (viewId == R.id.text_frequency_1h) {
                mDayControl.frequence = 3600000L;
                updateFrequencyViews();
            } else if (viewId == R.id.text_frequency_2h) {
                mDayControl.frequence = 7200000L;
                updateFrequencyViews();
            } else if (viewId == R.id.text_frequency_4h) {
                mDayControl.frequence = 14400000L;
                updateFrequencyViews();
            } else if (viewId == R.id.text_duration_15sec) {
                mDayControl.duration = 15000L;
                updateDurationViews();
            } else if (viewId == R.id.text_duration_30sec) {
                mDayControl.duration = 30000L;
                updateDurationViews();
            } else if (viewId == R.id.text_duration_1min) {
                mDayControl.duration = 60000L;
                updateDurationViews();
            } else if (viewId == R.id.text_duration_2min) {
                mDayControl.duration = 120000L;
                updateDurationViews();
            } else if (viewId == R.id.text_duration_5min) {
                mDayControl.duration = 300000L;
                updateDurationViews();
            } else if (viewId == R.id.text_network_airplane) {
                // When the version check returns true, only the warning appears and the airplane
                // bit is not flipped.
                if (NetworkUtil.checkVer17orHigher(this)) {
                    dialogWarningAirplaneMode();
                } else {
                    mDayControl.network ^= 1;
                    updateNetworkViews();
                }
            } else if (viewId == R.id.text_network_wifi) {
                mDayControl.network ^= 4;
                updateNetworkViews();
            } else if (viewId == R.id.text_network_data) {
                mDayControl.network ^= 2;
                updateNetworkViews();
            } else if (viewId == R.id.text_network_bluetooth) {
                mDayControl.network ^= 8;
                updateNetworkViews();
            } else if (viewId == R.id.text_network_gps) {
                mDayControl.network ^= 0x10;
                updateNetworkViews();
            } else if (viewId == R.id.text_sync_auto) {
                mDayControl.flags ^= 1;
                updateSyncViews();
            } else if (viewId == R.id.text_sync_trigger) {
                Intent intent = new Intent(this, AccountPicker.class);
                // The control travels to the picker as an extra; the edited accounts come back
                // through onActivityResult.
                intent.putExtra("extra_select_control", mDayControl);
                startActivityForResult(intent, ACTIVITY_ACCOUNT_PICKER);
            } else if (viewId == R.id.text_app_kill_running_app) {
                mDayControl.flags ^= 2;

                updateAppViews();
            } else if (viewId == R.id.text_app_whitelist) {
                Intent intent = new Intent(this, WhitelistedApps.class);
                startActivity(intent);
            } else if (viewId == R.id.image_frequency_tip) {
                mShowFrequencyTip = !mShowFrequencyTip;
                updateTipViews();
            } else if (viewId == R.id.image_duration_tip) {
                mShowDurationTip = !mShowDurationTip;
                updateTipViews();
            } else if (viewId == R.id.image_network_tip) {
                mShowNetworkTip = !mShowNetworkTip;
                updateTipViews();
            } else if (viewId == R.id.image_sync_tip) {
                mShowSyncTip = !mShowSyncTip;
                updateTipViews();
            } else if (viewId == R.id.image_app_tip) {
                mShowAppTip = !mShowAppTip;
                updateTipViews();
            } else if (viewId == R.id.image_cpu_tip) {
                mShowCpuTip = !mShowCpuTip;
                updateTipViews();
            } else if (viewId == R.id.image_time_use_tip) {
                mShowTimeUseTip = !mShowTimeUseTip;
                updateTipViews();
            } else if (viewId == R.id.image_active_period) {
                mShowActivePeriodTip = !mShowActivePeriodTip;
                updateTipViews();
            } else if (viewId == R.id.text_active_period) {
                // no action for the active period text
            } else if (viewId == R.id.text_cpu_tune) {
                // Turning CPU tune on needs su to be available; turning it off is always allowed.
                if ((mDayControl.flags & 4) == 0) {
                    if (ShellInterface.isSuAvailable()) {
                        toggleCPUTuneSetting();
                    } else {
                        Toast.makeText(this, R.string.root_required, Toast.LENGTH_LONG).show();
                    }
                } else {
                    toggleCPUTuneSetting();
                }
            } else if (viewId == R.id.image_night_tip) {
                mShowNightTip = !mShowNightTip;
                updateTipViews();
            } else if (viewId == R.id.night_enable) {
                mDayControl.nightEnable = 1;
                updateNightView();
            } else if (viewId == R.id.night_disable) {
                mDayControl.nightEnable = 0;
                updateNightView();
            } else if (viewId == R.id.time_night) {
                startActivityForResult(new Intent(getApplicationContext(),
                                TimeSelector.class).putExtra(EXTRA_WEEKDAY, mIsWeekday),
                        ACTIVITY_EDIT_TIME);
            } else if (v.equals(mMon)) {
                toggleDay(Days.MON, mMon);
            } else if (v.equals(mTue)) {
                toggleDay(Days.TUE, mTue);
            } else if (v.equals(mWed)) {
                toggleDay(Days.WED, mWed);
            } else if (v.equals(mThu)) {
                toggleDay(Days.THU, mThu);
            } else if (v.equals(mFri)) {
                toggleDay(Days.FRI, mFri);
            } else if (v.equals(mSat)) {
                toggleDay(Days.SAT, mSat);
            } else if (v.equals(mSun)) {
                toggleDay(Days.SUN, mSun);
            } else if (viewId == R.id.night_airplane) {
                // When airplane is already part of the network set, night airplane is forced OFF
                // with a warning; otherwise the version check may block it, and only after that is
                // its ON bit toggled.
                if ((mDayControl.network & 1) != 0) {
                    dialogWarningAirplaneTimeNight();
                    mDayControl.night_Airplane = Control.OFF;

                    updateNightView();
                } else if (NetworkUtil.checkVer17orHigher(this)) {
                    dialogWarningAirplaneMode();
                } else {
                    mDayControl.night_Airplane ^= Control.ON;

                    updateNightView();
                }
            }
            // Runs after every accepted click, including tip toggles and child launches; day
            // toggles change mDays, not the control, so they are not stored by this call.
            mDb.updateControls(mDayControl);
        } else {
            Toast.makeText(getApplicationContext(), R.string.config_error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * XOR flips a single day bit, so days 0b0011 with day 0b0001 gives 0b0010; the label is
     * restyled from the new bit.
     */
    private void toggleDay(int day, TextView text) {
        mDays.days ^= day;
        setTextStyle(text, (mDays.days & day) != 0);
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super finishes the activity, or the caller does not
        // receive it.
        saveData();
        super.onBackPressed();
    }

    /**
     * Only the back key path sets this result; leaving any other way, such as the finish in
     * onCreate, returns no days.
     */
    private void saveData() {
        Intent data = new Intent();
        data.putExtra(DAYS, mDays);
        setResult(Activity.RESULT_OK, data);
    }
}
