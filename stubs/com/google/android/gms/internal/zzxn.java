// Stand-in for a Google Play services internal (com.google.android.gms.internal.zzxn, an ad
// loader that passes responses on), which no registry serves: holds the receiver DispatchTask
// hands a response to.
package com.google.android.gms.internal;

public final class zzxn {
    /** Receives an ad response. */
    public interface Receiver {
        void zzb(zzaeu response);
    }

    private final Receiver receiver;

    public zzxn(Receiver receiver) {
        this.receiver = receiver;
    }

    public static Receiver zza(zzxn loader) {
        return loader.receiver;
    }
}
