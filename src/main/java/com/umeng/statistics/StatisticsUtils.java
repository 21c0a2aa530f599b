/*
 * Sends analytics events to both the Umeng-style event builder and Firebase on one background
 * HandlerThread, and keeps a Flurry session alive around them. Each statisics overload reduces to
 * the (event, value, attributes) form. That form drops calls made outside the main process; on the
 * worker thread it turns attribute pairs into builder attributes and a Firebase bundle, calls
 * startSession, then sends. startSession opens an invisible PretendActivity whose onCreate
 * callback starts FlurrySessionService, and it schedules stopServiceTask, which stops that service
 * once 10 seconds pass with no events. Country and version code are loaded lazily once, and the
 * country is cached in the default SharedPreferences.
 */
package com.umeng.statistics;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.flurry.android.FlurryAgent;
import com.ox.component.log.RLog;
import com.ox.component.utils.SystemUtils;
import com.umeng.ui.PretendActivity;
import com.umeng.umengsdk.UmengStatistics;
import com.umeng.umengsdk.firebase.FirebaseEventTracker;

import defaultpackage.AppContext;
import defaultpackage.IntentLauncher;
import defaultpackage.ProcessChecker;

public class StatisticsUtils {

    /**
     * Evaluated once at class load, so the answer is fixed for the life of the process.
     */
    private static final boolean isMainProcess = ProcessChecker.isMainProcess(AppContext.getContext());

    /**
     * serviceStarted and lastActiveTime are read and written only by startSession and
     * stopServiceTask, and both run on the StatisticsThread handler.
     */
    private static boolean serviceStarted;
    private static long lastActiveTime;
    private static boolean initialized;
    private static String country;
    private static String versionCode;
    private static Handler handler;
    private static HandlerThread handlerThread = new HandlerThread("StatisticsThread");

    public static final String KEY_COUNTRY = "StatisticsCountry";

    static {
        // Started in the static initializer so the handler exists before any statisics call can
        // post to it.
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * The idle check stops the service only after more than 10000 ms without events, and otherwise
     * re-arms itself. Example: an event at t=0 and another at t=7000; the check at t=10000 sees
     * 3000 ms of idle time and reschedules to t=20000, where 13000 ms of idle time stops the
     * service.
     */
    private static Runnable stopServiceTask = new Runnable() {
        @Override
        public void run() {
            if (StatisticsUtils.serviceStarted) {
                if(Math.abs(System.currentTimeMillis() - lastActiveTime) > 10000){
                    try {
                        Context ctx = AppContext.getContext();
                        ctx.stopService(new Intent(ctx, FlurrySessionService.class));
                    } catch (Exception e) {

                    }
                    // Cleared even when stopService threw, so the next startSession can schedule a
                    // fresh stop.
                    StatisticsUtils.serviceStarted = false;

                }else{
                    // Removing first keeps at most one pending copy of this task.
                    handler.removeCallbacks(stopServiceTask);
                    handler.postDelayed(stopServiceTask, 10000);
                }

            }


        }
    };


    /**
     * On the first call of a fresh install, the country comes from SystemUtils in upper case and
     * is saved. Later processes read the saved value, so the reported country stays the same if
     * the device locale changes. The version code is recomputed in each process.
     */
    protected static void loadConfig(){
        if (!initialized) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(AppContext.getContext());
            country = sp.getString(KEY_COUNTRY, null);
            if(country == null){
                country = SystemUtils.getCountry(AppContext.getContext()).toUpperCase();
                sp.edit().putString(KEY_COUNTRY, country).apply();
            }
            versionCode = String.valueOf(IntentLauncher.getVersionCode(AppContext.getContext()));
            initialized = true;
        }
    }


