/*
 * Builds an ad overlay description from the ad context and posts it for display. zzdg gathers a
 * zzao settings object and an orientation, then wraps them with the context in an
 * AdOverlayInfoParcel. It posts an AdOverlayShowRunnable carrying that parcel to zzagr.zzczc.
 * onStop does nothing.
 */
package defaultpackage;

import com.google.android.gms.ads.internal.overlay.AdOverlayInfoParcel;
import com.google.android.gms.ads.internal.zzak;
import com.google.android.gms.ads.internal.zzao;
import com.google.android.gms.internal.zzafh;
import com.google.android.gms.internal.zzagr;
import com.google.android.gms.internal.zzzb;

@zzzb
public final class AdOverlayLauncher extends zzafh {
    final zzak adContext;
    private final int adIndex;

    public AdOverlayLauncher(zzak adContext, int adIndex) {
        this.adContext = adContext;
        this.adIndex = adIndex;
    }

    @Override
    public final void zzdg() {
        // adIndex is passed only when zzamt.zzapr is true; otherwise -1 goes in its place.
        zzao overlayConfig = new zzao(this.adContext.zzamt.zzapr, this.adContext.zzdd(), zzak.zza(this.adContext), zzak.zzb(this.adContext), this.adContext.zzamt.zzapr ? this.adIndex : -1, zzak.zzc(this.adContext), this.adContext.zzamt.zzati.zzapy);
        int requestedOrientation = this.adContext.zzamt.zzati.zzchj.getRequestedOrientation();
        // When getRequestedOrientation yields -1, the orientation stored on zzati is used instead.
        int orientation = requestedOrientation == -1 ? this.adContext.zzamt.zzati.orientation : requestedOrientation;
        AdOverlayInfoParcel parcel = new AdOverlayInfoParcel(this.adContext, this.adContext, this.adContext, this.adContext.zzamt.zzati.zzchj, orientation, this.adContext.zzamt.zzatd, this.adContext.zzamt.zzati.zzcnl, overlayConfig);
        zzagr.zzczc.post(new AdOverlayShowRunnable(this, parcel));
    }

    @Override
    public final void onStop() {
    }
}
