/*
 * Fetches one response from a Play services client on a dedicated handler thread and passes it to
 * a polling caller through a queue. The constructor starts that thread, builds the client on its
 * looper with this object as both connection callbacks, and only then calls the client. When
 * connected, the service is called with the package name and scope and its result is queued.
 * Failure, suspension or an error during the call queues a fallback response instead, so a poller
 * does not wait for a result that will not come.
 */
package defaultpackage;

import android.content.Context;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.HandlerThread;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.zzf;
import com.google.android.gms.common.internal.zzg;
import com.google.android.gms.internal.zzaw;
import com.google.android.gms.internal.zzcal;
import com.google.android.gms.internal.zzcam;
import com.google.android.gms.internal.zzcaq;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class GassClient implements zzf, zzg {
    private final HandlerThread connectionThread;
    private final String packageName;
    private final LinkedBlockingQueue<zzaw> responses;
    private final String scope;
    private zzcal client;

    public GassClient(Context context, String packageName, String scope) {
        this.packageName = packageName;
        this.scope = scope;
        this.connectionThread = new HandlerThread("GassClient");
        this.connectionThread.start();
        this.client = new zzcal(context, this.connectionThread.getLooper(), this, this);
        this.responses = new LinkedBlockingQueue<>();
        // Runs after the queue is assigned, so a callback delivered on the connection thread never
        // finds the queue null.
        this.client.zzajy();
    }

    /**
     * Returns null if the client throws IllegalStateException or DeadObjectException, so callers
     * must check for null before use.
     */
    private final zzcaq getService() {
        try {
            return this.client.zzauf();
        } catch (IllegalStateException | DeadObjectException e) {
            return null;
        }
    }

    /**
     * Disconnects only while connected or connecting, so it does nothing on an idle client.
     */
    private final void disconnectClient() {
        if (this.client != null) {
            if (this.client.isConnected() || this.client.isConnecting()) {
                this.client.disconnect();
            }
        }
    }

    /**
     * Fallback response with zzdn set to 32768, queued or returned whenever no real result is
     * available.
     */
    private final static zzaw createDefaultResponse() {
        zzaw response = new zzaw();
        response.zzdn = 32768;
        return response;
    }

    /**
     * Waits up to 5000 ms for a queued response and never returns null: a timeout or an interrupt
     * yields a fresh fallback response.
     */
    public final zzaw pollResponse(int timeoutMs) {
        zzaw response = null;
        try {
            response = this.responses.poll(5000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
        }
        return response == null ? createDefaultResponse() : response;
    }

    @Override
    public final void onConnected(Bundle bundle) {
        zzcaq service = getService();
        // With no service, nothing is queued here, so a poller gets the fallback only after its
        // 5000 ms wait ends.
        if (service != null) {
            try {
                this.responses.put(service.zza(new zzcam(this.packageName, this.scope)).zzaug());
            } catch (Throwable th) {
                try {
                    this.responses.put(createDefaultResponse());
                } catch (InterruptedException e) {
                }
            } finally {
                // Runs on success and failure alike, ending the connection and the handler thread
                // once a response is queued.
                disconnectClient();
                this.connectionThread.quit();
            }
        }
    }

    @Override
    public final void onConnectionFailed(ConnectionResult connectionResult) {
        try {
            this.responses.put(createDefaultResponse());
        } catch (InterruptedException e) {
        }
    }

    @Override
    public final void onConnectionSuspended(int i) {
        try {
            this.responses.put(createDefaultResponse());
        } catch (InterruptedException e) {
        }
    }
}
