/*
 * A process-wide singleton that passes each lifecycle call to every registered
 * LifecycleStatistics, in registration order. Each dispatch loops over a snapshot of the
 * CopyOnWriteArrayList, so a statistic registered during a dispatch first hears the next step, and
 * a statistic that throws stops the ones after it for that step.
 */
package com.umeng.umengsdk.extrastatistics;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each activity lifecycle step that UmengStatistics tracks to the registered statistics.
 */
public final class ExtraStatisticsManager {
    private static final ExtraStatisticsManager INSTANCE = new ExtraStatisticsManager();
    private final List<LifecycleStatistics> statistics = new CopyOnWriteArrayList<>();

    private ExtraStatisticsManager() {
    }

    public static ExtraStatisticsManager getInstance() {
        return INSTANCE;
    }

    /** Adds a statistic once; a second add of the same object is ignored. */
    public void register(LifecycleStatistics s) {
        // Duplicates are found with equals, so two distinct objects that compare equal count as
        // one.
        if (!statistics.contains(s)) {
            statistics.add(s);
        }
    }

    /**
     * Each of these methods calls only the matching hook; nothing is unregistered when an activity
     * is destroyed.
     */
    public void onCreate(Activity activity) {
        for (LifecycleStatistics s : statistics) {
            s.onActivityCreated(activity);
        }
    }

    public void onStart(Activity activity) {
        for (LifecycleStatistics s : statistics) {
            s.onActivityStarted(activity);
        }
    }

    public void onResume(Activity activity) {
        for (LifecycleStatistics s : statistics) {
            s.onActivityResumed(activity);
        }
    }

    public void onPause(Activity activity) {
        for (LifecycleStatistics s : statistics) {
            s.onActivityPaused(activity);
        }
    }

    public void onStop(Activity activity) {
        for (LifecycleStatistics s : statistics) {
            s.onActivityStopped(activity);
        }
    }

    public void onDestroy(Activity activity) {
        for (LifecycleStatistics s : statistics) {
            s.onActivityDestroyed(activity);
        }
    }
}
