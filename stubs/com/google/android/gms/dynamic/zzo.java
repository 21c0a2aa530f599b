// Stand-in for a Google Play services internal (com.google.android.gms.dynamic.zzo, told when a
// lifecycle delegate has been created), which no registry serves.
package com.google.android.gms.dynamic;

public interface zzo {
    void zza(LifecycleDelegate delegate);
}
