/*
 * Immutable bus message that pairs a scan step with the BSSID it concerns. The three factory
 * methods are the only way to build one, so type is always START, SAFE or RISKY.
 */
package com.daltarel.wifiscan.eventbus.event;

/**
 * A step of a Wi-Fi scan, posted on the event bus: started, or finished as safe or risky, for the
 * network with the given BSSID.
 */
public class OnWifiScanEvent {
    /**
     * Subscribers branch on these values. A new step needs its own constant and factory.
     */
    public static final int START = 0;
    public static final int SAFE = 1;
    public static final int RISKY = 2;

    public final int type;
    public final String bssid;

    private OnWifiScanEvent(int type, String bssid) {
        this.type = type;
        this.bssid = bssid;
    }

    public static OnWifiScanEvent startScan(String bssid) {
        return new OnWifiScanEvent(START, bssid);
    }

    public static OnWifiScanEvent wifiSafe(String bssid) {
        return new OnWifiScanEvent(SAFE, bssid);
    }

    public static OnWifiScanEvent wifiRisky(String bssid) {
        return new OnWifiScanEvent(RISKY, bssid);
    }
}
