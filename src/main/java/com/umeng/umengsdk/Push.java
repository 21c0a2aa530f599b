/*
 * Configures push handling through FlurryPushManager. init installs a NotificationClickHandler
 * that wraps the app's NotificationClickCallback, sets the app's PushMessageCallback, optionally
 * logs the Firebase token, and records a "fun_push" event with the init result. For each kind of
 * click, NotificationClickHandler first offers the app callback the chance to handle it. When that
 * callback is null or returns false, it falls back to a default action: launching a package,
 * starting an activity by class name, or viewing a URL. disable and enable toggle the manager's
 * enabled flag.
 */
package com.umeng.umengsdk;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.ox.component.log.RLog;
import com.umeng.statistics.StatisticsConstant;
import com.umeng.statistics.StatisticsUtils;
import com.umeng.umengsdk.flurry.FlurryPushManager;
import com.umeng.umengsdk.flurry.PushMessage;

import defaultpackage.AppContext;
import defaultpackage.ProcessChecker;

import java.util.Map;

public class Push {

    private static final String tag = Push.class.getName();
    /**
     * Set from init's firebaseEnable argument, and used only to decide whether the token is
     * logged.
     */
    private static boolean debugMode = false;
    private static boolean initialized = false;

    public static void disable(){
        FlurryPushManager.getInstance().setEnable(false);
    }

    public static void enable(){
        FlurryPushManager.getInstance().setEnable(true);
    }


    /**
     * 注意，初始化，请在主进程中的Application里面调用这个方法
     * 在这个方法里面，会对通知的点击响应进行处理
     * @param context
     */
    public static void init(Context context, boolean nonKids,
                            NotificationClickCallback notificationClickCallback,
                            PushMessageCallback pushMessageCallback,
                            boolean firebaseEnable){
        // A sub-process is rejected only when firebaseEnable is true; with false, init continues
        // in any process. The "init"="false" event is queued before the throw, but StatisticsUtils
        // drops events outside the main process.
        if(!ProcessChecker.isMainProcess(context) && firebaseEnable){
            statistics("init", "false");
            throw new RuntimeException("Can't init in sub process");
        }
        debugMode = firebaseEnable;
        setNotificationClickHandler(context, notificationClickCallback);
        setMessageHandler(pushMessageCallback);

        if(debugMode) {
            // getToken can return null if Firebase has not issued a token yet, so the log may show
            // null.
            String token = FirebaseInstanceId.getInstance().getToken();
            RLog.d(tag, "registrationId = " + token);
        }
        // Recorded as the event "fun_push" with attribute init=true.
        statistics("init","true");
    }

    /**
     * 设置接收消息的处理回调
     * @param callback
     */
    public static void setMessageHandler(final PushMessageCallback callback){
        FlurryPushManager.getInstance().setPushMessageCallback(callback);
    }

    /**
     * 通知点击回调
     * @param context
     * @param callback
     */
    public static void setNotificationClickHandler(final Context context, final NotificationClickCallback callback){
        // Each call replaces the manager's listener with a new handler around the given callback.
        NotificationClickListener listener = new NotificationClickHandler(callback);
        FlurryPushManager.getInstance().setNotificationClickListener(listener);
    }


    /**
     * 消息通知的回调
     */
    public interface NotificationClickCallback{
        /**
         * 自动跳转到app
         * @param context
         * @param pushMessage
         * @param extras
         * @return true, 已经处理，否则，不在回调处理
         */
        boolean launchApp(Context context, PushMessage pushMessage, Map<String, String> extras);

        /**
         * 自定义通知栏的行为
         * @param context
         * @param pushMessage
         * @return true, 已经处理，否则，不在回调处理
         */
        boolean dealWithCustomAction(Context context, PushMessage pushMessage);


        /**
         * 跳转到指定的Activity
         *
         * @param context
         * @param pushMessage
         * @param activityClass
         * @param extras
         * @return true, 已经处理，否则，不在回调处理
         */
        boolean openActivity(Context context, PushMessage pushMessage, String activityClass, Map<String, String> extras);

        /**
         * 打开网页
         *
         * @param context
         * @param pushMessage
         * @param url
         * @param extras
         * @return true, 已经处理，否则，不在回调处理
         */
        boolean openUrl(Context context, PushMessage pushMessage, String url, Map<String, String> extras);


        /**
         * 用户删除Notification后的回调
         * @param context
         * @param pushMessage
         */
        void dismissNotification(Context context, PushMessage pushMessage);

        @Deprecated
        boolean autoUpdate(Context context);
    }


