/*
 * Callback reporting state 5 that, when invoked, ignores the delegate it receives and calls
 * onResume on the object zza.zzb returns for the wrapped helper.
 */
package defaultpackage;

import com.google.android.gms.dynamic.LifecycleDelegate;
import com.google.android.gms.dynamic.zza;

public final class ResumeDelegate
        implements FragmentCallback {
    private zza wrapper;

    public ResumeDelegate(zza helper) {
        this.wrapper = helper;
    }

    @Override
    public final int getState() {
        return 5;
    }

    @Override
    public final void onCallback(LifecycleDelegate delegate) {
        zza.zzb(this.wrapper).onResume();
    }
}
