package com.b1.b2.b3.ui.view;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import defaultpackage.CoverLoadCallback;
import defaultpackage.ImageLoader2;

/**
 * The view a native ad is shown in.
 */
public class BaseNativeAdView extends FrameLayout {

    public BaseNativeAdView(Context context) {
        super(context);
    }

    /**
     * Loads the ad's cover from imageUrl into imageView, cropped to fill the view when centerCrop
     * is set, else shown with scaleType. This is attempt retryCount; a failed attempt is followed
     * by the next while retryCount is below maxRetries.
     */
    public static void loadCover(BaseNativeAdView adView, String imageUrl, ImageView imageView, ImageView.ScaleType scaleType,
                                 boolean centerCrop, int retryCount, int maxRetries) {
        imageView.setScaleType(centerCrop ? ImageView.ScaleType.CENTER_CROP : scaleType);
        ImageLoader2.builder().fromView(adView).load(imageUrl)
                .addErrorListener(new CoverLoadCallback(adView.getContext(), imageView, adView, imageUrl, scaleType, centerCrop,
                        retryCount, maxRetries))
                .into(imageView);
    }
}
