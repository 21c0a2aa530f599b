// Stand-in for a Google Play services internal (com.google.android.gms.ads.internal.zzbs, the ad
// SDK's registry of shared services), which no registry serves. Its request service sends nothing:
// ads never fill here.
package com.google.android.gms.ads.internal;

import android.content.Context;

public final class zzbs {
    private static final zzbs INSTANCE = new zzbs();

    public static zzbs zzel() {
        return INSTANCE;
    }

    /** Would send an ad request; the stand-in drops it. */
    public void zzg(Context context, String adUnitId, String requestJson) {
    }
}
