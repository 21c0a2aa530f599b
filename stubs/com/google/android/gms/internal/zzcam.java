// Stand-in for a Google Play services internal (com.google.android.gms.internal.zzcam, a request
// to the ad signals service), which no registry serves: a plain holder.
package com.google.android.gms.internal;

public final class zzcam {
    public final String packageName;
    public final String scope;

    public zzcam(String packageName, String scope) {
        this.packageName = packageName;
        this.scope = scope;
    }
}
