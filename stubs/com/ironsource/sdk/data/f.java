// Stand-in for a class of the ironSource SDK (com.ironsource.sdk.data.f, its enumerations,
// obfuscated), which no registry serves: only the product types (nested enum d).
package com.ironsource.sdk.data;

public final class f {
    private f() {
    }

    /** Product types. */
    public enum d {
        RewardedVideo, OfferWall, Interstitial
    }
}
