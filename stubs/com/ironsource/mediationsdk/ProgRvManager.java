// Stand-in for the ironSource SDK's rewarded video manager
// (com.ironsource.mediationsdk.ProgRvManager, its static accessors obfuscated), which no registry
// serves. It keeps what it is told and loads nothing: ads never fill here.
package com.ironsource.mediationsdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ProgRvManager {
    public enum RV_MEDIATION_STATE {
        RV_STATE_NOT_LOADED
    }

    /** Told when the availability of a rewarded video changes. */
    public interface AvailabilityListener {
        void qf();
    }

    private final AvailabilityListener listener;
    private String auctionId;
    private final List waterfall = new ArrayList();
    private boolean available;
    private RV_MEDIATION_STATE state = RV_MEDIATION_STATE.RV_STATE_NOT_LOADED;

    public ProgRvManager(AvailabilityListener listener) {
        this.listener = listener;
    }

    /** Logs a message. */
    public static void Rm(ProgRvManager manager, String msg) {
        Log.d("ProgRvManager", msg);
    }

    /** Keeps the auction's id. */
    public static void iK(ProgRvManager manager, String auctionId) {
        manager.auctionId = auctionId;
    }

    /** Reports an event with its data. */
    public static void Rm(ProgRvManager manager, int eventId, Object[][] data) {
        Log.d("ProgRvManager", "event " + eventId);
    }

    /** Reports an error event with its data. */
    public static void iK(ProgRvManager manager, int eventId, Object[][] data) {
        Log.d("ProgRvManager", "error event " + eventId);
    }

    /** Keeps the auction's waterfall. */
    public static void Rm(ProgRvManager manager, List items) {
        manager.waterfall.clear();
        manager.waterfall.addAll(items);
    }

    /** Loads the waterfall's videos; none load here. */
    public static void iK(ProgRvManager manager) {
    }

    public static void Rm(ProgRvManager manager, boolean available) {
        manager.available = available;
    }

    public static void Rm(ProgRvManager manager, RV_MEDIATION_STATE state) {
        manager.state = state;
    }

    public static AvailabilityListener qf(ProgRvManager manager) {
        return manager.listener;
    }
}
