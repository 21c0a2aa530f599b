/*
 * A blank activity with a translucent status bar that lives just long enough to run queued
 * callbacks. addListener queues callbacks, onCreate runs and then clears them, and onResume
 * finishes the activity at once. StatisticsUtils uses it to start FlurrySessionService from within
 * an activity's lifecycle.
 */
package com.umeng.ui;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PretendActivity extends Activity {

    public interface OnCreateCallback {
        void onCreate();
    }

    private static List<OnCreateCallback> listeners;

    /**
     * The list is created lazily on first use. CopyOnWriteArrayList lets onCreate iterate over a
     * snapshot while other threads add to it.
     */
    public static void addListener(OnCreateCallback onCreateCallback) {
        if (listeners == null) {
            synchronized (PretendActivity.class) {
                listeners = new CopyOnWriteArrayList<OnCreateCallback>();
            }
        }
        listeners.add(onCreateCallback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        View v = new View(this);
        setContentView(v);
        if (listeners != null && listeners.size() > 0) {
            for (OnCreateCallback onCreateCallback : listeners) {
                onCreateCallback.onCreate();
            }
            // Clearing after the loop makes each registered callback run at most once.
            listeners.clear();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Finishing in onResume closes the blank screen as soon as it reaches the foreground.
        finish();
    }
}
