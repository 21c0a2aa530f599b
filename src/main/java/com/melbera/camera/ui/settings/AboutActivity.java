/*
 * Shows the about screen: onCreate fills the version line by formatting the about_version string
 * with the installed version name, and the back control closes the screen. createIntent only
 * builds the explicit intent and leaves starting it to the caller.
 */
package com.melbera.camera.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melbera.camera.R;
import com.melbera.camera.app.XActivity;

/**
 * The about page: the app's name and version.
 */
public class AboutActivity extends XActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, AboutActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_version, versionName()));
        findViewById(R.id.about_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Reads this app's version from the package manager; a null name or any lookup failure gives
     * an empty string, so the format string always gets an argument and the screen still opens.
     */
    private String versionName() {
        try {
            String name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
