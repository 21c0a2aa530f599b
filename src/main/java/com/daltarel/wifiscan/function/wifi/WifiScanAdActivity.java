/*
 * Placeholder screen for the post-scan interstitial. As shown, it finishes in onCreate, so it
 * closes straight after opening.
 */
package com.daltarel.wifiscan.function.wifi;

import android.app.Activity;
import android.os.Bundle;

/**
 * The screen the Wi-Fi interstitial is shown on after a scan. The ad SDK fills it; opened with no
 * ad to show, it closes at once.
 */
public class WifiScanAdActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is dismissed right after creation, before it draws anything.
        finish();
    }
}
