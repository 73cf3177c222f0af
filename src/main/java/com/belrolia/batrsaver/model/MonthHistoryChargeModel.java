/*
 * Groups one day's charge events and derives summary flags from them. getEvent must be called
 * after the events are added, because the flags are set only there; it only ever sets them to
 * true, never back to false.
 */
package com.belrolia.batrsaver.model;

import java.util.ArrayList;
import java.util.List;

public class MonthHistoryChargeModel {
	private String date;
	public boolean hasRecharge = false;
	public boolean hasDischarge = false;
	public boolean hasTrickle = false;

	public String getDate() {
		return date;
	}

	public List<HistoryChargeModel> getListEvent() {
		return mListEvent;
	}

	public void setDate(String date) {
		this.date = date;
	}

	private List<HistoryChargeModel> mListEvent = new ArrayList<HistoryChargeModel>();

	public void addModel(HistoryChargeModel mModel) {
		mListEvent.add(mModel);
	}

	public void getEvent() {
		for (HistoryChargeModel mModel : mListEvent) {
			if (mModel.getType() == 0) {
				hasRecharge = true;
			} else if (mModel.getType() == 1) {
				hasDischarge = true;
				// A discharge event at scale 100 also marks the day as having trickle charge.
				if (mModel.getmScale() == 100) {
					hasTrickle = true;
				}
			}
		}
	}
}
