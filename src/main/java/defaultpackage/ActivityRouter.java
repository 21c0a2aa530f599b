/*
 * Registers itself for activity lifecycle callbacks on the first getInstance() call, and keeps in
 * openActivities the classes of activities that were created and not yet destroyed. Entrances are
 * stored per content type in a SparseArray and count only while their class is still open. Every
 * access is synchronized.
 */
package defaultpackage;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.SparseArray;

import com.melbera.camera.ui.entrance.EntranceActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Knows which of the app's screens are open. A screen that opens the store for a content type
 * records itself as that type's entrance, so content applied from the store (or a deep link)
 * goes back to it; with no entrance open, callers pick a photo first.
 */
public class ActivityRouter implements Application.ActivityLifecycleCallbacks {

    /** The home screen, opened under a link's screen when it is not up (it reads EXTRA_FROM_OUTSIDE). */
    public static Class<?> guideActivity = EntranceActivity.class;

    private static ActivityRouter instance;

    /**
     * A list, not a set: two live instances of one class add it twice, and destroying one removes
     * one entry, so the class counts as open until both are gone.
     */
    private final List<Class<?>> openActivities = new ArrayList<>();
    private final SparseArray<Class<?>> entrances = new SparseArray<>();

    private ActivityRouter() {
    }

    public static synchronized ActivityRouter getInstance() {
        if (instance == null) {
            // Activities created before this first call are never recorded, so getInstance() must
            // run before the first screen opens for isReady() to see it.
            instance = new ActivityRouter();
            ((Application) AppContext.getContext()).registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    /** Whether the home screen is open, so the app has been set up. */
    public synchronized boolean isReady() {
        // False when guideActivity has been set to null.
        return guideActivity != null && openActivities.contains(guideActivity);
    }

    /** Records the screen that opened the store for this content type. */
    public synchronized void setActivityClass(int type, Class<?> activityClass) {
        // A later call for the same type replaces the earlier class.
        entrances.put(type, activityClass);
    }

    /** The open screen recorded for this content type, or null. */
    public synchronized Class<?> getActivityClass(int type) {
        Class<?> activityClass = entrances.get(type);
        // An entrance whose screen has been destroyed yields null, though its record stays in the
        // array.
        return activityClass != null && openActivities.contains(activityClass) ? activityClass : null;
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        openActivities.add(activity.getClass());
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        openActivities.remove(activity.getClass());
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
