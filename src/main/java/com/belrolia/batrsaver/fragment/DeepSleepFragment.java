/*
 * Edits one deep-sleep profile for either the weekday or the weekend half, as chosen by the
 * fragment arguments. onCreateView loads a Days mask and a DeepSleep control from DbHelper, binds
 * the views, renders them through updateViews and then wires the listeners. Edit handlers change
 * bit fields (network, flags, night_Airplane) or scalar fields (frequence, duration) on the shared
 * mDayControl, write it back with updateControls and mark the host activity's result OK. Edits go
 * through only when isEdit holds; otherwise most tip icons still respond. Day chips write weekday
 * and weekend masks into Config, and onPause posts the Days mask as the activity result.
 */
package com.belrolia.batrsaver.fragment;

import android.accounts.Account;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import com.belrolia.batrsaver.util.settings.ShellInterface;
import android.support.v7.AdManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mivavan.about.Intents;
import com.belrolia.batrsaver.BatterySaverApplication;
import com.belrolia.batrsaver.R;
import com.belrolia.batrsaver.activity.AccountPicker;
import com.belrolia.batrsaver.activity.PremiumActivity;
import com.belrolia.batrsaver.activity.TimeSelector;
import com.belrolia.batrsaver.activity.WhitelistedApps;
import com.belrolia.batrsaver.db.DbHelper;
import com.belrolia.batrsaver.model.Control;
import com.belrolia.batrsaver.model.Days;
import com.belrolia.batrsaver.model.DeepSleep;
import com.belrolia.batrsaver.util.CONST;
import com.belrolia.batrsaver.util.Config;
import com.belrolia.batrsaver.util.settings.NetworkUtil;

import java.util.ArrayList;


/**
 * One instance handles clicks, spinner selections and checkbox changes for every bound view,
 * telling sources apart by view id or by view identity.
 */
public class DeepSleepFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener, CONST {

	private FragmentActivity		mContext;
	/**
	 * The control being edited, loaded in onCreateView. It stays null when the database returns
	 * none, and every handler then returns at once.
	 */
	private DeepSleep				mDayControl;
	private Spinner					mSpinFreqTime, mSpinDur;

	private ArrayAdapter<String>	mArrayAdapterFreqTime, mArrayAdapterDurTime;

	private ImageView				mNetAirplane, mNetWifi, mNetData, mNetBluetooth, mNetGps;
	private View					mSyncAuto;
	private TextView				mSyncTrigger, mAppWhitelist;
	private CheckBox				mAppKillRunning;
	private View					mCPUTune;
	/**
	 * Per-section tip expansion flags. setTipFlag sets all of them from one Config value, and a
	 * click on a tip icon flips just its own flag.
	 */
	boolean					mShowFrequencyTip	= false;
	boolean					mShowDurationTip	= false;
	boolean					mShowNetworkTip		= false;
	boolean					mShowAppTip			= false;
	boolean					mShowSyncTip		= false;
	boolean					mShowCpuTip			= false;
	boolean					mShowNightTip		= false;
	boolean					mShowTimeUseTip		= false;

	private View					mTimeUse, mTipFrequencyImg, mTipDurationImg, mTipNetworkImg, mTipSyncImg, mTipAppImg, mTipCpuImg, mTipNightImg;

	private TextView				mTipFrequency, mTipDuration, mTipNetwork, mTipSync, mTipApp, mTipCpu, mTipNight, mTipTimeUse;

	private Config					mConf;

	private CheckBox				mNightEnable;
	private TextView				mTimeNight, mAirPlaneNight;

	private DbHelper				mDb;

	private Days					mDays;

	/**
	 * Picks control row type 1 (weekday) or 2 (weekend), the Days id for profile 4, and which
	 * night times Config returns.
	 */
	private boolean					mIsWeekday;

	private TextView				mMon, mTue, mWed, mThu, mFri, mSat, mSun;
	private TextView		mtv_Notice_can_edit;

	/**
	 * Read from the arguments with a default of 1; only the value 4 can pass isEdit.
	 */
	private int				mProfileId;

	/**
	 * Pads to two digits for the minutes part of a time, so 5 gives "05" and 30 stays "30".
	 */
	private String configText(int value) {
		return value < 10 ? "0" + value : "" + value;
	}

