/*
 * A SwitchCompat that recolours its track and thumb on every checked change and passes the change
 * on to a listener the caller supplies. The constructor paints the starting state and then
 * registers its own listener through the superclass. That is why the public
 * setOnCheckedChangeListener only stores the outside listener and cannot replace the recolouring
 * one. When checked, the track takes the accent colour at alpha 125 and the thumb the full accent
 * colour. When unchecked, the track becomes a translucent grey and the thumb loses its filter.
 */
package com.melbera.camera.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.melbera.camera.R;

public class CustomSwitchCompat extends SwitchCompat {

    /**
     * Caller's listener, called after the recolouring; while null, a change only recolours the
     * switch.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener;
    private boolean listenerEnabled = true;

    public CustomSwitchCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initListener();
    }

    public CustomSwitchCompat(Context context, AttributeSet attrs) {
        // Passes R.attr.switchStyle as the default style attribute into the three-argument
        // constructor, so the internal listener is installed on this path too.
        this(context, attrs, R.attr.switchStyle);
    }

    private void initListener() {
        applyTint(getResources().getColor(R.color.windowBackgroundColor),getResources().getColor(R.color.accent_color));
        // Registered on super rather than through the overridden setter, so callers of
        // setOnCheckedChangeListener cannot remove the recolouring.
        super.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Drawable trackDrawable=getTrackDrawable();
                    Drawable thumbDrawable=getThumbDrawable();
                    int accentColor=getResources().getColor(R.color.accent_color);
                    trackDrawable.setColorFilter(Color.argb(125, Color.red(accentColor),
                        Color.green(accentColor),Color.blue(accentColor)), PorterDuff.Mode.SRC_IN);
                    thumbDrawable.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
                } else {
                    Drawable trackDrawable=getTrackDrawable();
                    Drawable thumbDrawable=getThumbDrawable();
                    trackDrawable.setColorFilter(Color.argb(125,160,160,160),PorterDuff.Mode.SRC_IN);
                    thumbDrawable.clearColorFilter();
                }
                if (CustomSwitchCompat.this.checkedListener!=null && listenerEnabled){
                    CustomSwitchCompat.this.checkedListener.onCheckedChanged(buttonView,isChecked);
                }
            }
        });
    }

    @Override
    public void setChecked(boolean checked) {
        listenerEnabled=true;
        super.setChecked(checked);
    }

    @Override
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        // Only stores the listener; the one registered in initListener keeps receiving the events
        // and forwards them to this field.
        checkedListener=listener;
    }

    /**
     * Picks the filters from the current checked state; the track keeps the accent's RGB at alpha
     * 125 of 255, e.g. accent 0xFF2196F3 gives a track of 0x7D2196F3.
     */
    public void applyTint(int inactiveColor,int accentColor){
        if (isChecked()){
            Drawable trackDrawable=getTrackDrawable();
            Drawable thumbDrawable=getThumbDrawable();
            trackDrawable.setColorFilter(Color.argb(125,Color.red(accentColor),
                Color.green(accentColor),Color.blue(accentColor)), PorterDuff.Mode.SRC_IN);
            thumbDrawable.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        }else{
            Drawable trackDrawable=getTrackDrawable();
            Drawable thumbDrawable=getThumbDrawable();
            trackDrawable.setColorFilter(Color.argb(125,160,160,160),PorterDuff.Mode.SRC_IN);
            thumbDrawable.clearColorFilter();
        }
    }
}
