/*
 * Wires Flurry analytics, Firebase user properties, a push notification channel and activity
 * lifecycle tracking into the app, and offers helpers for logging custom events. init must run
 * first: it builds Flurry with a marketing module, creates the channel on Android 8+, stores the
 * test-user flag, registers a broadcast receiver in the main process, loads or records the install
 * time, and registers the lifecycle callbacks. Those callbacks hand each lifecycle event to
 * ExtraStatisticsManager in the main process; in other processes they broadcast it with a numeric
 * status code, and the receiver in the main process builds a placeholder Activity and replays the
 * matching callback. The static fields testUser, installTime and logSwitch are shared by every
 * nested class.
 */
package com.umeng.umengsdk;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;
import com.flurry.android.marketing.FlurryMarketingModule;
import com.flurry.android.marketing.FlurryMarketingOptions;
import com.flurry.android.marketing.messaging.FlurryMessagingListener;
import com.ox.component.log.DLog;
import com.ox.component.log.RLog;
import com.ox.component.utils.SystemUtils;
import com.umeng.umengsdk.extrastatistics.ExtraStatisticsManager;
import com.umeng.umengsdk.firebase.FirebaseEventTracker;
import com.umeng.umengsdk.flurry.FlurryPushManager;
import com.umeng.utils.MD5Utils;
import com.umeng.utils.SpUtils;

