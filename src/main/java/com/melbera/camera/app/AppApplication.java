/*
 * Application subclass that runs start-up wiring once per process. It also keeps process-wide
 * state that screens read and write through the static instance: the callback, a background flag
 * and a temporary bitmap. Statistics, push, Wi-Fi ads and periodic tasks start only in the main
 * process. Resources, routing and notifiers start in every process.
 */
package com.melbera.camera.app;

import android.app.Application;
import android.graphics.Bitmap;

import com.umeng.statistics.StatisticsConstant;
import com.umeng.umengsdk.Push;
import com.umeng.umengsdk.UmengStatistics;
import com.umeng.umengsdk.extrastatistics.ExtraStatisticsManager;
import com.umeng.umengsdk.extrastatistics.UsageTimeStatistics;

import defaultpackage.AppCallback;
import defaultpackage.AppContext;
import defaultpackage.BuildFlags;
import defaultpackage.ProcessChecker;
import defaultpackage.ActivityRouter;
import defaultpackage.NotifierRegistry;
import defaultpackage.PeriodicTaskScheduler;
import defaultpackage.ResourceManager;
import defaultpackage.StoreUpdateNotifier;
import defaultpackage.WifiAdController;

/**
 * The application: sets up the app-wide context and holds the app-wide callback.
 */
public class AppApplication extends Application {
    /**
     * Set in onCreate, so getInstance returns null until the Application has been created.
     */
    private static AppApplication instance;
    private AppCallback callback;
    /** Set when the app runs for a plugin's request rather than for the user. */
    private boolean backgroundFlag;
    private Bitmap tempBitmap;

    public static AppApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is published before any init call, so code reached from those calls can
        // already use getInstance.
        instance = this;
        // AppContext is initialised before the SDK and manager calls below, which may read it.
        AppContext.init(this);
        // Statistics and push run in the main process only (both refuse other processes). No
        // analytics key is built in; the user is reported as not a bought user. The Wi-Fi popup's
        // ads have no built-in unit id either (their remote config may name one).
        if (ProcessChecker.isMainProcess(this)) {
            UmengStatistics.init(this, "", BuildFlags.isDebug(), 0,
                    android.R.drawable.stat_notify_more, StatisticsConstant.UMENG_CUSTOM_EVENT_VALUE_FALSE);
            ExtraStatisticsManager.getInstance().register(new UsageTimeStatistics());
            Push.init(this, true, null, null, false);
            WifiAdController.getInstance().init("");
            // Periodic work is scheduled once, here in the main process.
            PeriodicTaskScheduler.getInstance().schedule(this, false);
        }
        // These four run in every process, after the main-process-only block.
        ResourceManager.getInstance().initData();
        ActivityRouter.getInstance();
        NotifierRegistry.getInstance().init(this);
        // The update notifier is registered only after the registry has been initialised with this
        // context.
        NotifierRegistry.getInstance().register(new StoreUpdateNotifier());
    }

    /**
     * Returns null until setCallback has been called. Callers must handle that case.
     */
    public AppCallback getCallback() {
        return callback;
    }

    /** The camera screen is in use: notes when, and that the main page has been entered. */
    public static void reportBackgroundUsage() {
        // A single timestamp is taken so that both stored times are equal.
        long now = System.currentTimeMillis();
        defaultpackage.CameraSettings.markEnterMainPageBefore();
        defaultpackage.CameraSettings.setLastTimeIntoMain(now);
        defaultpackage.CameraSettings.setLastUseAppTime(now);
    }

    public void setCallback(AppCallback callback) {
        this.callback = callback;
    }

    public void setBackgroundFlag(boolean backgroundFlag) {
        this.backgroundFlag = backgroundFlag;
    }

    /** Keeps a picture (the thumbnail of the last saved video) for the next screen. */
    public void setTempBitmap(Bitmap tempBitmap) {
        this.tempBitmap = tempBitmap;
    }
}
