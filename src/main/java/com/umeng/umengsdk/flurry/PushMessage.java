/*
 * Wraps a FlurryMessage and pulls the app's action fields out of its appData: the URL, target
 * activity, launch package and message id. Each of these is left null when its key is absent,
 * except the id, which has a fallback.
 */
package com.umeng.umengsdk.flurry;

import com.flurry.android.marketing.messaging.notification.FlurryMessage;

import java.util.Map;

public class PushMessage {

    private final String TAG = PushMessage.class.getSimpleName();

    private FlurryMessage flurryMessage;

    /**
     * Set from the message's appData field; FlurryPushManager passes it to PushMessageCallback as
     * extra data.
     */
    public Map<String, String> extra;
    private String messageId;
    private String url;
    private String activity;
    private String appPackageName;

    /**
     * The message must be non-null because its fields are read at once; FlurryPushManager checks
     * for null before building one.
     */
    public PushMessage(FlurryMessage flurryMessage) {
        this.flurryMessage = flurryMessage;
        this.extra = flurryMessage.appData;
        // Falls back to Flurry's notification id as text, and a "msgid" entry in appData replaces
        // it below.
        this.messageId = String.valueOf(flurryMessage.getNotificationId());

        if (flurryMessage.getAppData().containsKey(FlurryPushManager.MESSAGE_OPEN_ACTIVITY)) {
            this.activity = flurryMessage.getAppData().get(FlurryPushManager.MESSAGE_OPEN_ACTIVITY);
        }
        if (flurryMessage.getAppData().containsKey(FlurryPushManager.MESSAGE_OPEN_URL)) {
            this.url = flurryMessage.getAppData().get(FlurryPushManager.MESSAGE_OPEN_URL);
        }
        if (flurryMessage.getAppData().containsKey(FlurryPushManager.MESSAGE_ID)) {
            this.messageId = flurryMessage.getAppData().get(FlurryPushManager.MESSAGE_ID);
        }
        if (flurryMessage.getAppData().containsKey(FlurryPushManager.MESSAGE_LAUNCHER_APP)) {
            this.appPackageName = flurryMessage.getAppData().get(FlurryPushManager.MESSAGE_LAUNCHER_APP);
        }
    }

    public String getActivity() {
        return activity;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public FlurryMessage getFlurryMessage() {
        return flurryMessage;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getUrl() {
        return url;
    }
}
