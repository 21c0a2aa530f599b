/*
 * Holds the app's push settings and the single Flurry messaging listener that turns Flurry
 * notification events into app actions. The constructor loads the persisted on/off switch and
 * builds the listener, which getFlurryMessagingListener exposes for registration. The listener
 * reads the current enable flag, NotificationClickListener and PushMessageCallback at callback
 * time, so setters take effect for later notifications. Every callback also reports what happened
 * through Push.statistics.
 */
package com.umeng.umengsdk.flurry;

import com.flurry.android.marketing.messaging.FlurryMessagingListener;
import com.flurry.android.marketing.messaging.notification.FlurryMessage;
import com.google.firebase.messaging.RemoteMessage;
import com.ox.component.log.DLog;
import com.umeng.umengsdk.NotificationClickListener;
import com.umeng.umengsdk.Push;
import com.umeng.utils.SpUtils;

import defaultpackage.AppContext;

import java.util.HashMap;
import java.util.Iterator;

/**
 * pushManager
 */
public class FlurryPushManager {

    static final String TAG = FlurryPushManager.class.getSimpleName();

    private Push.PushMessageCallback pushMessageCallback;
    private NotificationClickListener notificationClickListener;
    private static FlurryPushManager instance;

    /**
     * Defaults to true; the constructor replaces it with the value stored by setEnable.
     */
    private boolean enable = true;

    private final String pushEnableKey = "isPushEnable";

    /**
     * appData keys recognized in a notification; PushMessage reads the same keys.
     */
    public static final String MESSAGE_ID = "msgid";
    public static final String MESSAGE_OPEN_URL = "url";
    public static final String MESSAGE_LAUNCHER_APP = "app";
    public static final String MESSAGE_OPEN_ACTIVITY = "activity";

    private FlurryMessagingListener flurryMessagingListener;

