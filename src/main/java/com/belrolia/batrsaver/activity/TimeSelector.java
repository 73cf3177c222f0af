/*
 * Lets the user set the begin and end of the night period, for weekdays or for other days
 * according to the "weekday" extra. Times are kept as minutes after midnight: they are loaded from
 * Config into two 24-hour pickers, converted back on OK, saved and returned as RESULT_OK. Cancel
 * returns RESULT_CANCELED without saving.
 */
package com.belrolia.batrsaver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TimePicker;
import android.widget.Toast;

import com.belrolia.batrsaver.R;
import com.belrolia.batrsaver.util.Config;
import com.mivavan.util.LocaleUtil;

public class TimeSelector extends BaseActivity implements View.OnClickListener{

    private Button mOKButton;
    private Button mCancelButton;
    private TimePicker mTimeBegin, mTimeEnd;
    private int mTimeEventBegin, mTimeEventEnd;
    private Config mConf;
    private boolean isWeekday;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Set Locale
        LocaleUtil.setLocale(this);
        hideActionBar();
        setTitle(R.string.set_time);

        // The launching intent must carry extras, or getExtras returns null; when the "weekday"
        // key is absent, the flag reads as false.
        isWeekday = getIntent().getExtras().getBoolean("weekday");
        setContentView(R.layout.activity_time_selector_new);

        mConf = Config.get(this);

        mTimeEventBegin = mConf.getTimeNightBegin(isWeekday);
        mTimeEventEnd = mConf.getTimeNightEnd(isWeekday);

        setupView();
    }

    private void setupView() {
        mOKButton = (Button) findViewById(R.id.btOK);
        mOKButton.setOnClickListener(this);
        mCancelButton = (Button) findViewById(R.id.btCancel);
        mCancelButton.setOnClickListener(this);

        mTimeBegin = (TimePicker) findViewById(R.id.time_begin);
        mTimeEnd = (TimePicker) findViewById(R.id.time_end);
        mTimeBegin.setIs24HourView(true);
        mTimeEnd.setIs24HourView(true);

        // Stored minutes are split into hour and minute: 1350 becomes 22:30.
        mTimeBegin.setCurrentHour(mTimeEventBegin / 60);
        mTimeBegin.setCurrentMinute(mTimeEventBegin % 60);
        mTimeEnd.setCurrentHour(mTimeEventEnd / 60);
        mTimeEnd.setCurrentMinute(mTimeEventEnd % 60);
    }

    @Override
    public void onClick(View view) {
        if (view.equals(mOKButton)) {
            // Converted back to minutes: 23:15 becomes 1395.
            mTimeEventBegin = mTimeBegin.getCurrentHour() * 60+ mTimeBegin.getCurrentMinute();
            mTimeEventEnd = mTimeEnd.getCurrentHour() * 60 + mTimeEnd.getCurrentMinute();
            // Only equal times are rejected, and the screen stays open. A begin later than the
            // end, such as 1320 and 360, is accepted.
            if (mTimeEventBegin == mTimeEventEnd) {
                Toast.makeText(TimeSelector.this, getString(R.string.time_error),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // The result intent carries no extras; the new times exist only in Config.
            Intent i = new Intent();
            mConf.setTimeNightBegin(mTimeEventBegin, isWeekday);
            mConf.setTimeNightEnd(mTimeEventEnd, isWeekday);
            setResult(RESULT_OK, i);
            finish();

        } else if (view.equals(mCancelButton)) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
