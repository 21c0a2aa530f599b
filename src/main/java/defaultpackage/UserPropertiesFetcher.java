package defaultpackage;

import android.os.RemoteException;

import com.google.android.gms.internal.zzcff;
import com.google.android.gms.internal.zzcgb;
import com.google.android.gms.internal.zzcjd;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Writes the fetched properties into resultRef and notifies on it, so a thread waiting on that
 * same reference is woken.
 */
public final class UserPropertiesFetcher implements Runnable {
    private zzcjd service;
    private AtomicReference resultRef;
    private zzcff callback;
    private boolean waitForResult;

    public UserPropertiesFetcher(zzcjd service, AtomicReference atomicReference, zzcff callback, boolean waitForResult) {
        this.service = service;
        this.resultRef = atomicReference;
        this.callback = callback;
        this.waitForResult = waitForResult;
    }

    @Override
    public final void run() {
        // Runs under the reference's monitor, which notify requires.
        synchronized(this.resultRef) {
            try {
                zzcgb client = zzcjd.zzd(this.service);
                if (client == null) {
                    this.service.zzawn().zzays().log("Failed to get user properties");
                    // Returning early still reaches the finally block, so waiters are woken with
                    // resultRef left unset.
                    return;
                }

                this.resultRef.set(client.zza(this.callback, this.waitForResult));
                zzcjd.zze(this.service);
            } catch (RemoteException e) {
                this.service.zzawn().zzays().zzj("Failed to get user properties", e);
                return;
            } finally {
                // Runs on every path, including failures, so a waiting thread is never left
                // blocked.
                this.resultRef.notify();
            }

        }
    }
}
