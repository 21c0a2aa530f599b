package com.umeng.umengsdk;

import android.content.Context;

import com.umeng.umengsdk.flurry.PushMessage;

/**
 * Notification actions handled by the push manager. Push.NotificationClickHandler delegates each
 * one to the app callback first and falls back to a default action.
 */
public interface NotificationClickListener {

    /**
     * 跳转到Activity
     * @param context
     * @param pushMessage
     */
    abstract void openActivity(Context context, PushMessage pushMessage);

    /**
     *打开网页
     * @param context
     * @param pushMessage
     */
    abstract void openUrl(Context context, PushMessage pushMessage);

    /**
     * 自动跳转到app
     * @param context
     * @param pushMessage
     */
    abstract void launchApp(Context context, PushMessage pushMessage);

    /**
     * 处理自定义的动作
     * @param context
     * @param pushMessage
     */
    abstract void dealWithCustomAction(Context context, PushMessage pushMessage);


    /**
     * 推送消息取消
      */
    void onNotificationCancelled(final PushMessage pushMessage);
}
