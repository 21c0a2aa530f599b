/*
 * Two-option switch between a brush view and an eraser view, with a circle indicator that slides
 * under the selected one. Child clicks move the indicator and then go to the listener set with
 * setOnClickListener. Hiding the layout resets the selection to the brush.
 */
package com.melbera.camera.ui.stash.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.melbera.camera.R;

public class BrushAndEraserLayout extends RelativeLayout implements View.OnClickListener {

    private View brushView;
    private View eraserView;
    private View indicatorView;
    private View selectedView;
    private View.OnClickListener clickListener;

    public BrushAndEraserLayout(Context context) {
        super(context);
    }

    public BrushAndEraserLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BrushAndEraserLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Clickable, so the layout consumes touches that land on its own area between the
        // children.
        setClickable(true);
        brushView = findViewById(R.id.brush);
        eraserView = findViewById(R.id.eraser);
        indicatorView = findViewById(R.id.circle_indicator);
        brushView.setOnClickListener(this);
        eraserView.setOnClickListener(this);
        selectedView = brushView;
    }

    /**
     * Stores the listener for brush and eraser clicks instead of making the layout itself respond
     * to clicks.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener = l;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if(visibility != View.VISIBLE) {
            selectedView = brushView;
            indicatorView.setTranslationX(0);
        }
    }

    @Override
    public void onClick(View v) {
        if(v != selectedView && selectedView != null) {
            float from = indicatorView.getTranslationX();
            // Adds the distance between the two views' left edges to the current offset. With the
            // brush at 0 and the eraser at 120, moving to the eraser animates from 0 to 120, and
            // moving back gives 0 - 120 + 120, which is 0.
            float to = v.getLeft() - selectedView.getLeft() + from;
            ObjectAnimator oa = ObjectAnimator.ofFloat(indicatorView, "translationX", from, to);
            oa.setDuration(200);
            oa.start();
            selectedView = v;
        }
        if(clickListener != null) {
            clickListener.onClick(v);
        }
    }

    public View getCurrentSelectedView() {
        return selectedView;
    }
}
