// Stand-in for a Google Play services internal (com.google.android.gms.ads.internal.zzak, an
// interstitial ad's manager), which no registry serves: only the state AdOverlayLauncher reads.
package com.google.android.gms.ads.internal;

import android.content.Context;

public class zzak {
    public final State zzamt = new State();
    private boolean immersive;
    private float volume;
    private boolean muted;
    private boolean customCloseBlocked;

    /** The manager's state: its context, whether the ad is shown in a new window, and the ad. */
    public static final class State {
        public Context zzair;
        public boolean zzapr;
        public Ad zzati;
        public Object zzatd;
    }

    /** The loaded ad: its web view, fixed orientation, and its options. */
    public static final class Ad {
        public boolean zzapy;
        public AdWebView zzchj;
        public int orientation = -1;
        public String zzcnl;
    }

    /** The view an ad renders in. */
    public static final class AdWebView {
        private int requestedOrientation = -1;

        public int getRequestedOrientation() {
            return requestedOrientation;
        }
    }

    public boolean zzdd() {
        return customCloseBlocked;
    }

    public static boolean zza(zzak ad) {
        return ad.immersive;
    }

    public static float zzb(zzak ad) {
        return ad.volume;
    }

    public static boolean zzc(zzak ad) {
        return ad.muted;
    }
}
