/*
 * Holds one native ad slot for a list or grid: a key into the ad cache held by AdManager3, the
 * view built for it, and its grid style and place. A row binds it and checks hasAd. If the ad is
 * there, the row shows it. If not, the row registers a refresh listener, which onAdLoaded fires
 * once the loader has filled the cache. destory ends the cycle by dropping the view, the listener
 * and the cached ad.
 */
package com.melbera.camera.ui.entrance.view;

import android.view.LayoutInflater;
import android.view.View;

import com.b1.b2.b3.ui.view.BaseNativeAdView;

import defaultpackage.AdManager3;
import defaultpackage.AppContext;

/**
 * A native ad placed in a list or grid: the key of the ad in the ad cache, its view once made,
 * and, in the gallery grid, whether it fills a cell (icon) or a whole row (banner) and where. The
 * touch type and button background are kept for the ad SDK's view binding.
 */
public class AdItemBean {
    /**
     * Style values are set by setAdPosition. A bean never given a style keeps 0, so isIcon and
     * isBanner both return false for it.
     */
    public static final int STYLE_ICON = 1;
    public static final int STYLE_BANNER = 2;

    /** Told when the ad arrived after the item was shown. */
    public interface OnAdRefreshListener {
        void onAdRefresh();
    }

    /** A grid place: the section row (from 1) and the cell the ad takes in it (from 1). */
    public static class AdPosition {
        private final int row;
        private final int offset;

        public AdPosition(int row, int offset) {
            this.row = row;
            this.offset = offset;
        }

        public int getRow() {
            return row;
        }

        public int getOffset() {
            return offset;
        }
    }

    private final String adKey;
    private int style;
    /**
     * Row 0 and offset 0 until setAdPosition runs, while real grid places count from 1.
     */
    private AdPosition adPosition = new AdPosition(0, 0);
    private BaseNativeAdView nativeView;
    private OnAdRefreshListener refreshListener;
    private int adTouchType;
    private boolean needRandomButtonBackground;
    private int randomBackgroundId;

    public AdItemBean(String adKey) {
        this.adKey = adKey;
    }

    public String getAdCacheKey() {
        return adKey;
    }

    /** The loaded ad, or null. */
    public Object get() {
        // Reads the cache on every call and holds nothing here, so after destory it returns
        // whatever the cache then has for the key.
        return AdManager3.getInstance().getAd(adKey);
    }

    public boolean hasAd() {
        // The null key is checked first, so a bean without a key reports no ad without asking the
        // cache.
        return adKey != null && AdManager3.getInstance().isAdValid(adKey);
    }

    public void setAdPosition(int style, int row, int offset) {
        this.style = style;
        // A new AdPosition is made each time because the class is immutable; a value returned
        // earlier by getAdPosition keeps the old place.
        this.adPosition = new AdPosition(row, offset);
    }

    public AdPosition getAdPosition() {
        return adPosition;
    }

    public boolean isIcon() {
        return style == STYLE_ICON;
    }

    public boolean isBanner() {
        return style == STYLE_BANNER;
    }

    /**
     * Both getters return the same object, which is null until createAdView runs and again after
     * destory.
     */
    public View getAdView() {
        return nativeView;
    }

    public BaseNativeAdView getBaseNativeView() {
        return nativeView;
    }

    /** Makes the ad's view from the layout, inside a native ad view. */
    public View createAdView(int layoutId) {
        // Every call builds a fresh view with the application context and replaces the one held,
        // so callers such as EntranceAdView check getAdView first to reuse it.
        nativeView = new BaseNativeAdView(AppContext.getContext());
        // attachToRoot is true, so the inflated layout becomes a child of the native view and the
        // native view itself is what gets returned.
        LayoutInflater.from(AppContext.getContext()).inflate(layoutId, nativeView, true);
        return nativeView;
    }

    public void setOnAdRefreshListener(OnAdRefreshListener listener) {
        refreshListener = listener;
    }

    /** Called by the ad loader once the ad is in the cache. */
    public void onAdLoaded() {
        // With no listener set, as after destory, the notice is dropped.
        if (refreshListener != null) {
            refreshListener.onAdRefresh();
        }
    }

    /** How a touch on the ad is taken (a click on the whole view or on its button only). */
    public void setAdTouchType(int adTouchType) {
        this.adTouchType = adTouchType;
    }

    public void setNeedRandomButtonBackground(boolean need) {
        needRandomButtonBackground = need;
    }

    /** Which of the store's button backgrounds the ad's button gets when a random one is wanted. */
    public void setRandomBackgroundId(int id) {
        randomBackgroundId = id;
    }

    /** Lets go of the view and drops the ad from the cache. */
    public void destory() {
        nativeView = null;
        // Clearing the listener stops a later onAdLoaded from calling into a row that showed this
        // bean.
        refreshListener = null;
        AdManager3.getInstance().remove(adKey);
    }
}
