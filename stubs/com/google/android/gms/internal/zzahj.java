// Stand-in for a Google Play services internal (com.google.android.gms.internal.zzahj, an ad
// request's info), which no registry serves: it only holds the three values AdRequestTask reads.
package com.google.android.gms.internal;

import android.content.Context;

public final class zzahj {
    private final Context context;
    private final String adUnitId;
    private final String requestJson;

    public zzahj(Context context, String adUnitId, String requestJson) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.requestJson = requestJson;
    }

    public static Context zzd(zzahj info) {
        return info.context;
    }

    public static String zze(zzahj info) {
        return info.adUnitId;
    }

    public static String zzf(zzahj info) {
        return info.requestJson;
    }
}
