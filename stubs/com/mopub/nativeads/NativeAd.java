// Stand-in for the MoPub SDK's com.mopub.nativeads.NativeAd, which no registry serves: a loaded
// ad and the listener for its impressions and clicks.
package com.mopub.nativeads;

import android.view.View;

public class NativeAd {
    public interface MoPubNativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }

    private final BaseNativeAd baseNativeAd;
    /**
     * Stored only; the SDK calls it on impressions and clicks.
     */
    private MoPubNativeEventListener eventListener;

    public NativeAd(BaseNativeAd baseNativeAd) {
        this.baseNativeAd = baseNativeAd;
    }

    public BaseNativeAd getBaseNativeAd() {
        return baseNativeAd;
    }

    public void setMoPubNativeEventListener(MoPubNativeEventListener listener) {
        eventListener = listener;
    }
}
