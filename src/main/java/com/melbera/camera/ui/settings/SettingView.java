/*
 * A settings panel that routes six child rows to one click handler, which either flips the
 * shutter-sound or notification flag in CameraSettings or opens the guide, feedback, share flow or
 * fuller settings screen. Each action logs its analytics events after doing its work. Child views
 * are looked up once when inflation finishes, so the layout must contain every id used here.
 */
package com.melbera.camera.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbera.camera.R;

import defaultpackage.Analytics;
import defaultpackage.AppContext;
import defaultpackage.CameraSettings;
import defaultpackage.FeedbackHelper;
import defaultpackage.FirstRunSetup;
import defaultpackage.DeviceInfo2;

public class SettingView extends LinearLayout implements View.OnClickListener
{
    public SettingView(Context context)
    {
        super(context);
    }

    public SettingView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SettingView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    SettingItem soundItem;
    SettingItem notificationItem;
    TextView versionText;

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        // The casts require these ids to be SettingItem views in the inflated layout; a missing id
        // leaves the field null and the setOnClickListener calls below then throw.
        soundItem = (SettingItem) findViewById(R.id.first_setting_sound);
        notificationItem = (SettingItem) findViewById(R.id.first_setting_notification);
        versionText = (TextView) findViewById(R.id.tv_version);

        soundItem.setOnClickListener(this);
        notificationItem.setOnClickListener(this);

        // These four rows are not kept in fields because only their clicks matter, and onClick
        // tells them apart by id.
        findViewById(R.id.first_setting_guide_manual).setOnClickListener(this);
        findViewById(R.id.first_setting_feedback).setOnClickListener(this);
        findViewById(R.id.first_setting_share).setOnClickListener(this);
        findViewById(R.id.first_setting_more).setOnClickListener(this);

        // Displays "V " followed by whatever version name DeviceInfo2 reports for the application
        // context.
        versionText.setText("V " + DeviceInfo2.getAppVersionName(AppContext.get()));
    }

    /**
     * Checkmarks are re-read from CameraSettings each time the panel becomes visible, so changes made
     * elsewhere show up here.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility)
    {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE)
        {
            soundItem.setCheck(CameraSettings.isPlayShutterSound());
            notificationItem.setCheck(CameraSettings.isEnableNotification());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Consumes every touch that reaches the panel itself, so taps on its empty areas do not
        // fall through to views behind it; the child rows still receive their own clicks first.
        return true;
    }

    @Override
    public void onClick(View v)
    {
        // A click from any id not listed falls through and does nothing.
        switch (v.getId())
        {
            case R.id.first_setting_sound:
                toggleSound();
                break;
            case R.id.first_setting_notification:
                toggleNotification();
                break;
            case R.id.first_setting_guide_manual:
                openGuideManual();
                break;
            case R.id.first_setting_feedback:
                openFeedback();
                break;
            case R.id.first_setting_share:
                shareApp();
                break;
            case R.id.first_setting_more:
                openMoreSettings();
                break;
        }
    }

    public void toggleSound()
    {
        // The new state is the inverse of the row's displayed check. The row and CameraSettings
        // agree only because onVisibilityChanged reloaded the check from settings when the panel
        // appeared.
        boolean result = soundItem.isChecked();
        soundItem.setCheck(!result);

        CameraSettings.setPlayShutterSound(!result);

        Analytics.logEvent("sound");
        Analytics.logEvent("mainpage_settings_sound_click");
    }

    void toggleNotification()
    {
        // The row check and the stored flag both take this inverted value; applyNotification is
        // the one place the flag is written.
        boolean set = !notificationItem.isChecked();
        notificationItem.setCheck(set);
        applyNotification(set);
        Analytics.logEvent("mainpage_settings_notif_click");
    }

    private void applyNotification(boolean set)
    {
        CameraSettings.setEnableNotification(set);
    }

    void openGuideManual()
    {
        // The guide is started from the application context rather than the hosting view's
        // context, with 0 passed as given.
        GuideManualActivity.start(AppContext.get(), 0);
        Analytics.logEvent("guide");
        Analytics.logEvent("mainpage_settings_tutorial_click");
    }

    void openFeedback()
    {
        FeedbackHelper.show(AppContext.get());
        Analytics.logEvent("feedback");
        Analytics.logEvent("mainpage_settings_feedback_click");
    }

    void shareApp()
    {
        // getContext() must be an Activity here, or the cast throws ClassCastException; null is
        // passed as the second constructor argument.
        FirstRunSetup firstRunSetup = new FirstRunSetup((Activity) getContext(), null);
        firstRunSetup.setSource("setting");
        firstRunSetup.start();
        Analytics.logEvent("share");
        Analytics.logEvent("mainpage_settings_tyf_click");
    }

    /**
     * Opens the settings screen from the activity that holds the panel.
     */
    void openMoreSettings()
    {
        Context context = getContext();
        context.startActivity(new Intent(context, SettingsActivity.class));
        Analytics.logEvent("more");
        Analytics.logEvent("mainpage_settings_more_click");
    }
}
