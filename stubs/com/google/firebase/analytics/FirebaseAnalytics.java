// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics), which no
// registry serves here. Sends nothing: keeps the events and user properties it is handed.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FirebaseAnalytics {
    /** One logged event: its name and parameters. */
    public static final class LoggedEvent {
        public final String name;
        public final Bundle params;

        LoggedEvent(String name, Bundle params) {
            this.name = name;
            this.params = params == null ? new Bundle() : new Bundle(params);
        }
    }

    private static FirebaseAnalytics instance;
    private final List<LoggedEvent> events = Collections.synchronizedList(new ArrayList<LoggedEvent>());
    private final Map<String, String> userProperties = new ConcurrentHashMap<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Names are kept unchecked, unlike the SDK, which drops events with reserved or overlong
     * names.
     */
    public void logEvent(String name, Bundle params) {
        events.add(new LoggedEvent(name, params));
    }

    /** A null value clears the property, as in the SDK. */
    public void setUserProperty(String name, String value) {
        if (value == null) {
            userProperties.remove(name);
        } else {
            userProperties.put(name, value);
        }
    }

    /**
     * Not in the SDK; returns a snapshot copy.
     */
    public List<LoggedEvent> getLoggedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    public String getUserProperty(String name) {
        return userProperties.get(name);
    }
}
