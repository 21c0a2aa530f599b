// Stand-in for the ad SDK's native ad view (BaseNativeAdView in the ad plumbing the app calls): a
// frame holding the ad's action and cancel buttons. As ads never fill, nothing is ever bound to it.
package com.b1.b2.b3.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import defaultpackage.CoverLoadCallback;
import defaultpackage.ImageLoader2;

public class BaseNativeAdView extends FrameLayout implements View.OnClickListener {
    public View actionButton;
    public View cancelButton;

    public BaseNativeAdView(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            setVisibility(View.GONE);
        }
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
