/*
 * Lets the user pick a profile, or the leading off row, from a plain list, applies the choice
 * through Config, and then finishes the host activity. Profiles are read once from DbHelper in
 * onCreateView, with a synthetic entry of type 6 put at index 0 as the off row. The list has no
 * header, so list positions equal adapter positions. Rows show only a title and a check mark,
 * worked out when each row is bound from Config's enabled flag and stored profile type.
 */
package com.belrolia.batrsaver.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belrolia.batrsaver.R;
import com.belrolia.batrsaver.db.DbHelper;
import com.belrolia.batrsaver.model.DeepSleep;
import com.belrolia.batrsaver.model.Profile;
import com.belrolia.batrsaver.util.Config;
import com.belrolia.batrsaver.util.NotificationUtil;
import com.belrolia.batrsaver.util.Util;

import java.util.ArrayList;

public class SwitchProfileFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private ListView mListView;
	private ProfileAdapter mAdapter;
	private ArrayList<Profile> mData;
	private Config mConf;
	private LayoutInflater mInflater;

	/**
	 * Saves the type and refreshes the notification text from Config, then redraws the rows;
	 * enabling the service is left to setServiceEnableState.
	 */
	private void onProfileSelected(int type) {
		mConf.setProfile(type);
		NotificationUtil.get(getActivity()).updateNotifMessage(mConf.getKeyNotification());
		mAdapter.notifyDataSetChanged();
	}

	private void setServiceEnableState(boolean isEnabled) {
		mConf.setEnabled(isEnabled);
		Util.updateEnableStatus(getActivity(), true, true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Adds the items of R.menu.main to the options menu the host builds for this fragment.
		inflater.inflate(R.menu.main, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_profile, null);
		mInflater = inflater;
		mConf = Config.get(getActivity());

		mListView = (ListView) rootView.findViewById(R.id.list);
		DbHelper db = DbHelper.getInstance(getActivity());
		mData = db.getProfiles();
		Profile profile = new Profile();
		profile.type = 6;
		profile.lock = 0;
		// The off row has type 6 and lock 0; bind's type 6 branch never reads its controls.
		mData.add(0, profile);
		mAdapter = new ProfileAdapter(getActivity(), mData);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the off row and later positions map directly onto mData. Taps are ignored
		// until the adapter exists.
		if (position < 0) {
			return;
		}
		if (mAdapter != null) {
			if (position > mAdapter.getCount()) {
				return;
			}
		} else {
			return;
		}
		try {
			Profile profile = mAdapter.getItem(position);

			// Tapping the off row disables the service only if it is currently on.
			if (position == 0) {
				if (mConf.isEnabled()) {
					setServiceEnableState(false);
					updateAdapter();
				}
			} else {
				if (profile == null) {
					return;
				}
				// Selects and enables for a different profile or a disabled service; the active
				// profile is left alone, and the activity finishes either way.
				if (profile.type != mConf.getProfile() || !mConf.isEnabled()) {
					onProfileSelected(profile.type);
					setServiceEnableState(true);
				}
			}

			// Closes the host activity after every tap that gets this far, even one that changed
			// nothing. Any exception in the block is printed rather than thrown.
			getActivity().finish();
		} catch (Throwable th) {
			th.printStackTrace();
		}

	}

	public void updateAdapter() {
		if (!isDetached() && mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	class ProfileAdapter extends ArrayAdapter<Profile> {

		public ProfileAdapter(Context context, ArrayList<Profile> listData) {
			super(context, 0, listData);
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row already carries its holder in its tag, which the holder's constructor
			// set.
			if (view == null) {
				holder = new ViewHolder();
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.bind(getItem(position));
			return holder.view;
		}

		class ViewHolder {
			View view = mInflater.inflate(R.layout.item_profile, null);
			RadioButton check = (RadioButton) view.findViewById(R.id.check);
			TextView title = (TextView) view.findViewById(R.id.title);
			TextView desc = (TextView) view.findViewById(R.id.desc);
			View mark_view;
			ImageView actionMore = (ImageView) view.findViewById(R.id.action_more);

			public ViewHolder() {
				mark_view = view.findViewById(R.id.mark_view);
				view.setTag(this);
			}

			public void bind(Profile profile) {
				title.setText(profile.getName(getContext()));
				// Each row hides the more icon and the description, so only the title and the
				// check state are visible.
				actionMore.setVisibility(View.GONE);
				desc.setVisibility(View.GONE);
				if (profile.type == 6) {
					// The off row is checked when the service is disabled; the other rows are
					// checked when it is enabled and their type equals the stored profile.
					boolean off = !mConf.isEnabled();
					check.setChecked(off);

					mark_view.setSelected(off);
				} else {
					DeepSleep controls = (DeepSleep) profile.controls.get(1);

					boolean checked = mConf.isEnabled() && (mConf.getProfile() == profile.type);
					check.setChecked(checked);

					mark_view.setSelected(checked);
				}
				actionMore.setTag(profile);
			}
		}
	}
}
