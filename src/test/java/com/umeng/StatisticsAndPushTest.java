/*
 * Robolectric tests for the statistics and push layer. Events go through Analytics to the test
 * doubles of Flurry and Firebase, which the tests read back. Flurry sessions are opened through
 * PretendActivity and FlurrySessionService. Notification clicks reach the FlurryPushManager
 * listener and are routed to a recording callback, and the app can be enabled or disabled for
 * push. Events reach Flurry from another thread, so the await helpers poll the logged events
 * instead of reading them once. The first test relies on the setup the application already did on
 * creation.
 */
package com.umeng;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.flurry.android.FlurryAgent;
import com.flurry.android.marketing.messaging.FlurryMessaging;
import com.flurry.android.marketing.messaging.FlurryMessagingListener;
import com.flurry.android.marketing.messaging.notification.FlurryMessage;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.umeng.statistics.FlurrySessionService;
import com.umeng.statistics.StatisticsUtils;
import com.umeng.ui.PretendActivity;
import com.umeng.umengsdk.Push;
import com.umeng.umengsdk.firebase.MyFirebaseInstanceIDService;
import com.umeng.umengsdk.flurry.FlurryPushManager;
import com.umeng.umengsdk.flurry.PushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import defaultpackage.Analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Robolectric runner creates the application first, so its onCreate setup has already run when
 * each test starts.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsAndPushTest {

    /**
     * Waits for StatisticsUtils' own thread to hand the named event (with the given attribute,
     * when one is named) to Flurry; returns the latest such event.
     */
    static FlurryAgent.LoggedEvent awaitFlurry(String name, String... key) throws InterruptedException {
        // Polls 200 times at 25 ms, about 5 seconds. Scanning from the end returns the newest
        // match. The varargs key makes the attribute optional, and only key[0] is used.
        for (int i = 0; i < 200; i++) {
            List<FlurryAgent.LoggedEvent> events = FlurryAgent.getLoggedEvents();
            for (int j = events.size() - 1; j >= 0; j--) {
                if (events.get(j).name.equals(name) && (key.length == 0 || events.get(j).params.containsKey(key[0]))) {
                    return events.get(j);
                }
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no Flurry event " + name);
    }

    /**
     * Unlike awaitFlurry, this returns the first matching event in list order and does not filter
     * by attribute.
     */
    static FirebaseAnalytics.LoggedEvent awaitFirebase(String name) throws InterruptedException {
        FirebaseAnalytics fa = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 200; i++) {
            for (FirebaseAnalytics.LoggedEvent e : fa.getLoggedEvents()) {
                if (e.name.equals(name)) {
                    return e;
                }
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no Firebase event " + name);
    }

    @Test
    public void startedAppSendsEventsToFlurryAndFirebaseAndOpensASession() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FirebaseAnalytics fa = FirebaseAnalytics.getInstance(app);
        // AppApplication.onCreate ran UmengStatistics.init and Push.init.
        assertEquals("false", fa.getUserProperty("buy_user"));
        assertNotNull(fa.getUserProperty("country"));
        assertEquals("true", awaitFlurry("fun_push", "init").params.get("init"));

        // An empty value drops its pair; Firebase gets the same event with a sanitized name.
        Analytics.logEvent("edit_font_click", "click", "font.a", "size", "");
        // The pair whose value is empty must be absent entirely, not stored with an empty value.
        Map<String, String> params = awaitFlurry("edit_font_click").params;
        assertEquals("font.a", params.get("click"));
        assertFalse(params.containsKey("size"));
        assertEquals("font.a", awaitFirebase("edit_font_click").params.getString("click"));
        // The prefix and the event name are joined with an underscore: "fun" and "download_state"
        // arrive as fun_download_state.
        Analytics.logEventWithParams("fun", "download_state", "event", "free_click");
        assertEquals("free_click", awaitFlurry("fun_download_state").params.get("event"));
        // The numeric value reaches Flurry as the string "3" under the "duration" key.
        Analytics.logEventValue("ad_wifi_show_time", 3);
        assertEquals("3", awaitFlurry("ad_wifi_show_time").params.get("duration"));
        // A start and end pair for the same name is logged as one event that carries a duration.
        Analytics.logEventStart("sticker_a");
        Analytics.logEventEnd("sticker_a");
        assertNotNull(awaitFlurry("sticker_a").params.get("duration"));

        // With no session open, an event brings up PretendActivity, whose creation starts the
        // session service.
        Intent pretend = null;
        // Drains every started activity and keeps the last PretendActivity intent; the queue is
        // empty afterwards.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (PretendActivity.class.getName().equals(i.getComponent().getClassName())) {
                pretend = i;
            }
        }
        assertNotNull(pretend);
        ActivityController<PretendActivity> pc = Robolectric.buildActivity(PretendActivity.class, pretend).setup();
        // PretendActivity finishes itself as soon as it is created.
        assertTrue(pc.get().isFinishing());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(FlurrySessionService.class.getName(), service.getComponent().getClassName());
        // Creating the service opens a Flurry session, and onDestroy closes it again.
        FlurrySessionService s = Robolectric.buildService(FlurrySessionService.class, service).create().get();
        assertTrue(FlurryAgent.isSessionActive());
        s.onDestroy();
        assertFalse(FlurryAgent.isSessionActive());
    }

    @Test
    public void usageTimeIsReportedThirtySecondsAfterThePause() throws Exception {
        ActivityController<Activity> c = Robolectric.buildActivity(Activity.class).setup();
        c.pause();
        // Advancing 31 seconds gets past the 30-second wait after the pause, so the usage report
        // is sent.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(31, TimeUnit.SECONDS);
        Map<String, String> params = awaitFlurry("app_time").params;
        // Either key is accepted, because the test does not fix which of the two kinds of time is
        // reported.
        assertTrue(params.containsKey("all_sec") || params.containsKey("app_sec"));
        // Stopping and destroying the activity keeps its lifecycle from leaking into later tests.
        c.stop().destroy();
    }

    /**
     * Records each routed click as "kind:value" in call order. The handled flag sets the return
     * value of every routing callback, so a test can make them decline. autoUpdate always returns
     * false.
     */
    static class Clicks implements Push.NotificationClickCallback {
        final List<String> calls = new ArrayList<>();
        boolean handled = true;

        @Override
        public boolean launchApp(android.content.Context c, PushMessage m, Map<String, String> extras) {
            calls.add("app:" + m.getAppPackageName());
            return handled;
        }

        @Override
        public boolean dealWithCustomAction(android.content.Context c, PushMessage m) {
            calls.add("custom:" + m.getMessageId());
            return handled;
        }

        @Override
        public boolean openActivity(android.content.Context c, PushMessage m, String cls, Map<String, String> extras) {
            calls.add("activity:" + cls);
            return handled;
        }

        @Override
        public boolean openUrl(android.content.Context c, PushMessage m, String url, Map<String, String> extras) {
            calls.add("url:" + url);
            return handled;
        }

        @Override
        public void dismissNotification(android.content.Context c, PushMessage m) {
            calls.add("dismiss");
        }

        @Override
        public boolean autoUpdate(android.content.Context c) {
            return false;
        }
    }

    /**
     * Builds the data map from alternating keys and values; an odd count would throw
     * ArrayIndexOutOfBoundsException. The notification id is always 7 and the body always "body".
     */
    private static FlurryMessage message(String... keyValues) {
        HashMap<String, String> data = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            data.put(keyValues[i], keyValues[i + 1]);
        }
        return new FlurryMessage(7, "body", data);
    }

    @Test
    public void notificationClickIsRoutedByItsKind() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Clicks clicks = new Clicks();
        Push.init(app, true, clicks, null, false);
        // The listener is taken from the singleton that Push.init has just set up with the
        // recording callback.
        FlurryMessagingListener listener = FlurryPushManager.getInstance().getFlurryMessagingListener();

        // url wins over app; "msgid" overrides the notification id.
        assertTrue(listener.onNotificationClicked(message("url", " http://127.0.0.1/a ", "app", "x")));
        // A message with only "app" goes to launchApp, and one with only "activity" goes to
        // openActivity. The expected list shows both values trimmed of their spaces.
        assertTrue(listener.onNotificationClicked(message("app", "com.other")));
        assertTrue(listener.onNotificationClicked(message("activity", " com.umeng.ui.PretendActivity ")));
        // With no url, app or activity, the click goes to dealWithCustomAction, which receives 42
        // as its message id.
        assertTrue(listener.onNotificationClicked(message("msgid", "42")));
        // Cancelling any notification calls dismissNotification.
        listener.onNotificationCancelled(message());
        assertEquals("[url:http://127.0.0.1/a, app:com.other, activity:com.umeng.ui.PretendActivity, custom:42, dismiss]",
                clicks.calls.toString());
        // The custom-action result is also logged to Flurry, as "1", under that attribute.
        assertEquals("1", awaitFlurry("fun_push", "onNotificationClicked-resultcustom").params.get("onNotificationClicked-resultcustom"));

        // A callback that declines leaves the default action: the URL opens in a viewer.
        clicks.handled = false;
        // Clearing earlier launches means only activities started by the next click are inspected.
        shadowOf(app).clearNextStartedActivities();
        listener.onNotificationClicked(message("url", "http://127.0.0.1/b"));
        Intent view = shadowOf(app).getNextStartedActivity();
        // Skips any intent that is not ACTION_VIEW until the viewer launch is found, or the queue
        // runs out.
        while (view != null && !Intent.ACTION_VIEW.equals(view.getAction())) {
            view = shadowOf(app).getNextStartedActivity();
        }
        assertEquals("http://127.0.0.1/b", view.getDataString());

        // With no click listener the click is left to Flurry.
        FlurryPushManager.getInstance().setNotificationClickListener(null);
        // The click then returns false, so Flurry's own handling takes over.
        assertFalse(listener.onNotificationClicked(message("url", "http://127.0.0.1/c")));
    }

    @Test
    public void disabledPushHidesNotificationsAndRefreshedTokenReachesFlurry() {
        FlurryMessagingListener listener = FlurryPushManager.getInstance().getFlurryMessagingListener();
        Push.disable();
        // While push is disabled, onNotificationReceived returns true, claiming the message so no
        // notification is shown. A fresh FlurryPushManager also reports disabled, so the setting
        // outlives the instance.
        assertTrue(listener.onNotificationReceived(message("url", "u")));
        assertFalse(new FlurryPushManager().isEnable());
        Push.enable();
        assertFalse(listener.onNotificationReceived(message("url", "u")));
        assertTrue(new FlurryPushManager().isEnable());

        // The token refresh service reads the Firebase token and hands it to FlurryMessaging.
        FirebaseInstanceId.getInstance().setToken("token-1");
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        assertEquals("token-1", FlurryMessaging.getToken());
    }
}
