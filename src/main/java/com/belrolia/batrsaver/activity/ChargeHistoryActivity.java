/*
 * Shows a month calendar of charge history. A CalendarAdapter fills the grid, and calendarUpdater,
 * posted to the main-thread Handler, loads the month's records from DbHelper into mListEventMonth
 * and hands them to the adapter for markers. The previous and next buttons shift the shared month
 * calendar and call refreshCalendar, which clears the detail list, rebuilds the days, reloads the
 * events and resets the title. Tapping a grid cell either turns the page, when the cell belongs to
 * a neighbouring month, or lists that day's charge and discharge records as text rows in rLayout,
 * matched by the cell's yyyy-MM-dd string.
 */
package com.belrolia.batrsaver.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrolia.batrsaver.R;
import com.belrolia.batrsaver.adapter.CalendarAdapter;
import com.belrolia.batrsaver.db.DbHelper;
import com.belrolia.batrsaver.model.HistoryChargeModel;
import com.belrolia.batrsaver.model.MonthHistoryChargeModel;
import com.belrolia.batrsaver.util.Util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Locale;

public class ChargeHistoryActivity extends BaseActivity {

    private Context context = ChargeHistoryActivity.this;

    private GridView gridview;


    private TextView title;
    /**
     * month is the calendar being displayed and is passed to the adapter when it is created.
     * itemmonth starts as a copy of it and is only advanced by calendarUpdater.
     */
    public GregorianCalendar month, itemmonth;// calendar instances.

    public CalendarAdapter adapter;// adapter instance
    public Handler handler;// for grabbing some
    // event values for showing
    // the dot marker.
    LinearLayout rLayout;
    ArrayList<String> date;
    ArrayList<String> desc;
    ArrayList<String> event;

    private LayoutInflater inflater;

