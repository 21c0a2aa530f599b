/*
 * Runnable that, each time it runs, passes the instance given to its constructor and the constant
 * 3 to the static zzfy.zza method.
 */
package defaultpackage;

import com.google.android.gms.internal.zzfy;

public final class GmsTaskRunnable
        implements Runnable {
    private zzfy target;

    public GmsTaskRunnable(zzfy instance) {
        this.target = instance;
    }

    @Override
    public final void run() {
        zzfy.zza(this.target, 3);
    }
}
