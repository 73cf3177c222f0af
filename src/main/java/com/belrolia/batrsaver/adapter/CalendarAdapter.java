package com.belrolia.batrsaver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrolia.batrsaver.R;
import com.belrolia.batrsaver.model.MonthHistoryChargeModel;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * Month grid adapter. dayString holds "yyyy-MM-dd" strings for whole weeks, starting with the
 * trailing days of the previous month and running into the next month.
 */
public class CalendarAdapter extends BaseAdapter {
	ArrayList<MonthHistoryChargeModel> mListEventMonth;
	private Context mContext;
	private int mColorDates;
	private int mColorDateOld;
	DateFormat df;

	private java.util.Calendar month;

	public GregorianCalendar pmonth; // calendar instance for previous month
	/**
	 * calendar instance for previous month for getting complete view
	 */
	public GregorianCalendar pmonthmaxset;
	private GregorianCalendar selectedDate;
	int firstDay;
	int maxWeeknumber;
	int maxP;
	int calMaxP;
	int mnthlength;
	String itemvalue;
	String curentDateString;
	/**
	 * This adapter's own days, so two live instances each keep their month.
	 */
	public List<String> dayString;

	public CalendarAdapter(Context context, GregorianCalendar monthCalendar) {
		dayString = new ArrayList<String>();
		// Forces the process-wide default locale to US, which affects every later formatter in the
		// app that relies on the default.
		Locale.setDefault(Locale.US);
		month = monthCalendar;
		selectedDate = (GregorianCalendar) monthCalendar.clone();
		mContext = context;

		mColorDates = context.getResources().getColor(R.color.dates);
		mColorDateOld = context.getResources().getColor(R.color.old_dates);
		// Mutates the caller's calendar to day 1; selectedDate keeps the original day because it
		// was cloned first.
		month.set(GregorianCalendar.DAY_OF_MONTH, 1);
		mListEventMonth = new ArrayList<MonthHistoryChargeModel>();
		df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

		refreshDays();
	}

	private MonthHistoryChargeModel checkHaveEventInDay(String day){
		for (MonthHistoryChargeModel monthHistoryChargeModel : mListEventMonth) {
			if(day.equals(monthHistoryChargeModel.getDate())){
				return monthHistoryChargeModel;
			}
		}
		return null;
	}

	public void setItemsEvent(ArrayList<MonthHistoryChargeModel> items) {
		mListEventMonth.addAll(items);
	}
	/**
	 * Returns the day count of the month before `month`, moving pmonth there. For January it wraps
	 * to December of the previous year.
	 */
	private int getMaxP() {
		int maxP;
		if (month.get(GregorianCalendar.MONTH) == month
				.getActualMinimum(GregorianCalendar.MONTH)) {
			pmonth.set((month.get(GregorianCalendar.YEAR) - 1),
					month.getActualMaximum(GregorianCalendar.MONTH), 1);
		} else {
			pmonth.set(GregorianCalendar.MONTH,
					month.get(GregorianCalendar.MONTH) - 1);
		}
		maxP = pmonth.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);

