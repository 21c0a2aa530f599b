/*
 * Custom RelativeLayout for the Wi-Fi switch overlay content. It looks up its child views once in
 * onFinishInflate and exposes one-shot animations for the loading icon, fades, the content
 * slide-in and the status text, each with an optional listener. A two-circle ripple loops on its
 * own: showLayout starts it, and hideLayout sets the hidden flag and cancels the stored
 * AnimatorSets, so the loop stops at its next check. Every method depends on views found by id, so
 * the layout must be inflated from XML that contains those ids.
 */
package com.daltarel.wifiscan.function.wifi.wifiswitch;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltarel.wifiscan.R;
import defaultpackage.DensityUtil;


public class WifiSwitchFloatLayout extends RelativeLayout {
    private View expandCircle;
    private View expandCircleSecond;
    private TextView statusView;
    private View statusLayout;
    private View wifiSwitchContent;
    private TextView titleView;
    private ImageView iconLoading;
    private ImageView tvStop;
    private ImageView scanIcon;
    /**
     * Kept from the constructor so that onFinishInflate can convert dp to pixels.
     */
    private Context layoutContext;
    /**
     * The first circle's set and the second's; hideLayout cancels and nulls both.
     */
    private AnimatorSet expandAnimator;
    private AnimatorSet circleAnimator;
    /**
     * 60 dp in pixels; slideInContent starts the content this far above its resting position.
     */
    private int slideOffset = 0;
    /**
     * Read by the ripple loop after each cycle to decide whether to restart or hide the circles.
     */
    private boolean hidden;

    public WifiSwitchFloatLayout(Context context) {
        super(context);
        storeContext(context);
    }

