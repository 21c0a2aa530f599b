// Stand-in for the MoPub SDK's com.mopub.nativeads.StaticNativeAd, which no registry serves: a
// native ad's texts.
package com.mopub.nativeads;

public class StaticNativeAd extends BaseNativeAd {
    /**
     * Nothing sets these here, so getters give null, unlike the SDK's.
     */
    private String title;
    private String text;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
