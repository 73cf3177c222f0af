package com.belrolia.batrsaver.model;

/**
 * One charge history event; type 0 means recharge and type 1 discharge, as read by
 * MonthHistoryChargeModel.
 */
public class HistoryChargeModel {
	private int mScale;
	private int mType;
	private long mTime;

	public int getType() {
		return mType;
	}

	public int getmScale() {
		return mScale;
	}

	public long getmTime() {
		return mTime;
	}

	public void setType(int mType) {
		this.mType = mType;
	}

	public void setmScale(int mScale) {
		this.mScale = mScale;
	}

	public void setmTime(long mTime) {
		this.mTime = mTime;
	}
}
