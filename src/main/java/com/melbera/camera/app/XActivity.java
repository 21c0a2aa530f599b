package com.melbera.camera.app;

import android.os.Handler;
import android.os.Looper;

import com.ox.component.app.BaseActivity;

/**
 * Base of the app's screens.
 */
public class XActivity extends BaseActivity {
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    public void runOnUiThreadDelayed(Runnable task, long delayMillis) {
        uiHandler.postDelayed(task, delayMillis);
    }
}
