/*
 * Plain holder for one observed serving cell: the cid, LAC and PSC read from the radio, a creation
 * time, and the stored location the cell was matched to or learned for.
 */
package com.belrolia.batrsaver.model;

public class CellLocationModel {
	private int mCid;
	private int mLac;
	private int mPsc;
	private long mCreate_at;

	private int mLocationID;

	public int getmCid() {
		return mCid;
	}

	public long getmCreate_at() {
		return mCreate_at;
	}

	public int getmLac() {
		return mLac;
	}

	public int getmLocationID() {
		return mLocationID;
	}

	public int getmPsc() {
		return mPsc;
	}

	public void setmCid(int mCid) {
		this.mCid = mCid;
	}

	public void setmCreate_at(long mCreate_at) {
		this.mCreate_at = mCreate_at;
	}

	public void setmLac(int mLac) {
		this.mLac = mLac;
	}

	public void setmLocationID(int mLocationID) {
		this.mLocationID = mLocationID;
	}

	public void setmPsc(int mPsc) {
		this.mPsc = mPsc;
	}

	@Override
	public String toString() {
		// Omits the time and location ID, so two sightings of the same cell print identically.
		return mCid + " : " + mLac + " : " + mPsc;
	}
}
