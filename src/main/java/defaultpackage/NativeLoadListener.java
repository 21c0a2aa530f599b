/*
 * Handles the result of a MoPub native ad request for a ChoicesViewProvider. On load it stores
 * detail data; for static ads it binds the ad into the wrapper and attaches it. Otherwise it
 * releases the wrapper and reports failure to the provider.
 */
package defaultpackage;

import com.mopub.nativeads.BaseNativeAd;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.StaticNativeAd;
import com.ox.component.log.DLog;

class NativeLoadListener implements MoPubNative.MoPubNativeNetworkListener {
    final ChoicesViewProvider owner;
    final ChoicesViewProvider.AdWrapper callback;

    NativeLoadListener(ChoicesViewProvider provider, ChoicesViewProvider.AdWrapper wrapper) {
        this.owner = provider;
        this.callback = wrapper;
    }

    @Override
    public void onNativeLoad(NativeAd ad) {
        DLog.v(ChoicesViewProvider.TAG, StringDecoder.decode("JAo9BTxJPyo7BSIv"));
        BaseNativeAd baseNativeAd = ad.getBaseNativeAd();
        // This is set before the type check, so detail data stays stored even when the ad is then
        // rejected as non-static.
        owner.pendingData = ChoicesViewProvider.genMopubDetailData(baseNativeAd);
        if (baseNativeAd instanceof StaticNativeAd) {
            ad.setMoPubNativeEventListener(new NativeEventListener(this));
            // If the provider's nativeAd is null, the loaded ad is dropped without binding,
            // release or a failure report.
            if (owner.nativeAd != null) {
                callback.bindNative(ad);
                callback.bindStatic((StaticNativeAd) baseNativeAd);
                owner.attach(callback);
                return;
            }
            return;
        }
        this.callback.release();
        owner.fail(StringDecoder.decode("JwsSAGhTPCwUDzA4SFMGPVRpIRgeYxgQEhAhQwcuAwM1LiUX"));
    }

    @Override
    public void onNativeFail(NativeErrorCode code) {
        DLog.e(ChoicesViewProvider.TAG, StringDecoder.decode("JAo9BTxJPyoxCyonXg==") + code.toString());
        callback.release();
        owner.fail(code.toString());
    }
}
