// Stand-in for a Flurry push message (com.flurry.android.marketing.messaging.notification.FlurryMessage):
// an id, a body and the app data map the push carried.
package com.flurry.android.marketing.messaging.notification;

import java.util.HashMap;

public class FlurryMessage {
    public HashMap<String, String> appData;
    private final int notificationId;
    private final String body;

    public FlurryMessage(int notificationId, String body, HashMap<String, String> appData) {
        this.notificationId = notificationId;
        this.body = body;
        this.appData = appData;
    }

    public HashMap<String, String> getAppData() {
        return appData;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public String getBody() {
        return body;
    }

    @Override
    public String toString() {
        return "FlurryMessage{id=" + notificationId + ", appData=" + appData + "}";
    }
}
