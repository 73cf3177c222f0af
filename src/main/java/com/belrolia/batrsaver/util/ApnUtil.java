/*
 * Renames the preferred APN's apn field to a fixed replacement name, and later writes the saved
 * name back. renameDefaultAPN stores the row id, the old name and a change flag in the "apn"
 * SharedPreferences file. restoreDefaultAPN acts only when that flag is set, so the calls must
 * come in that order. Both write through the telephony carriers provider and log or swallow
 * failures instead of throwing.
 */
package com.belrolia.batrsaver.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

public class ApnUtil {
	public static final void renameDefaultAPN(Context mContext) {
		long defaultId = -1;
		String apn = null;

		Uri preferApn = Uri.parse("content://telephony/carriers/preferapn");

		Cursor cCursor = mContext.getContentResolver().query(preferApn, null,
				null, null, null);
		if (cCursor != null) {
			try {

				// Only the first preferred row is read. A read failure leaves defaultId at -1 and
				// apn null, which blocks the rename below.
				if (cCursor.moveToFirst()) {
					defaultId = cCursor.getLong(cCursor
							.getColumnIndex("_id"));

					apn = cCursor.getString(cCursor
							.getColumnIndex("apn"));
				}
			} catch (Throwable t) {
			} finally {
				cCursor.close();
			}
		}

		SharedPreferences settings = mContext.getSharedPreferences("apn", 0);
		SharedPreferences.Editor editor = settings.edit();
		try {

			// Renames only when the name is not already the replacement, a row id was found and
			// the old name is non-empty.
			if (!"Deepsleepxx".equals(apn)
					&& defaultId != -1 && !TextUtils.isEmpty(apn)) {
				ContentValues values = new ContentValues();
				Uri uri = Uri.parse("content://telephony/carriers");
				values.put("apn", "Deepsleepxx");
				String where = "_id" + "=?";
				// The row is matched by _id passed as a bound argument, so only the preferred row
				// changes.
				int effect = mContext.getContentResolver().update(uri, values,
						where, new String[] { Long.toString(defaultId) });
				editor.putLong("_id", defaultId);
				editor.putString("apn", apn);
				editor.putBoolean("change", true);
				Log.e("ApnUtil", "APN changed, effect " + effect);
			} else if (!"Deepsleepxx".equals(apn)) {
				// Clearing the flag makes a later restore a no-op when nothing was renamed; an APN
				// that already carries the replacement name keeps the flag of its first rename.
				editor.putBoolean("change", false);
			}
		} catch (Throwable t) {
			Log.e("ApnUtil", "Fail to rename APN Settings");
		}
		// Runs even after a caught failure. Since the puts follow the update, a throwing update
		// leaves the stored values as they were.
		editor.commit();

	}

	public static final void restoreDefaultAPN(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences("apn", 0);
		boolean change = settings.getBoolean("change", false);
		if (change) {
			SharedPreferences.Editor apn_editor = settings.edit();
			try {
				long APN_id = settings.getLong("_id", -1);
				String apn = settings.getString("apn", "");
				// The flag is cleared only after a row was rewritten. A missing id, an empty name
				// or a failed update keeps it set, so a later call tries again.
				if (APN_id != -1 && !TextUtils.isEmpty(apn)) {
					Uri uri = Uri.parse("content://telephony/carriers");
					ContentValues values = new ContentValues();
					values.put("apn", apn);
					mContext.getContentResolver().update(uri, values,
							"_id" + " = ?",
							new String[] { Long.toString(APN_id) });
					
					apn_editor.putBoolean("change", false);
				}
			} catch (Throwable t) {
				Log.e("ApnUtil", "Fail to restore APN Settings");
			}
			apn_editor.commit();
		}
	}
}
