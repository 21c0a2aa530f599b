/*
 * Builds a dropdown menu from a popup layout with three rows: shutter sound toggle, feedback, and
 * the settings screen. The constructor inflates the view, binds it, and sets the sound switch from
 * the stored setting. show anchors the popup below a view, and each row handler closes it
 * afterwards. The sound row only flips the switch image and posts a toggle event; it does not
 * write the setting itself.
 */
package com.melbera.camera.ui.main.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melbera.camera.R;
import com.melbera.camera.ui.settings.SettingsActivity;

import defaultpackage.Analytics;
import defaultpackage.CameraSettings;
import defaultpackage.SoundToggleEvent;
import org.greenrobot.eventbus.EventBus;
import defaultpackage.FeedbackHelper;

public class SettingMenuPopup {
    private Context context;
    private PopupWindow popupWindow;


    @Bind(R.id.sound_switch)
    ImageView mSoundSwitch;

    /** The popup's rows; the sound switch starts from the stored shutter sound setting. */
    public SettingMenuPopup(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.popup_setting_menu, null);
        ButterKnife.bind(this, view);
        mSoundSwitch.setSelected(CameraSettings.isPlayShutterSound());
        // Not focusable: touches outside and the back key reach the activity, whose camera page
        // closes the popup.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
    }

    /** Shows the popup below the anchor. */
    public void show(View anchor) {
        popupWindow.showAsDropDown(anchor);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    @OnClick(R.id.sound_rl)
    void onSoundClicked() {
        // The switch image is flipped locally before the event is posted, so the row reflects the
        // new state even though the stored setting is changed elsewhere.
        mSoundSwitch.setSelected(!mSoundSwitch.isSelected());
        EventBus.getDefault().post(new SoundToggleEvent());
        dismiss();
    }

    @OnClick(R.id.feedback_rl)
    void onFeedbackClicked() {
        FeedbackHelper.show(getContext());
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
        // This can be called more than once; dismissing a popup that is not showing has no effect.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    private Context getContext() {
        return context;
    }
}
