// Stand-in for a Google Play services internal (com.google.android.gms.internal.zzagr, the ad
// SDK's utilities), which no registry serves: only its main-thread handler.
package com.google.android.gms.internal;

import android.os.Handler;
import android.os.Looper;

public final class zzagr {
    public static final Handler zzczc = new Handler(Looper.getMainLooper());

    private zzagr() {
    }
}
