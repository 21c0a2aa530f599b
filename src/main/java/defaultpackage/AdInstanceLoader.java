/*
 * Wraps a call to getRewardedVideoAdInstance on the held loader with the held context, so it runs
 * wherever this Runnable is executed.
 */
package defaultpackage;

import android.content.Context;

import com.google.android.gms.internal.zzlh;

public final class AdInstanceLoader implements Runnable {
    private zzlh adLoader;
    private Context context;

    public AdInstanceLoader(zzlh loader, Context context) {
        this.adLoader = loader;
        this.context = context;
    }

    @Override
    public final void run() {
        this.adLoader.getRewardedVideoAdInstance(this.context);
    }
}
