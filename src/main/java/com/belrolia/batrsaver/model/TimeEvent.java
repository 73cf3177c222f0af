/*
 * Parcelable record of a time event's id, time, event type and days type, so it can pass between
 * components in intents or bundles.
 */
package com.belrolia.batrsaver.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TimeEvent implements Parcelable {
	public long id;
	public int time;
	public int eventType;
	public int daysType;

	public TimeEvent() {

	}

	private TimeEvent(Parcel in) {
		id = in.readLong();
		time = in.readInt();
		eventType = in.readInt();
		daysType = in.readInt();
	}

	@Override
	public String toString() {
		return "TimeEvent [time=" + time + ", eventType=" + eventType
				+ ", daysType=" + daysType + ", id=" + id + "]";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeInt(time);
		dest.writeInt(eventType);
		dest.writeInt(daysType);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<TimeEvent> CREATOR = new Parcelable.Creator<TimeEvent>() {
		public TimeEvent createFromParcel(Parcel in) {
			return new TimeEvent(in);
		}

		public TimeEvent[] newArray(int size) {
			return new TimeEvent[size];
		}
	};
}
