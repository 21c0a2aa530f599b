/*
 * On each Firebase instance ID token refresh, reads the current token, logs it and hands it to
 * Flurry messaging so Flurry push uses the latest token.
 */
package com.umeng.umengsdk.firebase;

import com.flurry.android.marketing.messaging.FlurryMessaging;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.ox.component.log.DLog;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    private static final String TAG = MyFirebaseInstanceIDService.class.getSimpleName();

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        super.onTokenRefresh();
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        DLog.e(TAG, "Refreshed token: " + refreshedToken);
        FlurryMessaging.setToken(refreshedToken);
    }
}
