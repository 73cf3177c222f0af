/*
 * Builds a list of up to 50 recent cell locations, newest first, from the shared static list in
 * ListenCellChangeListener. It looks up each stored entry's CellLocationModel through DbHelper.
 * The shared list is trimmed in place before it is read, so any other code using that list sees
 * the trimming.
 */
package com.belrolia.batrsaver.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belrolia.batrsaver.R;
import com.belrolia.batrsaver.adapter.ListCellRecentAdapter;
import com.belrolia.batrsaver.db.DbHelper;
import com.belrolia.batrsaver.listener.ListenCellChangeListener;
import com.belrolia.batrsaver.model.CellLocationModel;

import java.util.ArrayList;
import java.util.List;

public class RecentFragment_NewLocation extends BaseFragment {

	ArrayAdapter<CellLocationModel> mArrayAdapterCellRecent;

	private DbHelper mDBHelper;
	private ListView mLV_ListCellRecent_NewLocation;

	private List<CellLocationModel> mListCellLocationModel;

	/**
	 * Number of entries read from the end of the shared list; onCreateView sets it to the smaller
	 * of the list size and 50.
	 */
	private int mCountDown = 50;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_recent_newlocation, container, false);
		this.mLV_ListCellRecent_NewLocation = (ListView) root.findViewById(R.id.lV_listCellRecent);
		this.mDBHelper = DbHelper.getInstance(getActivity());
		this.mListCellLocationModel = new ArrayList<>();

		// drop the oldest 50 entries while 100 or more are stored
		while ((ListenCellChangeListener.LIST_RECENTCELL_FINAL.size() / 50) >= 2) {
			// Example: with 230 entries the loop removes 50 three times, leaving 80, since 80 / 50
			// is 1; with 99 entries nothing is removed.
			for (int i = 0; i < 50; i++) {
				ListenCellChangeListener.LIST_RECENTCELL_FINAL.remove(0);
			}
		}

		if (ListenCellChangeListener.LIST_RECENTCELL_FINAL.size() <= 50) {
			this.mCountDown = ListenCellChangeListener.LIST_RECENTCELL_FINAL.size();
		} else {
			this.mCountDown = 50;
		}

		// Walks from the last index down to size minus mCountDown. With 80 entries it reads
		// indices 79 down to 30, newest first. With an empty list the loop does not run.
		for (int i = ListenCellChangeListener.LIST_RECENTCELL_FINAL.size() - 1; i >= ListenCellChangeListener.LIST_RECENTCELL_FINAL.size()
				- this.mCountDown; i--) {
			this.mListCellLocationModel.add(this.mDBHelper
					.getOneCellLocationModel(ListenCellChangeListener.LIST_RECENTCELL_FINAL.get(i)));
		}

		this.mArrayAdapterCellRecent = new ListCellRecentAdapter(getActivity(), this.mListCellLocationModel);
		this.mLV_ListCellRecent_NewLocation.setAdapter(this.mArrayAdapterCellRecent);

		return root;
	}

}
