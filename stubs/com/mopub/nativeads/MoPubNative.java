// Stand-in for the MoPub SDK's native ad loader com.mopub.nativeads.MoPubNative, which no
// registry serves: only its network listener.
package com.mopub.nativeads;

public class MoPubNative {
    public interface MoPubNativeNetworkListener {
        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(NativeErrorCode errorCode);
    }
}
