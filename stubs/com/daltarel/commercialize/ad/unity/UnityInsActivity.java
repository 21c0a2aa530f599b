// Stand-in for the maker's ad library (com.daltarel.commercialize.ad.unity.UnityInsActivity, the
// activity a Unity interstitial is shown in), which is not part of this source tree. Ads never
// fill here: no listener is ever set, and the activity shows nothing.
package com.daltarel.commercialize.ad.unity;

import android.app.Activity;

import com.unity3d.services.monetization.placementcontent.ads.IShowAdListener;

public class UnityInsActivity extends Activity {
    private static IShowAdListener adListener;

    public static IShowAdListener getAdListener() {
        return adListener;
    }
}
