// Stand-in for the ad SDK's native ad view (BaseNativeAdView in the ad plumbing the app calls): a
// frame holding the ad's action and cancel buttons. As ads never fill, nothing is ever bound to it.
package com.b1.b2.b3.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import defaultpackage.CoverLoadCallback;
import defaultpackage.ImageLoader2;

public class BaseNativeAdView extends FrameLayout implements View.OnClickListener {
    public View actionButton;
    public View cancelButton;
    private int defaultImageResId;

    public BaseNativeAdView(Context context) {
        super(context);
    }

    /** The third-party network's own ad object behind this view, or null when none is bound. */
    public Object getThirdPartyAd() {
        return null;
    }

    /** The picture shown in the cover until the ad's own loads. */
    public void setDefaultImageResource(int resId) {
        defaultImageResId = resId;
    }

    /** The ad's title view, or null when no ad is bound. */
    public TextView getAdTitleView() {
        return null;
    }

    public View getAdActionView() {
        return actionButton;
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
