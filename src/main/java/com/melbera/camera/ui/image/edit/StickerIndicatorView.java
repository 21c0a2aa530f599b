/*
 * Draws a small down-pointing indicator under the sticker bar and slides it sideways as the
 * selected index changes or the list scrolls. Without a background, only the indicator bitmap is
 * drawn. After setBg, a vertically flipped copy of that background is drawn and cut to the
 * indicator's shape with a DST_IN blend, and the strips to the left and right of the indicator are
 * filled with the paint color. offsetX and the two mask rectangles are updated together in every
 * path that moves the indicator, and each such path redraws.
 */
package com.melbera.camera.ui.image.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.melbera.camera.R;

import defaultpackage.AppContext;
import defaultpackage.ScreenUtils;

/**
 * Sticker ListView 指示器, 无背景时透明度为百分之80, 反转背景图成为阴影
 *
 */
public class StickerIndicatorView extends View {

	/**
	 * Read once, when the class loads, through the application context; each index step moves the
	 * indicator by this amount.
	 */
	public static final float emojiBarHeight = AppContext.getContext().getResources().getDimension(R.dimen.image_eidt_emoji_bar_height);

	private Paint paint;
	private Bitmap indicatorBitmap;
	private Bitmap flippedBitmap;
	private int height;
	private int indicatorWidth;

	private PorterDuffXfermode xfermode;

	private Rect srcRect;
	private Rect dstRect;

	private int currentIndex;
	private float offsetX;

	private RectF leftMask;
	private RectF rightMask;

	public StickerIndicatorView(Context context) {
		this(context, null);
	}

	public StickerIndicatorView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StickerIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(getResources().getColor(R.color.white_top_mask_color));

		indicatorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.indicator_down);
		height = indicatorBitmap.getHeight();
		indicatorWidth = indicatorBitmap.getWidth();
		xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

		dstRect = new Rect(0, 0, ScreenUtils.screenWidth, height);
		currentIndex = 0;
		// Centres the indicator on the first item. indicatorWidth / 2 is integer division, so a 60
		// px bar and a 21 px indicator give 30 - 10 = 20.
		offsetX = emojiBarHeight / 2f - indicatorWidth / 2;

		leftMask = new RectF(0, 0, offsetX, height);
		rightMask = new RectF(offsetX + indicatorWidth, 0, ScreenUtils.screenWidth, height);

		// A software layer lets the DST_IN pass blend with the pixels this view has just drawn.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Width is always the screen width and height is the indicator bitmap's height, whatever
		// the parent requests.
		setMeasuredDimension(ScreenUtils.screenWidth, height);
	}

	public void setCurrentIndex(int index) {
		if (index != currentIndex) {
			// Moves relative to the current offset, so earlier scrollBy shifts are kept. For
			// example, going from index 1 to 3 with a 60 px bar adds 120.
			offsetX += emojiBarHeight * (index - currentIndex);

			leftMask.set(0, 0, offsetX, height);
			rightMask.set(offsetX + indicatorWidth, 0, ScreenUtils.screenWidth, height);

			currentIndex = index;
			invalidate();
		}
	}

	public void scrollBy(float dx) {
		offsetX += dx;
		leftMask.set(0, 0, offsetX, height);
		rightMask.set(offsetX + indicatorWidth, 0, ScreenUtils.screenWidth, height);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (flippedBitmap != null) {
			canvas.drawBitmap(flippedBitmap, srcRect, dstRect, paint);
			// DST_IN keeps the flipped background only where the indicator bitmap has alpha,
			// within its bounds. The xfermode is cleared before the masks so that they paint
			// normally.
			paint.setXfermode(xfermode);
			canvas.drawBitmap(indicatorBitmap, offsetX, 0, paint);
			paint.setXfermode(null);
			canvas.drawRect(leftMask, paint);
			canvas.drawRect(rightMask, paint);
		} else {
			paint.setAlpha(204);
			canvas.drawBitmap(indicatorBitmap, offsetX, 0, paint);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Only the flipped copy made in setBg is recycled; the bitmap passed to setBg is not
		// touched here.
		if (flippedBitmap != null && !flippedBitmap.isRecycled()) {
			flippedBitmap.recycle();
		}
		flippedBitmap = null;
	}

	public void setBg(Bitmap bg) {
		if (bg != null && !bg.isRecycled()) {
			// flipper
			Matrix m = new Matrix();
			m.setScale(1, -1);
			// A (1, -1) scale makes a new upside-down copy and leaves bg unchanged.
			Bitmap inverse = Bitmap.createBitmap(bg, 0, 0, bg.getWidth(), bg.getHeight(), m, false);
			this.flippedBitmap = inverse;
			// srcRect is sized from the first background only and takes that bitmap's top strip,
			// the height of the indicator; later backgrounds reuse it.
			if (srcRect == null) {
				srcRect = new Rect(0, 0, flippedBitmap.getWidth(), height);
			}
			invalidate();
		}
	}
}
