/*
 * Holds the callback given at construction; each subclass puts the work that runs later in
 * deliver.
 */
package defaultpackage;

import com.google.android.gms.common.api.internal.zzbk;

/**
 * A task a connection's state machine runs later; deliver does its work.
 */
abstract class ConnectionTask {
    final zzbk callback;

    ConnectionTask(zzbk callback) {
        this.callback = callback;
    }

    public abstract void deliver();
}
