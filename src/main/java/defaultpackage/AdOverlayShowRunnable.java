/*
 * Captures a launcher and a parcel so the show can run later; run passes the parcel to
 * AdOverlayInfoParcel.zza together with launcher.adContext.zzamt.zzair, which is read at run time
 * rather than at construction.
 */
package defaultpackage;

import com.google.android.gms.ads.internal.overlay.AdOverlayInfoParcel;

/**
 * Shows the overlay a launcher prepared, in the launcher's ad context.
 */
final class AdOverlayShowRunnable implements Runnable {
    private final AdOverlayLauncher launcher;
    private final AdOverlayInfoParcel parcel;

    AdOverlayShowRunnable(AdOverlayLauncher launcher, AdOverlayInfoParcel parcel) {
        this.launcher = launcher;
        this.parcel = parcel;
    }

    @Override
    public void run() {
        AdOverlayInfoParcel.zza(launcher.adContext.zzamt.zzair, parcel);
    }
}
