/*
 * Screen for choosing two battery thresholds, one for discharge and one for recharge, each through
 * a spinner backed by a string array. onCreate loads the Config before setupViews, because the
 * spinners' starting positions are read from it. Each later selection is written straight back to
 * Config by onItemSelected. Tapping either tip image toggles an in-memory flag that shows or hides
 * that tip's text. The flags are not stored, so the tips start hidden each time the screen is
 * created.
 */
package com.belrolia.batrsaver.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.belrolia.batrsaver.R;
import com.belrolia.batrsaver.util.CONST;
import com.belrolia.batrsaver.util.Config;
import com.mivavan.util.LocaleUtil;

public class BatteryEditor extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, CONST {
    private Config mConf;
    private String[] mListEntriesReCharge;
    private String[] mListEntriesDisCharge;

    private ArrayAdapter<String> mBatterySpinnerAdapterReCharge;
    private ArrayAdapter<String> mBatterySpinnerAdapterDisCharge;

    private Spinner mSpinDisCharge;
    private Spinner mSpinRecharge;

    private View mDischargeTipView;
    private View mDischargeTipTextView;

    private View mRechargeTipView;
    private View mRechargeTipTextView;

    /**
     * Tip visibility flags, toggled by onClick and reset to false whenever the activity is
     * recreated.
     */
    boolean mShowDischargeTip = false;
    boolean mShowRechargeTip = false;

    /**
     * Builds both spinners and wires their listeners, then syncs the spinner positions and tip
     * views to the current state. It needs mConf to be set already.
     */
    private void setupViews() {
        // The order of entries in these arrays must match the position mapping in
        // updateDischargeViews, updateRechargeViews and onItemSelected; for example, recharge
        // position 3 stands for the value 40.
        mListEntriesReCharge = getResources().getStringArray(R.array.recharge_entries);
        mListEntriesDisCharge = getResources().getStringArray(R.array.discharge_entries);

        // Create an ArrayAdapter using the string array and a default spinner layout
        mBatterySpinnerAdapterReCharge = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, mListEntriesReCharge);
        mBatterySpinnerAdapterDisCharge = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, mListEntriesDisCharge);
        // Specify the layout to use when the list of choices appears
        mBatterySpinnerAdapterReCharge
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mBatterySpinnerAdapterDisCharge
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        mSpinDisCharge = (Spinner) findViewById(R.id.spin_discharge);
        mSpinRecharge = (Spinner) findViewById(R.id.spin_recharge);

        mSpinRecharge.setAdapter(mBatterySpinnerAdapterReCharge);
        mSpinDisCharge.setAdapter(mBatterySpinnerAdapterDisCharge);

        mDischargeTipView = findViewById(R.id.image_discharge);
        mDischargeTipTextView = findViewById(R.id.text_discharge_tip);
        mDischargeTipView.setOnClickListener(this);

        mRechargeTipView = findViewById(R.id.image_recharge);
        mRechargeTipTextView = findViewById(R.id.text_recharge_tip);
        mRechargeTipView.setOnClickListener(this);

        mSpinDisCharge.setOnItemSelectedListener(this);
        mSpinRecharge.setOnItemSelectedListener(this);

        updateDischargeViews();
        updateRechargeViews();
        updateDisChargeTip();
        updateReChargeTip();
    }

    private void updateDisChargeTip() {
        mDischargeTipView.setSelected(mShowDischargeTip);
        mDischargeTipTextView.setVisibility(mShowDischargeTip ? View.VISIBLE : View.GONE);
    }

    /**
     * Maps the stored discharge value to a spinner position: -1 to 0, 5 to 1, 10 to 2 and 15 to 3.
     * Any other value leaves the current selection unchanged.
     */
    private void updateDischargeViews() {
        int mBatteryDischargePercent = mConf.getBatteryDischargePercent();
        if (mBatteryDischargePercent == -1) {
            mSpinDisCharge.setSelection(0);
        } else if (mBatteryDischargePercent == 5) {
            mSpinDisCharge.setSelection(1);
        } else if (mBatteryDischargePercent == 10) {
            mSpinDisCharge.setSelection(2);
        } else if (mBatteryDischargePercent == 15) {
            mSpinDisCharge.setSelection(3);
        }
    }

    private void updateReChargeTip() {
        mRechargeTipView.setSelected(mShowRechargeTip);
        mRechargeTipTextView.setVisibility(mShowRechargeTip ? View.VISIBLE : View.GONE);
    }

    /**
     * Maps the stored recharge value to a spinner position: -1 to 0, -2 to 1, then 20, 40, 60 and
     * 80 to positions 2 through 5. Other values leave the selection as it is.
     */
    private void updateRechargeViews() {
        int mBatteryRechargePercent = mConf.getBatteryRechargePercent();
        if (mBatteryRechargePercent == -1) {
            mSpinRecharge.setSelection(0);
        } else if (mBatteryRechargePercent == -2) {
            mSpinRecharge.setSelection(1);
        } else if (mBatteryRechargePercent == 20) {
            mSpinRecharge.setSelection(2);
        } else if (mBatteryRechargePercent == 40) {
            mSpinRecharge.setSelection(3);
        } else if (mBatteryRechargePercent == 60) {
            mSpinRecharge.setSelection(4);
        } else if (mBatteryRechargePercent == 80) {
            mSpinRecharge.setSelection(5);
        }
    }

    @Override
    public void onClick(View v) {
        // Each tip image flips only its own flag and then redraws that tip. The image's selected
        // state follows the flag, and the text switches between VISIBLE and GONE, so a hidden tip
        // takes no space.
        switch (v.getId()) {
            case R.id.image_discharge:
                mShowDischargeTip = !mShowDischargeTip;
                updateDisChargeTip();
                break;
            case R.id.image_recharge:
                mShowRechargeTip = !mShowRechargeTip;
                updateReChargeTip();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is applied before the layout is inflated, so the strings and spinner arrays
        // load in the chosen language.
        LocaleUtil.setLocale(this);
        setContentView(R.layout.activity_battery_editor);
        // Must be assigned before setupViews, whose update methods read the stored thresholds.
        mConf = Config.get(this);
        setTitle(R.string.battery);
        setupViews();

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Both spinners share this listener, so each is told apart by its view id. Positions are
        // the inverse of the update methods' mapping; for example, discharge position 2 stores 10.
        if (parent.getId() == R.id.spin_discharge) {

            switch (position) {
                case 0:
                    mConf.setBatteryDischargePercent(-1);
                    // Only the discharge branch re-syncs its spinner from Config after saving; the
                    // recharge branch just saves.
                    updateDischargeViews();
                    break;
                case 1:
                    mConf.setBatteryDischargePercent(5);
                    updateDischargeViews();
                    break;
                case 2:
                    mConf.setBatteryDischargePercent(10);
                    updateDischargeViews();
                    break;
                case 3:
                    mConf.setBatteryDischargePercent(15);
                    updateDischargeViews();
                    break;
            }
        } else if (parent.getId() == R.id.spin_recharge) {

            switch (position) {
                case 0:
                    mConf.setBatteryRechargePercent(-1);
                    break;
                case 1:
                    mConf.setBatteryRechargePercent(-2);
                    break;
                case 2:
                    mConf.setBatteryRechargePercent(20);
                    break;
                case 3:
                    mConf.setBatteryRechargePercent(40);
                    break;
                case 4:
                    mConf.setBatteryRechargePercent(60);
                    break;
                case 5:
                    mConf.setBatteryRechargePercent(80);
                    break;
            }
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