    private static void startSession() {
        if (serviceStarted) {
            // While the service is up, each event pushes the idle deadline forward.
            lastActiveTime = System.currentTimeMillis();
        }
        if (!FlurryAgent.isSessionActive()) {
            try {
                // Starting the service from inside PretendActivity.onCreate runs it during an
                // activity's lifecycle. PretendActivity clears its listeners after running them,
                // so this callback fires once.
                PretendActivity.addListener(new PretendActivity.OnCreateCallback() {
                    @Override
                    public void onCreate() {
                        try {
                            Context ctx = AppContext.getContext();
                            ctx.startService(new Intent(ctx, FlurrySessionService.class));
                        } catch (Exception e) {

                        }
                    }
                });
                Context ctx = AppContext.getContext();
                Intent intent = new Intent(ctx, PretendActivity.class);
                intent.putExtra("INTENT_KEY_IGNORE_STATISTICS", true);
                // NEW_TASK is required because the activity is started from the application
                // context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(intent);
            } catch (Exception e) {

            }


            // The stop timer is armed and serviceStarted is set even if launching the activity
            // threw; stopServiceTask wraps stopService in its own try.
            handler.removeCallbacks(stopServiceTask);
            handler.postDelayed(stopServiceTask, 10000);
            serviceStarted = true;
            lastActiveTime = System.currentTimeMillis();
        }
    }


    public static String getCountry() {
        loadConfig();
        return country;
    }

    public static String getVersionCode() {

        loadConfig();
        return versionCode;
    }


    /**
     * An eventValue of -1 sends a plain event, and any other number is sent as the event's value.
     * attributes alternate key and value, and a pair with an empty key or value is skipped, so
     * ("uid", "42", "country", "") adds only uid. For test users, an odd-length array throws on
     * the StatisticsThread.
     */
    public static void statisics(final String event, final int eventValue, final String... attributes) {

        if(!isMainProcess){
            if(UmengStatistics.isTestUser()){
                RLog.e(UmengStatistics.TAG, "cant't statistics in sub process: event = " + event);
            }
            return;
        }

        // Posting to the single worker thread keeps callers from blocking and sends events in call
        // order.
        handler.post(new Runnable() {
            @Override
            public void run() {
                UmengStatistics.Event.EventBuilder eventBuilder = new UmengStatistics.Event.EventBuilder(AppContext.getContext(), event);
                Bundle bundle = new Bundle();
                if(UmengStatistics.isTestUser() && (attributes != null && attributes.length%2 != 0)){
                    throw new RuntimeException("statisics attributes size %2 != 0");
                }

                if (attributes != null && attributes.length >= 2) {
                    for (int i = 0; i < attributes.length; i += 2) {
                        if(!TextUtils.isEmpty(attributes[i]) && !TextUtils.isEmpty(attributes[i+1])){
                            eventBuilder.addAttribute(attributes[i], attributes[i + 1]);
                            // Firebase gets the same pair after its key and value pass through
                            // FirebaseEventTracker's validators.
                            bundle.putString(FirebaseEventTracker.validateEventName(attributes[i]), FirebaseEventTracker.validateParamValue(attributes[i + 1]));
                        }
                    }
                }
                // Called before sending so the Flurry session or keep-alive service is requested
                // for this event.
                startSession();
                if (eventValue == -1) {
                    eventBuilder.sendEvent();
                } else {
                    eventBuilder.sendEventValue(eventValue);
                }

                //send firebase
                FirebaseEventTracker.getInstance(AppContext.getContext()).logEvent(event, bundle);

            }
        });
    }

    public static void statisics(String eventPrefix, String eventSuffix, int eventValue, String... attributes) {

        // The pieces are joined with an underscore: ("fun", "push") becomes "fun_push".
        statisics(eventPrefix + "_" + eventSuffix, eventValue, attributes);

    }

    public static void statisics(final String eventPrefix, final String eventSuffix, final String... attributes) {

        // -1 selects the plain sendEvent path.
        statisics(eventPrefix, eventSuffix, -1, attributes);

    }

    /**
     * The event name becomes "ad_" + prefix + "_" + suffix, with buyuser and adsource attributes.
     * For example, ("unlock", "click", "true", source) sends "ad_unlock_click".
     */
    public static void statisicsAd(final String eventPrefix, final String eventSuffix, final String buyUser, final String adSource) {
        final String event = eventPrefix + "_" + eventSuffix;

        statisics("ad", event, -1, StatisticsConstant.UMENG_CUSTOM_EVENT_KEY_BUYUSERSOURCE, buyUser, StatisticsConstant.UMENG_CUSTOM_EVENT_KEY_ADSOURCE, adSource);
    }


    //设置用户属性
    public static void updateUserProperty(String key, String value){
        // This goes only to Firebase, runs on the caller's thread and skips the main-process
        // check.
        FirebaseEventTracker.getInstance(AppContext.getContext()).setUserProperty(key, value);
    }


}
