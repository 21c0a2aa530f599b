package defaultpackage;

import com.google.android.gms.ads.internal.zzbs;
import com.google.android.gms.internal.zzahj;

public final class AdRequestTask implements Runnable {
    private zzahj request;

    public AdRequestTask(zzahj adRequestInfoParcel) {
        this.request = adRequestInfoParcel;
    }

    @Override
    public final void run() {
        zzbs.zzel().zzg(zzahj.zzd(this.request), zzahj.zze(this.request), zzahj.zzf(this.request));
    }
}
