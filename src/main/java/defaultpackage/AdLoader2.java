/*
 * Keeps the two collaborators passed to its constructor in final fields: an InstanceProvider
 * queried by product type and placement name, and an AdListener given the instance and a raw
 * parameter Map.
 */
package defaultpackage;

import java.util.Map;

/**
 * Finds loaded ad instances and tells its listener when one is ready.
 */
class AdLoader2 {
    final InstanceProvider instanceProvider;
    final AdListener adListener;

    AdLoader2(InstanceProvider instanceProvider, AdListener adListener) {
        this.instanceProvider = instanceProvider;
        this.adListener = adListener;
    }

    interface InstanceProvider {
        /** The instance loaded for the product type and placement, or null. */
        AdInstance getAdInstance(com.ironsource.sdk.data.f.d productType, String placementName);
    }

    interface AdListener {
        void onAdLoaded(AdInstance instance, Map params);
    }
}
