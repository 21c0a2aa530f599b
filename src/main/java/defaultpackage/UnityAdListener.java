package defaultpackage;

import android.text.TextUtils;

import com.daltarel.commercialize.ad.unity.UnityInsActivity;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.monetization.placementcontent.ads.IShowAdListener;

/**
 * IShowAdListener tied to one UnityInsActivity and one placement id. It forwards show events for
 * that placement to the listener returned by UnityInsActivity.getAdListener, and closes the
 * activity when the ad finishes.
 */
public class UnityAdListener implements IShowAdListener {
    final String placementId;
    final UnityInsActivity activity;

    public UnityAdListener(UnityInsActivity unityInsActivity, String str) {
        activity = unityInsActivity;
        placementId = str;
    }

    @Override
    public void onAdFinished(String str, UnityAds.FinishState finishState) {
        // Events for other placement ids are ignored entirely, including the finish call.
        if (TextUtils.equals(placementId, str)) {
            if (UnityInsActivity.getAdListener() != null) {
                // getAdListener is called twice, once to test for null and once to forward.
                UnityInsActivity.getAdListener().onAdFinished(str, finishState);
            }
            // The activity is finished whether or not a listener is set.
            activity.finish();
        }

    }

    @Override
    public void onAdStarted(String str) {
        // Only events for this placement are forwarded, and only when a listener is set; otherwise
        // nothing happens.
        if (TextUtils.equals(str, placementId) && UnityInsActivity.getAdListener() != null) {
            UnityInsActivity.getAdListener().onAdStarted(str);
        }
    }
}
