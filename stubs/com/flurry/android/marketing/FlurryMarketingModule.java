// Stand-in for Flurry's marketing module (com.flurry.android.marketing.FlurryMarketingModule):
// holds the options it is built with.
package com.flurry.android.marketing;

public class FlurryMarketingModule {
    private final FlurryMarketingOptions options;

    public FlurryMarketingModule(FlurryMarketingOptions options) {
        this.options = options;
    }

    public FlurryMarketingOptions getOptions() {
        return options;
    }
}