import defaultpackage.AppContext;
import defaultpackage.BuildFlags;
import defaultpackage.ProcessChecker;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class UmengStatistics {
    /**
     * An activity started with this extra set to true is skipped only for resume and pause
     * tracking; its create, start, stop and destroy events are still recorded.
     */
    public static final String INTENT_KEY_IGNORE_STATISTICS = "INTENT_KEY_IGNORE_STATISTICS";
    public static final String NOTIFICATION_CHANNEL_DESCRIPTION = "DefaultDescription";
    public static final String NOTIFICATION_CHANNEL_ID = "DefaultChannelId";
    public static final String NOTIFICATION_CHANNEL_NAME = "DefaultChannelName";
    public static String TAG = UmengStatistics.class.getSimpleName();
    /**
     * Gates the verbose and warning logs of the Event helpers; starts from the debug build flag
     * and can be changed through setLogSwitch.
     */
    private static boolean logSwitch = BuildFlags.isDebug();
    /**
     * Epoch milliseconds, zero until initInstallTime runs; isNewUser reads it, so before init now
     * minus zero is far above a day and the user counts as not new.
     */
    private static long installTime = 0L;
    /**
     * Set near the end of init; when true the lifecycle callbacks log every event they handle.
     */
    private static boolean testUser;
    /**
     * Shared by real activity registration and by replay in MainProcessLifeCycleReceiver. Status
     * codes sent from other processes are 1 resumed, 2 paused, 3 created, 4 started, 5 stopped and
     * 6 destroyed; they must match the branches in onReceive.
     */
    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity,
                                      Bundle savedInstanceState) {
            if (ProcessChecker.isMainProcess(activity)) {
                if (testUser) {
                    RLog.d(TAG, "onActivityCreated：" + activity.getComponentName());
                }
                ExtraStatisticsManager.getInstance().onCreate(activity);
            } else {
                MainProcessLifeCycleReceiver.postToMainProcess(activity, 3);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (ProcessChecker.isMainProcess(activity)) {
                if (testUser) {
                    RLog.d(TAG, "onActivityStarted：" + activity.getComponentName());
                }
                ExtraStatisticsManager.getInstance().onStart(activity);
            } else {
                MainProcessLifeCycleReceiver.postToMainProcess(activity, 4);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Intent intent = activity.getIntent();
            // The ignore check runs before the process check, so an ignored activity in a
            // sub-process is not broadcast to the main process either.
            if (intent != null && intent.getBooleanExtra(INTENT_KEY_IGNORE_STATISTICS, false)) {
                if (testUser) {
                    RLog.d(TAG, "忽略该Activity基础统计， onActivityResumed：" + activity.getComponentName());
                }
                return;
            }
            if (ProcessChecker.isMainProcess(activity)) {
                if (testUser) {
                    RLog.d(TAG, "onActivityResumed：" + activity.getComponentName());
                }
                ExtraStatisticsManager.getInstance().onResume(activity);
            } else {
                MainProcessLifeCycleReceiver.postToMainProcess(activity, 1);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Intent intent = activity.getIntent();
            if (intent != null && intent.getBooleanExtra(INTENT_KEY_IGNORE_STATISTICS, false)) {
                if (testUser) {
                    RLog.d(TAG, "忽略该Activity基础统计， onActivityPaused：" + activity.getComponentName());
                }
            } else {
                if (ProcessChecker.isMainProcess(activity)) {
                    if (testUser) {
                        RLog.d(TAG, "onActivityPaused：" + activity.getComponentName());
                    }
                    ExtraStatisticsManager.getInstance().onPause(activity);
                } else {
                    MainProcessLifeCycleReceiver.postToMainProcess(activity, 2);
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (ProcessChecker.isMainProcess(activity)) {
                if (testUser) {
                    RLog.d(TAG, "onActivityStopped：" + activity.getComponentName());
                }
                ExtraStatisticsManager.getInstance().onStop(activity);
            } else {
                MainProcessLifeCycleReceiver.postToMainProcess(activity, 5);
            }
        }

        // Saved state has no status code and is neither tracked nor forwarded.
        @Override
        public void onActivitySaveInstanceState(Activity activity,
                                                Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (ProcessChecker.isMainProcess(activity)) {
                if (testUser) {
                    RLog.d(TAG, "onActivityDestroyed：" + activity.getComponentName());
                }
                ExtraStatisticsManager.getInstance().onDestroy(activity);
            } else {
                MainProcessLifeCycleReceiver.postToMainProcess(activity, 6);
            }
        }
    };

    /**
     * A stored value wins; otherwise firstInstallTime from PackageManager is used, falling back to
     * the current time, and the result is saved so later runs keep the same install time even if
     * the package info changes.
     */
    private static void initInstallTime(Context context) {
        installTime = SpUtils.obtain().get("SP_KEY_INSTALL_TIME", 0L);
        if (installTime == 0L) {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = null;
            try {
                packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (packageInfo != null) {
                installTime = packageInfo.firstInstallTime;
            }

            // Covers both a failed package lookup and a zero firstInstallTime.
            if (installTime == 0L) {
                installTime = System.currentTimeMillis();
            }
            SpUtils.obtain().save("SP_KEY_INSTALL_TIME", installTime);
        }
    }

    /**
     * Registered only in the main process, so broadcasts from sub-processes are handled there
     * alone; the action string must match the one built in postToMainProcess.
     */
    private static void registerMainProcessReceiver() {
        if (ProcessChecker.isMainProcess(AppContext.getContext())) {
            IntentFilter intentFilter =
                new IntentFilter("com.umeng.umengsdk.MainProcessLifeCycleRecever");
            // From API 33 the flags overload is used and the receiver is marked not exported, so
            // broadcasts from other apps do not reach it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                AppContext.getContext().registerReceiver(new MainProcessLifeCycleReceiver(),
                    intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                AppContext.getContext().registerReceiver(new MainProcessLifeCycleReceiver(),
                    intentFilter);
            }
        }
    }

    /**
     * The firebaseKey argument is the key handed to Flurry's build call, and age goes to Flurry,
     * not Firebase. Order matters: testUser is assigned before the receiver and lifecycle
     * callbacks are registered, so their logging sees the final flag.
     */
    public static void init(Context context, String firebaseKey, boolean isTestUser, int age,
                            int iconResId, String user) {
        // Throws only when the process is not the main one and the user is a test user; a non-test
        // user in a sub-process continues through init.
        if (!ProcessChecker.isMainProcess(context) && isTestUser) {
            throw new RuntimeException("Can't init in sub process");
        }

        final FlurryMessagingListener listener =
            FlurryPushManager.getInstance().getFlurryMessagingListener();
        // The default channel id given to the marketing module is the same id created below on
        // Android 8+, so pushes land in that channel.
        FlurryMarketingOptions options = new FlurryMarketingOptions.Builder()
            .setupMessagingWithAutoIntegration()
            // set default notification channel id
            .withDefaultNotificationChannelId(NOTIFICATION_CHANNEL_ID)
            .withDefaultNotificationIconResourceId(iconResId)
            .withFlurryMessagingListener(listener)
            .build();

        final FlurryMarketingModule marketingModule = new FlurryMarketingModule(options);

        // The user id is the MD5 of the Android ID and is set only when that ID is non-empty,
        // before the agent is built.
        String deviceId = SystemUtils.getAndroidId(context);
        if (!TextUtils.isEmpty(deviceId)) {
            FlurryAgent.setUserId(MD5Utils.getMD5Str(deviceId));
        }
        FlurryAgent.setAge(age);

        // Both Firebase properties are set on every init; user may be any string the caller
        // passes, including null.
        FirebaseEventTracker.getInstance(AppContext.getContext())
            .setUserProperty("buy_user", user);
        FirebaseEventTracker.getInstance(AppContext.getContext())
            .setUserProperty("country", SystemUtils.getCountry(AppContext.getContext()));

        new FlurryAgent.Builder()
            .withLogEnabled(isTestUser)
            .withCaptureUncaughtExceptions(true)
            .withLogLevel(Log.VERBOSE)
            .withModule(marketingModule)
            // 监听事件
            .withListener(new FlurryAgentListener() {
                @Override
                public void onSessionStarted() {
                    DLog.d("flurry", "onSessionStarted");
                }
            })
            .build(context, firebaseKey);

        // The channel is created only when no channel with this id exists yet, with high
        // importance, lights, vibration and public lock-screen visibility.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel mChannel =
                notificationManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID);
            if (mChannel == null) {
                mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
                mChannel.setDescription(NOTIFICATION_CHANNEL_DESCRIPTION);
                mChannel.enableLights(true);
                mChannel.enableVibration(true);
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                notificationManager.createNotificationChannel(mChannel);
            }
        }
        testUser = isTestUser;
        registerMainProcessReceiver();
        initInstallTime(context);
        ((Application) context.getApplicationContext())
            .registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public static class Event {

        /**
         * Trims the string and, when the trimmed length is at or above the limit, returns its
         * first length minus one characters. Example: limit 128 and a 128-character key yields 127
         * characters; a 127-character key is kept. Null or empty input is returned unchanged.
         */
        private static String limitLength(String str, int length) {
            try {
                if (!TextUtils.isEmpty(str)) {
                    str = str.trim();
                    if (str.length() >= length) {
                        if (UmengStatistics.logSwitch) {
                            RLog.w(TAG, "Event string too long > " + length + " :" + str);
                        }
                        return str.substring(0, length - 1);
                    }
                }
            } catch (Exception e) {
                if (logSwitch) {
                    e.printStackTrace();
                }
            }
            return str;
        }

        /**
         * Counts the bytes of the trimmed id in the platform charset, which is UTF-8 on Android,
         * and accepts 1 to 128 bytes. Example: 50 Chinese characters are 150 bytes, so false; an
         * id of only spaces trims to zero bytes and is also false.
         */
        private static boolean isValidEventId(String eventId) {
            if (!TextUtils.isEmpty(eventId)) {
                try {
                    int eventLength = eventId.trim().getBytes().length;
                    if (eventLength > 0 && eventLength <= 128) {

                        return true;
                    }
                    if (logSwitch) {
                        RLog.w(TAG, "Event id is empty or too long in tracking Event:" + eventId);
                    }
                } catch (Exception e) {
                }
            } else {
                if (logSwitch) {
                    RLog.w(TAG, "Event id is empty");
                }
            }
            return false;
        }

        /**
         * Passes the id to Flurry as given, with no trimming or validation.
         */
        public static void onEvent(Context context, final String eventId) {
            if (logSwitch) {
                RLog.v(TAG, "statistics custom event:" + eventId);
            }
            FlurryAgent.logEvent(eventId);
        }

        public static void onEvent(Context context, final String eventId,
                                   Map<String, String> attributes) {
            if (logSwitch) {
                RLog.v(TAG, "statistics custom event:" + eventId + " " +
                    ((attributes != null) ? attributes.toString() : "null"));
            }
            // A null map falls back to the overload without parameters.
            if (attributes == null) {
                FlurryAgent.logEvent(eventId);
            } else {
                FlurryAgent.logEvent(eventId, attributes);
            }
        }

        public static void onEventValue(Context context, String eventId,
                                        Map<String, String> attributes, int value) {
            if (logSwitch) {
                RLog.v(TAG, "statistics custom event:" + eventId + " " +
                    ((attributes != null) ? attributes.toString() : "null") + " value:" + value);
            }
            // A caller's non-null map is used directly, so it receives the duration entry too.
            if (attributes == null) {
                attributes = new HashMap<>();
            }
            // Any existing duration entry is replaced. Example: value 30 is sent as duration with
            // the string 30.
            attributes.put("duration", String.valueOf(value));
            FlurryAgent.logEvent(eventId, attributes);
        }

        /**
         * Collects attributes lazily and sends them through the Event helpers; keys are capped at
         * 127 characters and values at 255 once they reach the limits.
         */
        public static class EventBuilder {
            private Context context = null;
            private String eventId = null;
            private Map<String, String> attributes = null;

            public EventBuilder(Context context, String eventId) {
                this.context = context;
                this.eventId = eventId;
            }

            public EventBuilder addAttribute(String key, String value) {
                // The map is created even when the pair below is dropped, so a builder whose only
                // pairs were empty still sends through the attribute overload with an empty map.
                if (attributes == null) {
                    attributes = new HashMap<>();
                }
                key = limitLength(key, 128);
                value = limitLength(value, 256);
                // After trimming, a pair with an empty or null key or value is dropped; this
                // warning is logged regardless of logSwitch.
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    attributes.put(key, value);
                } else {
                    RLog.w(TAG, "Event string is empty");
                }
                return this;
            }

            public void sendEvent() {
                // The result is not checked: the call only emits its warning when logSwitch is on,
                // and the event is sent either way.
                isValidEventId(eventId);

                if (attributes == null) {
                    onEvent(context, eventId);
                } else {
                    onEvent(context, eventId, attributes);
                }
            }

            public void sendEventValue(int value) {
                isValidEventId(eventId);
                // Always goes through onEventValue, which creates a map when none was added.
                onEventValue(context, eventId, attributes, value);
            }
        }
    }

    /**
     * The constructor is private, so only registerMainProcessReceiver creates instances.
     */
    static class MainProcessLifeCycleReceiver extends BroadcastReceiver {
        private MainProcessLifeCycleReceiver() {
        }

        /**
         * Builds a bare Activity that is never attached; reflection writes its mComponent field so
         * getComponentName returns the forwarded name. A failure is swallowed and leaves that
         * field unset. The intent is set so the ignore-extra check in the resume and pause
         * callbacks sees the original intent.
         */
        private Activity buildActivity(ComponentName componentName, Intent intent) {
            Activity activity = new Activity();
            try {
                Field f = activity.getClass().getDeclaredField("mComponent");
                f.setAccessible(true);
                f.set(activity, componentName);
            } catch (Exception e) {
            }
            activity.setIntent(intent);
            return activity;
        }

        /**
         * Called from a sub-process activity; setPackage limits delivery to this app's own
         * package, and the extras carry the component, its original intent and the status code.
         */
        public static void postToMainProcess(Activity activity, int activityStatus) {
            Intent intent = new Intent("com.umeng.umengsdk.MainProcessLifeCycleRecever");
            intent.setPackage(activity.getPackageName());
            intent.putExtra("INTENT_KEY_PKG", activity.getPackageName());
            intent.putExtra("INTENT_KEY_COM_NAME", activity.getComponentName());
            intent.putExtra("INTENT_KEY_ACTIVITY_INTENT", activity.getIntent());
            intent.putExtra("INTENT_KEY_ACTIVITY_STATUS", activityStatus);
            activity.sendBroadcast(intent);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String targetPkg = intent.getStringExtra("INTENT_KEY_PKG");
                // A broadcast whose package extra differs from this app's package, or is missing,
                // is ignored.
                if (TextUtils.equals(targetPkg, context.getPackageName())) {
                    // 当前正在被浏览的活动
                    ComponentName componentName =
                        intent.getParcelableExtra("INTENT_KEY_COM_NAME");
                    // 设置给activity
                    Intent activityIntent =
                        intent.getParcelableExtra("INTENT_KEY_ACTIVITY_INTENT");
                    // activity 当前的状态
                    int activityStatus = intent.getIntExtra("INTENT_KEY_ACTIVITY_STATUS", -1);
                    if (activityStatus == 1) {
                        lifecycleCallbacks
                            .onActivityResumed(buildActivity(componentName, activityIntent));
                    } else if (activityStatus == 2) {
                        lifecycleCallbacks
                            .onActivityPaused(buildActivity(componentName, activityIntent));
                    } else if (activityStatus == 3) {
                        // Created is replayed with a null saved-state bundle, since none is
                        // forwarded.
                        lifecycleCallbacks
                            .onActivityCreated(buildActivity(componentName, activityIntent), null);
                    } else if (activityStatus == 4) {
                        lifecycleCallbacks
                            .onActivityStarted(buildActivity(componentName, activityIntent));
                    } else if (activityStatus == 5) {
                        lifecycleCallbacks
                            .onActivityStopped(buildActivity(componentName, activityIntent));
                    } else if (activityStatus == 6) {
                        lifecycleCallbacks
                            .onActivityDestroyed(buildActivity(componentName, activityIntent));
                    }
                }
            }
        }
    }

    /**
     * 如果是安装24小时之内的用户则返回true
     */
    public static boolean isNewUser() {
        // True when fewer than 86,400,000 ms, that is 24 hours, have passed since installTime.
        // Example: installed 3,600,000 ms ago gives true; 90,000,000 ms ago gives false.
        long now = System.currentTimeMillis();
        return (now - installTime) < 86400000;
    }

    public static boolean isTestUser() {
        return testUser;
    }

    public static boolean isLogSwitch() {
        return logSwitch;
    }

    /**
     * Affects only the Event helpers' logging; lifecycle logging follows testUser instead.
     */
    public static void setLogSwitch(boolean logSwitch) {
        UmengStatistics.logSwitch = logSwitch;
    }
}
