package defaultpackage;

import java.util.Map;

/**
 * Looks up the interstitial instance for the placement and, if one exists,
 * hands it to the ad listener together with the params.
 */
class InterstitialLoadTask implements Runnable {
    final Placement placement;
    final Map params;
    final AdLoader2 adController;

    InterstitialLoadTask(AdLoader2 adController, Placement placement, Map params) {
        this.adController = adController;
        this.placement = placement;
        this.params = params;
    }

    @Override
    public void run() {
        AdInstance inst = this.adController.instanceProvider.getAdInstance(com.ironsource.sdk.data.f.d.Interstitial, this.placement.getPlacementName());
        if (inst != null) {
            this.adController.adListener.onAdLoaded(inst, this.params);
        }
    }
}
