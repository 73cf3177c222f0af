/*
 * Shows the saved cell entries of one location, each row labelled with the location name and
 * carrying a delete button. The location name is read from the database once, from the first
 * entry, and used for every row. A delete removes the entry from the database and announces it by
 * broadcast, leaving this adapter's list unchanged.
 */
package com.belrolia.batrsaver.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belrolia.batrsaver.R;
import com.belrolia.batrsaver.db.DbHelper;
import com.belrolia.batrsaver.model.CellLocationModel;

import java.util.List;

public class ListCellAdapter extends ArrayAdapter<CellLocationModel> {
	private Context mContext;
	private List<CellLocationModel> mValues;
	private ImageButton mIB_ClearCell;
	private DbHelper mDBHelper;
	private String mNameLocation = "";
	private int mCurrentPostion;

	public ListCellAdapter(Context context, List<CellLocationModel> values) {
		super(context, R.layout.item_listcell, values);
		mContext = context;
		mValues = values;
		mDBHelper = DbHelper.getInstance(mContext);
		// An empty list skips the lookup and keeps the name as an empty string.
		if (mValues.size() != 0) {
			mNameLocation = mDBHelper.getLocationNameByID(mValues.get(0)
					.getmLocationID());

		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Each call inflates a new row and ignores convertView, so no row views are reused.
		View rowView = inflater.inflate(R.layout.item_listcell, parent, false);

		TextView mTV_ValueCell_ItemRecent = (TextView) rowView
				.findViewById(R.id.tVCellValue);
		mTV_ValueCell_ItemRecent.setText(mContext.getResources().getString(
				R.string.title_ActionBar_NameLocation)
				+ mNameLocation + ": " + mValues.get(position).toString());

		mIB_ClearCell = (ImageButton) rowView.findViewById(R.id.iBClearCell);
		mCurrentPostion = position;
		mIB_ClearCell.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick( View v ) {
				// The final position captured by this listener picks the entry, not
				// mCurrentPostion, which later rows overwrite.
				CellLocationModel mCellLocationModel = mValues.get(position);
				DbHelper.getInstance( mContext )
				.deleteCellInfoByCellLocationModel(mCellLocationModel);
				// Notify UI after delete cell 
				Intent intent = new Intent("com.belrolia.batrsaver.deletecell");
				// Only a broadcast with this action follows the delete; whatever shows the list
				// must receive it and reload.
				mContext.sendBroadcast(intent);
			}
		} );
		return rowView;
	}
}
