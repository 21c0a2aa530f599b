/*
 * Holds the state of one native ad load: the loader, the texts of the last ad, and either the
 * wrapper that shows the ad or the reason the load failed.
 */
package defaultpackage;

import com.mopub.nativeads.BaseNativeAd;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.StaticNativeAd;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads a MoPub native ad and hands it to an AdWrapper. While a load is running, nativeAd holds
 * the loader; pendingData holds the texts of the last ad that came in.
 */
class ChoicesViewProvider {
    static final String TAG = "ChoicesViewProvider";

    MoPubNative nativeAd;
    Map<String, String> pendingData;
    AdWrapper attached;
    String failure;

    /** The texts of a static native ad, by name; empty for any other kind of ad. */
    static Map<String, String> genMopubDetailData(BaseNativeAd ad) {
        // Builds a fresh map on each call. For example, a static ad with a null title gives a map
        // in which title maps to null.
        Map<String, String> data = new HashMap<>();
        if (ad instanceof StaticNativeAd) {
            data.put("title", ((StaticNativeAd) ad).getTitle());
            data.put("text", ((StaticNativeAd) ad).getText());
        }
        return data;
    }

    /**
     * attach and fail clear each other's field, so after either call at most one of attached and
     * failure is set.
     */
    void attach(AdWrapper wrapper) {
        attached = wrapper;
        failure = null;
    }

    void fail(String reason) {
        attached = null;
        failure = reason;
    }

    /** Shows one loaded native ad. */
    interface AdWrapper {
        void bindNative(NativeAd ad);

        void bindStatic(StaticNativeAd ad);

        void release();
    }
}
