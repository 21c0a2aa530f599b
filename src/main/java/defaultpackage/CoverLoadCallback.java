/*
 * Carries everything needed to repeat a cover load, from the context, views and URL to the scale
 * settings and attempt counters, so a failed attempt can hand itself to a NativeAdRenderTask
 * posted to the image view.
 */
package defaultpackage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.b1.b2.b3.ui.view.BaseNativeAdView;

/**
 * Follows one attempt to load a native ad's cover (BaseNativeAdView.loadCover). When it fails and
 * retries are left, a NativeAdRenderTask starts the next attempt on the view's thread.
 */
public class CoverLoadCallback extends ImageLoader2.RequestListener<Drawable> {
    final Context context;
    final ImageView imageView;
    final BaseNativeAdView adView;
    final String imageUrl;
    final ImageView.ScaleType scaleType;
    final boolean centerCrop;
    /**
     * Attempts already made, compared against maxRetries.
     */
    final int retryCount;
    final int maxRetries;

    public CoverLoadCallback(Context context, ImageView imageView, BaseNativeAdView adView, String imageUrl,
                             ImageView.ScaleType scaleType, boolean centerCrop, int retryCount, int maxRetries) {
        this.context = context;
        this.imageView = imageView;
        this.adView = adView;
        this.imageUrl = imageUrl;
        this.scaleType = scaleType;
        this.centerCrop = centerCrop;
        this.retryCount = retryCount;
        this.maxRetries = maxRetries;
    }

    @Override
    protected boolean onResourceReady(Drawable resource) {
        // Nothing to do on success; both callbacks return false.
        return false;
    }

    @Override
    protected boolean onException(Exception e, Drawable errorDrawable) {
        // A retry is scheduled only while retryCount is below maxRetries: with maxRetries 2,
        // failures at counts 0 and 1 retry and a failure at 2 ends the attempts.
        if (retryCount < maxRetries) {
            // post queues the next attempt on the view's main thread instead of starting it inside
            // this failure callback.
            imageView.post(new NativeAdRenderTask(this));
        }
        return false;
    }
}
