/*
 * Full-screen saving overlay with a Lottie animation, a percentage label and a rotating hint line.
 * The constructor builds eight hint texts, most with an emoji image where the string has a '#'.
 * onFinishInflate then inflates the layout and finds the views, so show, setProgress and the other
 * view methods need inflation first. show resets progress, starts the animation and starts a 10 s
 * hint rotation. Progress moves either directly through setProgress or smoothly through a
 * ValueAnimator, which hands over to a 60 s climb toward 99 when it reaches 90.
 */
package com.melbera.camera.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.melbera.camera.R;

import defaultpackage.FontHelper;

import java.util.Random;

public class SavingVideoAnimationView extends FrameLayout {

    /**
     * Draws its image centred on the middle of the text line, between ascent and descent, instead
     * of sitting on the baseline.
     */
    class VerticalImageSpan extends ImageSpan {

        public VerticalImageSpan(Drawable drawable) {
            super(drawable);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Paint.FontMetricsInt metricsInt = paint.getFontMetricsInt();
            Drawable dr = getDrawable();
            // Example: baseline y 100, ascent -40, descent 10 and image bottom 30 give (110 + 60)
            // / 2 - 15 = 70 as the image top.
            int transY = ((y + metricsInt.descent + y + metricsInt.ascent) / 2
                    - dr.getBounds().bottom / 2);
            canvas.save();
            canvas.translate(x, transY);
            dr.draw(canvas);
            canvas.restore();
        }
    }

    private LottieAnimationView animationView;
    private ValueAnimator animator;
    private ImageView backgroundView;
    /**
     * Highest percentage shown. setProgress ignores lower values, so progress only moves up until
     * show resets it to 0.
     */
    private int progress;
    private TextView progressText;
    private TextView bottomText;

    /**
     * Filled once by loadHints in the constructor. show displays index 0 first, and the rotator
     * then cycles through indices 1 to 7.
     */
    private SpannableString[] hints;
    /**
     * 0 means the rotator has not yet picked a starting point; show sets it back to 0.
     */
    private int hintIndex = 0;

    public SavingVideoAnimationView(Context context) {
        this(context, null);
    }

    public SavingVideoAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadHints();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater.from(getContext()).inflate(R.layout.layout_saving, this);
        animationView = (LottieAnimationView) findViewById(R.id.animator_view);

        TextView tv = (TextView) findViewById(R.id.saving_text);
        bottomText = (TextView) findViewById(R.id.bottom_text);
        progressText = (TextView) findViewById(R.id.progress_text);
        backgroundView = (ImageView) findViewById(R.id.bg_view);