    /**
     * 消息接收的回调
     */
    public interface PushMessageCallback{

        /**
         * 自定义消息的处理
         *
         * @param context
         * @param pushMessage
         * @param customIntent
         * @param extras
         */
        int dealWithCustomMessage(Context context, PushMessage pushMessage, String customIntent, Map<String, String> extras);

        /**
         * 生成通知栏接口
         *
         * @param context
         * @param pushMessage
         * @param customIntent
         * @param content
         * @param iconBitmap
         * @param smallIcon
         * @param tickerText
         * @param titleResId
         * @param messages
         */
        Notification getNotification(Context context, PushMessage pushMessage, String customIntent, String content, Bitmap iconBitmap, int smallIcon, String tickerText, int titleResId, Map<String, String> messages);

    }


    /**
     * Adapts the app's NotificationClickCallback to the listener interface that FlurryPushManager
     * calls.
     */
    static class NotificationClickHandler implements NotificationClickListener {

        private NotificationClickCallback callback;

        private static final String className = NotificationClickHandler.class.getName();


        public NotificationClickHandler(NotificationClickCallback callback) {
            this.callback = callback;
        }

        /**
         * If starting the named package throws, for example because no launch intent was found,
         * this app's own launch intent is used instead. An exception from that fallback propagates
         * to the caller.
         */
        private void launchPackage(String packageName) {
            Intent sourceIntent = null;
            try {
                sourceIntent = AppContext.getContext().getPackageManager().getLaunchIntentForPackage(packageName);
                AppContext.getContext().startActivity(sourceIntent);
            } catch (Exception e) {
                sourceIntent = AppContext.getContext().getPackageManager().getLaunchIntentForPackage(AppContext.getPackageName());
                AppContext.getContext().startActivity(sourceIntent);
            }
        }

        @Override
        public void dealWithCustomAction(Context context, PushMessage pushMessage) {
            if (callback != null) {
                if (callback.dealWithCustomAction(context, pushMessage)) {
                    return;
                }
            }
        }

        @Override
        public void launchApp(Context context, PushMessage pushMessage) {
            if (pushMessage == null) {
                return;
            }

            if (callback != null) {
                if (callback.launchApp(context, pushMessage, pushMessage.extra)) {
                    return;
                }
            }
            // Reached only when the callback is absent or declined the click.
            launchPackage(pushMessage.getAppPackageName());
        }

        @Override
        public void onNotificationCancelled(PushMessage pushMessage) {
           // The listener method gets no context, so the application context is passed on.
           if(callback!=null){
            callback.dismissNotification(AppContext.getContext(), pushMessage);
          }
        }

        @Override
        public void openActivity(Context context, PushMessage pushMessage) {
            // The trimmed class name must be non-empty before the callback or the default path
            // runs.
            if (pushMessage == null || pushMessage.getActivity() == null) {
                return;
            }

            String activityClass = pushMessage.getActivity().trim();

            if (TextUtils.isEmpty(activityClass)) {
                return;
            }

            if (callback != null) {
                if (callback.openActivity(context, pushMessage, activityClass, pushMessage.extra)) {
                    return;
                }
            }
            // Without a handling callback, the activity is started by class name. An unknown class
            // is only printed, and the click has no other effect.
            try {
                Intent sourceIntent = new Intent(context, Class.forName(pushMessage.getActivity()));
                // The click is handled from the application context, which needs a new task.
                sourceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(sourceIntent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void openUrl(Context context, PushMessage pushMessage) {

            // The trimmed URL must be non-empty before the callback or the default view intent is
            // used.
            if (pushMessage == null || pushMessage.getUrl() == null) {
                return;
            }

            String url = pushMessage.getUrl().trim();

            if (TextUtils.isEmpty(url)) {
                return;
            }

            if (callback != null) {
                if (callback.openUrl(context, pushMessage, url, pushMessage.extra)) {
                    return;
                }
            }

            // The default path opens the URL with ACTION_VIEW in a new task, and shows a toast if
            // starting it throws.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pushMessage.getUrl()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT < 21) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            }

            try {
                context.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(context, "sorry,your mobile can't be supported", Toast.LENGTH_LONG).show();
            }
        }

    }



    /**
     * Sends "fun_push" with the arguments as alternating key/value pairs, for example ("init",
     * "true").
     */
    public static void statistics(String... attributes) {
        StatisticsUtils.statisics(StatisticsConstant.UMENG_CUSTOM_EVENT_PREFIX_FUNCTION, "push", attributes);

    }


}