		return maxP;
	}

	public int getCount() {
		return dayString.size();
	}

	public Object getItem(int position) {
		return dayString.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	// create a new view for each item referenced by the Adapter
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder mViewHoder = null;
		if (convertView == null) {
			LayoutInflater mLayoutInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mLayoutInflater.inflate(R.layout.calendar_item, null);
			mViewHoder = new ViewHoder(convertView);
		} else {
			mViewHoder = (ViewHoder) convertView.getTag();
		}
		// Strips the leading zero, for example "2012-12-02" becomes "2". A date with fewer than
		// three dash-separated parts would throw here.
		String[] separatedTime = dayString.get(position).split("-");
		// taking last part of date. ie; 2 from 2012-12-02
		String gridvalue = separatedTime[2].replaceFirst("^0*", "");
		// checking whether the day is in current month or not.
		if ((Integer.parseInt(gridvalue) > 1) && (position < firstDay)) {
			// days of the previous month get the old-date color.

			mViewHoder.dayView.setTextColor(mColorDateOld);
			// Recycled views that pass into the current-month branch keep clickable/focusable
			// false, because that branch only resets the color.
			mViewHoder.dayView.setClickable(false);
			mViewHoder.dayView.setFocusable(false);
		} else if ((Integer.parseInt(gridvalue) < 7) && (position > 28)) {
			mViewHoder.dayView.setTextColor(mColorDateOld);
			mViewHoder.dayView.setClickable(false);
			mViewHoder.dayView.setFocusable(false);
		} else {
			// current month's days get the normal date color.
			mViewHoder.dayView.setTextColor(mColorDates);
		}

		if (dayString.get(position).equals(curentDateString)) {
			mViewHoder.mView.setBackgroundResource(R.drawable.bg_calendar_selected);
		} else {
			mViewHoder.mView.setBackgroundResource(R.drawable.bg_item_day);
		}

		mViewHoder.dayView.setText(gridvalue);

		// create date string for comparison
		String date = dayString.get(position);

		// The dates in dayString are always 10 characters long, so this padding never applies to
		// them.
		if (date.length() == 1) {
			date = "0" + date;
		}
		
		// show icon if date is not empty and it exists in the items array
		MonthHistoryChargeModel mMonthHistoryChargeModel = checkHaveEventInDay(date);
		if (date.length() > 0 && mListEventMonth != null &&  mMonthHistoryChargeModel != null) {
			mMonthHistoryChargeModel.getEvent();
			if(mMonthHistoryChargeModel.hasRecharge && mMonthHistoryChargeModel.hasDischarge){
				mViewHoder.detail_charge.setVisibility(View.VISIBLE);
				mViewHoder.detail_charge.setImageResource(R.drawable.ic_note_bote);
			}else if(mMonthHistoryChargeModel.hasRecharge){
				mViewHoder.detail_charge.setVisibility(View.VISIBLE);
				mViewHoder.detail_charge.setImageResource(R.drawable.ic_note_charge);
			}else if(mMonthHistoryChargeModel.hasDischarge){
				mViewHoder.detail_charge.setVisibility(View.VISIBLE);
				mViewHoder.detail_charge.setImageResource(R.drawable.ic_note_discharge);
			}else{
				mViewHoder.detail_charge.setVisibility(View.INVISIBLE);
			}
			if(mMonthHistoryChargeModel.hasTrickle){
				mViewHoder.trickle_charge.setVisibility(View.VISIBLE);
			}else{
				mViewHoder.trickle_charge.setVisibility(View.INVISIBLE);
			}
		}else{
			mViewHoder.trickle_charge.setVisibility(View.INVISIBLE);
			mViewHoder.detail_charge.setVisibility(View.INVISIBLE);
		}
		// The event list is checked once per cell with a linear search through mListEventMonth.
		return mViewHoder.mView;
	}

	public void refreshDays() {
		// clear items
		mListEventMonth.clear();
		dayString.clear();
		Locale.setDefault(Locale.US);
		pmonth = (GregorianCalendar) month.clone();
		// month start day. ie; sun, mon, etc
		firstDay = month.get(GregorianCalendar.DAY_OF_WEEK);
		// finding number of weeks in current month.
		maxWeeknumber = month.getActualMaximum(GregorianCalendar.WEEK_OF_MONTH);
		// allocating maximum row number for the gridview.
		mnthlength = maxWeeknumber * 7;
		maxP = getMaxP(); // previous month maximum day 31,30....
		// Example: previous month has 30 days and this month starts on Tuesday (firstDay 3).
		// calMaxP is 28, so the grid starts on the 29th, with two leading cells.
		calMaxP = maxP - (firstDay - 1);// calendar offday starting 24,25 ...
		/**
		 * Calendar instance for getting a complete gridview including the three
		 * month's (previous,current,next) dates.
		 */
		pmonthmaxset = (GregorianCalendar) pmonth.clone();
		/**
		 * setting the start date as previous month's required date.
		 */
		pmonthmaxset.set(GregorianCalendar.DAY_OF_MONTH, calMaxP + 1);

		/**
		 * filling calendar gridview.
		 */
		for (int n = 0; n < mnthlength; n++) {

			itemvalue = df.format(pmonthmaxset.getTime());
			pmonthmaxset.add(GregorianCalendar.DATE, 1);
			dayString.add(itemvalue);

		}
	}

	public void setDateSelect(String date) {
		curentDateString = date;
		notifyDataSetChanged();
	}

	class ViewHoder {
		View mView;
		private TextView dayView;
		private ImageView trickle_charge;
		private ImageView detail_charge;

		public ViewHoder(View view) {
			trickle_charge = ((ImageView) view
					.findViewById(R.id.trickle_charge_icon));
			detail_charge = ((ImageView) view
					.findViewById(R.id.detail_charge_icon));
			mView = view;
			dayView = ((TextView) view.findViewById(R.id.date));
			mView.setTag(this);
		}
	}
}
