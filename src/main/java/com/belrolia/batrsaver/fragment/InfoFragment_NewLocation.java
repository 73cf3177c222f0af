package com.belrolia.batrsaver.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.belrolia.batrsaver.R;
import com.belrolia.batrsaver.adapter.MySpinnerAdapter;
import com.belrolia.batrsaver.db.DbHelper;
import com.belrolia.batrsaver.model.LocationModel;
import com.belrolia.batrsaver.model.Profile;
import com.belrolia.batrsaver.model.SpinnerItem;
import com.belrolia.batrsaver.service.LearningCellLocationService;
import com.belrolia.batrsaver.util.MyUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for naming a location, choosing its profile and starting or stopping cell learning for
 * it.
 */
@SuppressLint("NewApi")
public class InfoFragment_NewLocation extends BaseFragment implements
		View.OnClickListener {
	private Spinner mSpinnerProfile_NewLocation;
	private EditText mETName_NewLocation;
	public int mCurrentIDLocation;
	private Button mBtn_StartLearning_NewLocation;
	private String mNameLocationActionBar = "";
	private DbHelper mDbHelper;
	private BroadcastReceiver mReceiverStopLearning;

	public void addItemSpinner() {
		ArrayList<SpinnerItem> mListItems = new ArrayList<SpinnerItem>();
		// get all data profile from database and add each item to the
		// list
		List<Profile> mListProfiles = mDbHelper.getProfiles();

		// Spinner item ids come from profile ids cast to int.
		for (Profile profile : mListProfiles) {
			int id = (int) profile.id;
			mListItems.add(new SpinnerItem(profile.getName(getActivity()), id));
		}
		// add items to custom adapter
		MySpinnerAdapter adapter = new MySpinnerAdapter(getActivity(),
				android.R.layout.simple_spinner_item, mListItems);

		// Drop down layout style - list view with radio button
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// attaching data adapter to spinner
		mSpinnerProfile_NewLocation.setAdapter(adapter);
	}

	/**
	 * While learning runs, the button acts as stop for the location being learned; for any other
	 * location it only shows a notice. Otherwise an empty name is rejected, id 0 creates a new
	 * location, and any other id updates it; both then start learning.
	 */
	public void addOrEditLocation(String nameLocation, SpinnerItem profileModel,
			int mIDLocationCurrent) {
		//check is learning
		if (LearningCellLocationService.isLearningServiceRunning()) {
			//get id location learning
			int learningIDLocation = LearningCellLocationService
					.getLearningLocationID();
			//if id location learning = id location current
			//stop learning
			if(mIDLocationCurrent == learningIDLocation){
				Intent intentStopLearning = new Intent(getActivity(),
						LearningCellLocationService.class);
				getActivity().stopService(intentStopLearning);
				mBtn_StartLearning_NewLocation.setText(getActivity()
						.getResources().getString(
								R.string.btn_startLearningNewLocation));
			// enable name location and spinner profile
				mETName_NewLocation.setEnabled(true);
				mSpinnerProfile_NewLocation.setEnabled(true);
			}else
				Toast.makeText(
						getActivity(),
						getActivity()
								.getResources()
								.getString(
										R.string.noticeLearningISStarted_Dialog_InfoNewLocation),
						Toast.LENGTH_SHORT).show();
			return;
		}
		if (nameLocation.equals("")) {
			Toast.makeText(
					getActivity(),
					getActivity()
							.getResources()
							.getString(
									R.string.noticeFillFullInformation_Dialog_InfoNewLocation),
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (mIDLocationCurrent == 0) {

			// A true result here is treated as the name already existing, which blocks the save.
			if (MyUtil.checkCanSaveLocation(nameLocation, mDbHelper)) {
				//check name location is exists
				Toast.makeText(
						getActivity(),
						getActivity()
								.getResources()
								.getString(
										R.string.noticeNameLocationIsExists_Dialog_InfoNewLocation),
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				// save information
				mDbHelper.addDataToTBLocationInfo(nameLocation,
						profileModel.getItemId());
				// get id location
				int mIDlocationLearning = mDbHelper
						.getIdLocationByName(nameLocation);
				//start learning and send service
				startLearningAndSendReceiver(mIDlocationLearning);
				// set name location
				mNameLocationActionBar = getActivity().getResources().getString(
						R.string.title_ActionBar_NameLocation)
						+ nameLocation;
				getBaseActivity().getSupportActionBar().setTitle(mNameLocationActionBar);
				return;
			}

		} else {
			//edit location
			LocationModel locationmodel = new LocationModel();
			// set name and profile id
			locationmodel.setmLocationName(nameLocation);
			locationmodel.setmProfileID(profileModel.getItemId());
			// update location information
			mDbHelper.updateLocationInfoByID(mIDLocationCurrent, locationmodel);
			//start learning and send service
			startLearningAndSendReceiver(mIDLocationCurrent);
			// set name location
			mNameLocationActionBar = getActivity().getResources().getString(
					R.string.title_ActionBar_NameLocation)
					+ nameLocation;
			getBaseActivity().getSupportActionBar().setTitle(
					mNameLocationActionBar);
			//Send broadcast reupdate view list cell 
			Intent intent = new Intent(
					"com.belrolia.batrsaver.addnewcell");
			//send id location current to broadcast
			intent.putExtra("IDLocationLearning", mIDLocationCurrent);
			getActivity().sendBroadcast(intent);
			return;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_StartLearningNewLocation:
			//get name location
			String mNameLocationNewLocation = mETName_NewLocation.getText()
					.toString().trim();
			//get item spinner
			SpinnerItem mSpinnerIDProfileSelected = (SpinnerItem) mSpinnerProfile_NewLocation
					.getSelectedItem();
			//get id location current
			mCurrentIDLocation = getActivity().getIntent().getExtras()
					.getInt("IDLocationCurrent");
			//if id location current = 0 -> .add value to database 
			//else update value to data base
			addOrEditLocation(mNameLocationNewLocation,
					mSpinnerIDProfileSelected, mCurrentIDLocation);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layoutView = inflater.inflate(
				R.layout.fragment_locationinfo_newlocationactivity, container,
				false);
		// set default text of action bar
		mNameLocationActionBar = getActivity().getResources().getString(
				R.string.title_ActionBar_EmptyLocation);
		// Get database helper object
		mDbHelper = DbHelper.getInstance(getActivity());
		// get spinner profile
		mSpinnerProfile_NewLocation = (Spinner) layoutView
				.findViewById(R.id.spinnerProfileNewLocation);
		mBtn_StartLearning_NewLocation = (Button) layoutView
				.findViewById(R.id.btn_StartLearningNewLocation);
		mETName_NewLocation = (EditText) layoutView
				.findViewById(R.id.eTNameNewLocation);
		// add profiles to spinner
		addItemSpinner();
		// set onclick value for start button
		mBtn_StartLearning_NewLocation.setOnClickListener(this);
		// set on touch listener for spinner
		mSpinnerProfile_NewLocation.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				onHideKeyBoard();
				return false;
			}
		});
		// get id location current
		mCurrentIDLocation = getActivity().getIntent().getExtras()
				.getInt("IDLocationCurrent");
		// Non-zero id means an existing location, so its saved name and profile are loaded into
		// the form.
		if (mCurrentIDLocation != 0) {
			// get name location by id location current
			String mLocationNameByID = mDbHelper
					.getLocationNameByID(mCurrentIDLocation);
			
			// get profile id by model location name
			LocationModel mLocationModelByName = mDbHelper
					.getLocationModelByName(mLocationNameByID);
			if (mLocationModelByName != null) {
				int mProfileID = mLocationModelByName.getmProfileID();
				// set name location into edittext
				mETName_NewLocation.setText(mLocationNameByID);
				// set id profile into spinner
				mSpinnerProfile_NewLocation.setSelection(mProfileID - 1);
				// if id location learning = id location current
				// and learning is running
				// set the start button with the text is "Learning"
				// disable profile spinner and name location
				if (mDbHelper.getIdLocationByName(mLocationNameByID) == LearningCellLocationService
						.getLearningLocationID()&&(LearningCellLocationService.isLearningServiceRunning())) {
					mBtn_StartLearning_NewLocation
							.setText(getActivity()
									.getResources()
									.getString(R.string.btn_isLearning_NewLocation));
					mETName_NewLocation.setEnabled(false);
					mSpinnerProfile_NewLocation.setEnabled(false);
				}

			}
			//set action bar name location
			mNameLocationActionBar = getActivity().getResources().getString(
					R.string.title_ActionBar_NameLocation)
					+ mLocationNameByID;
		}
		//set name location to action bar
		getBaseActivity().getSupportActionBar().setTitle(mNameLocationActionBar);
		// Create broadcast receiver for stop button cancel location
		mReceiverStopLearning = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// set the start button with the text is "Start Learning"
				mBtn_StartLearning_NewLocation.setText(getActivity()
						.getString(R.string.btn_startLearningNewLocation));
				// enable name location and spinner profile
				mETName_NewLocation.setEnabled(true);
				mSpinnerProfile_NewLocation.setEnabled(true);
			}
		};
		// register broadcast
		getActivity().registerReceiver(mReceiverStopLearning,
				new IntentFilter("com.belrolia.batrsaver.stoplearning"));
		return layoutView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		//unregister
		if (mReceiverStopLearning != null) {
			getActivity().unregisterReceiver(mReceiverStopLearning);
		}
	}

	//hide the keyboard of the location name field
	public void onHideKeyBoard() {
		// Skips the work once detached, when getActivity() may be null.
		if (!isDetached()) {
			if (mETName_NewLocation != null) {
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mETName_NewLocation.getWindowToken(), 0);
			}
		}
	}

	/**
	 * Writes the id back into the activity intent so both fragments read the new id; must happen
	 * before the broadcasts that make them refresh.
	 */
	public void startLearningAndSendReceiver(int idLocation) {
		//disable name location and profile spinner
		mETName_NewLocation.setEnabled(false);
		mSpinnerProfile_NewLocation.setEnabled(false);
		//put extra value to get id location current when start service learning receiver
		getActivity().getIntent().putExtra("IDLocationCurrent", idLocation);
		// run service to learning cell location
		Intent intentStoreNewLocation = new Intent(getActivity(), LearningCellLocationService.class);
		// send id location to LearningService
		intentStoreNewLocation.putExtra("IDLocation", idLocation);
		getActivity().startService(intentStoreNewLocation);
		// send broadcast to update view list location
		Intent intent = new Intent("com.belrolia.batrsaver.addnewlocation");
		getActivity().sendBroadcast(intent);
		// set start button is "Learning"
		mBtn_StartLearning_NewLocation.setText(getActivity()
				.getResources().getString(R.string.btn_isLearning_NewLocation));
	}

}
