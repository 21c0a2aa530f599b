/*
 * Follows the usual binder stub-and-proxy pattern. Stub is what a receiving process extends and
 * publishes. asInterface chooses between that local object and a Proxy wrapped around a remote
 * binder. Both sides answer asBinder, and the descriptor string ties the two ends together.
 */
package defaultpackage;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder interface through which a remote job service reports back. A binder from another process
 * is reached through a Proxy.
 */
public interface JobCallback extends IInterface {

    abstract class Stub extends Binder implements JobCallback {
        private static final String DESCRIPTOR = "com.firebase.jobdispatcher.IJobCallback";

        public Stub() {
            // Registering under the descriptor lets queryLocalInterface find this object when the
            // binder is used in its own process.
            attachInterface(this, DESCRIPTOR);
        }

        /** Null for a null binder; the local object within the same process; otherwise a Proxy. */
        public static JobCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // queryLocalInterface gives null for a binder from another process, so that binder
            // gets a Proxy.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof JobCallback ? (JobCallback) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        static class Proxy implements JobCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote binder, so handing a Proxy back over binder passes
                // the original reference.
                return remote;
            }
        }
    }
}