	/**
	 * OK only clears the selected look of both airplane views and leaves the model untouched;
	 * updateNetworkViews clears the bit itself before calling this.
	 */
	private void dialogWarningAirplaneMode() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.dialog_airplane_title).setMessage(R.string.dialog_airplane_message).setIcon(R.drawable.ic_warning).setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mNetAirplane.setSelected(false);
				mAirPlaneNight.setSelected(false);
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Used when night airplane is tapped while the main airplane bit is set; OK clears only the
	 * night view's selected look.
	 */
	private void dialogWarningAirplaneTimeNight() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.dialog_airplane_title).setMessage(R.string.dialog_airplane_time_night_message).setIcon(R.drawable.ic_warning).setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mAirPlaneNight.setSelected(false);
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Must run before any update or listener method, since they all use these fields. The spinner
	 * entry arrays must list items in the same order as the index mapping in onItemSelected and
	 * the update*Views methods.
	 */
	private void initViews(View view) {
		mSpinFreqTime = (Spinner) view.findViewById(R.id.spin_frequency);
		mSpinDur = (Spinner) view.findViewById(R.id.spin_duration);
		mArrayAdapterFreqTime = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, getActivity().getResources().getStringArray(R.array.time_frequency_deepsleep_entries));
		mArrayAdapterDurTime = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, getActivity().getResources().getStringArray(R.array.time_duration_deepsleep_entries));
		mArrayAdapterFreqTime.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mArrayAdapterDurTime.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinFreqTime.setAdapter(mArrayAdapterFreqTime);
		mSpinDur.setAdapter(mArrayAdapterDurTime);
		mNetAirplane = (ImageView) view.findViewById(R.id.text_network_airplane);
		mNetWifi = (ImageView) view.findViewById(R.id.text_network_wifi);
		mNetData = (ImageView) view.findViewById(R.id.text_network_data);
		mNetBluetooth = (ImageView) view.findViewById(R.id.text_network_bluetooth);
		mNetGps = (ImageView) view.findViewById(R.id.text_network_gps);
		mSyncAuto = view.findViewById(R.id.text_sync_auto);
		mSyncTrigger = (TextView) view.findViewById(R.id.text_sync_trigger);
		mAppKillRunning = (CheckBox) view.findViewById(R.id.text_app_kill_running_app);
		mAppWhitelist = (TextView) view.findViewById(R.id.text_app_whitelist);
		mCPUTune = view.findViewById(R.id.text_cpu_tune);
		mTipFrequencyImg = view.findViewById(R.id.image_frequency_tip);
		mTipFrequency = (TextView) view.findViewById(R.id.text_frequency_tip);
		mTipDurationImg = view.findViewById(R.id.image_duration_tip);
		mTipDuration = (TextView) view.findViewById(R.id.text_duration_tip);
		mTipNetworkImg = view.findViewById(R.id.image_network_tip);
		mTipNetwork = (TextView) view.findViewById(R.id.text_network_tip);
		mTipSyncImg = view.findViewById(R.id.image_sync_tip);
		mTipSync = (TextView) view.findViewById(R.id.text_sync_tip);
		mTipAppImg = view.findViewById(R.id.image_app_tip);
		mTipApp = (TextView) view.findViewById(R.id.text_app_tip);
		mTipCpuImg = view.findViewById(R.id.image_cpu_tip);
		mTipCpu = (TextView) view.findViewById(R.id.text_cpu_tip);
		mTipNightImg = view.findViewById(R.id.image_night_tip);
		mTipNight = (TextView) view.findViewById(R.id.text_night_tip);
		mTipTimeUse = (TextView) view.findViewById(R.id.text_time_use_tip);
		mNightEnable = (CheckBox) view.findViewById(R.id.night_enable);
		mTimeNight = (TextView) view.findViewById(R.id.time_night);
		mAirPlaneNight = (TextView) view.findViewById(R.id.night_airplane);
		mTimeUse = view.findViewById(R.id.image_time_use_tip);
		mMon = (TextView) view.findViewById(R.id.tvM);
		mTue = (TextView) view.findViewById(R.id.tvTu);
		mWed = (TextView) view.findViewById(R.id.tvW);
		mThu = (TextView) view.findViewById(R.id.tvTh);
		mFri = (TextView) view.findViewById(R.id.tvF);
		mSat = (TextView) view.findViewById(R.id.tvSa);
		mSun = (TextView) view.findViewById(R.id.tvSu);
	}

	/**
	 * True only for profile 4 when the application reports a pro build; every other profile is
	 * read-only.
	 */
	private boolean isEdit() {
		if (mProfileId == 4 && BatterySaverApplication.isPro(mContext)) { return true; }
		return false;
	}

	/**
	 * Uses a fresh Intent holding only the "days" extra, so after a pause the result data no
	 * longer carries the extras that setResultOk passed on.
	 */
	private void saveData() {
		Intent data = new Intent();
		data.putExtra("days", this.mDays);
		mContext.setResult(Activity.RESULT_OK, data);
	}

	/**
	 * Chip styling comes from the selected state, so this is the only visual change.
	 */
	private void setTextStyle(TextView textView, boolean selected) {
		textView.setSelected(selected);
	}

	/**
	 * Turns minutes since midnight into a 12-hour string. 450 gives "7:30am" and 810 gives
	 * "1:30pm". Values below 720 count as am, so 720 gives "12:00pm" and 30 gives "12:30am". 0 is
	 * a special case that returns "00:00".
	 */
	private String toMuniteString(int minutes) {
		if (minutes != 0) {
			// Hours are mapped through (h + 11) % 12 + 1, which turns 0 into 12 and 13 into 1: 810
			// / 60 = 13, then (13 + 11) % 12 + 1 = 1.
			if (minutes < 720) return (int) ((minutes / 60L + 11L) % 12L + 1L) + ":" + configText((int) (minutes % 60L)) + "am";
			return (int) ((minutes / 60L + 11L) % 12L + 1L) + ":" + configText((int) (minutes % 60L)) + "pm";
		}
		return "00:00";
	}

	/**
	 * Flips bit 0x4 of flags and redraws. It does not persist; onClick stores the control after
	 * this returns.
	 */
	private void toggleCPUTuneSetting() {
		this.mDayControl.flags = (0x4 ^ this.mDayControl.flags);
		updateCPUViews();
	}

	/**
	 * Flips one day bit and restyles its chip. For profile 4 this half gets the mask and the other
	 * half gets SUM_DAY minus it, which is the complement when the mask is a subset of SUM_DAY, so
	 * a day belongs to only one half. mDays itself is not written to the database here.
	 */
	private void toggleDay(int day, TextView textView) {
		this.mDays.days = (day ^ this.mDays.days);
		setTextStyle(textView, (day & this.mDays.days) != 0);
		if (this.mProfileId == 4) {
			if (this.mIsWeekday) {
				this.mConf.setWeekdayCustom(this.mDays.days);
				this.mConf.setWeekendCustom(Days.SUM_DAY - this.mDays.days);
			} else {
				this.mConf.setWeekendCustom(this.mDays.days);
				this.mConf.setWeekdayCustom(Days.SUM_DAY - this.mDays.days);
			}
		}
	}

	private void updateAppViews() {
		// Bit 0x2 of flags drives the checkbox, and the whitelist link is selectable and enabled
		// only while that bit is set.
		boolean appKillRunning = (this.mDayControl.flags & 0x2) != 0;
		this.mAppKillRunning.setChecked(appKillRunning);
		this.mAppWhitelist.setText(getString(R.string.whitelist_));
		this.mAppWhitelist.setSelected(appKillRunning);
		this.mAppWhitelist.setEnabled(appKillRunning);
	}

	private void updateCPUViews() {
		// Bit 0x4 of flags is the CPU tune switch.
		this.mCPUTune.setSelected((0x4 & this.mDayControl.flags) != 0);
	}

	/**
	 * Durations are in milliseconds, from 15000 (15 s) at index 0 up to 300000 (5 min) at index 4.
	 * Any other value leaves the spinner where it was.
	 */
	private void updateDurationViews() {
		if (mDayControl.duration == 15000L) {
			mSpinDur.setSelection(0);
		} else if (mDayControl.duration == 30000L) {
			mSpinDur.setSelection(1);
		} else if (mDayControl.duration == 60000L) {
			mSpinDur.setSelection(2);
		} else if (mDayControl.duration == 120000L) {
			mSpinDur.setSelection(3);
		} else if (mDayControl.duration == 300000L) {
			mSpinDur.setSelection(4);
		}
	}

	/**
	 * Frequencies are in milliseconds, from 300000 (5 min) at index 0 up to 14400000 (4 h) at
	 * index 7, and index 8 matches Integer.MAX_VALUE. Unmatched values leave the spinner
	 * unchanged.
	 */
	private void updateFrequencyViews() {
		if (mDayControl.frequence == 300000L) {
			mSpinFreqTime.setSelection(0);
		} else if (mDayControl.frequence == 600000L) {
			mSpinFreqTime.setSelection(1);
		} else if (mDayControl.frequence == 900000L) {
			mSpinFreqTime.setSelection(2);
		} else if (mDayControl.frequence == 1800000L) {
			mSpinFreqTime.setSelection(3);
		} else if (mDayControl.frequence == 2700000L) {
			mSpinFreqTime.setSelection(4);
		} else if (mDayControl.frequence == 3600000L) {
			mSpinFreqTime.setSelection(5);
		} else if (mDayControl.frequence == 7200000L) {
			mSpinFreqTime.setSelection(6);
		} else if (mDayControl.frequence == 14400000L) {
			mSpinFreqTime.setSelection(7);
		} else if (mDayControl.frequence == Integer.MAX_VALUE) {
			mSpinFreqTime.setSelection(8);
		}
	}

	/**
	 * Network bits are 0x1 airplane, 0x2 data, 0x4 wifi, 0x8 bluetooth and 0x10 gps. When
	 * checkVer17orHigher is true the airplane bit is cleared and a warning shown, so network 0x5
	 * becomes 0x4 (wifi only). The change reaches the database only when a caller later runs
	 * updateControls.
	 */
	private void updateNetworkViews() {
		if ((this.mDayControl.network & 0x1) != 0 && NetworkUtil.checkVer17orHigher(getActivity())) {
			this.mDayControl.network ^= 1;
			dialogWarningAirplaneMode();
		}
		this.mNetAirplane.setSelected((this.mDayControl.network & 0x1) != 0);
		this.mNetWifi.setSelected((this.mDayControl.network & 0x4) != 0);
		this.mNetData.setSelected((this.mDayControl.network & 0x2) != 0);
		this.mNetBluetooth.setSelected((this.mDayControl.network & 0x8) != 0);
		this.mNetGps.setSelected((0x10 & this.mDayControl.network) != 0);
	}

	private void updateNightView() {
		// The night airplane chip shows selected only when night mode is on and the Control.ON bit
		// is set; the time range is enabled only while night mode is on.
		this.mNightEnable.setChecked(this.mDayControl.nightEnable == 1);
		this.mAirPlaneNight.setSelected(((this.mDayControl.night_Airplane & Control.ON) != 0) && (this.mDayControl.nightEnable == 1));
		this.mTimeNight.setSelected(this.mDayControl.nightEnable == 1);
		this.mTimeNight.setEnabled(this.mDayControl.nightEnable == 1);
	}

	private void updateSyncViews() {
		// Bit 0x1 of flags is the auto-sync switch.
		this.mSyncAuto.setSelected((0x1 & this.mDayControl.flags) != 0);
		if (mDayControl.accounts != null) {
			this.mDayControl.accounts.size();
		}
	}

	private void updateTimeNight() {
		// Begin and end are minutes since midnight from Config for the current half. 1380 and 420
		// give "11:00pm to 7:00am".
		this.mTimeNight.setText(toMuniteString(this.mConf.getTimeNightBegin(this.mIsWeekday)) + " to " + toMuniteString(this.mConf.getTimeNightEnd(this.mIsWeekday)));
	}

	private void updateTimeView() {
		// Each chip's selected state mirrors its bit in the Days mask.
		int days = this.mDays.days;
		setTextStyle(this.mMon, (Days.MON & days) != 0);
		setTextStyle(this.mTue, (Days.TUE & days) != 0);
		setTextStyle(this.mWed, (Days.WED & days) != 0);
		setTextStyle(this.mThu, (Days.THU & days) != 0);
		setTextStyle(this.mFri, (Days.FRI & days) != 0);
		setTextStyle(this.mSat, (Days.SAT & days) != 0);
		setTextStyle(this.mSun, (days & Days.SUN) != 0);
	}

	private void updateTipViews() {
		// A collapsed tip text is GONE, so it takes no layout space; the icon's selected state
		// mirrors the flag.
		mTipFrequencyImg.setSelected(this.mShowFrequencyTip);
		this.mTipFrequency.setVisibility(this.mShowFrequencyTip ? View.VISIBLE : View.GONE);
		this.mTipDurationImg.setSelected(this.mShowDurationTip);
		this.mTipDuration.setVisibility(this.mShowDurationTip ? View.VISIBLE : View.GONE);
		this.mTipNetworkImg.setSelected(this.mShowNetworkTip);
		this.mTipNetwork.setVisibility(this.mShowNetworkTip ? View.VISIBLE : View.GONE);
		this.mTipSyncImg.setSelected(this.mShowSyncTip);
		this.mTipSync.setVisibility(this.mShowSyncTip ? View.VISIBLE : View.GONE);
		this.mTipAppImg.setSelected(this.mShowAppTip);
		this.mTipApp.setVisibility(this.mShowAppTip ? View.VISIBLE : View.GONE);
		this.mTipCpuImg.setSelected(this.mShowCpuTip);
		this.mTipCpu.setVisibility(this.mShowCpuTip ? View.VISIBLE : View.GONE);
		this.mTipNightImg.setSelected(this.mShowNightTip);
		this.mTipNight.setVisibility(this.mShowNightTip ? View.VISIBLE : View.GONE);
		this.mTimeUse.setSelected(this.mShowTimeUseTip);
		this.mTipTimeUse.setVisibility(this.mShowTimeUseTip ? View.VISIBLE : View.GONE);
	}

	/**
	 * Code 100 comes from the account picker and 103 from the time selector. Results other than
	 * RESULT_OK are ignored, and 103 only re-reads the night times from Config.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 100) {
			if (resultCode == Activity.RESULT_OK) updateAccounts(data);
		} else if (requestCode == 103) {
			if (resultCode == Activity.RESULT_OK) updateTimeNight();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Only attached in edit mode. The night checkbox maps to nightEnable 1 or 0. Both kill-app
	 * branches flip bit 0x2, so the bit follows the box while updateAppViews keeps the two in
	 * step. Either change is stored and the result is marked OK.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (this.mDayControl == null) return;
		if (isEdit()) {
			if (buttonView.equals(this.mNightEnable)) {
				if (isChecked) {
					this.mDayControl.nightEnable = 1;
				} else {
					this.mDayControl.nightEnable = 0;
				}
				updateNightView();
			} else if (buttonView.equals(this.mAppKillRunning)) {
				if (isChecked) {
					this.mDayControl.flags ^= 2;
				} else {
					this.mDayControl.flags ^= 2;
				}
				updateAppViews();
			}
			this.mDb.updateControls(mDayControl);
			this.setResultOk();
		} else if (mProfileId != 4) {
		}
	}

	public void onClick(View view) {
		if (this.mDayControl == null) return;
		// Outside edit mode only the seven listed tip icons get through; the time-use tip icon is
		// not among them. Every click that does get through ends with updateControls and
		// setResultOk, even a tip toggle.
		if (!isEdit() && view.getId() != R.id.image_frequency_tip && view.getId() != R.id.image_app_tip && view.getId() != R.id.image_cpu_tip && view.getId() != R.id.image_duration_tip && view.getId() != R.id.image_network_tip && view.getId() != R.id.image_sync_tip && view.getId() != R.id.image_night_tip) {
			if (mProfileId != 4) {
			}
		} else {
			int viewId = view.getId();
			if (viewId == R.id.text_network_airplane) {
				// Where checkVer17orHigher is true, tapping airplane only shows the warning and
				// never sets the bit.
				if (NetworkUtil.checkVer17orHigher(getActivity())) {
					dialogWarningAirplaneMode();
				} else {
					this.mDayControl.network ^= 1;
					updateNetworkViews();
				}
			} else if (viewId == R.id.text_network_wifi) {
				this.mDayControl.network ^= 4;
				updateNetworkViews();
			} else if (viewId == R.id.text_network_data) {
				this.mDayControl.network ^= 2;
				updateNetworkViews();
			} else if (viewId == R.id.text_network_bluetooth) {
				this.mDayControl.network ^= 8;
				updateNetworkViews();
			} else if (viewId == R.id.text_network_gps) {
				this.mDayControl.network ^= 16;
				updateNetworkViews();
			} else if (viewId == R.id.text_sync_auto) {
				this.mDayControl.flags ^= 1;
				updateSyncViews();
			} else if (viewId == R.id.text_sync_trigger) {
				// Hands the current control to the picker; the chosen accounts come back through
				// onActivityResult code 100 into updateAccounts.
				Intent intent = new Intent(mContext, AccountPicker.class);
				intent.putExtra("extra_select_control", mDayControl);
				startActivityForResult(intent, 100);
			} else if (viewId == R.id.text_app_kill_running_app) {
			} else if (viewId == R.id.text_app_whitelist) {
				startActivity(new Intent(mContext, WhitelistedApps.class));
			} else if (viewId == R.id.image_frequency_tip) {
				this.mShowFrequencyTip = (!this.mShowFrequencyTip);
				updateTipViews();
			} else if (viewId == R.id.image_duration_tip) {
				this.mShowDurationTip = (!this.mShowDurationTip);
				updateTipViews();
			} else if (viewId == R.id.image_network_tip) {
				this.mShowNetworkTip = (!this.mShowNetworkTip);
				updateTipViews();
			} else if (viewId == R.id.image_sync_tip) {
				this.mShowSyncTip = (!this.mShowSyncTip);
				updateTipViews();
			} else if (viewId == R.id.image_app_tip) {
				this.mShowAppTip = (!this.mShowAppTip);
				updateTipViews();
			} else if (viewId == R.id.image_cpu_tip) {
				this.mShowCpuTip = (!this.mShowCpuTip);
				updateTipViews();
			} else if (viewId == R.id.image_time_use_tip) {
				this.mShowTimeUseTip = (!this.mShowTimeUseTip);
				updateTipViews();
			} else if (viewId == R.id.text_cpu_tune) {
				// Turning CPU tune on requires ShellInterface.isSuAvailable() to be true, otherwise a root-required toast
				// is shown. Turning it off is always allowed.
				if ((0x4 & this.mDayControl.flags) == 0) {
					// Only the switch-on path checks for root, so a control that has bit 0x4 set
					// can always be turned off.
					if (ShellInterface.isSuAvailable()) {
						toggleCPUTuneSetting();
					} else {
						Toast.makeText(this.mContext, R.string.root_required, Toast.LENGTH_LONG).show();
					}
				} else {
					toggleCPUTuneSetting();
				}
			} else if (viewId == R.id.image_night_tip) {
				this.mShowNightTip = (!this.mShowNightTip);
				updateTipViews();
			} else if (viewId == R.id.night_enable) {
			} else if (viewId == R.id.time_night) {
				// Passes the half so the selector edits the matching night times; the result comes
				// back as code 103.
				startActivityForResult(new Intent(this.mContext, TimeSelector.class).putExtra("weekday", this.mIsWeekday), 103);
			} else if (view.equals(this.mMon)) {
				toggleDay(Days.MON, this.mMon);
			} else if (view.equals(this.mTue)) {
				toggleDay(Days.TUE, this.mTue);
			} else if (view.equals(this.mWed)) {
				toggleDay(Days.WED, this.mWed);
			} else if (view.equals(this.mThu)) {
				toggleDay(Days.THU, this.mThu);
			} else if (view.equals(this.mFri)) {
				toggleDay(Days.FRI, this.mFri);
			} else if (view.equals(this.mSat)) {
				toggleDay(Days.SAT, this.mSat);
			} else if (view.equals(this.mSun)) {
				toggleDay(Days.SUN, this.mSun);
			} else if (view.getId() == R.id.night_airplane) {
				// Night airplane is forced OFF with a warning while the main airplane bit is set,
				// only warns where checkVer17orHigher is true, and otherwise flips the Control.ON
				// bit.
				if ((mDayControl.network & 1) != 0) {
					dialogWarningAirplaneTimeNight();
					mDayControl.night_Airplane = Control.OFF;
					updateNightView();
				} else if (NetworkUtil.checkVer17orHigher(getActivity())) {
					dialogWarningAirplaneMode();
				} else {
					mDayControl.night_Airplane ^= Control.ON;
					updateNightView();
				}
			}
			// Stores the control after every handled click, whether or not the branch changed it.
			mDb.updateControls(mDayControl);
			setResultOk();
		}
	}

	/**
	 * Order matters here: Days and the control are loaded first, views are bound before
	 * updateViews reads them, and listeners are attached after rendering, so the setChecked calls
	 * in updateViews do not reach onCheckedChanged. setTipFlag and updateTipViews then replace the
	 * tip state drawn by updateViews.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_deepsleep_editor, null);

		mContext = getActivity();
		mConf = Config.get(mContext);

		this.mDb = DbHelper.getInstance(mContext);
		
		// Missing keys fall back to profile 1 and the weekend half; getArguments must be non-null.
		mProfileId = getArguments().getInt("id", 1);
		mIsWeekday = getArguments().getBoolean("weekday", false);

		// Loads only while mDays is null, so a recreated view on the same instance keeps the mask
		// already in memory. Days id is 2 or 3 for profile 4 and 0 otherwise.
		if (mDays == null) {
			mDays = new Days();
			int id = 0;
			if (mProfileId == 4) id = mIsWeekday ? 2 : 3;
			mDays = mDb.getDays(id);
		}

		if (mIsWeekday) {
			this.mDayControl = (DeepSleep) mDb.getControls(mProfileId, 1);
		} else {
			this.mDayControl = (DeepSleep) mDb.getControls(mProfileId, 2);
		}

		// A null control only triggers a toast. updateViews skips the refresh when the control is
		// null, and the handlers below then do nothing.
		if (this.mDayControl == null) Toast.makeText(mContext, String.format("Something's wrong with custom profile: %s", mDayControl), Toast.LENGTH_LONG).show();

		initViews(contentView);

		updateViews();
		setOnClickListenerAllViews();
		setTipFlag();
		updateTipViews();

		this.mtv_Notice_can_edit = (TextView) contentView.findViewById(R.id.detail_profile);

		// The notice is hidden when editing is allowed, shows config_error for profile 4 without
		// pro, and shows profile_not_edit for every other profile.
		if (isEdit()) {
			this.mtv_Notice_can_edit.setVisibility(View.GONE);
		} else if (mProfileId == 4) {
			this.mtv_Notice_can_edit.setText(R.string.config_error);
		} else {
			this.mtv_Notice_can_edit.setText(R.string.profile_not_edit);
		}
		return contentView;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		Log.e("One Item Selected", "" + isEdit());
		if (this.mDayControl == null) return;
		if (isEdit()) {
			if (parent.getId() == R.id.spin_frequency) {
				switch (position) {
					case 0:
						mDayControl.frequence = 300000L;
						break;
					case 1:
						mDayControl.frequence = 600000L;
						break;
					case 2:
						mDayControl.frequence = 900000L;
						break;
					case 3:
						mDayControl.frequence = 1800000L;
						break;
					case 4:
						mDayControl.frequence = 2700000L;
						break;
					case 5:
						mDayControl.frequence = 3600000L;
						break;
					case 6:
						mDayControl.frequence = 7200000L;
						break;
					case 7:
						mDayControl.frequence = 14400000L;
						break;
					case 8:
						mDayControl.frequence = Integer.MAX_VALUE;
						break;
				}
			} else if (parent.getId() == R.id.spin_duration) {
				switch (position) {
					case 0:
						mDayControl.duration = 15000L;
						break;
					case 1:
						mDayControl.duration = 30000L;
						break;
					case 2:
						mDayControl.duration = 60000L;
						break;
					case 3:
						mDayControl.duration = 120000L;
						break;
					case 4:
						mDayControl.duration = 300000L;
						break;
				}
				Log.e("Position duration", "" + position);
			}
			mDb.updateControls(mDayControl);
			setResultOk();
		} else {
			updateFrequencyViews();
			updateDurationViews();
			if (mProfileId != 4) {
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		Log.e("Log ra nothing", "nothing");

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_expand_tip:
				if (mConf.getFlagExpandTipDeepSleep()) {
					mConf.setFlagExpandTipDeepSleep(false);
					item.setIcon(getActivity().getResources().getDrawable(R.drawable.ic_expand_tip));
				} else {
					mConf.setFlagExpandTipDeepSleep(true);
					item.setIcon(getActivity().getResources().getDrawable(R.drawable.ic_close_tip));
				}
				setTipFlag();
				updateTipViews();
				break;
				case R.id.menu_upgrate:
					// The in-app premium screen is used only at API level GINGERBREAD or higher
					// with the gplay boolean resource set; otherwise the store listing is opened.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && getResources().getBoolean(R.bool.gplay)) {
						startActivity(new Intent(getActivity(), PremiumActivity.class));
					} else {
						Intents.startMarketAppActivity(getActivity(), getString(R.string.battery_saver_pro));
					}
					break;
				case R.id.menu_other_app:
					Intents.openMivaVanStore(getActivity());
					break;
		}
		AdManager.showInterstitial(getActivity(), "KEY_INTETISTIAL");
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
		saveData();
	}

	/**
	 * The checkboxes also get click listeners, but onClick has no action for their ids beyond
	 * storing the control. Their real changes arrive through onCheckedChanged, which is attached
	 * only in edit mode; otherwise the boxes are disabled.
	 */
	public void setOnClickListenerAllViews() {
		this.mNetAirplane.setOnClickListener(this);
		this.mNetWifi.setOnClickListener(this);
		this.mNetData.setOnClickListener(this);
		this.mNetBluetooth.setOnClickListener(this);
		this.mNetGps.setOnClickListener(this);
		this.mSyncTrigger.setOnClickListener(this);
		this.mSyncAuto.setOnClickListener(this);
		this.mAppKillRunning.setOnClickListener(this);
		this.mAppWhitelist.setOnClickListener(this);
		this.mCPUTune.setOnClickListener(this);
		this.mTipFrequencyImg.setOnClickListener(this);
		this.mTipDurationImg.setOnClickListener(this);
		this.mTipNetworkImg.setOnClickListener(this);
		this.mTipSyncImg.setOnClickListener(this);
		this.mTipAppImg.setOnClickListener(this);
		this.mTipCpuImg.setOnClickListener(this);
		this.mTipNightImg.setOnClickListener(this);
		this.mNightEnable.setOnClickListener(this);
		this.mSpinFreqTime.setOnItemSelectedListener(this);
		this.mSpinDur.setOnItemSelectedListener(this);
		if (isEdit()) {
			this.mNightEnable.setOnCheckedChangeListener(this);
			this.mAppKillRunning.setOnCheckedChangeListener(this);
		} else {
			this.mNightEnable.setEnabled(false);
			this.mAppKillRunning.setEnabled(false);
		}
		this.mAirPlaneNight.setOnClickListener(this);
		this.mTimeNight.setOnClickListener(this);
		this.mTimeUse.setOnClickListener(this);
		this.mMon.setOnClickListener(this);
		this.mTue.setOnClickListener(this);
		this.mWed.setOnClickListener(this);
		this.mThu.setOnClickListener(this);
		this.mFri.setOnClickListener(this);
		this.mSat.setOnClickListener(this);
		this.mSun.setOnClickListener(this);
	}

	/**
	 * Reuses the activity's launching Intent as the result data, so its extras go back to the
	 * caller unchanged.
	 */
	public void setResultOk() {
		Intent data = getActivity().getIntent();
		getActivity().setResult(Activity.RESULT_OK, data);
	}

	/**
	 * Re-fetches Config and gives all eight tip flags the same stored value.
	 */
	public void setTipFlag() {
		this.mConf = Config.get(mContext);
		boolean flag = this.mConf.getFlagExpandTipDeepSleep();
		this.mShowFrequencyTip = flag;
		this.mShowDurationTip = flag;
		this.mShowNetworkTip = flag;
		this.mShowAppTip = flag;
		this.mShowSyncTip = flag;
		this.mShowCpuTip = flag;
		this.mShowNightTip = flag;
		this.mShowTimeUseTip = flag;
	}

	/**
	 * Replaces the control's account list with the picker's list from "extra_select_control" and
	 * stores the trigger key, which defaults to -1. The control's accounts list must already be
	 * non-null.
	 */
	public void updateAccounts(Intent data) {
		this.mDayControl.accounts.clear();
		ArrayList<Account> accounts = data.getParcelableArrayListExtra("extra_select_control");
		int triggerKey = data.getIntExtra("extra_select_key", -1);
		this.mDayControl.accounts.addAll(accounts);
		this.mDayControl.trigger_key = triggerKey;
		this.mDb.updateControls(mDayControl);
		this.setResultOk();
		updateSyncViews();
	}

	/**
	 * Reloads the day mask from the database by the same id rule as onCreateView and redraws the
	 * chips. It is skipped when the fragment is detached or has no activity.
	 */
	public void updateViewDate() {
		if (!isDetached() && getActivity() != null) {
			mDays = new Days();
			int id = 0;
			if (mProfileId == 4) id = mIsWeekday ? 2 : 3;
			mDays = mDb.getDays(id);
			updateTimeView();
		}
	}

	/**
	 * A null control skips every refresh, including the day chips and the night time text.
	 */
	public void updateViews() {
		if (this.mDayControl != null) {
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
	}
}
