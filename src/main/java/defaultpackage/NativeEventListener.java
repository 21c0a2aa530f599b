package defaultpackage;

import android.view.View;

import com.mopub.nativeads.NativeAd;
import com.ox.component.log.DLog;

/**
 * Logs the impressions and clicks of a native ad that a NativeLoadListener bound.
 */
class NativeEventListener implements NativeAd.MoPubNativeEventListener {
    final NativeLoadListener loadListener;

    NativeEventListener(NativeLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void onImpression(View view) {
        DLog.v(ChoicesViewProvider.TAG, "impression");
    }

    @Override
    public void onClick(View view) {
        DLog.v(ChoicesViewProvider.TAG, "click");
    }
}
