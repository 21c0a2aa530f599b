/*
 * Builds one equal-width TextView per Builder label and tracks which one is selected, with -1
 * meaning none. Clicks and callers both go through setSelectedIndex, which asks the listener
 * first. updateOptions then colours the selected label with the accent colour and the rest white.
 */
package com.melbera.camera.ui.beauty;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbera.camera.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of options of which one is selected (the one-key beauty levels). The listener may refuse
 * a selection by returning false.
 */
public class CustomSeekButton extends LinearLayout {

    public interface OnSelectedListener {
        boolean onSelected(boolean fromUser, int selectedIndex);
    }

    /** The option labels, in order. */
    public static class Builder {
        private final List<String> items = new ArrayList<String>();

        public Builder addItem(String label) {
            items.add(label);
            return this;
        }
    }

    private int selectedIndex = -1;
    private OnSelectedListener listener;

    public CustomSeekButton(Context context) {
        this(context, null);
    }

    public CustomSeekButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setOptions(Builder builder) {
        removeAllViews();
        // Reads the Builder's list directly. The current selectedIndex is kept, so after a rebuild
        // the same index is coloured again.
        for (int i = 0; i < builder.items.size(); i++) {
            final int index = i;
            TextView option = new TextView(getContext());
            option.setText(builder.items.get(i));
            option.setGravity(Gravity.CENTER);
            option.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectedIndex(index, true);
                }
            });
            // Width 0 with weight 1 shares the row equally among the labels.
            addView(option, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        updateOptions();
    }

    public void setSelectedListener(OnSelectedListener listener) {
        this.listener = listener;
    }

    /** Selects the option unless it is already selected or the listener refuses it. */
    public void setSelectedIndex(int index, boolean fromUser) {
        // Choosing the option already selected never reaches the listener.
        if (index == selectedIndex) {
            return;
        }
        // The listener is asked before the change, so a refusal leaves the old selection and
        // colours in place.
        if (listener != null && !listener.onSelected(fromUser, index)) {
            return;
        }
        selectedIndex = index;
        updateOptions();
    }

    public int getCurSelectIndex() {
        return selectedIndex;
    }

    private void updateOptions() {
        int accent = getResources().getColor(R.color.accent_color);
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == selectedIndex ? accent : Color.WHITE);
        }
    }
}
