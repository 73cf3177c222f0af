package com.belrolia.batrsaver.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.belrolia.batrsaver.model.SpinnerItem;

import java.util.ArrayList;

/**
 * Spinner of profiles; each row shows SpinnerItem.toString, and the selected item is the
 * SpinnerItem itself.
 */
public class MySpinnerAdapter extends ArrayAdapter<SpinnerItem> {

	/**
	 * The resource is the row layout, and its root must be a TextView.
	 */
	public MySpinnerAdapter(Context context, int resource, ArrayList<SpinnerItem> items) {
		super(context, resource, items);
	}
}
