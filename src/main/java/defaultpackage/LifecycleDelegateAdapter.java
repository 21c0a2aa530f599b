/*
 * When a LifecycleDelegate arrives, passes it to the host through zza.zza, runs each queued
 * FragmentCallback with zza.zzb of the host, then empties the queue and resets the saved Bundle to
 * null.
 */
package defaultpackage;

import android.os.Bundle;

import com.google.android.gms.dynamic.LifecycleDelegate;
import com.google.android.gms.dynamic.zza;
import com.google.android.gms.dynamic.zzo;

import java.util.Iterator;

public final class LifecycleDelegateAdapter implements zzo {
    private zza fragmentDelegate;

    public LifecycleDelegateAdapter(zza delegateHost) {
        fragmentDelegate = delegateHost;
    }

    @Override
    public final void zza(LifecycleDelegate lifecycleDelegate) {
        // The delegate is handed over before the callbacks run, and the queue is cleared
        // afterwards so a later call does not run them again.
        zza.zza(fragmentDelegate, lifecycleDelegate);
        Iterator<FragmentCallback> iterator = zza.zza(fragmentDelegate).iterator();
        while (iterator.hasNext()) {
            FragmentCallback callback = iterator.next();
            callback.onCallback(zza.zzb(fragmentDelegate));
        }
        zza.zza(fragmentDelegate).clear();
        zza.zza(fragmentDelegate, (Bundle) null);
    }
}
