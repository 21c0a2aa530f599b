/*
 * Bar shown above an open editing tool. Its middle area is either a title or a CustomNumSeekBar,
 * chosen by setType. Child views are looked up in onFinishInflate, so every setter needs the bar
 * to be inflated from layout first. One click listener is shared by cancel, confirm and the title,
 * and the listener tells them apart by view.
 */
package com.melbera.camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melbera.camera.R;

import defaultpackage.FontHelper;

/**
 * The editors' bar above an open tool: cancel and confirm, and in the middle either the tool's
 * title (type 1; type 3 is the sticker title) or the value slider of the tool (type 2).
 */
public class BottomInsideBarView extends RelativeLayout {
    private View cancelButton;
    private View confirmButton;
    private TextView titleText;
    private CustomNumSeekBar seekBar;
    /**
     * Kept so a type chosen before inflation is applied once the children exist; the default 1
     * shows the title.
     */
    private int type = 1;

    public BottomInsideBarView(Context context) {
        super(context);
    }

    public BottomInsideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        cancelButton = findViewById(R.id.cancel);
        confirmButton = findViewById(R.id.confirm);
        titleText = (TextView) findViewById(R.id.type_text);
        seekBar = (CustomNumSeekBar) findViewById(R.id.bottom_seekbar);
        FontHelper.applyFont(titleText);
        // Applies the stored type now that the child views have been found.
        setType(type);
    }

    /** Cancel, confirm and the title (its help icon) report their clicks to the listener. */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // The bar itself does not receive the listener, only its three children. Calling this
        // before inflation fails because the fields are still null.
        cancelButton.setOnClickListener(listener);
        confirmButton.setOnClickListener(listener);
        titleText.setOnClickListener(listener);
    }

    public void setOnProgressChangeListener(defaultpackage.SeekBarListener listener) {
        seekBar.setOnSeekBarChangeListener(listener);
    }

    public void setConfirmEnable(boolean enable) {
        confirmButton.setEnabled(enable);
        // A disabled confirm is dimmed to 40% opacity so its state can be seen; enabling restores
        // full opacity.
        confirmButton.setAlpha(enable ? 1f : 0.4f);
    }

    public void setType(int type) {
        this.type = type;
        // Only type 2 shows the slider; any other value, including 3, shows the title.
        boolean slider = type == 2;
        seekBar.setVisibility(slider ? VISIBLE : GONE);
        titleText.setVisibility(slider ? GONE : VISIBLE);
    }

    public void setNameText(int resId) {
        setNameText(getResources().getString(resId));
    }

    public void setNameText(String name) {
        titleText.setText(name);
        // Clears any help icon set earlier by setTitle.
        titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    /** The title text and, unless iconResId is -1, the help icon after it. */
    public void setTitle(int textResId, int iconResId) {
        titleText.setText(textResId);
        // Passing 0 to setCompoundDrawablesWithIntrinsicBounds means no drawable, so -1 is turned
        // into 0 to remove the icon.
        titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconResId == -1 ? 0 : iconResId, 0);
    }

    public void setProgress(int progress) {
        seekBar.setProgress(progress);
    }

    public int getProgress() {
        return seekBar.getProgress();
    }
}
