// Stand-in for a Google Play services internal (com.google.android.gms.ads.internal.js.zzab, the
// ad SDK's JS engine), which no registry serves: remembers the engine it opened a session on.
package com.google.android.gms.ads.internal.js;

public final class zzab {
    private Object session;

    /** Opens a new session on the given engine. */
    public void zzj(Object engine) {
        session = engine;
    }
}
