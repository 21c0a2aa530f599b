// Stand-in for the download-ad gate of the ad plumbing (AdGate): it would preload an ad for a
// download and show it in the download dialog, which lets the screen apply the item once its
// download is done. Ads never fill here, so no dialog is shown: the callback hears that there was
// no ad, and continues when the bean's download has finished.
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
    public void requestAd(final Activity activity, final StoreOnlineBean bean, final DownloadCallback callback) {
        if (callback == null || bean == null) {
            return;
        }
        callback.onAdResult(false, false);
        final java.util.List<String> keys = java.util.Arrays.asList(bean.getId(), bean.getName(), bean.getPkgName());
        for (String key : keys) {
            if (DownloadManager.getInstance().getStatus(key) == DownloadManager.STATUS_COMPLETED) {
                callback.onContinue();
                return;
            }
        }
        DownloadManager.getInstance().addListener(new DownloadListener() {
            @Override
            public String getPkgName() {
                return bean.getPkgName();
            }

            @Override
            public void onProgress(String key, int progress) {
                if (progress == 100 && keys.contains(key)) {
                    DownloadManager.getInstance().removeListener(this);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!activity.isFinishing()) {
                                callback.onContinue();
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailed(String key) {
                if (keys.contains(key)) {
                    DownloadManager.getInstance().removeListener(this);
                }
            }
        });
    }

    /** Whether the download dialog is on screen. */
    public boolean isShowing() {
        return false;
    }

    public void reportError(String reason) {
        DLog.d(TAG, "download ad skipped: " + reason);
    }
}
