/*
 * Draws a light sweep: a glass bitmap, scaled to the view's height, moves from left to right over
 * 1500 ms and then starts again, with its opacity highest at the middle. onSizeChanged sizes the
 * bitmap through updateSize and scaleGlass, and start sets running. From then on onDraw calls
 * invalidate on every frame, so each frame recomputes the position from the clock.
 */
package com.b1.b2.b3.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.b1.b2.b3.R;

import defaultpackage.DensityUtil;

public class GlassShineView extends View {

	private final long sweepDuration = 1500;
	private int measuredWidth;
	private int measuredHeight;

	private final float maxAlpha = 0.6f;

	private Paint paint;

	private boolean restart = true;
	private long elapsed = 0;
	private long startTime = 0;
	private long now = 0;

	private boolean running = false;
	private Bitmap glassBitmap;
	private Context context;

	/**
	 * Set when the view or bitmap has no usable size, or scaling failed; onDraw then draws
	 * nothing.
	 */
	private boolean disabled = false;

	public GlassShineView(Context context) {
		this(context, null);
	}

	public GlassShineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initPaint();
	}

	private void initPaint() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	public void start() {
		running = true;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Never consumes touches, so they go back up to the parent.
		return false;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateSize();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (running && !disabled) {
			long realNow = System.currentTimeMillis();
			// restart was set by the frame that passed 1500 ms, so this frame begins a new sweep
			// from the left edge.
			if (restart) {
				restart = false;
				startTime = realNow;
			}
			now = realNow;
			elapsed = now - startTime;
			if (elapsed > sweepDuration) {
				restart = true;
			}
			float sweepTime = elapsed / ((float) sweepDuration);

			// Only the one frame past 1500 ms gets here; it draws at the right edge just before
			// the restart.
			if (sweepTime > 1.0f) {
				sweepTime = 1.f;
			}

			int start = (int) (measuredWidth * sweepTime);
			int bitmapLeft = start - glassBitmap.getWidth() / 2;
			int bitmapRight = bitmapLeft + glassBitmap.getWidth() / 2;

			// 越靠近中间越不透明
			float alpha;
			// bitmapRight works out to start, the bitmap's center, so alpha rises linearly from 0
			// at either edge to maxAlpha at the middle: with width 400 and sweepTime 0.25, start
			// is 100, alpha is 100 / 200 * 0.6 = 0.3 and the paint alpha is 76.
			float half = measuredWidth * 0.5f;
			if (bitmapRight >= half) {
				alpha = (measuredWidth - bitmapRight) / half;
			} else {
				alpha = bitmapRight / half;
			}
			alpha *= maxAlpha;

			paint.setAlpha((int) (alpha * 255));

			canvas.drawBitmap(glassBitmap, bitmapLeft, 0, paint);
			invalidate();
		}
	}

	private void updateSize() {
		measuredWidth = getMeasuredWidth();
		measuredHeight = getMeasuredHeight();

		if (measuredWidth == 0 || measuredHeight == 0) {
			disabled = true;
			return;
		}

		disabled = false;
		scaleGlass();
	}

	private void scaleGlass() {
		glassBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.ad_button_animation_glass2);
		int bitmapWidth = glassBitmap.getWidth();
		int bitmapHeight = glassBitmap.getHeight();

		int scaledHeight = measuredHeight;
		// Keeps the aspect ratio: a 50 x 100 bitmap in a 40 px high view becomes 20 x 40.
		int scaledWidth = (int) (measuredHeight / (float) bitmapHeight * bitmapWidth);

		int screenWidth = DensityUtil.screenWidth();
		int screenHeight = DensityUtil.screenHeight();

		// Besides zero sizes, this also refuses a scaled bitmap larger in area than the whole
		// screen.
		if (bitmapHeight == 0 || bitmapWidth == 0 || scaledHeight <= 0 || scaledWidth <= 0
				|| scaledWidth * scaledHeight > screenWidth * screenHeight) {
			disabled = true;
			return;
		}

		disabled = false;
		try {
			glassBitmap = Bitmap.createScaledBitmap(glassBitmap, scaledWidth, scaledHeight, true);
			disabled = false;
		} catch (Exception e) {
			disabled = true;
		}
	}
}
