/*
 * Helpers for cell-location rows in DbHelper, SIM state, reading the current cell and formatting
 * times. getCellModel turns a platform CellLocation into a CellLocationModel stamped with
 * getCurrentTime. checkCellLocationExists and getIdLocationChange look up that model through
 * getCursorOneCellLocation. The name checks treat -1 from getIdLocationByName as "no such name".
 */
package com.belrolia.batrsaver.util;

import android.content.Context;
import android.database.Cursor;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.format.DateUtils;

import com.belrolia.batrsaver.db.DbHelper;
import com.belrolia.batrsaver.model.CellLocationModel;

/**
 * Util for use many times
 * 
 */
public class MyUtil {

    /**
     * Check the location name already exists.
     */
    public static boolean checkCanSaveLocation(String name, DbHelper mDbHelper) {
        // The result equals checkLocationNameExists: true when the name is already stored, false
        // otherwise.
        if (checkLocationNameExists(name, mDbHelper)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Check data already exists.
     */
    public static boolean checkCellLocationExists(CellLocationModel cell,
            DbHelper mDbHelper) {
        Cursor cursor = mDbHelper.getCursorOneCellLocation(cell);
        // The cursor is closed once its count is read.
        try {
            return cursor.getCount() > 0 ? true : false;
        } finally {
            cursor.close();
        }
    }

    /**
     * Check the location name already exists.
     */
    public static boolean checkLocationNameExists(String name,
            DbHelper mDbHelper) {
        return mDbHelper.getIdLocationByName(name) != -1;
    }

    public static boolean checkSimEnable(Context context) {
        TelephonyManager manager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // True only for SIM_STATE_READY; every other state, absent included, gives false.
        return manager.getSimState() != TelephonyManager.SIM_STATE_ABSENT
                && manager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    public static CharSequence convertTime(long timestamp) {
        CharSequence sequence = "";
        try {
            // Any failure leaves the empty string as the result.
            sequence = DateUtils.getRelativeTimeSpanString(timestamp);
        } catch (Throwable e) {
        }

        return sequence;
    }

    public static CellLocationModel getCellModel(CellLocation mCellLocation) {
        CellLocationModel model = new CellLocationModel();
        long mCurrentTime = getCurrentTime();

        if (mCellLocation instanceof GsmCellLocation) {
            GsmCellLocation gcl = (GsmCellLocation) mCellLocation;
            model.setmCid(gcl.getCid());
            model.setmLac(gcl.getLac());
            model.setmPsc(gcl.getPsc());
            model.setmCreate_at(mCurrentTime);
        } else {
            // Any location that is not GSM is cast as CDMA. Base station, network and system IDs
            // fill the cid, lac and psc slots. A null argument also lands here and fails on the
            // first getter.
            CdmaCellLocation cdm = (CdmaCellLocation) mCellLocation;
            model.setmCid(cdm.getBaseStationId());
            model.setmLac(cdm.getNetworkId());
            model.setmPsc(cdm.getSystemId());
            model.setmCreate_at(mCurrentTime);
        }
        return model;
    }

    /**
     * Get current time system.
     */
    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static String getDateTimeString(Context context, long timestamp) {
        // Joins the date with year and the time of day with a single space.
        return DateUtils.formatDateTime(context, timestamp, DateUtils.FORMAT_SHOW_YEAR)
                + " " + DateUtils.formatDateTime(context, timestamp, DateUtils.FORMAT_SHOW_TIME);
    }

    /**
     * Get id location when change location.
     */
    public static int getIdLocationChange(DbHelper mDbHelper,
            CellLocationModel cellLocation) {
        // Stays -1 when no row matches the cell.
        int id = -1;

        Cursor mCursor = mDbHelper.getCursorOneCellLocation(cellLocation);
        if (mCursor.getCount() > 0) {
            int columnIndex = mCursor
                    .getColumnIndex("LocationID");
            // Moving from before-first lands on the first row, so only the first matching row's
            // LocationID is read.
            mCursor.moveToNext();
            id = mCursor.getInt(columnIndex);
        }
        mCursor.close();
        return id;
    }
}
