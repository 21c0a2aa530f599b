// Stand-in for the ad SDK's manager (AdManager3 and its request builder in the ad plumbing the app
// calls), which no registry serves. It never fills: each load reports its request, then "no_fill"
// on the main thread. Nothing is ever loaded, cached or shown.
package defaultpackage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.allinone.ads.Ad;

public class AdManager3 {
    public static final String NO_FILL = "no_fill";
    private static final AdManager3 INSTANCE = new AdManager3();
    private final Handler main = new Handler(Looper.getMainLooper());
    private int requests;
    private Intent lastDispatched;

    public static AdManager3 getInstance() {
        return INSTANCE;
    }

    public AdRequestBuilder newBuilder() {
        return new AdRequestBuilder();
    }

    /** Starts a request; returns its key. The listener hears onAdRequest, then onError(no_fill). */
    public String loadAd(Context context, final AdRequestBuilder builder) {
        final String key = "request-" + (++requests);
        builder.adKey = key;
        builder.loading = true;
        final Ad ad = new Ad(builder.unitId);
        if (builder.listener != null) {
            builder.listener.onAdRequest(ad);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                builder.loading = false;
                if (builder.listener != null) {
                    builder.listener.onError(ad, NO_FILL);
                }
            }
        });
        return key;
    }

    public boolean isAdLoaded(String key) {
        return false;
    }

    public boolean isAdExpired(String key) {
        return false;
    }

    public boolean isAdCached(String key) {
        return false;
    }

    public boolean isAdValid(String key) {
        return false;
    }

    public Object getAd(String key) {
        return null;
    }

    public int getAdTypeOf(String key) {
        return -1;
    }

    public static String getSdkNameByType(int type) {
        return "none";
    }

    public void remove(String key) {
    }

    /** Keeps the broadcast a process receiver handed over (the SDK's own handling is not here). */
    public void dispatchReceiver(BroadcastReceiver receiver, Intent intent) {
        lastDispatched = intent;
    }

    public Intent getLastDispatched() {
        return lastDispatched;
    }

    public static class AdRequestBuilder {
        private AdListenerAdapter listener;
        private String unitId;
        private String adKey;
        private boolean loading;

        public AdRequestBuilder addBannerAd(Context c, int w, int h) {
            return this;
        }

        public AdRequestBuilder addNativeAd(Context c, int w, int h) {
            return this;
        }

        public AdRequestBuilder addNativeBannerAd(Context c, int w, int h) {
            return this;
        }

        public AdRequestBuilder addInterstitialAd(Context c) {
            return this;
        }

        public AdRequestBuilder addVideoAd(Context c) {
            return this;
        }

        public AdRequestBuilder addRewardedAd(Context c) {
            return this;
        }

        public AdRequestBuilder addSplashAd(Context c) {
            return this;
        }

        public AdRequestBuilder addOfferwallAd(Context c) {
            return this;
        }

        public AdRequestBuilder addFullScreenNativeAd(Context c) {
            return this;
        }

        public AdRequestBuilder addSizedSdk(Context c, int w, int h) {
            return this;
        }

        public AdRequestBuilder addNativeSdk(Context c) {
            return this;
        }

        public AdRequestBuilder addSizedVideoSdk(Context c, int w, int h) {
            return this;
        }

        public AdRequestBuilder addSizedNativeSdk(Context c, int w, int h) {
            return this;
        }

        public AdRequestBuilder addFullscreenSdk(Context c) {
            return this;
        }

        public AdRequestBuilder addDefaultSdk(Context c) {
            return this;
        }

        public AdRequestBuilder addHtmlSdk(Context c) {
            return this;
        }

        public AdRequestBuilder addMediaSdk(Context c) {
            return this;
        }

        public AdRequestBuilder addNoopSdk(Context c) {
            return this;
        }

        public AdRequestBuilder setAppKey(int appKey) {
            return this;
        }

        public AdRequestBuilder setUnitId(String unitId) {
            this.unitId = unitId;
            return this;
        }

        public AdRequestBuilder setSceneName(String sceneName) {
            return this;
        }

        public AdRequestBuilder setAdListener(AdListenerAdapter listener) {
            this.listener = listener;
            return this;
        }

        public boolean isLoading() {
            return loading;
        }

        public String getAdKey() {
            return adKey;
        }
    }
}
