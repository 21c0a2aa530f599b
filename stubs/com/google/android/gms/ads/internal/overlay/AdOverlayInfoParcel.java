// Stand-in for Google Play services' ad overlay parcel
// (com.google.android.gms.ads.internal.overlay.AdOverlayInfoParcel), which no registry serves: a
// holder of what an overlay shows. Ads never fill here, so no overlay is ever launched.
package com.google.android.gms.ads.internal.overlay;

import android.content.Context;

import com.google.android.gms.ads.internal.zzak;
import com.google.android.gms.ads.internal.zzao;

public final class AdOverlayInfoParcel {
    public final Object clickListener;
    public final Object overlayListener;
    public final Object eventListener;
    public final zzak.AdWebView webView;
    public final int orientation;
    public final Object versionInfo;
    public final String url;
    public final zzao options;

    public AdOverlayInfoParcel(Object clickListener, Object overlayListener, Object eventListener, zzak.AdWebView webView,
                               int orientation, Object versionInfo, String url, zzao options) {
        this.clickListener = clickListener;
        this.overlayListener = overlayListener;
        this.eventListener = eventListener;
        this.webView = webView;
        this.orientation = orientation;
        this.versionInfo = versionInfo;
        this.url = url;
        this.options = options;
    }

    /** Would start the overlay activity for the parcel; the stand-in shows nothing. */
    public static void zza(Context context, AdOverlayInfoParcel parcel) {
    }
}
