package defaultpackage;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.ox.component.log.RLog;

import org.greenrobot.eventbus.EventBus;

/**
 * Listens to the native ads in {@link NativeAdManager}'s pool: a click is posted as an
 * {@link AdClickEvent} (the Wi-Fi popup hides on it).
 */
public class NativeAdListener implements AdListener {
    private final NativeAdManager manager;

    public NativeAdListener(NativeAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onError(Ad ad, AdError error) {
        if (CameraSettings.DebugConfig.isDebugEnabled()) {
            RLog.d("NativeAdManager", "error " + error.getErrorMessage());
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
    }

    @Override
    public void onAdClicked(Ad ad) {
        EventBus.getDefault().post(new AdClickEvent());
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
