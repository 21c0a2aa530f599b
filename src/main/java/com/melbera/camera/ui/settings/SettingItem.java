/*
 * A TextView that keeps a checked flag and shows it as an end drawable. The flag changes only
 * through setCheck, so a row that is never given setCheck reports false.
 */
package com.melbera.camera.ui.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melbera.camera.R;

/**
 * A row of the settings: its title, and for a switch row a check mark at the end that shows
 * whether the setting is on. Rows that are never checked or unchecked show no mark.
 */
public class SettingItem extends TextView {
    private boolean checked;

    public SettingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces all four compound drawables, leaving only the end one, which is on or off by the
     * flag.
     */
    public void setCheck(boolean check) {
        checked = check;
        setCompoundDrawablesWithIntrinsicBounds(0, 0,
                check ? R.drawable.setting_check_on : R.drawable.setting_check_off, 0);
    }

    public boolean isChecked() {
        return checked;
    }
}
