/*
 * Shows a full-screen splash that sizes a banner image to the screen width, fills it from the home
 * banner module, and scales two gradient text views to fit the space left below the banner. When
 * the title first reaches a pre-draw pass, a gradient animation runs on both texts, then both fade
 * out and the screen finishes; a separate 2.5 second timer closes the screen if it is still open.
 * The banner height set by layoutBanner is read by fitTitleSize, so onCreate must call them in
 * that order.
 */
package com.melbera.camera.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ox.component.utils.thread.ThreadPool;
import com.melbera.camera.R;
import com.melbera.camera.app.XActivity;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.widget.LinearGradientTextView;

import java.util.List;

import defaultpackage.BackgroundTaskGate;
import defaultpackage.Analytics;
import defaultpackage.HomepageManager;
import defaultpackage.ImageLoader3;
import defaultpackage.DensityUtil;
import defaultpackage.FontHelper;

public class SplashLoadingActivity extends XActivity {

    private LinearGradientTextView titleView;

    private LinearGradientTextView subtitleView;

    private ImageView bannerView;

    /**
     * Banner height in pixels; stays 0 until layoutBanner runs, and fitTitleSize subtracts it from
     * the screen height.
     */
    private int bannerHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_loading);

        titleView = findViewById(R.id.textview1);
        subtitleView = findViewById(R.id.textview2);

        titleView.setGradientColors(0xFFFC8548, 0xFFFF409C, 0x00474747);
        subtitleView.setGradientColors(0xFFFC8548, 0xFFFF409C, 0x00474747);
        FontHelper.applyFonts(titleView, subtitleView);
        // Must come before fitTitleSize, otherwise the text would be sized as if the banner took
        // no room.
        layoutBanner();
        fitTitleSize();
        titleView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (titleView != null) {
                    // Removing the listener on its first call keeps the exit animation from
                    // starting again on later draws; returning false cancels this one drawing
                    // pass.
                    titleView.getViewTreeObserver().removeOnPreDrawListener(this);
                    runExitAnimation();
                } else {
                    finish();
                }
                return false;
            }
        });

        Analytics.logEvent("splash_loading");
        // Close the splash after a fixed timeout even if the animation does not finish it.
        runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                // The animation path may already have finished the screen, so this skips a second
                // finish call.
                if (!isFinishing()) {
                    finish();
                }
            }
        }, 2500L);
    }

    private void layoutBanner(){
        bannerView = findViewById(R.id.banner_img);
        RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) bannerView.getLayoutParams();
        final int screenWidth = DensityUtil.getScreenWidth(getApplicationContext());
        // Keeps a 360:419 width-to-height ratio, multiplying before the integer division; a 1080
        // px wide screen gives 1080 * 419 / 360 = 1257 px.
        final int height = screenWidth * 419/360;
        layoutParam.width = screenWidth;
        layoutParam.height = height;
        bannerHeight = height;
        loadBannerImage();
    }

    private void loadBannerImage() {
        // Takes the first child of the first child; if the bean or either child list is null or
        // empty, no image is requested.
        StoreOnlineBean bannerBean = HomepageManager.getInstance().getHomeBannerModule();
        if (bannerBean != null) {
            List<StoreOnlineBean> subModules = bannerBean.getChildModules();
            if (subModules != null && subModules.size() > 0) {
                StoreOnlineBean module = subModules.get(0);
                List<StoreOnlineBean> modules = module.getChildModules();
                if (modules != null && modules.size() > 0) {
                    module = modules.get(0);
                    // Only the text before the first '#' of the preview is used as the image
                    // source; a preview without '#' is used whole.
                    ImageLoader3.display(this, module.getPreview().split("#")[0], 0,
                            bannerView);
                }
            }
        }
    }

    private void fitTitleSize() {
        String title = subtitleView.getText().toString();
        int horizontalPadding = DensityUtil.dpToPx(this, 34.0f);
        int screenWidth = DensityUtil.getScreenWidth(this);
        int titleAvailableWidth = screenWidth - horizontalPadding;
        float titleSize = subtitleView.getTextSize();
        // Height left for one line of text: screen height minus the banner and a 10 dp margin.
        int titleMaxHeight = DensityUtil.getScreenHeight(this) - bannerHeight - DensityUtil.dpToPx(this, 10);
        Paint paint = subtitleView.getPaint();

        // Grow the text until it no longer fits the width or the height left below the banner.
        while (true) {
            // Caps the search just above 500 px so very short text cannot grow without bound; a
            // start size already above 500 is kept unchanged.
            if (titleSize > 500) {
                break;
            }
            int width = (int) paint.measureText(title);
            if (width >= titleAvailableWidth) {
                // Backs off one step from the size that first fills the width; if the text already
                // fills it at the start, the result is one pixel below the original size.
                titleSize -= 1;
                break;
            } else {
                // Ascent is negative, so this difference is the full line height at the paint's
                // current size.
                int fh = (int) paint.descent() - (int) paint.ascent();
                if (fh > titleMaxHeight) {
                    titleSize -= 1;
                    break;
                } else {
                    titleSize += 1;
                    paint.setTextSize(titleSize);
                }
            }
        }
        // Unit 0 is pixels, and the subtitle copies the title's resulting size so both lines
        // match.
        titleView.setTextSize(0, titleSize);
        subtitleView.setTextSize(0, titleView.getTextSize());

    }

    private void runExitAnimation() {
        ThreadPool.runUITask(new Runnable() {
            @Override
            public void run() {
                if (titleView != null) {
                    // Only the title's listener drives what follows; the subtitle animates and
                    // fades alongside without a listener.
                    subtitleView.startAnimation(800, null);
                    titleView.startAnimation(800, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if (titleView != null) {
                                titleView.animate().alpha(0f).setDuration(320).setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        // The background task is added only when the fade ends
                                        // normally; a cancelled fade just finishes.
                                        BackgroundTaskGate.getInstance().addTask(null, getString(R.string.app_name));
                                        finish();
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                        super.onAnimationCancel(animation);
                                        finish();
                                    }
                                }).start();
                                subtitleView.animate().alpha(0f).setDuration(320).start();
                            } else {
                                finish();
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            super.onAnimationCancel(animation);
                            // A cancelled gradient animation skips the fade and closes the screen
                            // at once.
                            finish();
                        }
                    });
                } else {
                    finish();
                }
            }
        }, 820);
    }

    /**
     * Opens the splash from the given activity with no enter animation for it.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SplashLoadingActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_no_animation, R.anim.activity_no_animation);
    }

    // Back is ignored while the splash is showing.
    @Override
    public void onBackPressed() {
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish call on this screen swaps in no animation for the screen beneath and the
        // close-exit animation for this one.
        overridePendingTransition(R.anim.activity_no_animation, R.anim.activity_close_exit);
    }
}
