// Stand-in for a Google Play services internal (com.google.android.gms.internal.zzcaq, the remote
// ad signals service), which no registry serves.
package com.google.android.gms.internal;

import android.os.RemoteException;

public interface zzcaq {
    Reply zza(zzcam request) throws RemoteException;

    /** The service's answer. */
    interface Reply {
        zzaw zzaug();
    }
}
