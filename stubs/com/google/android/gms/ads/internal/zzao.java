// Stand-in for a Google Play services internal (com.google.android.gms.ads.internal.zzao, the
// options an interstitial is shown with), which no registry serves: a plain holder.
package com.google.android.gms.ads.internal;

public final class zzao {
    public final boolean newWindow;
    public final boolean customCloseBlocked;
    public final boolean immersive;
    public final float volume;
    public final int index;
    public final boolean muted;
    public final boolean useCustomClose;

    public zzao(boolean newWindow, boolean customCloseBlocked, boolean immersive, float volume, int index,
                boolean muted, boolean useCustomClose) {
        this.newWindow = newWindow;
        this.customCloseBlocked = customCloseBlocked;
        this.immersive = immersive;
        this.volume = volume;
        this.index = index;
        this.muted = muted;
        this.useCustomClose = useCustomClose;
    }
}
