/*
 * Reacts to every serving-cell change. It looks up which stored location the cell belongs to and
 * broadcasts that location ID, or -1 when none matches. When the location's profile differs from
 * the current profile, it asks MasterService to switch. Every change, matched or not, is then
 * appended to the shared static recent-cell list.
 */
package com.belrolia.batrsaver.listener;

import android.content.Context;
import android.content.Intent;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;

import com.belrolia.batrsaver.db.DbHelper;
import com.belrolia.batrsaver.model.CellLocationModel;
import com.belrolia.batrsaver.model.LocationModel;
import com.belrolia.batrsaver.service.MasterService;
import com.belrolia.batrsaver.util.MyUtil;

import java.util.ArrayList;
import java.util.List;

public class ListenCellChangeListener extends PhoneStateListener {
	/**
	 * Filled by both this listener and LearningTeleListener; each entry carries the location ID
	 * assigned when it was added, and -1 here when nothing matched.
	 */
	public static final List<CellLocationModel> LIST_RECENTCELL_FINAL = new ArrayList<CellLocationModel>();

	DbHelper mDBHelper;
	Context mContext;

	public ListenCellChangeListener(Context pContext, DbHelper pDBHelper) {
		mContext = pContext;
		mDBHelper = pDBHelper;
	}

	@Override
	public void onCellLocationChanged(CellLocation location) {

		super.onCellLocationChanged(location);
		CellLocationModel locationModel = MyUtil.getCellModel(location);

		final int IDLocationChange = MyUtil.getIdLocationChange(mDBHelper,
				locationModel);
		Intent i = new Intent(
				"com.belrolia.batrsaver.locationchange");
		i.putExtra(
				"IDLocaionChange",
				IDLocationChange);
		// The broadcast goes out before the -1 check, so receivers also hear about cells with no
		// matching location.
		mContext.sendBroadcast(i);
		// -1 is the no-match result from MyUtil.getIdLocationChange; only a real ID leads to the
		// profile lookup.
		if (IDLocationChange != -1) {
			// có location khớp với cell hiện tại
			LocationModel mLocationModel = mDBHelper
					.getLocationModelByID(IDLocationChange);
			int currentProfileID = (int) mDBHelper.getCurrentProfile().id;
			// Only a differing profile starts MasterService with SWITCH_PROFILE and the profile ID
			// in the _id extra; if it matches the current profile, nothing is started.
			if (mLocationModel.getmProfileID() != currentProfileID) {
				// nếu khác profile hiện tại thì chuyển
				long profileID = mLocationModel.getmProfileID();
				Intent mIntent = new Intent(mContext, MasterService.class);
				mIntent.setAction(
						"com.belrolia.batrsaver.action.SWITCH_PROFILE")
						.putExtra(
								"_id",
								profileID);
				mContext.startService(mIntent);
			}
		}

		// The cell is tagged with the lookup result before being stored, so unmatched cells keep
		// -1.
		locationModel.setmLocationID(IDLocationChange);
		LIST_RECENTCELL_FINAL.add(locationModel);

	}
}
