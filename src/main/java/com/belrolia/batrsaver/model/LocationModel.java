package com.belrolia.batrsaver.model;

/**
 * A named place linked to the profile applied when its cells are seen.
 */
public class LocationModel {
	private String mLocationName;
	private int mProfileID;
	private boolean mIsCheck = false;

	private boolean mIsLearning;

	public String getmLocationName() {
		return mLocationName;
	}

	public int getmProfileID() {
		return mProfileID;
	}

	public void setmIsCheck(boolean mIsCheck) {
		this.mIsCheck = mIsCheck;
	}

	public void setmIsLearning(boolean mIsLearning) {
		this.mIsLearning = mIsLearning;
	}

	public void setmLocationName(String mLocationName) {
		this.mLocationName = mLocationName;
	}

	public void setmProfileID(int mProfileID) {
		this.mProfileID = mProfileID;
	}

}
