// Stand-in for a Google Play services internal (com.google.android.gms.internal.zzafh, a unit of
// ad work), which no registry serves.
package com.google.android.gms.internal;

public abstract class zzafh {
    /** Does the work. */
    public abstract void zzdg();

    public abstract void onStop();
}