    public WifiSwitchFloatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        storeContext(context);
    }

    @SuppressLint("NewApi")
    public WifiSwitchFloatLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        storeContext(context);
    }

    private void storeContext(Context context) {
        this.layoutContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.wifiSwitchContent = findViewById(R.id.wifi_switch_content);
        this.tvStop = (ImageView) findViewById(R.id.close_btn);
        this.statusView = (TextView) findViewById(R.id.wifiswitch_status);
        this.statusLayout = findViewById(R.id.layout_status);
        this.iconLoading = (ImageView) findViewById(R.id.wifiswitch_loading);
        this.scanIcon = (ImageView) findViewById(R.id.wifiswitch_scan_icon);
        this.titleView = (TextView) findViewById(R.id.wifiswitch_title);
        this.expandCircle = findViewById(R.id.expand_circle);
        this.expandCircleSecond = findViewById(R.id.expand_circle2);
        this.slideOffset = DensityUtil.dpToPx(60.0f, this.layoutContext);
    }

    // Two expanding circles; repeats until hideLayout() sets the hidden flag.
    private void startCircleAnimation() {
        int offset = DensityUtil.dpToPx(10.0f, getContext());
        // The scale grows with screen width; for example, a 1080 px screen with offset 30 px (10
        // dp at 3x density) gives 1080/30 + 6 = 42, and the float cast keeps the division
        // fractional.
        final float scale = (float) DensityUtil.getScreenWidth() / offset + 6.0f;
        // offset / 2 is integer division, so 30 px gives a Y of -15.
        this.expandCircle.setY(-(offset / 2));
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this.expandCircle, "scaleX", 1.0f, scale);
        scaleX.setDuration(800L);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this.expandCircle, "scaleY", 1.0f, scale);
        scaleY.setDuration(800L);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(this.expandCircle, "alpha", 0.5f, 0.0f);
        alpha.setDuration(800L);
        this.expandAnimator = new AnimatorSet();
        this.expandAnimator.play(scaleX).with(scaleY).with(alpha);
        this.expandAnimator.start();
        // The second circle starts 700 ms into the first circle's 800 ms pass and runs for 1100
        // ms; 720 ms after it ends the loop re-checks, so one cycle takes about 700 + 1100 + 720 =
        // 2520 ms.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                WifiSwitchFloatLayout.this.expandCircleSecond.setVisibility(0);
                WifiSwitchFloatLayout.this.expandCircleSecond.setY(-(offset / 2));
                ObjectAnimator scalex = ObjectAnimator.ofFloat(WifiSwitchFloatLayout.this.expandCircleSecond, "scaleX", 1.0f, scale);
                scalex.setDuration(1100L);
                ObjectAnimator scaley = ObjectAnimator.ofFloat(WifiSwitchFloatLayout.this.expandCircleSecond, "scaleY", 1.0f, scale);
                scaley.setDuration(1100L);
                ObjectAnimator alphaa = ObjectAnimator.ofFloat(WifiSwitchFloatLayout.this.expandCircleSecond, "alpha", 0.5f, 0.0f);
                alphaa.setDuration(1100L);
                WifiSwitchFloatLayout.this.circleAnimator = new AnimatorSet();
                WifiSwitchFloatLayout.this.circleAnimator.play(scalex).with(scaley).with(alphaa);
                WifiSwitchFloatLayout.this.circleAnimator.start();
                WifiSwitchFloatLayout.this.circleAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // AnimatorSet.cancel() also calls onAnimationEnd, so a hideLayout during
                        // the second pass still reaches this check, sees hidden and makes both
                        // circles invisible.
                        WifiSwitchFloatLayout.this.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!WifiSwitchFloatLayout.this.hidden) {
                                    WifiSwitchFloatLayout.this.startCircleAnimation();
                                    return;
                                }
                                WifiSwitchFloatLayout.this.expandCircle.setVisibility(4);
                                WifiSwitchFloatLayout.this.expandCircleSecond.setVisibility(4);
                            }
                        }, 720L);
                    }
                });
            }
        }, 700L);
    }

    /**
     * setRepeatCount(4) gives five 500 ms turns, so the listener's end callback fires about 2.5 s
     * after start.
     */
    public void startLoadingRotation(Animator.AnimatorListener listener) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(this.iconLoading, "rotation", 0.0f, 360.0f);
        anim.setRepeatCount(4);
        anim.setDuration(500L);
        anim.setInterpolator(new LinearInterpolator());
        if (listener != null) {
            anim.addListener(listener);
        }
        anim.start();
    }

    /**
     * hidden is set before the cancels, so the end callback triggered by cancel already sees it.
     */
    public void hideLayout() {
        this.hidden = true;
        if (this.expandAnimator != null) {
            this.expandAnimator.cancel();
        }
        if (this.circleAnimator != null) {
            this.circleAnimator.cancel();
        }
        this.expandCircle.setVisibility(4);
        this.expandCircleSecond.setVisibility(4);
        this.expandAnimator = null;
        this.circleAnimator = null;
    }

    public void showLayout() {
        // 0 is View.VISIBLE; if either circle is visible the loop is treated as running and no
        // second loop is started.
        if (this.expandCircle.getVisibility() == 0 || this.expandCircleSecond.getVisibility() == 0) {
            return;
        }
        this.hidden = false;
        this.expandCircle.setVisibility(0);
        startCircleAnimation();
    }

    public void fadeOutView(View view, int duration, Animator.AnimatorListener listener) {
        // Animates an int property named "animAlpha", so ObjectAnimator needs the target view to
        // provide a matching setAnimAlpha(int) setter.
        ObjectAnimator anim = ObjectAnimator.ofInt(view, "animAlpha", 255, 0);
        anim.setDuration(duration);
        if (listener != null) {
            anim.addListener(listener);
        }
        anim.start();
    }

    public void fadeInView(View view, int duration, Animator.AnimatorListener listener) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f);
        anim.setDuration(duration);
        if (listener != null) {
            anim.addListener(listener);
        }
        anim.start();
    }

    public void slideInContent(Animator.AnimatorListener listener) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(this.wifiSwitchContent, "translationY", -this.slideOffset, 0.0f);
        anim.setDuration(400L);
        if (listener != null) {
            anim.addListener(listener);
        }
        anim.start();
    }

    /**
     * The text changes immediately; only the container fades in, over 300 ms.
     */
    public void setStatusText(int resId, Animator.AnimatorListener listener) {
        this.statusView.setText(resId);
        ObjectAnimator anim = ObjectAnimator.ofFloat(this.statusLayout, "alpha", 0.0f, 1.0f);
        anim.setDuration(300L);
        if (listener != null) {
            anim.addListener(listener);
        }
        anim.start();
    }

    public void fadeOutStatus(Animator.AnimatorListener listener) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(this.statusLayout, "alpha", 1.0f, 0.0f);
        anim.setDuration(300L);
        // A 300 ms delay plus a 300 ms fade means the listener's end comes about 600 ms after the
        // call.
        anim.setStartDelay(300L);
        if (listener != null) {
            anim.addListener(listener);
        }
        anim.start();
    }

    public void setIconWifiScan(int resId) {
        // The image is swapped before the 400 ms fade-in begins; the passed listener only calls
        // super.
        this.scanIcon.setImageResource(resId);
        fadeInView(this.scanIcon, 400, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
    }

    public void showStopIcon() {
        this.tvStop.setVisibility(0);
    }

    public ImageView getTvStop() {
        return this.tvStop;
    }

    public TextView getStatusView() {
        return this.statusView;
    }

    public TextView getTitleView() {
        return this.titleView;
    }

    public View getStatusLayout() {
        return this.statusLayout;
    }

    public ImageView getIconLoading() {
        return this.iconLoading;
    }
}
