// Stand-in for a Google Play services internal (com.google.android.gms.common.internal.zzf, the
// connection callbacks of a client), which no registry serves.
package com.google.android.gms.common.internal;

import android.os.Bundle;

public interface zzf {
    void onConnected(Bundle connectionHint);

    void onConnectionSuspended(int cause);
}
