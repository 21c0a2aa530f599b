/*
 * Draws a horizontal ruler that the user drags to pick an angle between -45 and 45 degrees. The
 * angle is mapped linearly from a progress value between 0 and 100. Ticks sit one tickSpacing
 * apart, each worth 2 degrees, and every tick whose value is a multiple of 10 is long and
 * labelled. A fixed center line and an indicator drawable below it mark the current value, while
 * the ticks slide under them. Layout computes the geometry; setProgress clamps the value, rebuilds
 * the tick arrays, schedules a redraw and reports the angle to the listener.
 */
package com.melbera.camera.ui.image.edit;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melbera.camera.R;

import defaultpackage.DensityUtil;
import defaultpackage.FontHelper;
import defaultpackage.OnMicroSeekBarChangeListener;
import defaultpackage.ViewBounds;

import java.util.ArrayList;

public class MicroSeekBar extends View {

    /**
     * Progress is clamped to minValue..maxValue by setProgress and turned into an angle by
     * progressToAngle.
     */
    public float progress = 50;
    public float maxValue = 100;
    public float minValue = 0;
    public int minAngle = -45;
    public int maxAngle = 45;

    public Paint bigTickPaint;
    public Paint smallTickPaint;
    public Paint centerPaint;
    public TextPaint numberPaint;

    public RectF bounds;

    /**
     * Flat coordinate arrays in the layout Canvas.drawLines expects: x0, y0, x1, y1 for each line.
     * They are rebuilt from the matching point lists on every rebuildTicks.
     */
    public float[] bigTickLines;
    public float[] smallTickLines;

    public ArrayList<Float> bigTickPoints;
    public ArrayList<Float> smallTickPoints;
    public ArrayList<StaticLayout> numberLayouts;
    public ArrayList<Float> numberXs;

    public float indicatorX;
    public float indicatorY;

    public float centerY;
    public float numberY;

    /**
     * Current angle in degrees. rebuildTicks may round it to a whole number when it lies within
     * 0.15 of one.
     */
    private float angle = 0;

    private float centerStartX;
    private float centerEndX;
    private float centerStartY;
    private float centerEndY;

    private boolean laidOut = false;
    private boolean touching = false;
    private float touchStartX;
    private float touchStartProgress;
    /**
     * Touch moves from idle to pressed on ACTION_DOWN, to dragging on the first move, and back to
     * idle on up or cancel.
     */
    private final int draggingState = 2;
    private final int pressedState = 1;
    private final int idleState = 0;
    private int touchState = idleState;

    /**
     * Pixel sizes read from dimension resources: the distance between ticks, the tick lengths, and
     * the gaps to the labels and to the indicator.
     */
    private final int tickSpacing;
    private final int bigTickLength;
    private final int smallTickLength;
    private final int numberGap;
    private final int pointGap;

    private Drawable indicatorDrawable;
    private Rect indicatorBounds;

    private OnMicroSeekBarChangeListener seekBarListener;

    public MicroSeekBar(Context context) {
        this(context, null);
    }

    public MicroSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MicroSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaints();

