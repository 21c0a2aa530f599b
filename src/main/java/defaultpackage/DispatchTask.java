package defaultpackage;

import com.google.android.gms.internal.zzaeu;
import com.google.android.gms.internal.zzxn;

public final class DispatchTask implements Runnable {
    private zzxn owner;
    private zzaeu request;

    public DispatchTask(zzxn owner, zzaeu request) {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public final void run() {
        zzxn.zza(owner).zzb(request);
    }
}