        tv.setTypeface(FontHelper.primaryTypeface);
        progressText.setTypeface(FontHelper.primaryTypeface);
        bottomText.setTypeface(FontHelper.secondaryTypeface);
    }

    /**
     * Reposts itself every 10 s until show, hide or onDetachedFromWindow removes it.
     */
    private Runnable hintRotator = new Runnable() {
        @Override
        public void run() {
            if(hintIndex == 0) {
                // On the first run after show this picks a random start from 1 to 7, which is then
                // advanced by one. Example with 8 hints: nextInt(7) returning 6 gives 7, which is
                // incremented to 8 and wrapped to 1.
                hintIndex = new Random(System.currentTimeMillis()).nextInt(hints.length - 1) + 1;
            }
            hintIndex++;
            // Wraps to 1, not 0, so the hint that show displayed does not come back in the
            // rotation.
            if(hintIndex >= hints.length) {
                hintIndex = 1;
            }
            bottomText.setText(hints[hintIndex]);

            postDelayed(this, 10000);
        }
    };

    /**
     * Each hint is a resource string whose first '#' gets an image span of hintSize by hintSize; a
     * string with no '#' stays plain text. Because this runs in the constructor, the resources are
     * read once per view.
     */
    private void loadHints() {
        final int hintSize = getResources().getDimensionPixelSize(R.dimen.saving_anim_hint_text_size);

        // hint 1
        final Drawable icon1 = getResources().getDrawable(R.drawable.s2_facewithtearsofjoy);
        icon1.setBounds(0, 0, hintSize, hintSize);
        final VerticalImageSpan span1 = new VerticalImageSpan(icon1);

        String hint1 = getResources().getString(R.string.saving_hint_1);
        SpannableString spanText1 = new SpannableString(hint1);
        if(hint1.contains("#")) {
            int position = hint1.indexOf("#");
            // The span covers only the single '#' character, so the image takes its place in the
            // rendered text.
            spanText1.setSpan(span1, position, position + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }


        // hint 2
        final Drawable icon2 = getResources().getDrawable(R.drawable.s1484_heartdecoration);
        icon2.setBounds(0, 0, hintSize, hintSize);
        final VerticalImageSpan span2 = new VerticalImageSpan(icon2);
        String hint2 = getResources().getString(R.string.saving_hint_2);
        SpannableString spanText2 = new SpannableString(hint2);
        if(hint2.contains("#")) {
            int position = hint2.indexOf("#");
            spanText2.setSpan(span2, position, position + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }


        // hint 3
        final Drawable icon3 = getResources().getDrawable(R.drawable.s27_smirkingface);
        icon3.setBounds(0, 0, hintSize, hintSize);
        final VerticalImageSpan span3 = new VerticalImageSpan(icon3);
        String hint3 = getResources().getString(R.string.saving_hint_3);
        SpannableString spanText3 = new SpannableString(hint3);
        if(hint3.contains("#")) {
            int position = hint3.indexOf("#");
            spanText3.setSpan(span3, position, position + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }


        // hint 4
        final Drawable icon4 = new Drawable() {
            @Override
            public void draw(Canvas canvas) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.s1484_heartdecoration);
                // Example: hintSize 48 and a bitmap 96 pixels high give a scale of 0.5.
                float scale = 1.0f * hintSize / bitmap.getHeight();
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                canvas.drawBitmap(bitmap, matrix, paint);
                matrix.postTranslate(hintSize, 0);
                canvas.drawBitmap(bitmap, matrix, paint);
                matrix.postTranslate(hintSize, 0);
                canvas.drawBitmap(bitmap, matrix, paint);
            }

            // Alpha and colour filter are ignored; drawing always uses its own anti-aliased paint.
            @Override
            public void setAlpha(int alpha) {
            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {
            }

            @Override
            public int getOpacity() {
                return PixelFormat.TRANSLUCENT;
            }
        };

        // Three images wide and one high, matching what draw paints.
        icon4.setBounds(0, 0, hintSize * 3, hintSize);
        final VerticalImageSpan span4 = new VerticalImageSpan(icon4);
        String hint4 = getResources().getString(R.string.saving_hint_4);
        SpannableString spanText4 = new SpannableString(hint4);
        if(hint4.contains("#")) {
            int position = hint4.indexOf("#");
            spanText4.setSpan(span4, position, position + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }


        // hint 5
        final Drawable icon5 = getResources().getDrawable(R.drawable.s13_faceblowingakiss);
        icon5.setBounds(0, 0, hintSize, hintSize);
        final VerticalImageSpan span5 = new VerticalImageSpan(icon5);
        String hint5 = getResources().getString(R.string.saving_hint_5);
        SpannableString spanText5 = new SpannableString(hint5);
        if(hint5.contains("#")) {
            int position = hint5.indexOf("#");
            spanText5.setSpan(span5, position, position + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }


        // hint 6
        final SpannableString spanText6 = new SpannableString(getResources().getString(R.string.saving_hint_6));


        // hint 7
        final Drawable icon7 = getResources().getDrawable(R.drawable.s1958_sparkles);
        icon7.setBounds(0, 0, hintSize, hintSize);
        final VerticalImageSpan span7 = new VerticalImageSpan(icon7);
        String hint7 = getResources().getString(R.string.saving_hint_7);
        SpannableString spanText7 = new SpannableString(hint7);
        if(hint7.contains("#")) {
            int position = hint7.indexOf("#");
            spanText7.setSpan(span7, position, position + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }


        // hint 8
        final Drawable icon8 = new Drawable() {
            @Override
            public void draw(Canvas canvas) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.s1960_partypopper);
                float scale = 1.0f * hintSize / bitmap.getHeight();
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                canvas.drawBitmap(bitmap, matrix, paint);
                matrix.postTranslate(hintSize, 0);
                canvas.drawBitmap(bitmap, matrix, paint);
                matrix.postTranslate(hintSize, 0);
                canvas.drawBitmap(bitmap, matrix, paint);
            }

            @Override
            public void setAlpha(int alpha) {
            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {
            }

            @Override
            public int getOpacity() {
                return PixelFormat.TRANSLUCENT;
            }
        };

        icon8.setBounds(0, 0, hintSize * 3, hintSize);
        final VerticalImageSpan span8 = new VerticalImageSpan(icon8);
        String hint8 = getResources().getString(R.string.saving_hint_8);
        SpannableString spanText8 = new SpannableString(hint8);
        if(hint8.contains("#")) {
            int position = hint8.indexOf("#");
            spanText8.setSpan(span8, position, position + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // The order here fixes the indices that show and hintRotator use.
        hints = new SpannableString[]{spanText1, spanText2, spanText3, spanText4, spanText5, spanText6, spanText7, spanText8};
    }

    /**
     * Accepts values from the current progress up to 100. It updates the label directly on the
     * main thread and posts the update when called from another thread. Example: with progress at
     * 50, 40 and 101 are ignored, while 50 and 70 are accepted.
     */
    public void setProgress(final int value) {
        if(value < progress || value > 100) {
            return;
        }
        
        if(Looper.getMainLooper() == Looper.myLooper()) {
            progress = value;
            progressText.setText(value + "%");
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    progress = value;
                    progressText.setText(value + "%");
                }
            });
        }
    }


    public void animateProgressTo(final int to, final long duration) {
        postAnimateProgress(progress, to, duration);
    }

    public void setProgressSmooth(int value) {
        // 20 ms per percent, so going from 30 to 80 takes 1000 ms.
        int duration = Math.abs(value - progress) * 20;
        postAnimateProgress(progress, value, duration);
    }

    /**
     * Moves onto the main thread before touching the animator, so callers may use any thread.
     */
    private void postAnimateProgress(final int from , final int to, final long duration) {
        if(Looper.getMainLooper() == Looper.myLooper()) {
            startProgressAnimator(from, to, duration);
        } else {
           post(new Runnable() {
               @Override
               public void run() {
                   startProgressAnimator(from, to, duration);
               }
           });
        }
    }

    /**
     * Only one progress animator runs at a time. The previous one is cancelled and its listeners
     * removed, so its late updates cannot reach setProgress.
     */
    private void startProgressAnimator(final int from, final int to, final long duration) {
        if(animator != null) {
            animator.cancel();
            animator.removeAllUpdateListeners();
        }

        animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(duration);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                setProgress(value);
                // At 90 the bump to 91 makes the rest of this animation's values rejected by
                // setProgress. After one step's time a slow 60 s climb to 99 starts. If from
                // equals to, one step is the whole duration.
                if(value == 90) {
                    progress++;
                    // Example: 0 to 100 over 2000 ms gives a 20 ms delay before the climb to 99
                    // starts.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animateProgressTo(99, 60000);
                        }
                    }, Math.abs(duration / (to == from ? 1 : to - from)));
                }
            }
        });

        // Started through a post rather than directly, so it begins on a later pass of the main
        // message queue.
        post(new Runnable() {
            @Override
            public void run() {
                animator.start();
            }
        });
    }

    /**
     * Starts a fresh run. progress drops to 0 so that setProgress(1) passes its lower bound, the
     * first hint (index 0) is shown, and the Lottie animation starts 400 ms later.
     */
    public void show() {
        progress = 0;
        setProgress(1);

        setVisibility(VISIBLE);

        hintIndex = 0;
        bottomText.setText(hints[hintIndex]);
        
        postDelayed(new Runnable() {
            @Override
            public void run() {
                animationView.playAnimation();
            }
        }, 400);

        // Removing before posting keeps a single rotation chain when show is called twice.
        removeCallbacks(hintRotator);
        postDelayed(hintRotator, 10000);
    }

    public void hide() {
        setVisibility(GONE);
        removeCallbacks(hintRotator);
        animationView.cancelAnimation();
    }


    public void setBackgroundBitmap(Bitmap bitmap) {
        backgroundView.setImageBitmap(bitmap);
    }

    /**
     * Colours the background image view, not this layout, and clears its bitmap so that the colour
     * shows.
     */
    @Override
    public void setBackgroundColor(int color) {
        backgroundView.setImageBitmap(null);
        backgroundView.setBackgroundColor(color);
    }

    /**
     * Stops the Lottie animation, the progress animator and the hint rotation.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        animationView.cancelAnimation();
        if(animator != null) {
            animator.cancel();
            animator.removeAllUpdateListeners();
        }

        removeCallbacks(hintRotator);
    }

    /**
     * Consumes every touch, so views underneath get none while the overlay is receiving events.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
