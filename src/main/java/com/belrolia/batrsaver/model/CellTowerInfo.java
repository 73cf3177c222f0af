/*
 * Turns a telephony CellLocation into one flat record whose fields mean different things for GSM
 * and for CDMA cells.
 */
package com.belrolia.batrsaver.model;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

@SuppressWarnings("deprecation")
public class CellTowerInfo {
    public int mCellId;

    /**
     * Location area code for GSM, base station latitude for CDMA.
     */
    public int mLoc1;

    /**
     * Primary scrambling code for GSM, base station longitude for CDMA.
     */
    public int mLoc2;

    /**
     * mSystemId and mNetworkId are filled only for CDMA and stay 0 for GSM.
     */
    public int mSystemId;

    public int mNetworkId;

    /**
     * Returns null for any location that is neither GSM nor CDMA, null included.
     */
    public static CellTowerInfo from(CellLocation location) {
        CellTowerInfo info = null;
        if (location instanceof GsmCellLocation) {
            info = CellTowerInfo.from((GsmCellLocation) location);
        } else if (location instanceof CdmaCellLocation) {
            info = CellTowerInfo.from((CdmaCellLocation) location);
        }
        return info;
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private static CellTowerInfo from(GsmCellLocation loc) {
        CellTowerInfo info = new CellTowerInfo();
        info.mCellId = loc.getCid();
        info.mLoc1 = loc.getLac();
        // getPsc exists only from Gingerbread on, so older releases skip it and mLoc2 stays 0.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            info.mLoc2 = loc.getPsc();
        }
        return info;
    }

    private static CellTowerInfo from(CdmaCellLocation loc) {
        CellTowerInfo info = new CellTowerInfo();
        info.mCellId = loc.getBaseStationId();
        info.mLoc1 = loc.getBaseStationLatitude();
        info.mLoc2 = loc.getBaseStationLongitude();
        info.mSystemId = loc.getSystemId();
        info.mNetworkId = loc.getNetworkId();
        return info;
    }
}
