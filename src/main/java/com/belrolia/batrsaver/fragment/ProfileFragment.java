/*
 * Shows the saved power profiles in a list headed by a detail line. Tapping a row activates that
 * profile, tapping the leading off row disables the service, and a row's more icon opens an editor
 * for that profile. Profiles come from DbHelper into mData, and addProfileOff puts an extra entry
 * of type 6 at index 0 as the off row. Which row is checked is not stored in the list: each row
 * reads Config's enabled flag and chosen profile type when it is bound, so after a change the
 * adapter only needs notifyDataSetChanged. The fragment lifecycle runs onAttach before
 * onCreateView, and onCreateView uses the context that onAttach saves.
 */
package com.belrolia.batrsaver.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belrolia.batrsaver.BatterySaverApplication;
import com.belrolia.batrsaver.R;
import com.belrolia.batrsaver.activity.ProfileEditor;
import com.belrolia.batrsaver.db.DbHelper;
import com.belrolia.batrsaver.model.DeepSleep;
import com.belrolia.batrsaver.model.Profile;
import com.belrolia.batrsaver.service.ToogleProfileTimeWidget;
import com.belrolia.batrsaver.util.Config;
import com.belrolia.batrsaver.util.NotificationUtil;
import com.belrolia.batrsaver.util.Util;

import java.util.ArrayList;

