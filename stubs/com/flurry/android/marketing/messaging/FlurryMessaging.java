// Stand-in for Flurry messaging (com.flurry.android.marketing.messaging.FlurryMessaging): keeps the
// push token it is handed and passes it on to the messaging listener, as the SDK does.
package com.flurry.android.marketing.messaging;

public final class FlurryMessaging {
    private static volatile String token;
    private static volatile FlurryMessagingListener listener;

    private FlurryMessaging() {
    }

    public static void setToken(String value) {
        token = value;
        FlurryMessagingListener l = listener;
        if (l != null) {
            l.onTokenRefresh(value);
        }
    }

    public static String getToken() {
        return token;
    }

    public static void setListener(FlurryMessagingListener l) {
        listener = l;
    }
}
