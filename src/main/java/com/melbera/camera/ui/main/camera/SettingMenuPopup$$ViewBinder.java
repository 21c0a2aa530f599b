/*
 * Wires the settings popup's layout into the popup object. The sound switch image is stored in its
 * field, and the sound, feedback and more rows get debouncing click listeners that call the
 * matching handler methods. Each lookup fails if its view is missing from the layout. Unbinding
 * clears only the stored field, so the click listeners stay on the views.
 */
package com.melbera.camera.ui.main.camera;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melbera.camera.R;

public class SettingMenuPopup$$ViewBinder<T extends SettingMenuPopup> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.sound_switch, "field 'mSoundSwitch'");
        target.mSoundSwitch = finder.castView(view, R.id.sound_switch, "field 'mSoundSwitch'");
        view = finder.findRequiredView(source, R.id.sound_rl, "method 'onSoundClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSoundClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.feedback_rl, "method 'onFeedbackClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFeedbackClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.more_rl, "method 'onStoreClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onStoreClicked();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mSoundSwitch = null;
    }
}
