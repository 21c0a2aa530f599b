// Stand-in for a Google Play services internal (com.google.android.gms.internal.zzfy), which no
// registry serves: keeps the state code GmsTaskRunnable sets.
package com.google.android.gms.internal;

public final class zzfy {
    private int state;

    public static void zza(zzfy target, int state) {
        target.state = state;
    }
}
