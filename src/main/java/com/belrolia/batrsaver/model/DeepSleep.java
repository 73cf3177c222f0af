/*
 * Sleep profile that adds to the base Control fields a network bit mask, night-airplane settings,
 * a scheduling frequency and duration, and the sync accounts. It is passed between components as a
 * Parcelable. The private Parcel constructor must therefore read fields in exactly the order
 * writeToParcel writes them. The describe methods turn profileType and the timings into display
 * text.
 */
package com.belrolia.batrsaver.model;

import android.accounts.Account;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.belrolia.batrsaver.R;
import com.belrolia.batrsaver.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DeepSleep extends Control implements Parcelable {

	public int gps;
	public ArrayList<Account> accounts;
	public long frequence;
	public long duration;
	public int nightEnable = IGNORE;
	/**
	 * Bit mask read by the isXxxOn methods: 1 airplane, 2 mobile data, 4 Wi-Fi, 8 Bluetooth, 0x10
	 * GPS; the default 6 means mobile data and Wi-Fi on.
	 */
	public int network = 6;
	public int trigger_key;
	public int night_Airplane;

	public DeepSleep() {
		this.accounts = new ArrayList<Account>();

	}

	private DeepSleep(Parcel p) {
		id = p.readLong();
		type = p.readInt();
		profileType = p.readInt();
		network = p.readInt();
		flags = p.readInt();
		name = p.readString();
		night_Airplane = p.readInt();
		frequence = p.readLong();
		duration = p.readLong();
		trigger_key = p.readInt();
		nightEnable = p.readInt();

		// writeToParcel writes an empty array when accounts is empty, so there is always one to
		// read.
		List<Parcelable> array = Arrays.asList(p
				.readParcelableArray(Account.class.getClassLoader()));
		// A new list is built in every case, so a parcel carrying no accounts yields an empty list
		// rather than null.
		accounts = new ArrayList<Account>();
		if (array != null && !array.isEmpty()) {
			for (Parcelable parcel : array) {
				accounts.add((Account) parcel);
			}
		}

	}

	public String getTextDescription(Context mContext) {
		String text = "";
		// profileType values 0 to 5 each map to a detail string; any other value returns the empty
		// string.
		switch (profileType) {
		case 0:
			text = mContext.getString(R.string.gentle_detail);
			break;
		case 1:
			text = mContext.getString(R.string.balance_detail);
			break;
		case 2:
			text = mContext.getString(R.string.strong_detail);
			break;
		case 3:
			text = mContext.getString(R.string.aggressive_detail);
			break;
		case 4:
			text = mContext.getString(R.string.custom_detail);
			break;
		case 5:
			text = mContext.getString(R.string.slumberer_detail);
			break;
		}
		return text;
	}

	public String getTextScheduler(Context c) {
		// A frequence equal to Integer.MAX_VALUE selects the fixed sleeper text; any other value
		// fills the template with frequence and duration as duration strings.
		if (frequence != Integer.MAX_VALUE)
			return c.getString(R.string.profile_scheduler_desc_template,
					Util.toDurationString(frequence),
					Util.toDurationString(duration));
		else {
			return c.getString(R.string.sleeper_profile_desc);
		}
	}

	public boolean isAirPlaneModeOn() {
		return (network & 1) != 0;
	}

	public boolean isBluetoothOn() {
		return (network & 8) != 0;
	}

	public boolean isGPSOn() {
		return (network & 0x10) != 0;
	}

	public boolean isMobileDataOn() {
		return (network & 2) != 0;
	}

	public boolean isStartAirPlaneTimeNight() {
		// True only if the mask lacks the airplane bit, night_Airplane has bit ON (1), and
		// nightEnable is 1; for example, network 6, night_Airplane 1 and nightEnable 1 give true.
		return !isAirPlaneModeOn() && (night_Airplane & ON) != 0
				&& nightEnable == 1;
	}

	public boolean isWifiOn() {
		return (network & 4) != 0;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("DeepSleep [name=").append(name).append(", frequence=")
				.append(Util.toDurationString(frequence)).append(", duration=")
				.append(Util.toDurationString(duration))
				.append(", nightEnable=").append(nightEnable == 1)
				.append(", network=").append(network).append(", sync=")
				.append(flags).append(", weekday=")
				.append((type == 1 ? "weekday" : "weekend"))
				.append(", profileType=").append(profileType).append("]");
		return sb.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeLong(id);
		dest.writeInt(type);
		dest.writeInt(profileType);
		dest.writeInt(network);
		// this.flags is the Control field, while the bare flags parameter holds the Parcel write
		// flags that are passed on for the account array.
		dest.writeInt(this.flags);
		dest.writeString(name);
		dest.writeInt(night_Airplane);
		dest.writeLong(frequence);
		dest.writeLong(duration);
		dest.writeInt(trigger_key);
		dest.writeInt(nightEnable);
		if (accounts != null && !accounts.isEmpty()) {
			dest.writeParcelableArray(
					accounts.toArray(new Account[accounts.size()]), flags);

		} else {
			dest.writeParcelableArray(new Account[0], flags);
		}

	}

	public static final Creator<DeepSleep> CREATOR = new Creator<DeepSleep>() {
		public DeepSleep createFromParcel(Parcel in) {
			return new DeepSleep(in);
		}

		public DeepSleep[] newArray(int size) {
			return new DeepSleep[size];
		}
	};
}