    private DbHelper mDbCharge;
    private final ArrayList<MonthHistoryChargeModel> mListEventMonth = new ArrayList<MonthHistoryChargeModel>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_history);


        // Changes the process-wide default locale, which affects later default-locale formatting
        // in the app, including the MMMM month name in the title.
        Locale.setDefault(Locale.US);

        rLayout = (LinearLayout) findViewById(R.id.text);
        month = (GregorianCalendar) GregorianCalendar.getInstance();
        itemmonth = (GregorianCalendar) month.clone();

        mDbCharge = DbHelper.getInstance(this);

        adapter = new CalendarAdapter(this, month);

        gridview = (GridView) findViewById(R.id.gridview);
        gridview.setAdapter(adapter);

        handler = new Handler();
        // Posting defers the database read until after onCreate returns, on the same main thread.
        handler.post(calendarUpdater);

        title = (TextView) findViewById(R.id.title);
        title.setText(android.text.format.DateFormat.format("MMMM yyyy", month));

        findViewById(R.id.previous).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPreviousMonth();
                refreshCalendar();
            }
        });

        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNextMonth();
                refreshCalendar();

            }
        });

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // removing the previous view if added
                if (rLayout.getChildCount() > 0) {
                    rLayout.removeAllViews();
                }
                desc = new ArrayList<String>();
                date = new ArrayList<String>();

                String selectedGridDate = adapter.dayString.get(position);
                String[] separatedTime = selectedGridDate.split("-");
                String gridvalueString = separatedTime[2].replaceFirst("^0*", "");// taking last part of date. ie;
                // 2 from 2012-12-02.
                int gridvalue = Integer.parseInt(gridvalueString);
                // navigate to next or previous month on
                // clicking offdays.
                if ((gridvalue > 10) && (position < 8)) {
                    // A large day number in the first eight cells, such as 29 at position 2, is a
                    // trailing day of the previous month, so the page turns back. A day below 7
                    // past cell 28, such as 3 at position 35, belongs to the next month.
                    setPreviousMonth();
                    refreshCalendar();
                } else if ((gridvalue < 7) && (position > 28)) {
                    setNextMonth();
                    refreshCalendar();
                } else {
                    // Any other cell shows that day's records below the grid.
                    addItemDetail(selectedGridDate);
                }
            }
        });
    }


    /**
     * Clears the detail rows first, since they belong to a day on the previous page, then rebuilds
     * the grid and queues a fresh event load.
     */
    public void refreshCalendar() {
        if (rLayout.getChildCount() > 0) {
            rLayout.removeAllViews();
        }
        adapter.refreshDays();
        adapter.notifyDataSetChanged();
        handler.post(calendarUpdater); // reload this month's events

        title.setText(android.text.format.DateFormat.format("MMMM yyyy", month));
    }

    public Runnable calendarUpdater = new Runnable() {
        @Override
        public void run() {
            // The list is cleared before it is filled, so records from the previously shown month
            // do not linger.
            mListEventMonth.clear();
            // Get event in month
            mListEventMonth.addAll(mDbCharge.getMonthHistoryModel(month.getTimeInMillis()));
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            event = new ArrayList<String>();

            for (int i = 0; i < mListEventMonth.size(); i++) {
                String itemvalue = df.format(itemmonth.getTime());
                itemmonth.add(GregorianCalendar.DATE, 1);
                Log.e("itemvalue", "itemvalue = " + itemvalue);
            }
            adapter.setItemsEvent(mListEventMonth);
            adapter.notifyDataSetChanged();

        }
    };

    protected void setNextMonth() {
        // At the last month of the year, the calendar moves to day 1 of the first month of the
        // next year; for example, December becomes January 1 of the following year. Otherwise only
        // the month field is incremented.
        if (month.get(GregorianCalendar.MONTH) == month.getActualMaximum(GregorianCalendar.MONTH)) {
            month.set((month.get(GregorianCalendar.YEAR) + 1), month.getActualMinimum(GregorianCalendar.MONTH), 1);
        } else {
            month.set(GregorianCalendar.MONTH, month.get(GregorianCalendar.MONTH) + 1);
        }

    }

    protected void setPreviousMonth() {
        // At the first month of the year, the calendar moves to day 1 of the last month of the
        // previous year. Otherwise the month field is decremented.
        if (month.get(GregorianCalendar.MONTH) == month.getActualMinimum(GregorianCalendar.MONTH)) {
            month.set((month.get(GregorianCalendar.YEAR) - 1), month.getActualMaximum(GregorianCalendar.MONTH), 1);
        } else {
            month.set(GregorianCalendar.MONTH, month.get(GregorianCalendar.MONTH) - 1);
        }

    }

    /**
     * Searches linearly for an exact string match against each record's date and returns null when
     * the day has no records.
     */
    private MonthHistoryChargeModel checkHaveEventInDay(String dateChoice) {
        for (MonthHistoryChargeModel model : mListEventMonth) {
            if (dateChoice.equals(model.getDate())) {
                return model;
            }
        }
        return null;
    }

    /**
     * Marks the day as selected in the adapter, then adds one inflated row per record. Type 0 is a
     * recharge shown with its time and level. Type 1 is a discharge, where a level of exactly 100
     * uses the discharge_good text instead of a level. Other types add nothing, and a day without
     * records adds no rows.
     */
    protected void addItemDetail(String dateChoice) {
        adapter.setDateSelect(dateChoice);
        MonthHistoryChargeModel model = null;
        model = checkHaveEventInDay(dateChoice);
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        if (model != null) {
            for (HistoryChargeModel m : model.getListEvent()) {
                final TextView tv = (TextView) inflater.inflate(R.layout.item_history_detail_day, null, false);
                switch (m.getType()) {
                    case 0: // charge
                        tv.setText(getString(R.string.recharge_at, Util.getTimeDetail(m.getmTime()), m.getmScale()));
                        tv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_note_charge), null, null, null);
                        addViewDetail(tv);
                        break;
                    case 1: // discharge
                        if (m.getmScale() != 100) {
                            tv.setText(getString(R.string.discharge_at, Util.getTimeDetail(m.getmTime()), m.getmScale()));
                        } else {
                            tv.setText(getString(R.string.discharge_good, Util.getTimeDetail(m.getmTime())));
                        }
                        tv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_note_discharge), null, null, null);
                        addViewDetail(tv);
                        break;
                }

            }
        }
    }

    private void addViewDetail(TextView textView) {
        rLayout.addView(textView);
    }
}
