package com.melbera.camera.app;

import com.ox.component.app.BaseActivity;

/**
 * Base of the app's screens.
 */
public class XActivity extends BaseActivity {
}
