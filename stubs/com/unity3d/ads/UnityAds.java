// Stand-in for the Unity Ads SDK's com.unity3d.ads.UnityAds, which no registry serves: only the
// finish states.
package com.unity3d.ads;

public final class UnityAds {
    private UnityAds() {
    }

    public enum FinishState {
        ERROR, SKIPPED, COMPLETED
    }
}
