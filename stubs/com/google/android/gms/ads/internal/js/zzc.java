// Stand-in for a Google Play services internal (com.google.android.gms.ads.internal.js.zzc, a
// reference to a JS engine), which no registry serves.
package com.google.android.gms.ads.internal.js;

public final class zzc {
    private final Object engine;

    public zzc(Object engine) {
        this.engine = engine;
    }

    public Object zzlh() {
        return engine;
    }
}
