/*
 * Parcelable set of weekdays kept as a bit mask in days, one bit per day from SUN (0x01) to SAT
 * (0x40), together with the TimeEvent list for them.
 */
package com.belrolia.batrsaver.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Days implements Parcelable {
	public int days = 0;
	public ArrayList<TimeEvent> events;

	public static int SUN = 0x01;
	public static int MON = 0x02;
	public static int TUE = 0x04;
	public static int WED = 0x08;
	public static int THU = 0x10;
	public static int FRI = 0x20;
	public static int SAT = 0x40;
	/**
	 * All seven bits set, which is 127; a mask such as MON | FRI is 0x22.
	 */
	public static int SUM_DAY = 1 + 2 + 4 + 8 + 16 + 32 + 64;

	public Days() {
		this.events = new ArrayList<TimeEvent>();
	}

	private Days(Parcel p) {
		this();
		// Reads in the same order writeToParcel writes: the mask first, then the event array.
		this.days = p.readInt();
		Parcelable[] parcels = p.readParcelableArray(TimeEvent.class
				.getClassLoader());
		for (Parcelable parcel : parcels) {
			events.add((TimeEvent) parcel);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		return "Days [days=" + days + ", events=" + events + "]";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(days);
		// Events travel as an array and are rebuilt into the fresh list the default constructor
		// makes.
		dest.writeParcelableArray(events.toArray(new TimeEvent[0]), 0);		
	}

	public static final Creator<Days> CREATOR = new Creator<Days>() {
		public Days createFromParcel(Parcel in) {
			return new Days(in);
		}

		public Days[] newArray(int size) {
			return new Days[size];
		}
	};

}
