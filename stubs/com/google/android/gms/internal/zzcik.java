// Stand-in for a Google Play services internal (com.google.android.gms.internal.zzcik, a part of
// the measurement library), which no registry serves: it only reaches the service client.
package com.google.android.gms.internal;

public final class zzcik {
    public final Host zzitu;

    public zzcik(zzcjd client) {
        this.zzitu = new Host(client);
    }

    /** The measurement library's root, which owns the service client. */
    public static final class Host {
        private final zzcjd client;

        Host(zzcjd client) {
            this.client = client;
        }

        public zzcjd zzawe() {
            return client;
        }
    }
}
