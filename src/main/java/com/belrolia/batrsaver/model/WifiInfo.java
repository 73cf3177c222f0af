/*
 * Plain record of a Wi-Fi network's id, BSSID and SSID, without equals or hashCode.
 */
package com.belrolia.batrsaver.model;

public class WifiInfo {
    public int mId;
    public String mBssid;
    public String mSsid;
}
