// Stand-in for the ad SDK's listener base class (AdListenerAdapter in the ad plumbing the app
// calls): every callback does nothing until overridden.
package defaultpackage;

import com.allinone.ads.Ad;

public class AdListenerAdapter {
    public void onAdRequest(Ad ad) {
    }

    public void onAdLoaded(Ad ad) {
    }

    public void onError(Ad ad, String errorMsg) {
    }

    public void onAdClicked(Ad ad) {
    }

    public void onAdClose(Ad ad) {
    }

    public void onLoggingImpression(Ad ad) {
    }
}
