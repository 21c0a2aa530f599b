/*
 * Shows five star children that pop in one after another and reports which star was tapped. After
 * inflation the stars are looked up, hidden and given this view as their click handler. A task
 * handed to ThreadPool.runUITask then starts each star's scale animation, spaced 80 ms apart. A
 * tap becomes a rating from 1 to 5, which is passed to the listener set through
 * setOnRatingClickListener, if there is one.
 */
package com.melbera.camera.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ox.component.utils.thread.ThreadPool;
import com.melbera.camera.R;

public class RatingBar extends LinearLayout implements View.OnClickListener {
    /**
     * Called with 1 to 5, matching the position of the tapped star.
     */
    public interface OnRatingClickListener {
        void onRatingClick(int rate);
    }


    /**
     * Set in onFinishInflate and null before that, so onClick and the entrance animation need
     * inflation to have finished.
     */
    protected ImageView starOne;
    protected ImageView starTwo;
    protected ImageView starThree;
    protected ImageView starFour;
    protected ImageView starFive;

    /**
     * Optional; onClick skips notification while this is null.
     */
    private OnRatingClickListener listener;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RatingBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Each id must belong to a child of this layout, or the setVisibility calls below throw a
        // NullPointerException.
        starOne = findViewById(R.id.start_one);
        starTwo = findViewById(R.id.start_two);
        starThree = findViewById(R.id.start_three);
        starFour = findViewById(R.id.start_four);
        starFive = findViewById(R.id.start_five);

        // Hidden first so that no star shows at full size before its own animation makes it
        // visible.
        starOne.setVisibility(INVISIBLE);
        starTwo.setVisibility(INVISIBLE);
        starThree.setVisibility(INVISIBLE);
        starFour.setVisibility(INVISIBLE);
        starFive.setVisibility(INVISIBLE);

        starOne.setOnClickListener(this);
        starTwo.setOnClickListener(this);
        starThree.setOnClickListener(this);
        starFour.setOnClickListener(this);
        starFive.setOnClickListener(this);

        // The stars start 80 ms apart, so the fifth begins 320 ms after the first and finishes
        // 1800 ms after the first one starts (320 + 1480).
        ThreadPool.runUITask(new Runnable() {
            @Override
            public void run() {
                animateStar(starOne, 0);
                animateStar(starTwo, 80);
                animateStar(starThree, 160);
                animateStar(starFour, 240);
                animateStar(starFive, 320);
            }
        }, 400);
    }

    /**
     * Plays one star's pop-in after delay ms. All eight animators run in one set and are sequenced
     * by start delays, not by chaining. X and Y share the same timings, so the star scales evenly:
     * 0.3 to 1.2 over 0–240 ms, down to 0.97 over 240–720, up to 1.01 over 760–1240, and settling
     * at 1.0 over 1240–1480.
     */
    private void animateStar(final View star, int delay) {
        // 240
        star.setVisibility(INVISIBLE);
        final ObjectAnimator objectAnimatorX1 = ObjectAnimator.ofFloat(star, "scaleX", 0.3f, 1.2f);
        final ObjectAnimator objectAnimatorY1 = ObjectAnimator.ofFloat(star, "scaleY", 0.3f, 1.2f);
        objectAnimatorX1.setDuration(240);
        objectAnimatorY1.setDuration(240);

        // 480
        final ObjectAnimator objectAnimatorX2 = ObjectAnimator.ofFloat(star, "scaleX", 1.2f, 0.97f);
        final ObjectAnimator objectAnimatorY2 = ObjectAnimator.ofFloat(star, "scaleY", 1.2f, 0.97f);
        objectAnimatorX2.setStartDelay(240);
        objectAnimatorX2.setDuration(480);
        objectAnimatorY2.setStartDelay(240);
        objectAnimatorY2.setDuration(480);

        // 480
        final ObjectAnimator objectAnimatorX3 = ObjectAnimator.ofFloat(star, "scaleX", 0.97f, 1.01f);
        objectAnimatorX3.setStartDelay(760);
        objectAnimatorX3.setDuration(480);
        final ObjectAnimator objectAnimatorY3 = ObjectAnimator.ofFloat(star, "scaleY", 0.97f, 1.01f);
        objectAnimatorY3.setStartDelay(760);
        objectAnimatorY3.setDuration(480);

        // 240
        final ObjectAnimator objectAnimatorX4 = ObjectAnimator.ofFloat(star, "scaleX", 1.01f, 1.0f);
        objectAnimatorX4.setStartDelay(1240);
        objectAnimatorX4.setDuration(240);
        final ObjectAnimator objectAnimatorY4 = ObjectAnimator.ofFloat(star, "scaleY", 1.01f, 1.0f);
        objectAnimatorY4.setStartDelay(1240);
        objectAnimatorY4.setDuration(240);


        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimatorX1, objectAnimatorX2, objectAnimatorX3, objectAnimatorX4,
                objectAnimatorY1, objectAnimatorY2, objectAnimatorY3, objectAnimatorY4);
        // Visibility turns on only when the set starts, so the star stays hidden during its
        // stagger delay.
        star.postDelayed(new Runnable() {
            @Override
            public void run() {
                star.setVisibility(VISIBLE);
                animatorSet.start();
            }
        }, delay);
    }

    @Override
    public void onClick(View v) {
        // Stays 0 only if the clicked view is none of the five stars.
        int rate = 0;
        if (v == starOne) {
            rate = 1;
        } else if (v == starTwo) {
            rate = 2;
        } else if (v == starThree) {
            rate = 3;
        } else if (v == starFour) {
            rate = 4;
        } else if (v == starFive) {
            rate = 5;
        }

        if (listener != null) {
            listener.onRatingClick(rate);
        }
    }

    public void setOnRatingClickListener(OnRatingClickListener listener) {
        this.listener = listener;
    }
}
