/*
 * Holds two separate lookup maps, cell tower to Wi-Fi network and Wi-Fi network to cell tower,
 * which callers fill and clear one at a time; an entry in one map is not mirrored in the other.
 */
package com.belrolia.batrsaver.model;

import java.util.HashMap;

public class CellTowerCache {
    /**
     * Keys match by equals and hashCode, and neither key class as shown overrides them, so a
     * lookup succeeds only with the very object that was stored.
     */
    private HashMap<CellTowerInfo, WifiInfo> mLoc2Wifi;
    private HashMap<WifiInfo, CellTowerInfo> mWifi2Loc;

    public CellTowerCache() {
        mLoc2Wifi = new HashMap<CellTowerInfo, WifiInfo>();
        mWifi2Loc = new HashMap<WifiInfo, CellTowerInfo>();
    }

    public void putLoc2Wifi(CellTowerInfo loc, WifiInfo wifi) {
        mLoc2Wifi.put(loc, wifi);
    }

    public void removeLoc2Wifi(CellTowerInfo loc) {
        mLoc2Wifi.remove(loc);
    }

    public WifiInfo getWifi(CellTowerInfo loc) {
        return mLoc2Wifi.get(loc);
    }

    public void putWifi2Loc(WifiInfo wifi, CellTowerInfo loc) {
        mWifi2Loc.put(wifi, loc);
    }

    public void removeWifi2Loc(WifiInfo wifi) {
        mWifi2Loc.remove(wifi);
    }

    public CellTowerInfo getLoc(WifiInfo wifi) {
        return mWifi2Loc.get(wifi);
    }
}
