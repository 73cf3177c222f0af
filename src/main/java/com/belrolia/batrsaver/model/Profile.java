/*
 * Holds a profile's id, a map of controls keyed by integer, a lock value and a type code, and
 * turns type codes into localized names for display.
 */
package com.belrolia.batrsaver.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.belrolia.batrsaver.R;

import java.util.HashMap;
import java.util.Map;

public class Profile implements Parcelable {
	public long id;
	public final Map<Integer, Control> controls = new HashMap<Integer, Control>();
	public int lock = 0;
	public int type;

	public Profile() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Codes 0 to 6 each pick a string; any other code keeps the balanced default, so type 1 and,
	 * say, type 9 both read as balanced. The long is cast to int before matching.
	 */
	public static final String getProfileName(Context context, long type) {
		String name = context.getString(R.string.profile_balanced);
		switch ((int) type) {
		case 1:
			name = context.getString(R.string.profile_balanced);
			break;
		case 3:
			name = context.getString(R.string.profile_agressive);
			break;
		case 0:
			name = context.getString(R.string.profile_gentle);
			break;
		case 2:
			name = context.getString(R.string.profile_strong);
			break;
		case 4:
			name = context.getString(R.string.profile_custom);
			break;
		case 5:
			name = context.getString(R.string.profile_sleeper);
			break;
		case 6:
			name = context.getString(R.string.app_disable);
			break;
		}
		return name;
	}

	/**
	 * Uses the instance's type field as the code.
	 */
	public String getName(Context context) {
		return getProfileName(context, type);
	}

	@Override
	public String toString() {
		return "Profile [controls=" + controls + ", lock=" + lock + ", type="
				+ type + ", id=" + id + "]";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
