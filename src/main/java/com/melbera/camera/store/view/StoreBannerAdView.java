/*
 * Hosts one native banner ad inside the store layout. showAd creates the ad holder on first use,
 * marks the launch Intent with banner extras and styles the ad's title and action views. It then
 * binds the ad and replaces any current children with the ad view, filling the layout and
 * centered.
 */
package com.melbera.camera.store.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.b1.b2.b3.ui.view.BaseNativeAdView;
import com.melbera.camera.R;

import defaultpackage.AdActivityBuilder;
import defaultpackage.BitmapCache;
import defaultpackage.DensityUtil;
import defaultpackage.FontHelper;
import defaultpackage.NativeAdHolder;
import defaultpackage.ValueHolder;

public class StoreBannerAdView extends RelativeLayout{

    /**
     * Created on the first showAd call and reused after that; it is also stored as this view's
     * tag.
     */
    private NativeAdHolder rotationAd;

    private ValueHolder<Bitmap> cachedBitmap = null;

    private BitmapCache adLoader;

    public StoreBannerAdView(Context context) {
        super(context);
        adLoader = new BitmapCache(context);
    }

    public StoreBannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StoreBannerAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public boolean showAd(Intent intent, int y) {
        if(rotationAd == null){
            rotationAd = NativeAdHolder.create(LayoutInflater.from(getContext()),
                    R.layout.ad_banner_rotation_view, null);
            setTag(rotationAd);
        }
        intent.putExtra(AdActivityBuilder.EXTRA_SHOW_BANNER, true);
        // The top offset is y minus 42 dp converted to pixels.
        intent.putExtra(AdActivityBuilder.EXTRA_TOP_OFFSET, y - DensityUtil.dipToPx(42.0f));

        BaseNativeAdView adView = rotationAd.getAdView();
        // Styling happens only when the holder exposes an ad view, and the action view is made
        // bold only if it is a TextView.
        if (adView != null) {
            adView.setDefaultImageResource(R.drawable.default_image);

            FontHelper.applyBold(adView.getAdTitleView());

            View actionView = adView.getAdActionView();
            if(actionView instanceof TextView){
                FontHelper.applyBold((TextView) actionView);
            }
        }

        rotationAd.bindAd(intent);

        // Earlier children are removed, so repeated calls leave a single ad view.
        removeAllViews();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_IN_PARENT);
        addView(rotationAd.getView(true, false), params);

        // Always returns true, so callers cannot tell from the result whether an ad was bound.
        return true;
    }

}
