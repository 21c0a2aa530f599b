/*
 * A screen with a styled toolbar and two rows: an automatic Wi-Fi scan toggle and an entry to the
 * about screen. onCreate inflates the layout and has ButterKnife fill the @Bind fields through the
 * generated binder. initToolbar must run after that bind, and onDestroy unbinds. The Wi-Fi row is
 * shown and checked only while PeriodicTaskScheduler reports scanning enabled.
 */
package com.melbera.camera.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melbera.camera.R;
import com.melbera.camera.app.XActivity;

import defaultpackage.Analytics;
import defaultpackage.FontHelper;
import defaultpackage.PeriodicTaskScheduler;
import defaultpackage.WifiScanTracker;

public class SettingsActivity extends XActivity
{
    @Bind(R.id.setting_top)
    View mToolbarView;
    @Bind(R.id.filter_store_top_back)
    ImageView mToolbarBack;
    @Bind(R.id.filter_store_top_name)
    TextView mToolbarTitle;
    @Bind(R.id.setting_wifi_scan)
    SettingItem mWifiScan;
    @Bind(R.id.setting_about)
    SettingItem mSettingAbout;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ButterKnife.bind(this);
        initToolbar();
    }

    private void initToolbar()
    {
        mToolbarView.setBackgroundResource(R.drawable.store_top_panel_bg);
        mToolbarBack.setImageResource(R.drawable.icon_back);
        mToolbarTitle.setText(R.string.setting_more);
        mToolbarTitle.setTextColor(getResources().getColor(R.color.title_color));
        FontHelper.applyTitleFont(mToolbarTitle);

        // A hidden row cannot be clicked, so the toggle is reachable only while scanning is on.
        // Turning it off keeps the row visible until the screen is next created, when it becomes
        // GONE.
        if (PeriodicTaskScheduler.getInstance().isWifiScanEnabled())
        {
            mWifiScan.setVisibility(View.VISIBLE);
            mWifiScan.setCheck(true);
        }
        else
        {
            mWifiScan.setVisibility(View.GONE);
            mWifiScan.setCheck(false);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @OnClick(R.id.setting_wifi_scan)
    void onWifiAutoScanClicked()
    {
        // The scheduler is scheduled on every click, in either direction, before the flag changes.
        PeriodicTaskScheduler.getInstance().schedule(this, true);
        // The inverse of the current check becomes the new state. It is written to the row, the
        // scheduler flag and the tracker, so all three agree.
        boolean isChecked = mWifiScan.isChecked();
        mWifiScan.setCheck(!isChecked);
        PeriodicTaskScheduler.getInstance().setWifiScanEnabled(!isChecked);
        WifiScanTracker.getInstance().track(!isChecked);
        Analytics.logEvent("wifi", null);
    }

    @OnClick(R.id.setting_about)
    void onSettingAboutClicked()
    {
        Analytics.logEvent("about", null);
        // AboutActivity builds its own intent; one event is logged before the launch and one
        // after.
        startActivity(AboutActivity.createIntent(this));
        Analytics.logEvent("mainpage_settings_more_about_click");
    }

    @OnClick(R.id.filter_store_top_back)
    void onToolbarClick()
    {
        finish();
    }

    @Override
    public void finish()
    {
        super.finish();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Unbinding after super.onDestroy nulls the bound view fields of the finished activity.
        ButterKnife.unbind(this);
    }

}
