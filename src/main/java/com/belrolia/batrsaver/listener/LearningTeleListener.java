/*
 * Records serving cells while a location is being learned. Each cell change becomes a
 * CellLocationModel. If MyUtil finds no matching stored cell, the cell is saved under this
 * listener's location ID, announced by broadcast, and appended to the static recent-cell list that
 * ListenCellChangeListener also fills.
 */
package com.belrolia.batrsaver.listener;

import android.content.Context;
import android.content.Intent;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;

import com.belrolia.batrsaver.db.DbHelper;
import com.belrolia.batrsaver.model.CellLocationModel;
import com.belrolia.batrsaver.util.MyUtil;

public class LearningTeleListener extends PhoneStateListener {

	/**
	 * Location that every newly learned cell is stored under; set once in the constructor.
	 */
	int mIDLocation;
	DbHelper mDBHelper;

	Context mContext;

	public LearningTeleListener(Context pContext, int pLocationID,
			DbHelper pDBHelper) {
		mContext = pContext;
		mIDLocation = pLocationID;
		mDBHelper = pDBHelper;
	}

	@Override
	public void onCellLocationChanged(CellLocation location) {
		super.onCellLocationChanged(location);
		CellLocationModel locationModel = MyUtil.getCellModel(location);
		boolean isExisted = MyUtil.checkCellLocationExists(locationModel,
				mDBHelper);
		// Cells already known are skipped entirely, so they produce no insert, broadcast or
		// recent-list entry.
		if (!isExisted) {
			mDBHelper.addDataToTBCellInfo(locationModel.getmCid(),
					locationModel.getmLac(), locationModel.getmPsc(),
					mIDLocation, locationModel.getmCreate_at());
			// gửi tín hiệu vừa thêm cell mới
			Intent i = new Intent("com.belrolia.batrsaver.addnewcell");
			i.putExtra("IDLocationLearning", mIDLocation);
			mContext.sendBroadcast(i);

			// add vô list các cell gần đây
			locationModel.setmLocationID(mIDLocation);
			// The entry carries the learning location ID, so it reads the same as a cell matched
			// by ListenCellChangeListener.
			ListenCellChangeListener.LIST_RECENTCELL_FINAL.add(locationModel);
		}
	}
}
