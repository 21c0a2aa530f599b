package com.melbera.camera.ui.main.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.PopupWindow;

import butterknife.Bind;
import butterknife.OnClick;

import com.melbera.camera.R;
import com.melbera.camera.ui.settings.SettingsActivity;

import defaultpackage.Analytics;
import defaultpackage.SoundToggleEvent;
import org.greenrobot.eventbus.EventBus;
import defaultpackage.FeedbackHelper;

/**
 * Click handlers for the camera settings popup; dismiss is a no-op while popupWindow is null.
 */
public class SettingMenuPopup {
    private Context context;
    private PopupWindow popupWindow;


    @Bind(R.id.sound_switch)
    ImageView mSoundSwitch;

    @OnClick(R.id.sound_rl)
    void onSoundClicked() {
        // The switch state flips locally and the event carries no value, so subscribers must
        // toggle their own state.
        mSoundSwitch.setSelected(!mSoundSwitch.isSelected());
        EventBus.getDefault().post(new SoundToggleEvent());
        dismiss();
    }

    @OnClick(R.id.feedback_rl)
    void onFeedbackClicked() {
        FeedbackHelper.showFeedback(getContext());
        dismiss();
        Analytics.logEvent("campage_more_feedback");
    }

    @OnClick(R.id.more_rl)
    void onStoreClicked() {
        Intent i = new Intent(getContext(), SettingsActivity.class);
        getContext().startActivity(i);
        ((Activity) getContext()).overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_no_animation);
        dismiss();
        Analytics.logEvent("campage_more_about");
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    private Context getContext() {
        return context;
    }
}
