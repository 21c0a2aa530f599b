package defaultpackage;

import com.b1.b2.b3.ui.view.BaseNativeAdView;

class NativeAdRenderTask implements Runnable {
    final CoverLoadCallback renderParams;

    NativeAdRenderTask(CoverLoadCallback params) {
        this.renderParams = params;
    }

    @Override
    public void run() {
        try {
            ImageLoader2.loadImage(this.renderParams.context, this.renderParams.imageView);
        } catch (Exception e) {
            return;
        }

        BaseNativeAdView.loadCover(this.renderParams.adView, this.renderParams.imageUrl, this.renderParams.imageView,
            this.renderParams.scaleType, this.renderParams.centerCrop,
            this.renderParams.retryCount + 1, this.renderParams.maxRetries);
    }
}
