/*
 * Second action button of a detail screen, with two types that each set the button's text. The
 * constructor puts it in type 1. setVideoADType(true) and setApkType switch it to type 2, and each
 * type setter also restores full size and opacity. startFinishAnimation shrinks and fades the
 * button to nothing, then restores its shape and calls the listener.
 */
package com.melbera.camera.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melbera.camera.R;

/**
 * The detail screens' second action button. Type 1 asks to watch a rewarded video before the
 * download; type 2 sends the user to the app store for content sold there. When its job is done
 * the button shrinks away and then tells its listener.
 */
public class ChangeableRectButton extends TextView {

    public interface FinishListener {
        void onFinish();
    }

    private int type = 1;

    public ChangeableRectButton(Context context) {
        this(context, null);
    }

    public ChangeableRectButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts in type 1 with its text set, so a fresh button never shows empty text.
        setVideoADType(false);
    }

    /** 1: watch a video ad, 2: get it from the app store. */
    public int getType() {
        return type;
    }

    public void setApkType() {
        type = 2;
        setText(R.string.store_get_on_play);
        resetShape();
    }

    /** A content sold on the app store still gets the store button. */
    public void setVideoADType(boolean downloadOnGP) {
        if (downloadOnGP) {
            setApkType();
            return;
        }
        type = 1;
        setText(R.string.store_watch_ad);
        resetShape();
    }

    /** Shrinks the button away, then calls the listener. */
    public void startFinishAnimation(final FinishListener listener) {
        // Scale and alpha go to 0 together over 300 ms on the view's own ViewPropertyAnimator.
        animate().scaleX(0f).scaleY(0f).alpha(0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The animator is shared by every animate() call on this view, so the listener is
                // removed to keep later animations from running this end handler again.
                animate().setListener(null);
                // Size and opacity are restored before the listener runs, so the button is visible
                // again the next time it is shown.
                resetShape();
                if (listener != null) {
                    listener.onFinish();
                }
            }
        }).start();
    }

    private void resetShape() {
        setScaleX(1f);
        setScaleY(1f);
        setAlpha(1f);
    }
}
