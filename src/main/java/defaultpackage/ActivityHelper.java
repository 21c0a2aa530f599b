/*
 * Holds the activity only through a WeakReference, whose get() returns null once the activity has
 * been collected.
 */
package defaultpackage;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Holds a screen without keeping it alive, for work that may outlast it.
 */
public class ActivityHelper {
    private final WeakReference<Activity> activity;

    public ActivityHelper(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }
}
