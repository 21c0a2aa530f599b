// Stand-in for the ad plumbing's loader of one ad slot (AdLoader): it asks AdManager3 for an ad of
// its placement and passes the outcome on. AdManager3 never fills, so listeners only hear
// onAdFailed("no_fill"), and there is never an ad key.
package defaultpackage;

import com.allinone.ads.Ad;
import com.ox.component.log.DLog;

public class AdLoader {
    private static final String TAG = "AdLoader";

    public interface AdLoadListener {
        void onAdLoaded(String adKey);

        void onAdFailed(String error);

        void onAdClicked(String adKey);

        void onAdClosed(String adKey);
    }

    private final String scene;
    private final String placementId;
    private AdLoadListener listener;
    private String adKey;

    public AdLoader(String scene, String placementId, int slot) {
        this.scene = scene;
        this.placementId = placementId;
    }

    /** Key and value pairs sent with the request, for the statistics. */
    public void addExtras(String[] keyValues) {
    }

    /** Key and value pairs sent when the ad is shown, for the statistics. */
    public void addShowParams(String[] keyValues) {
    }

    public void setListener(AdLoadListener listener) {
        this.listener = listener;
    }

    public void load(AdManager3.AdRequestBuilder builder) {
        builder.setUnitId(placementId).setAdListener(new AdListenerAdapter() {
            @Override
            public void onAdLoaded(Ad ad) {
                if (listener != null) {
                    listener.onAdLoaded(adKey);
                }
            }

            @Override
            public void onError(Ad ad, String errorMsg) {
                logEvent(scene, "load_failed:" + errorMsg);
                if (listener != null) {
                    listener.onAdFailed(errorMsg);
                }
            }
        });
        String key = AdManager3.getInstance().loadAd(AppContext.getContext(), builder);
        adKey = AdManager3.getInstance().isAdLoaded(key) ? key : null;
    }

    /** The loaded ad's key, or null. */
    public String getAdKey() {
        return adKey;
    }

    /** A second loaded ad to fall back on, or null. */
    public String getBackupAdKey() {
        return null;
    }

    public void markInvalid(String reason) {
        logEvent(scene, reason);
        adKey = null;
    }

    public void destroy() {
        listener = null;
        if (adKey != null) {
            AdManager3.getInstance().remove(adKey);
            adKey = null;
        }
    }

    public static void logEvent(String scene, String event) {
        DLog.d(TAG, scene + ": " + event);
    }
}
