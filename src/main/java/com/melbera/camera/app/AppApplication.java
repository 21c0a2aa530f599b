package com.melbera.camera.app;

import android.app.Application;

import defaultpackage.ActivityRouter;
import defaultpackage.AppCallback;
import defaultpackage.AppContext;
import defaultpackage.NotifierRegistry;
import defaultpackage.ResourceManager;

/**
 * The application: sets up the app-wide context and holds the app-wide callback.
 */
public class AppApplication extends Application {
    private static AppApplication instance;
    private AppCallback callback;
    /** Set when the app runs for a plugin's request rather than for the user. */
    private boolean backgroundFlag;

    public static AppApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppContext.init(this);
        ResourceManager.getInstance().initData();
        ActivityRouter.getInstance();
        NotifierRegistry.getInstance().init(this);
    }

    public AppCallback getCallback() {
        return callback;
    }

    public void setCallback(AppCallback callback) {
        this.callback = callback;
    }

    public void setBackgroundFlag(boolean backgroundFlag) {
        this.backgroundFlag = backgroundFlag;
    }
}
