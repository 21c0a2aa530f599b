/*
 * Activity that finishes as soon as it is created, so starting it shows no screen.
 */
package com.melbera.camera.service;

import android.app.Activity;
import android.os.Bundle;

/**
 * 启动后立即结束的空白界面
 */

public class TempActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