        Resources resources = getResources();
        tickSpacing = resources.getDimensionPixelSize(R.dimen.micro_position_space);
        bigTickLength = resources.getDimensionPixelSize(R.dimen.micro_position_y_large);
        smallTickLength = resources.getDimensionPixelSize(R.dimen.micro_position_y_little);
        numberGap = resources.getDimensionPixelSize(R.dimen.micro_distance_with_number);
        pointGap = resources.getDimensionPixelSize(R.dimen.micro_distance_with_point);
    }

    public void initPaints() {
        setWillNotDraw(false);

        indicatorDrawable = getResources().getDrawable(R.drawable.image_edit_tool_rotate_scale_micro_point);
        indicatorBounds = new Rect(0, 0, indicatorDrawable.getIntrinsicWidth(), indicatorDrawable.getIntrinsicHeight());

        Resources resources = getResources();
        int color = resources.getColor(R.color.micro_scale_color);

        // All three line paints share a 2 dp stroke width.
        int mShadowSize = DensityUtil.dp(getContext(), 2.0F);

        smallTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        smallTickPaint.setStrokeWidth(mShadowSize);
        smallTickPaint.setColor(color);

        bigTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bigTickPaint.setStrokeWidth(mShadowSize);
        bigTickPaint.setColor(color);

        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setStrokeWidth(mShadowSize);
        centerPaint.setColor(resources.getColor(R.color.micro_center_scale_color));

        numberPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        numberPaint.setTextSize(resources.getDimensionPixelSize(R.dimen.micro_number_size));
        numberPaint.setColor(resources.getColor(R.color.micro_number_color));
        numberPaint.setTypeface(FontHelper.typeface);

        bounds = new RectF();
        bigTickPoints = new ArrayList<Float>();
        smallTickPoints = new ArrayList<Float>();
        numberLayouts = new ArrayList<StaticLayout>();
        numberXs = new ArrayList<Float>();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Geometry is rebuilt only when the view's position or size actually changed.
        if (changed) {
            updateBounds(ViewBounds.getBounds(this));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to the bottom bar height exactly, whatever the parent asks; width
        // follows the parent's spec.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getResources().getDimensionPixelSize(R.dimen.image_edit_bottom_bar_height), MeasureSpec.EXACTLY));
    }

    private void updateBounds(RectF newBounds) {
        // Once laid out, identical bounds cause no rebuild.
        if (laidOut && bounds.equals(newBounds)) return;

        laidOut = true;
        bounds.set(newBounds);

        centerY = bounds.height() / 2;

        float w = StaticLayout.getDesiredWidth("0", numberPaint);
        StaticLayout l = new StaticLayout("0", 0, "0".length(), numberPaint, (int) (w + 1), Layout.Alignment.ALIGN_NORMAL, 1, 0, false, TextUtils.TruncateAt.END, (int) (w + 1));
        // Labels sit above the long ticks: the top of a long tick, minus the label gap, minus the
        // height of a one-line "0" layout, plus 2 dp.
        numberY = centerY - (bigTickLength / 2) - numberGap - l.getHeight() + DensityUtil.dp(getContext(), 2.0F);

        centerStartY = centerY - (bigTickLength / 2);
        centerStartX = bounds.width() / 2;
        centerEndX = bounds.width() / 2;
        centerEndY = centerY + (bigTickLength / 2);

        // The indicator hangs pointGap below the bottom of a long tick and is centered
        // horizontally.
        indicatorY = centerY + (bigTickLength / 2) + pointGap;
        indicatorX = (bounds.width() / 2) - indicatorBounds.width() / 2;

        // This first rebuild reports the angle with notifyChanged=true. setIndicatorColor then
        // rebuilds again without the flag.
        rebuildTicks(true);
        setIndicatorColor(getResources().getColor(R.color.accent_color));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The line arrays are still null before the first layout, so nothing can be drawn yet.
        if (!laidOut) return;

        canvas.drawLines(bigTickLines, bigTickPaint);
        canvas.drawLines(smallTickLines, smallTickPaint);
        canvas.drawLine(centerStartX, centerStartY, centerEndX, centerEndY, centerPaint);

        int numbers = numberLayouts.size();
        for (int i = 0; i < numbers; i++) {
            // Each label gets its own translate, undone by restoreToCount, so translations do not
            // add up from one label to the next.
            int state = canvas.save();

            canvas.translate(numberXs.get(i), numberY);
            numberLayouts.get(i).draw(canvas);

            canvas.restoreToCount(state);
        }

        /**
         * draw indicator thumb
         */
        int state = canvas.save();
        canvas.translate(indicatorX, indicatorY);
        indicatorDrawable.setBounds(indicatorBounds);
        indicatorDrawable.draw(canvas);

        canvas.restoreToCount(state);
    }

    public void setProgress(float currentValue, boolean notifyChanged) {
        // Before layout the value is only clamped and stored, with no rebuild and no listener
        // call; the first layout draws and reports it.
        if (!laidOut) {
            progress = currentValue;
            progress = Math.max(minValue, progress);
            progress = Math.min(maxValue, progress);

            angle = progressToAngle(progress);
            return;
        }

        progress = currentValue;
        progress = Math.max(minValue, progress);
        progress = Math.min(maxValue, progress);

        angle = progressToAngle(progress);
        // The listener is called even when notifyChanged is false; the flag is only passed along
        // to it.
        rebuildTicks(notifyChanged);
    }


    private void rebuildTicks(boolean notifyChanged) {
        float w = bounds.width();

        bigTickPoints.clear();
        smallTickPoints.clear();
        numberLayouts.clear();
        numberXs.clear();

        float minX;

        float centerX = w / 2;

        // The angle is split into a whole part (cast toward zero) and a fraction. For -22.5 that
        // gives v=-22 and f=-0.5.
        int v = (int) angle;
        float f = angle - v;

        // Near-integer angles snap: 9.9 becomes 10 with f=0, so a tick lines up exactly under the
        // center line.
        if (Math.abs(angle - Math.round(angle)) <= 0.15f) {
            f = 0;
            angle = Math.round(angle);
            v = (int) angle;
        }

        // One degree spans tickSpacing/2 pixels (integer division), so the tick for v moves
        // against the fraction. Example with tickSpacing 20 and angle 22.5: v=22 and x = centerX -
        // 0.5*10, so tick 22 sits 5 px left of center.
        float x = centerX - f * (tickSpacing / 2);

        // Ticks only mark even values. For odd v, e.g. angle 23, the tick for 22 is placed half a
        // spacing left of center; for -23 the remainder is -1, so tick -24 moves there instead.
        if (v % 2 != 0) {
            x -= tickSpacing / 2;
            v -= 1;
        }
        minX = x;

        int value = v;


        int numbers = 0;
        int smallTicks = 0;
        // Walks left from the anchor tick, 2 degrees per step, while x stays on screen. Values
        // beyond ±45 are drawn too when they fit.
        while (x >= 0) {
            // zero and every multiple of ten get a long tick with a label
            if (value == 0 || value % 10 == 0) {
                bigTickPoints.add(x);
                bigTickPoints.add(centerY - bigTickLength / 2);
                bigTickPoints.add(x);
                bigTickPoints.add(centerY + bigTickLength / 2);

                String numberString = String.valueOf(value);
                float w2 = StaticLayout.getDesiredWidth(numberString, numberPaint);
                StaticLayout l = new StaticLayout(numberString, 0, numberString.length(), numberPaint, (int) (w2 + 1), Layout.Alignment.ALIGN_NORMAL, 1, 0, false, TextUtils.TruncateAt.END, (int) (w2 + 1));
                numberLayouts.add(l);
                numberXs.add(x - (w2 / 2));
                numbers++;
            } else {
                smallTickPoints.add(x);
                smallTickPoints.add(centerY - smallTickLength / 2);
                smallTickPoints.add(x);
                smallTickPoints.add(centerY + smallTickLength / 2);
                smallTicks++;
            }
            x -= tickSpacing;
            value -= 2;
        }

        // Walks right from the tick after the anchor, so the anchor is not added twice.
        x = minX + tickSpacing;
        value = v + 2;


        while (x <= w) {
            if (value == 0 || value % 10 == 0) {
                bigTickPoints.add(x);
                bigTickPoints.add(centerY - bigTickLength / 2);
                bigTickPoints.add(x);
                bigTickPoints.add(centerY + bigTickLength / 2);

                String numberString = String.valueOf(value);
                float w2 = StaticLayout.getDesiredWidth(numberString, numberPaint);
                StaticLayout l = new StaticLayout(numberString, 0, numberString.length(), numberPaint, (int) (w2 + 1), Layout.Alignment.ALIGN_NORMAL, 1, 0, false, TextUtils.TruncateAt.END, (int) (w2 + 1));
                numberLayouts.add(l);
                numberXs.add(x - (w2 / 2));
                numbers++;
            } else {
                smallTickPoints.add(x);
                smallTickPoints.add(centerY - smallTickLength / 2);
                smallTickPoints.add(x);
                smallTickPoints.add(centerY + smallTickLength / 2);
                smallTicks++;
            }
            x += tickSpacing;
            value += 2;
        }


        // Copies the boxed point lists into the primitive arrays that drawLines needs.
        int bigTicks = bigTickPoints.size();
        int smallCount = smallTickPoints.size();
        bigTickLines = new float[bigTicks];
        smallTickLines = new float[smallCount];

        for (int a = 0; a < bigTicks; a++) {
            bigTickLines[a] = bigTickPoints.get(a);
        }
        for (int a = 0; a < smallCount; a++) {
            smallTickLines[a] = smallTickPoints.get(a);
        }

        requestRedraw();

        if (seekBarListener != null) {
            seekBarListener.onProgressChanged(this, this.angle, notifyChanged);
        }
    }

    public float progressToAngle(float progress) {
        // Linear map from progress to angle: progress 50 gives 0.5*90-45 = 0, and progress 75
        // gives 22.5.
        return (1.0f * progress / maxValue) * (maxAngle - minAngle) + minAngle;
    }

    public void setOnSeekBarChangeListener(OnMicroSeekBarChangeListener listener) {
        seekBarListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean value = true;

        // DOWN only records the start point and returns true at once, so later move and up events
        // are delivered here.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchStartX = ev.getX();
            touchStartProgress = progress;

            touchState = pressedState;

            touching = true;
            return value;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float x = ev.getX();

            // The first move starts tracking. Each move computes progress from the DOWN position,
            // not from the last move, so rounding does not build up during a drag.
            if (touchState == pressedState) {
                if (seekBarListener != null) {
                    seekBarListener.onStartTrackingTouch(this);
                }

                // A full 0..maxValue sweep takes tickSpacing*89 px, and dragging right lowers the
                // value. Example with tickSpacing 20: a 178 px drag to the left adds 10 progress,
                // which is 9 degrees.
                float totalDistance = tickSpacing * (maxAngle - minAngle - 1);
                float progressChanged = -(x - touchStartX) / totalDistance * maxValue;

                setProgress(touchStartProgress + progressChanged, true);

                touchState = draggingState;
            } else if (touchState == draggingState) {
                float totalDistance = tickSpacing * (maxAngle - minAngle - 1);
                float progreessChanged = -(x - touchStartX) / totalDistance * maxValue;

                setProgress(touchStartProgress + progreessChanged, true);
            }
        } else if (ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_UP) {
            touching = false;

            touchState = idleState;
            if (seekBarListener != null) {
                seekBarListener.onStopTrackingTouch(this);
            }
        }

        // For move, up and cancel, the result comes from View.onTouchEvent.
        value = super.onTouchEvent(ev);

        return value;
    }

    public void resetToCenter() {
        // Midpoint of the range: 50 for 0..100, which maps to angle 0.
        float value = (maxValue - minValue) / 2 + minValue;
        setProgress(value, false);
    }

    public void requestRedraw() {
        // Redraws are merged: while message 1 is still pending, further requests are dropped.
        if (invalidateHandler.hasMessages(1)) return;

        invalidateHandler.sendEmptyMessage(1);
    }

    /**
     * This handler is built without a Looper argument, so it binds to the looper of the thread
     * that creates the view.
     */
    private Handler invalidateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {
                postInvalidate();
            }
        }
    };

    private void setIndicatorColor(int color) {
        // Reloads the drawable and rebuilds the ticks without the notify flag, then tints the
        // center line and the indicator. SRC_IN keeps the drawable's shape and takes the color.
        indicatorDrawable = getResources().getDrawable(R.drawable.image_edit_tool_rotate_scale_micro_point);
        rebuildTicks(false);

        centerPaint.setColor(color);
        indicatorDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
