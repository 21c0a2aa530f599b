// Stand-in for a Google Play services internal (com.google.android.gms.common.internal.zzg, the
// connection-failed callback of a client), which no registry serves.
package com.google.android.gms.common.internal;

import com.google.android.gms.common.ConnectionResult;

public interface zzg {
    void onConnectionFailed(ConnectionResult result);
}
