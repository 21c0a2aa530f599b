// Stand-in for the download-ad gate of the ad plumbing (AdGate): it would preload an ad for a
// download and show it in the download dialog. Ads never fill here, so no dialog is shown and the
// callback only hears that there was no ad.
package defaultpackage;

import android.app.Activity;

import com.melbera.camera.store.module.StoreOnlineBean;
import com.ox.component.log.DLog;

public class AdGate {
    private static final String TAG = "AdGate";
    private static final AdGate INSTANCE = new AdGate();

    /** What a screen hears from a download-ad request. */
    public abstract static class DownloadCallback {
        /** The ad is done: the screen may apply the downloaded item. */
        public abstract void onContinue();

        /** Whether an ad was loaded and whether it was shown. */
        public void onAdResult(boolean loaded, boolean shown) {
        }
    }

    public static AdGate getInstance() {
        return INSTANCE;
    }

    /** Preloads the download ad of the bean; none fills. */
    public void prepare(StoreOnlineBean bean, int type) {
        DLog.d(TAG, "download ad for " + (bean != null ? bean.getPkgName() : null) + ": no fill");
    }

    /** Shows the download dialog with its ad when one is loaded; none is, so nothing is shown. */
    public void requestAd(Activity activity, StoreOnlineBean bean, DownloadCallback callback) {
        if (callback != null) {
            callback.onAdResult(false, false);
        }
    }

    /** Whether the download dialog is on screen. */
    public boolean isShowing() {
        return false;
    }

    public void reportError(String reason) {
        DLog.d(TAG, "download ad skipped: " + reason);
    }
}
