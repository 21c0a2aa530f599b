/*
 * Runnable that checks a zzajp task and, if that task reports it is cancelled, cancels the paired
 * Future, which is allowed to interrupt its thread.
 */
package defaultpackage;

import com.google.android.gms.internal.zzajp;

import java.util.concurrent.Future;

public final class FutureCanceller
        implements Runnable {
    private final Future future;
    private final zzajp task;

    public FutureCanceller(zzajp taskimpl, Future future1) {
        task = taskimpl;
        future = future1;
    }

    @Override
    public final void run() {
        // A task that is not cancelled makes this run a no-op, so the Future keeps running.
        if (task.isCancelled()) {
            future.cancel(true);
        }
    }
}
