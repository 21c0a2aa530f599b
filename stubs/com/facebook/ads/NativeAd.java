// Stand-in for Facebook Audience Network's native ad (com.facebook.ads.NativeAd). It never fills:
// loadAd() reports "No fill" to its listener on the main thread; views can be registered and
// unregistered, and destroy() marks it destroyed.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class NativeAd implements Ad {
    private final String placementId;
    private AdListener listener;
    private View registeredView;
    private boolean destroyed;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && !destroyed) {
                    listener.onError(NativeAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        // This is always false here; in the Audience Network SDK, it turns true once a load
        // succeeds.
        return false;
    }

    public void registerViewForInteraction(View view) {
        registeredView = view;
    }

    public void unregisterView() {
        registeredView = null;
    }

    /** The view registered for clicks, or null. */
    public View getRegisteredView() {
        return registeredView;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public void destroy() {
        destroyed = true;
        registeredView = null;
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
