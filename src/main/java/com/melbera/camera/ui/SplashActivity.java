/*
 * Launch screen that runs app setup, counts the day's app opens and opens the entrance screen
 * after 1500 ms. When CameraSettings.isNeedShowSplashAd is true it also starts BackgroundTaskGate.
 * The delay runs through a static handler that holds the activity weakly, and onDestroy removes
 * the pending message. Pressing back finishes the activity and opens ViewDetailActivity.
 */
package com.melbera.camera.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.melbera.camera.R;
import com.melbera.camera.service.ViewDetailActivity;
import com.melbera.camera.ui.entrance.EntranceActivity;

import defaultpackage.AppInitializer2;
import defaultpackage.CameraSettings;
import defaultpackage.BackgroundTaskGate;

import java.lang.ref.WeakReference;

public class SplashActivity extends Activity {

    private SplashHandler handler;

    /**
     * The handler is created here, so it is bound to the looper of the thread that constructs the
     * activity.
     */
    public SplashActivity() {
        handler = new SplashHandler(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        AppInitializer2.getInstance().init();
        CameraSettings.setOpenAppCountPerDay(CameraSettings.getOpenAppCountPerDay() + 1);

        if(CameraSettings.isNeedShowSplashAd()) {
            BackgroundTaskGate.getInstance().start();
        }

        // Message 111 is the only one SplashHandler acts on; it triggers openEntrance.
        handler.sendEmptyMessageDelayed(111, 1500);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        openViewDetail(2);
    }

    /**
     * enterType goes into the "splash" extra; a back press passes 2.
     */
    private void openViewDetail(int enterType) {
        Intent intent = new Intent(this, ViewDetailActivity.class);
        intent.setAction("com.android.view.splash");
        intent.putExtra("splash", enterType);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void openEntrance() {
        Intent mainIntent = new Intent(this, EntranceActivity.class);
        // Flags the entrance screen as opened from the splash.
        mainIntent.putExtra("EXTRA_FROM_SPLASH", true);
        startActivity(mainIntent);
        overridePendingTransition(R.anim.activity_no_animation, R.anim.activity_close_exit);
        // Finishing removes the splash from the back stack.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending launch so that the entrance screen does not open after the splash is
        // gone.
        handler.removeMessages(111);
    }

    /**
     * Static and holding only a weak reference, so a queued message does not keep a destroyed
     * activity in memory. If the activity has been collected, the message does nothing.
     */
    static class SplashHandler extends Handler {
        private final WeakReference<SplashActivity> activityRef;

        private SplashHandler(SplashActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final SplashActivity activity = activityRef.get();
            if(activity == null) {
                return;
            }

            switch (msg.what) {
                case 111:
                    activity.openEntrance();
                    break;
            }
        }
    }
}
