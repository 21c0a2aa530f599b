package com.melbera.camera.app;

import android.app.Application;

import defaultpackage.AppCallback;
import defaultpackage.AppContext;
import defaultpackage.ResourceManager;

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
        ResourceManager.getInstance().initData();
    }

    public AppCallback getCallback() {
        return callback;
    }

    public void setCallback(AppCallback callback) {
        this.callback = callback;
    }
}
