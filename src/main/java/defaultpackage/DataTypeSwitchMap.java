/*
 * Maps each constant of com.ironsource.sdk.data.f.d, by ordinal, to a switch case number:
 * RewardedVideo 1, OfferWall 2, Interstitial 3. Any other ordinal stays 0.
 */
package defaultpackage;

// Maps ironSource product types to switch case indices.
class DataTypeSwitchMap {
    static final int[] $SwitchMap$com$ironsource$sdk$data$f$d = new int[com.ironsource.sdk.data.f.d.values().length];

    static {
        // If a constant is absent at run time, the catch leaves its slot at 0 instead of failing
        // class initialization.
        try {
            $SwitchMap$com$ironsource$sdk$data$f$d[com.ironsource.sdk.data.f.d.RewardedVideo.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$ironsource$sdk$data$f$d[com.ironsource.sdk.data.f.d.OfferWall.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$ironsource$sdk$data$f$d[com.ironsource.sdk.data.f.d.Interstitial.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
