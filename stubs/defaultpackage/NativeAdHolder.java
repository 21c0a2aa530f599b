// Stand-in for the ad plumbing's holder of a native ad view (NativeAdHolder): a native ad frame
// around the given layout. An ad comes in the intent a full-screen ad launcher builds; as ads never
// fill, there is never one to bind.
package defaultpackage;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.b1.b2.b3.ui.view.BaseNativeAdView;

public class NativeAdHolder {
    private final BaseNativeAdView adView;

    private NativeAdHolder(BaseNativeAdView adView) {
        this.adView = adView;
    }

    public static NativeAdHolder create(LayoutInflater inflater, int layoutRes, ViewGroup parent) {
        BaseNativeAdView adView = new BaseNativeAdView(inflater.getContext());
        inflater.inflate(layoutRes, adView, true);
        return new NativeAdHolder(adView);
    }

    public BaseNativeAdView getAdView() {
        return adView;
    }

    /** Binds the ad the intent carries; false when it carries none (always, here). */
    public boolean bindAd(Intent intent) {
        return false;
    }

    public View getView() {
        return adView;
    }

    /** The ad view, with its cover shown and its action button shown as asked. */
    public View getView(boolean showCover, boolean showAction) {
        return adView;
    }

    public void setVisibility(int visibility) {
        adView.setVisibility(visibility);
    }

    public void destroy() {
        adView.removeAllViews();
    }
}
