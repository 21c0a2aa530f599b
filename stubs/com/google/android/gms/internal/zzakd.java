// Stand-in for a Google Play services internal (com.google.android.gms.internal.zzakd, a callback
// for a future's result), which no registry serves.
package com.google.android.gms.internal;

public interface zzakd {
    void zzf(Object result);
}
