/*
 * Shows the cells learned for the location whose id is in the host activity's IDLocationCurrent
 * extra, and lets the user delete all of them. The list is reloaded from DbHelper whenever an
 * addnewcell broadcast arrives for the current location or any deletecell broadcast arrives. The
 * two receivers are registered in onCreateView and unregistered in onDestroyView, so they live
 * only as long as the view. An id of 0 means no location is stored yet, so nothing is loaded and
 * the clear button stays hidden.
 */
package com.belrolia.batrsaver.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belrolia.batrsaver.R;
import com.belrolia.batrsaver.adapter.ListCellAdapter;
import com.belrolia.batrsaver.db.DbHelper;
import com.belrolia.batrsaver.model.CellLocationModel;

import java.util.List;

public class CellsFragment_NewLocation extends BaseFragment implements
		View.OnClickListener {
	private TextView mTV_Empty_FragmentCell;
	Button mBtn_ClearAllCells;
	List<CellLocationModel> mListCell;
	ArrayAdapter<CellLocationModel> mArrayAdapterCellModel;
	private ListView mListViewCell_NewLocation;
	/**
	 * The id is re-read from the activity intent before each use, because
	 * InfoFragment_NewLocation.startLearningAndSendReceiver can write a new IDLocationCurrent
	 * there after this view exists.
	 */
	private int mCurrentIDLocation;
	private DbHelper mDBHelper;
	Bundle mBundle;
	private BroadcastReceiver mReceiverNewCell, mReceiverDeleteOneCell;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ClearAllCells:
			// The confirmation dialog is shown only when the list has rows; with an empty list,
			// the click does nothing.
			if (mListViewCell_NewLocation.getCount() != 0) {
				mCurrentIDLocation = getActivity().getIntent().getExtras()
						.getInt("IDLocationCurrent");
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setTitle(getActivity().getResources().getString(
						R.string.title_ConfrimDelete_Dialog_FragmentCell));
				builder.setMessage(getActivity().getResources().getString(
						R.string.message_Delete_Dialog_FragmentCell));
				builder.setPositiveButton(
						getResources().getString(android.R.string.yes),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The delete runs first and the list is reloaded from the database
								// afterwards, so the reload sees the rows already removed.
								mDBHelper
										.deleteAllCellInfoByLocationId(mCurrentIDLocation);
								refeshListView(mCurrentIDLocation);
								// send broadcast delete cell all
								Intent intent = new Intent(
										"com.belrolia.batrsaver.deletecell");
								// This fragment's own deletecell receiver also gets this broadcast
								// and reloads the list again.
								getActivity().sendBroadcast(intent);
								return;

							}
						});
				builder.setNegativeButton(
						getResources().getString(android.R.string.no),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
								return;
							}
						});
				builder.show();

			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layoutview = inflater.inflate(
				R.layout.fragment_cells_newlocation, container, false);
		// Init value current id
		mBundle = getActivity().getIntent().getExtras();
		mCurrentIDLocation = mBundle.getInt("IDLocationCurrent");
		mDBHelper = DbHelper.getInstance(getActivity());
		mListViewCell_NewLocation = (ListView) layoutview
				.findViewById(R.id.lVListCell);
		mTV_Empty_FragmentCell = (TextView) layoutview
				.findViewById(R.id.tV_EmptyView_FragmentCell_NewLocation);
		mBtn_ClearAllCells = (Button) layoutview
				.findViewById(R.id.btn_ClearAllCells);
		// Set empty view
		mListViewCell_NewLocation.setEmptyView(mTV_Empty_FragmentCell);
		// Set click listener for button
		mBtn_ClearAllCells.setOnClickListener(this);
		// The button starts hidden, and refeshListView shows it only if the location has at least
		// one cell; with id 0 it stays hidden.
		mBtn_ClearAllCells.setVisibility(View.GONE);
		// if the current location id != 0
		// refesh the list view cell
		if (mCurrentIDLocation != 0) {
			refeshListView(mCurrentIDLocation);
		}
		//
		// Create broadcast receiver when have a new cell which is add into
		// database
		//
		mReceiverNewCell = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// get id location current from intent
				int mIDLocationAddNewCell = intent.getExtras().getInt(
						"IDLocationLearning");
				// get id location current
				Bundle mBundle = getActivity().getIntent().getExtras();
				// Only an addnewcell broadcast whose IDLocationLearning matches the current id
				// triggers a reload, so cells learned for another location are ignored.
				mCurrentIDLocation = mBundle.getInt("IDLocationCurrent");
				// if the id location from broadcast equal to id location
				// current
				// do refesh list cell
				if (mIDLocationAddNewCell == mCurrentIDLocation)
					refeshListView(mCurrentIDLocation);
			}
		};
		// register broadcast
		getActivity().registerReceiver(mReceiverNewCell,
				new IntentFilter("com.belrolia.batrsaver.addnewcell"));
		//
		// Create broadcast receiver when have a cell which is delete from
		// database
		//
		mReceiverDeleteOneCell = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// get id location current
				Bundle mBundle = getActivity().getIntent().getExtras();
				// Unlike the add receiver, this one checks no id and reloads on every deletecell
				// broadcast.
				mCurrentIDLocation = mBundle.getInt("IDLocationCurrent");
				refeshListView(mCurrentIDLocation);
			}
		};
		// register broadcast
		getActivity().registerReceiver(
				mReceiverDeleteOneCell,
				new IntentFilter("com.belrolia.batrsaver.deletecell"));
		return layoutview;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		//
		// Unregiter all receiver
		//
		if (mReceiverNewCell != null)
			getActivity().unregisterReceiver(mReceiverNewCell);
		// Each unregister matches a registration in onCreateView, so every new view registers a
		// fresh pair of receivers.
		if (mReceiverDeleteOneCell != null)
			getActivity().unregisterReceiver(mReceiverDeleteOneCell);
	}

	//
	// Method set data to ListView
	//
	public void refeshListView(int mCurrentID) {
		mListCell = mDBHelper.getCellLocationModelByLocationID(mCurrentID);
		// A new adapter is built on every call instead of the existing one being updated.
		mArrayAdapterCellModel = new ListCellAdapter(getActivity(), mListCell);
		mListViewCell_NewLocation.setAdapter(mArrayAdapterCellModel);
		// When the list is empty, the ListView falls back to the empty-view TextView set in
		// onCreateView.
		if (mListCell.size() == 0)
			mBtn_ClearAllCells.setVisibility(View.GONE);
		else
			mBtn_ClearAllCells.setVisibility(View.VISIBLE);

	}
}
