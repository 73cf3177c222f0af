/*
 * Keeps the chosen profile id in one field, and getView draws a row's box checked only when its
 * profile id equals that field. A tick stores the row's id and redraws every row, so the earlier
 * choice is unticked.
 */
package com.belrolia.batrsaver.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.belrolia.batrsaver.R;
import com.belrolia.batrsaver.activity.MainPlugin;
import com.belrolia.batrsaver.model.Profile;

import java.util.ArrayList;

/**
 * The plug-in's single choice of a profile id (0..6, 6 = off): ticking a row's box makes it the
 * checked one.
 */
public class PluginListViewAdapter extends ArrayAdapter<Profile> {
	private int mCheck;

	public PluginListViewAdapter(MainPlugin context, ArrayList<Profile> list) {
		// Resource 0 is never inflated, because getView builds each row itself.
		super(context, 0, list);
	}

	public int getCheck() {
		return mCheck;
	}

	public void setCheck(int id) {
		mCheck = id;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(R.layout.item_plugin, parent, false);
		}
		final Profile profile = getItem(position);
		CheckBox box = (CheckBox) view.findViewById(R.id.checkbox_plugin);
		// Removing the listener first stops setChecked on a reused row from firing the old row's
		// listener and changing the choice.
		box.setOnCheckedChangeListener(null);
		box.setText(Profile.getProfileName(getContext(), profile.id));
		box.setChecked(profile.id == mCheck);
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// profile.id is a long and is cast to int. An untick stores nothing, and the
					// redraw ticks the same row again because mCheck still equals its id.
					setCheck((int) profile.id);
				}
				notifyDataSetChanged();
			}
		});
		return view;
	}
}
