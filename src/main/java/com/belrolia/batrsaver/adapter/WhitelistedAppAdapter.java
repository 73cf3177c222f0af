/*
 * Each row reads its app's listing under the adapter's key from the database and shows it in a
 * checkbox and a mark view. Every change is written straight back with insertApp or deleteApp.
 * Rows also show the app's icon, title and memory use.
 */
package com.belrolia.batrsaver.adapter;

import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrolia.batrsaver.R;
import com.belrolia.batrsaver.activity.WhitelistedApps;
import com.belrolia.batrsaver.db.DbHelper;
import com.belrolia.batrsaver.model.DetailProcess;

import java.util.ArrayList;

/**
 * Rows of the whitelist screen. The row's checkbox shows whether the app is on the list picked by
 * key (0 apps, 1 deep sleep), and changing it stores or removes the app in the database.
 */
public class WhitelistedAppAdapter extends ArrayAdapter<DetailProcess> {
	private final WhitelistedApps mContext;
	/**
	 * Fixed for the life of the adapter; every lookup and write uses it.
	 */
	private final int mKey;
	private final DbHelper mDb;

	public WhitelistedAppAdapter(WhitelistedApps context, ArrayList<DetailProcess> list, int key) {
		super(context, 0, list);
		mContext = context;
		mKey = key;
		mDb = DbHelper.getInstance(context);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.item_whitelisted_app, parent, false);
		}
		final DetailProcess dp = getItem(position);
		final View mark = view.findViewById(R.id.viewWhiteListSetting);
		CheckBox cb = (CheckBox) view.findViewById(R.id.checkbox);
		((ImageView) view.findViewById(R.id.icon)).setImageDrawable(dp.getAppinfo().loadIcon(mContext.getPackageManager()));
		((TextView) view.findViewById(R.id.title)).setText(dp.getTitle());
		((TextView) view.findViewById(R.id.desc)).setText(dp.getMem() > 0 ? Formatter.formatShortFileSize(mContext, dp.getMem()) : "");

		// The database is read on every getView, so the tick always matches the stored state, not
		// a copy held in the row.
		boolean listed = mDb.isWhitelistedApp(dp.getPackageName(), mKey);
		// Clearing the listener first stops setChecked on a reused view from inserting or deleting
		// the app that view showed before.
		cb.setOnCheckedChangeListener(null);
		cb.setChecked(listed);
		mark.setVisibility(listed ? View.VISIBLE : View.INVISIBLE);
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mDb.insertApp(dp.getPackageName(), mKey);
				} else {
					mDb.deleteApp(dp.getPackageName(), mKey);
				}
				// The mark follows the box at once, without redrawing the list.
				mark.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
			}
		});
		return view;
	}
}