    public FlurryPushManager() {
        enable = SpUtils.obtain().get(pushEnableKey, true);

        flurryMessagingListener = new FlurryMessagingListener() {
            @Override
            public void onTokenRefresh(String token) {
                DLog.e(TAG, "Token refreshed -" + token);
            }

            @Override
            public boolean onNotificationClicked(FlurryMessage notification) {
                // Flurry: return true if messaging plugin handled click, otherwise return false
                boolean notificationAction = false;
                if (notification != null) {
                    Push.statistics("onNotificationClicked", notification.toString());
                    // Notification click custom handling.
                    PushMessage message = new PushMessage(notification);

                    // 打印这个通知的所有信息
                    HashMap<String, String> appData = notification.getAppData();
                    Iterator iterator = appData.keySet().iterator();

                    while (iterator.hasNext()) {
                        String key = (String) iterator.next();
                        String value = appData.get(key);
                        DLog.i(TAG, "onNotificationClicked: key=" + key + " and value=" + value);
                    }

                    String resultTag = "null";

                    // Without a click listener, false is returned and the click is left to Flurry.
                    // With one, a single action is chosen by key in the order url, app, activity,
                    // else "custom", so a message carrying both url and activity only opens the
                    // URL.
                    if (notificationClickListener != null) {
                        if (appData.containsKey(MESSAGE_OPEN_URL)) {
                            resultTag = MESSAGE_OPEN_URL;
                            notificationClickListener.openUrl(AppContext.getContext(), message);
                        } else if (appData.containsKey(MESSAGE_LAUNCHER_APP)) {
                            resultTag = MESSAGE_LAUNCHER_APP;
                            notificationClickListener.launchApp(AppContext.getContext(), message);
                        } else if (appData.containsKey(MESSAGE_OPEN_ACTIVITY)) {
                            resultTag = MESSAGE_OPEN_ACTIVITY;
                            notificationClickListener.openActivity(AppContext.getContext(), message);
                        } else {
                            resultTag = "custom";
                            notificationClickListener.dealWithCustomAction(AppContext.getContext(), message);
                        }
                        notificationAction = true;
                    }

                    // The tag is appended with no separator, giving for example
                    // "onNotificationClicked-resulturl" with "1", or
                    // "onNotificationClicked-resultnull" with "0" when no listener is set.
                    Push.statistics("onNotificationClicked-result" + resultTag, String.valueOf(notificationAction ? 1 : 0));
                } else {
                    Push.statistics("onNotificationClicked", "null");
                }
                return notificationAction;
            }

            @Override
            public boolean onNotificationReceived(FlurryMessage notification) {
                // Flurry: return true if messaging plugin handled receipt, otherwise return false to allow Flurry to display notification
                boolean notificationShow = false;

                // To let Flurry to display notification, return false.
                if (notification != null) {
                    Push.statistics("onNotificationReceived", notification.toString());
                    PushMessage message = new PushMessage(notification);

                    // Notification receive custom handling.
                    int translateResult = 0;
                    if (pushMessageCallback != null) {
                        translateResult = pushMessageCallback.dealWithCustomMessage(AppContext.getContext(), message, notification.getBody(), message.extra);
                    }
                    Push.statistics("dealWithCustomMessage", String.valueOf(translateResult));

                    // A callback result of 1 marks the message as taken over by the app. Any other
                    // value, or no callback (0), leaves it to Flurry unless push is disabled.
                    notificationShow = translateResult == 1;

                    // 如果用户关闭了 push 通知，或者透明通知，则不对外展示 通知
                    if (!enable || notificationShow) {
                        notificationShow = true;
                    } else {
                        notificationShow = false;
                    }
                } else {
                    Push.statistics("onNotificationReceived", "null");
                }

                // Example: push disabled and a callback result of 0 returns true, so Flurry shows
                // nothing. Push enabled with no callback returns false and Flurry shows it, and a
                // null notification also returns false.
                return notificationShow;
            }
            @Override
            public void onNotificationCancelled(FlurryMessage notification) {
                if (notification != null) {
                    Push.statistics("onNotificationCancelled", notification.toString());
                    // Notification cancel custom handling.
                    PushMessage message = new PushMessage(notification);
                    // Cancellations go only to the click listener, and only when one is set.
                    if(notificationClickListener != null)
                        notificationClickListener.onNotificationCancelled(message);
                } else {
                    Push.statistics("onNotificationCancelled", "null");
                }
            }
            @Override
            public void onNonFlurryNotificationReceived(Object message) {
                // Non-Flurry message received callback.
                if (message != null) {
                    Push.statistics("onNonFlurryNotificationReceived", message.toString());
                    // Firebase messages that Flurry does not own are only recorded and logged
                    // here, not shown or routed.
                    if (message instanceof RemoteMessage) {
                        RemoteMessage remoteMessage = (RemoteMessage) message;
                        DLog.e(TAG, "A non-flurry message was received from firebase.");
                    }
                } else {
                    Push.statistics("onNonFlurryNotificationReceived", "null");
                }
            }
        };

    }

    public static FlurryPushManager getInstance() {
        // The class-level lock makes concurrent first calls build a single manager.
        synchronized (FlurryPushManager.class) {
            if (instance == null) {
                instance = new FlurryPushManager();
            }
        }

        return instance;
    }

    public FlurryMessagingListener getFlurryMessagingListener() {
        return flurryMessagingListener;
    }


    public NotificationClickListener getNotificationClickListener() {
        return notificationClickListener;
    }

    public Push.PushMessageCallback getPushMessageCallback() {
        return pushMessageCallback;
    }

    public boolean isEnable() {
        return enable;
    }

    /**
     * Persisted so the next manager built after a restart starts with this value; the running
     * listener sees it at once.
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
        SpUtils.obtain().save(pushEnableKey, this.enable);
    }

    /**
     * Null leaves clicks unhandled, so onNotificationClicked returns false.
     */
    public void setNotificationClickListener(NotificationClickListener notificationClickListener) {
        this.notificationClickListener = notificationClickListener;
    }

    public void setPushMessageCallback(Push.PushMessageCallback pushMessageCallback) {
        this.pushMessageCallback = pushMessageCallback;
    }
}
