// Stand-in for a Google Play services internal (com.google.android.gms.internal.zzaw, an ad
// signals response), which no registry serves: a plain holder of the field GassClient sets.
package com.google.android.gms.internal;

public final class zzaw {
    public int zzdn;
}
