/*
 * Lists recently seen cell entries, each row with its location label, the entry's text and its
 * formatted creation time. Entries with location ID -1 are labelled with a fixed unknown-location
 * string in a fixed color; others look up their location name in the database while the row is
 * being drawn. Rows are inflated fresh on every getView call.
 */
package com.belrolia.batrsaver.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belrolia.batrsaver.R;
import com.belrolia.batrsaver.db.DbHelper;
import com.belrolia.batrsaver.model.CellLocationModel;
import com.belrolia.batrsaver.util.MyUtil;

import java.util.List;

public class ListCellRecentAdapter extends ArrayAdapter<CellLocationModel> {
	private List<CellLocationModel> mValues;
	/**
	 * Shared fields reassigned on every getView call, so they refer only to the row built last.
	 */
	private TextView mTV_LocationCellRecent_ItemRecent,
			mTV_ValueCellRecent_ItemRecent, mTV_DateCellRecent_ItemRecent;
	private Context mContext;

	public ListCellRecentAdapter(Context context, List<CellLocationModel> values) {
		super(context, R.layout.item_listrecent, values);
		mContext = context;
		mValues = values;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowViewRecent = mLayoutInflater.inflate(R.layout.item_listrecent,
				parent, false);

		mTV_LocationCellRecent_ItemRecent = (TextView) rowViewRecent
				.findViewById(R.id.tV_LocationCellRecent_ItemRecent);
		mTV_ValueCellRecent_ItemRecent = (TextView) rowViewRecent
				.findViewById(R.id.tV_ValueCellRecent_ItemRecent);
		mTV_DateCellRecent_ItemRecent = (TextView) rowViewRecent
				.findViewById(R.id.tV_DateCellRecent_ItemRecent);

		// -1 marks an entry with no location; it gets the unknown label without a database query.
		if (mValues.get(position).getmLocationID() == -1) {

			mTV_LocationCellRecent_ItemRecent.setText(mContext.getResources()
					.getString(R.string.uknown_FragmentCellRecent));
			mTV_LocationCellRecent_ItemRecent
					.setTextColor(Color.parseColor("#e66d64"));
		} else {
			// One name lookup per row drawn, so scrolling repeats queries for rows already shown.
			DbHelper mDBHelper = DbHelper.getInstance(mContext);
			String mNameLocation = mDBHelper.getLocationNameByID(mValues.get(
					position).getmLocationID());

			mTV_LocationCellRecent_ItemRecent.setText(mContext.getResources()
					.getString(R.string.title_ActionBar_NameLocation)
					+ mNameLocation);
			// The color is set in both branches because the recycled layout could otherwise keep
			// the unknown color; each row here is freshly inflated, so both assignments simply fix
			// the final color.
			mTV_LocationCellRecent_ItemRecent.setTextColor(mContext
					.getResources().getColor(R.color.text_primary));
		}

		mTV_ValueCellRecent_ItemRecent.setText(mValues.get(position)
				.toString());
		// Creation time is turned into display text by MyUtil with this context.
		String date = MyUtil.getDateTimeString(mContext, mValues.get(position).getmCreate_at());
		mTV_DateCellRecent_ItemRecent.setText(date);

		return rowViewRecent;
	}
}
