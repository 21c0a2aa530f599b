package defaultpackage;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the app's notifiers. While a screen of the app is started they are suppressed; when the
 * app goes to the background each may show the notification it has ready.
 */
public class NotifierRegistry implements Application.ActivityLifecycleCallbacks {
    private static final NotifierRegistry instance = new NotifierRegistry();

    private final List<BaseNotifier> notifiers = new CopyOnWriteArrayList<>();
    private int startedActivities;

    private NotifierRegistry() {
    }

    public static NotifierRegistry getInstance() {
        return instance;
    }

    /** Follows the app's screens from now on. */
    public void init(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public void register(BaseNotifier notifier) {
        notifiers.add(notifier);
    }

    /** Lets each notifier that has a notification ready show it. */
    public void check() {
        for (BaseNotifier notifier : notifiers) {
            if (notifier.canShowNotify()) {
                notifier.showNotification();
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedActivities++ == 0) {
            for (BaseNotifier notifier : notifiers) {
                notifier.onResume();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--startedActivities == 0) {
            for (BaseNotifier notifier : notifiers) {
                notifier.onPause();
            }
            check();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
