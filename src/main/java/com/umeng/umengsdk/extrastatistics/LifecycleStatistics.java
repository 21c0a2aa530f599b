/*
 * Gives subclasses empty hooks for every lifecycle step except pause, which stamps wall-clock
 * times into the two protected fields. A subclass that overrides onActivityPaused must call super
 * to keep those times current.
 */
package com.umeng.umengsdk.extrastatistics;

import android.app.Activity;

/**
 * A statistic fed with activity lifecycle steps by {@link ExtraStatisticsManager}. It keeps the
 * time of the last pause of any activity and of the last pause of an app activity (one that is
 * not an outer ad SDK's activity).
 */
public abstract class LifecycleStatistics {
    private static final String[] OUTER_AD_PACKAGES = {
            "com.facebook.ads.", "com.google.android.gms.ads.", "com.mopub.", "com.unity3d.",
            "com.ironsource.", "com.allinone.ads."};

    protected long lastPausedTime;
    protected long lastAppPausedTime;

    protected void onActivityCreated(Activity activity) {
    }

    protected void onActivityStarted(Activity activity) {
    }

    protected void onActivityResumed(Activity activity) {
    }

    protected void onActivityPaused(Activity activity) {
        // One clock reading serves both fields, so after an app pause they hold the same value.
        long now = System.currentTimeMillis();
        lastPausedTime = now;
        if (!isOuterAdActivity(activity)) {
            lastAppPausedTime = now;
        }
    }

    protected void onActivityStopped(Activity activity) {
    }

    protected void onActivityDestroyed(Activity activity) {
    }

    /** True for an activity shown by an outer ad SDK rather than by the app. */
    protected boolean isOuterAdActivity(Activity activity) {
        String name = activity.getClass().getName();
        // Matches by class-name prefix; each prefix ends with a dot, so only classes inside those
        // packages match, not packages that merely share the leading letters.
        for (String prefix : OUTER_AD_PACKAGES) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
