package com.melbera.camera.app;

import android.app.Application;

import com.umeng.statistics.StatisticsConstant;
import com.umeng.umengsdk.Push;
import com.umeng.umengsdk.UmengStatistics;
import com.umeng.umengsdk.extrastatistics.ExtraStatisticsManager;
import com.umeng.umengsdk.extrastatistics.UsageTimeStatistics;

import defaultpackage.AppCallback;
import defaultpackage.AppContext;
import defaultpackage.BuildFlags;
import defaultpackage.ProcessChecker;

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
        // Statistics and push run in the main process only (both refuse other processes). No
        // analytics key is built in; the user is reported as not a bought user.
        if (ProcessChecker.isMainProcess(this)) {
            UmengStatistics.init(this, "", BuildFlags.isDebug(), 0,
                    android.R.drawable.stat_notify_more, StatisticsConstant.UMENG_CUSTOM_EVENT_VALUE_FALSE);
            ExtraStatisticsManager.getInstance().register(new UsageTimeStatistics());
            Push.init(this, true, null, null, false);
        }
    }

    public AppCallback getCallback() {
        return callback;
    }

    public void setCallback(AppCallback callback) {
        this.callback = callback;
    }
}
