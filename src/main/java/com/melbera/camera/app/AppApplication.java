package com.melbera.camera.app;

import android.app.Application;
import android.graphics.Bitmap;

import defaultpackage.AppCallback;
import defaultpackage.AppContext;

/**
 * The application: sets up the app-wide context and holds the app-wide callback.
 */
public class AppApplication extends Application {
    private static AppApplication instance;
    private AppCallback callback;
    private Bitmap tempBitmap;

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

    public void setCallback(AppCallback callback) {
        this.callback = callback;
    }

    /** Keeps a picture (the thumbnail of the last saved video) for the next screen. */
    public void setTempBitmap(Bitmap tempBitmap) {
        this.tempBitmap = tempBitmap;
    }
}
