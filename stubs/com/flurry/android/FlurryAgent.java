// Stand-in for the Flurry analytics SDK (class com.flurry.android.FlurryAgent), which no registry
// serves here. Sends nothing: it keeps what it is handed (user id, age, events, session state) so
// tests can read what the app computed.
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {
    /** One logged event: its name and its parameters (empty when it had none). */
    public static final class LoggedEvent {
        public final String name;
        public final Map<String, String> params;

        LoggedEvent(String name, Map<String, String> params) {
            this.name = name;
            this.params = params == null ? Collections.<String, String>emptyMap() : new HashMap<>(params);
        }
    }

    private static final List<LoggedEvent> events = Collections.synchronizedList(new ArrayList<LoggedEvent>());
    private static volatile boolean sessionActive;
    private static volatile boolean built;
    private static String userId;
    private static int age;
    private static String apiKey;

    private FlurryAgent() {
    }

    public static void logEvent(String eventId) {
        events.add(new LoggedEvent(eventId, null));
    }

    public static void logEvent(String eventId, Map<String, String> params) {
        events.add(new LoggedEvent(eventId, params));
    }

    public static boolean isSessionActive() {
        return sessionActive;
    }

    public static void onStartSession(Context context) {
        sessionActive = true;
    }

    public static void onEndSession(Context context) {
        sessionActive = false;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void setAge(int value) {
        age = value;
    }

    /** Events logged so far, oldest first (a copy). */
    public static List<LoggedEvent> getLoggedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    public static String getUserId() {
        return userId;
    }

    public static int getAge() {
        return age;
    }

    /** The API key given to {@link Builder#build}, or null before that. */
    public static String getApiKey() {
        return built ? apiKey : null;
    }

    public static final class Builder {
        /**
         * This stub ignores these builder options, while the Flurry SDK applies them at build.
         * onStartSession only sets a flag, so a listener's onSessionStarted is never called here,
         * unlike in the SDK.
         */
        public Builder withLogEnabled(boolean enabled) {
            return this;
        }

        public Builder withCaptureUncaughtExceptions(boolean capture) {
            return this;
        }

        public Builder withLogLevel(int level) {
            return this;
        }

        public Builder withModule(Object module) {
            return this;
        }

        public Builder withListener(FlurryAgentListener listener) {
            return this;
        }

        public void build(Context context, String key) {
            apiKey = key;
            built = true;
        }
    }
}
