/*
 * An overlay that, after inflation, finds a Lottie animation by id, plays it when shown and
 * cancels it when hidden. It consumes every touch that reaches it, so those touches do not pass to
 * the views behind it.
 */
package com.melbera.camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.melbera.camera.R;

public class LoadingView extends FrameLayout implements View.OnTouchListener{
    private LottieAnimationView animationView;

    public LoadingView(Context context) {
        super(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Looked up only after inflation, so show and hide need an inflated layout that contains
        // anim_view.
        animationView=(LottieAnimationView) findViewById(R.id.anim_view);
        this.setOnTouchListener(this);
    }

    public void show(){
        setVisibility(VISIBLE);
        animationView.playAnimation();
    }

    public void hide(){
        setVisibility(GONE);
        animationView.cancelAnimation();
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes each touch that reaches this view.
        return true;
    }
}
