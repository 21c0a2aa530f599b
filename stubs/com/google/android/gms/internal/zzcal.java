// Stand-in for a Google Play services internal (com.google.android.gms.internal.zzcal, the client
// of the ad signals service), which no registry serves. There is no Play services app here: a
// connect attempt fails at once, reported on the client's looper.
package com.google.android.gms.internal;

import android.content.Context;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.zzf;
import com.google.android.gms.common.internal.zzg;

public final class zzcal {
    /** ConnectionResult's code for "service missing". */
    private static final int SERVICE_MISSING = 1;

    private final Handler handler;
    private final zzg failedListener;

    public zzcal(Context context, Looper looper, zzf callbacks, zzg failedListener) {
        this.handler = new Handler(looper);
        this.failedListener = failedListener;
    }

    /** Connects; the stand-in reports the service missing. */
    public void zzajy() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                failedListener.onConnectionFailed(new ConnectionResult(SERVICE_MISSING));
            }
        });
    }

    /** Returns the connected service; never connected here. */
    public zzcaq zzauf() throws DeadObjectException {
        throw new DeadObjectException();
    }

    public boolean isConnected() {
        return false;
    }

    public boolean isConnecting() {
        return false;
    }

    public void disconnect() {
    }
}
