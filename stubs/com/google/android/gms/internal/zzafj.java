// Stand-in for a Google Play services internal (com.google.android.gms.internal.zzafj, the ad
// SDK's log), which no registry serves: passed on to android.util.Log.
package com.google.android.gms.internal;

import android.util.Log;

public final class zzafj {
    private zzafj() {
    }

    public static void v(String msg) {
        Log.v("Ads", msg);
    }
}
