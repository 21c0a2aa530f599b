package com.melbera.camera.app;

import android.app.Application;

import defaultpackage.AppCallback;
import defaultpackage.AppContext;

/**
 * The application: sets up the app-wide context and holds the app-wide callback.
 */
public class AppApplication extends Application {
    private static AppApplication instance;
    private AppCallback callback;

    public static AppApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppContext.init(this);
    }

    public AppCallback getCallback() {
        return callback;
    }

    /** The camera screen is in use: notes when, and that the main page has been entered. */
    public static void reportBackgroundUsage() {
        long now = System.currentTimeMillis();
        defaultpackage.CameraSettings.markEnterMainPageBefore();
        defaultpackage.CameraSettings.setLastTimeIntoMain(now);
        defaultpackage.CameraSettings.setLastUseAppTime(now);
    }

    public void setCallback(AppCallback callback) {
        this.callback = callback;
    }
}
