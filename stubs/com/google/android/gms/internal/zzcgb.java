// Stand-in for a Google Play services internal (com.google.android.gms.internal.zzcgb, the remote
// measurement service), which no registry serves.
package com.google.android.gms.internal;

import android.os.RemoteException;

import java.util.List;

public interface zzcgb {
    /** Returns the user properties kept for the app. */
    List zza(zzcff app, boolean includeInternal) throws RemoteException;
}
