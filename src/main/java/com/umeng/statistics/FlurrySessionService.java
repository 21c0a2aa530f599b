/*
 * Keeps an analytics session open for as long as this service runs. Creating the service starts a
 * FlurryAgent session if none is active, and destroying it ends an active one. Each step is logged
 * when UmengStatistics' log switch is on.
 */
package com.umeng.statistics;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.flurry.android.FlurryAgent;
import com.ox.component.log.RLog;
import com.umeng.umengsdk.UmengStatistics;

public class FlurrySessionService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started and stopped, never bound, so no binder is returned.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if(!FlurryAgent.isSessionActive()){
            FlurryAgent.onStartSession(this);
            if (UmengStatistics.isLogSwitch()) {
                RLog.d("FlurrySessionService","onStartSession");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(FlurryAgent.isSessionActive()) {
            FlurryAgent.onEndSession(this);
            if (UmengStatistics.isLogSwitch()) {
                RLog.d("FlurrySessionService","onEndSession");
            }
        }
    }
}
