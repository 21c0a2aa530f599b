// Stand-in for a Google Play services internal (com.google.android.gms.common.api.internal.zzar,
// which shows the resolution of a failed connection), which no registry serves: it logs the
// result, since there is no Play services app here to resolve it.
package com.google.android.gms.common.api.internal;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;

public final class zzar {
    private zzar() {
    }

    public static void zza(Context context, ConnectionResult result) {
        Log.w("GoogleApi", "Connection failed with code " + result.getErrorCode());
    }
}