public class ProfileFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	private Context context;
	/**
	 * Type of the profile whose editor was last opened from a row's more icon, or -1 until one is
	 * opened; updateProfile reloads the list only when this is 4.
	 */
	private int profileEditing = -1;
	private ListView mListView;
	private ProfileAdapter mAdapter;
	private ArrayList<Profile> mData;
	private Config mConf;
	private DbHelper mDb;
	private LayoutInflater mInflater;
	private TextView mDetailProfile;

	/**
	 * Linear scan of mData that returns the first profile with the given type, or null when none
	 * matches.
	 */
	private Profile getProfile(int type) {
		for (Profile profile : mData) {
			if (profile.type == type) {
				return profile;
			}
		}

		return null;
	}

	/**
	 * Stores the type in Config, refreshes the notification text from Config and redraws the rows
	 * so their radio buttons follow the new value; it does not enable the service itself.
	 */
	private void onProfileSelected(int type) {
		mConf.setProfile(type);
		NotificationUtil.get(context).updateNotifMessage(mConf.getKeyNotification());
		mAdapter.notifyDataSetChanged();
	}

	private void setServiceEnableState(boolean isEnabled) {
		mConf.setEnabled(isEnabled);
		Util.updateEnableStatus(context, false, true);
	}

	/**
	 * Shows a fixed disabled message when the service is off; otherwise shows the description of
	 * the active profile's control at index 1, cast to DeepSleep. If no profile matches, or the
	 * lookup or cast throws, the error is printed and the header keeps its previous text.
	 */
	private void updateDetailProfile() {
		if (!mConf.isEnabled()) {
			mDetailProfile.setText(R.string.disable_detail);
		} else {
			try {
				Profile profile = getProfile(mConf.getProfile());
				if (profile != null) {
					DeepSleep controls = (DeepSleep) profile.controls.get(1);
					mDetailProfile.setText(controls.getTextDescription(context));
				}
			} catch (Throwable th) {
				th.printStackTrace();
			}
		}
	}

	private void updateProfile() {
		// Reloads only while attached, once the adapter exists, for pro users, and only after the
		// editor was opened for type 4.
		if (!isDetached()) {
			if (mAdapter == null) {
				return;
			}

			if (!BatterySaverApplication.isPro(context)) {
				return;
			}

			if (profileEditing == 4) {
				// Refills the same list object the adapter wraps; the off row must be added again
				// because the reload replaces every entry.
				mData.clear();
				mData.addAll(DbHelper.getInstance(context).getProfiles());
				addProfileOff();
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the one onClick uses to start ProfileEditor; only a RESULT_OK return
		// refreshes the widget and the list.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			ToogleProfileTimeWidget.updateWidgetInfo(context);
			updateProfile();
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.action_more) {
			// The row's Profile comes from the tag that bind set on this icon.
			Profile profile = (Profile) view.getTag();
			profileEditing = profile.type;
			Intent intent = new Intent(context, ProfileEditor.class);
			intent.putExtra("id", profile.id);
			startActivityForResult(intent, 1);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_profile, null);
		mInflater = inflater;
		mConf = Config.get(context);
		mDb = DbHelper.getInstance(context);

		mDetailProfile = (TextView) inflater.inflate(R.layout.item_detail_highlight, null);
		mListView = (ListView) rootView.findViewById(R.id.list);
		// The header is added before setAdapter is called, which older ListView versions require.
		mListView.addHeaderView(mDetailProfile);

		// mData is the list object the adapter wraps, so later code changes it in place rather
		// than replacing it.
		mData = mDb.getProfiles();
		addProfileOff();
		mAdapter = new ProfileAdapter(context, mData);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		updateDetailProfile();
		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// the list has a header view, so shift to adapter positions
		position--;
		// Position -1 here is the header row, which does nothing when tapped.
		if (position < 0) {
			return;
		}

		Profile profile = mAdapter.getItem(position);
		// Adapter position 0 is the off row: tapping it disables the service if it is on and
		// otherwise changes nothing.
		if (position == 0) {
			if (mConf.isEnabled()) {
				setServiceEnableState(false);
				updateAdapter();
			}
		} else {
			if (profile == null) {
				return;
			}
			// Selects and enables when a different profile is tapped or when the service is off;
			// tapping the active profile while enabled changes nothing.
			if (profile.type != mConf.getProfile() || !mConf.isEnabled()) {
				onProfileSelected(profile.type);
				setServiceEnableState(true);
			}
		}
		updateDetailProfile();
	}

	public void updateAdapter() {
		if (!isDetached() && mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The synthetic off row has type 6 and lock 0; bind's type 6 branch never reads its controls.
	 */
	private void addProfileOff() {
		Profile profile = new Profile();
		profile.type = 6;
		profile.lock = 0;
		mData.add(0, profile);
	}

	class ProfileAdapter extends ArrayAdapter<Profile> {

		public ProfileAdapter(Context context, ArrayList<Profile> listData) {
			super(context, 0, listData);
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			// A recycled view already carries its holder in its tag, which the holder's
			// constructor set.
			if (view == null) {
				holder = new ViewHolder();
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.bind(getItem(position));
			return holder.view;
		}

		class ViewHolder {
			/**
			 * The row is inflated and its views looked up as the holder is built, so the click
			 * listener and tag are set once for each inflated row.
			 */
			View view = mInflater.inflate(R.layout.item_profile, null);
			RadioButton check = (RadioButton) view.findViewById(R.id.check);
			TextView title = (TextView) view.findViewById(R.id.title);
			TextView desc = (TextView) view.findViewById(R.id.desc);
			ImageView actionMore = (ImageView) view.findViewById(R.id.action_more);
			private View mark_view;

			public ViewHolder() {
				actionMore.setOnClickListener(ProfileFragment.this);
				mark_view = view.findViewById(R.id.mark_view);
				view.setTag(this);
			}

			public void bind(Profile profile) {
				title.setText(profile.getName(getContext()));
				// The off row is checked exactly when the service is disabled, and its more icon
				// is hidden so it cannot be edited.
				if (profile.type == 6) {
					desc.setText(R.string.off_all_profile);
					actionMore.setVisibility(View.GONE);
					check.setChecked(!mConf.isEnabled());
					mark_view.setSelected(!mConf.isEnabled());
				} else {
					DeepSleep controls = (DeepSleep) profile.controls.get(1);
					// A normal row is checked only when the service is enabled and its type equals
					// the stored profile type.
					boolean checked = mConf.isEnabled() && (mConf.getProfile() == profile.type);
					check.setChecked(checked);
					mark_view.setSelected(checked);
					actionMore.setVisibility(View.VISIBLE);
					desc.setText(controls.getTextScheduler(getContext()));
				}
				// The tag is set again on each bind because a recycled row may show a different
				// profile, and onClick reads it.
				actionMore.setTag(profile);
			}
		}
	}
}
