// Stand-in for a Google Play services internal (com.google.android.gms.internal.zzajp, a task that
// can be cancelled), which no registry serves.
package com.google.android.gms.internal;

public class zzajp {
    private volatile boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }
}
