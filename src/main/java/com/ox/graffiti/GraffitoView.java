/*
 * Lets the user paint strokes over a base image, with optional pan and pinch zoom, and keeps an
 * undo history of those strokes. The base image (extraBitmap) sits under a layer bitmap
 * (mainBitmap) that has the same size and is written through canvas. Both are drawn through
 * drawMatrix, which is baseMatrix (fits the image into viewRect) followed by userMatrix (pan and
 * zoom). Touch points are mapped into layer coordinates through the inverse of drawMatrix, and
 * endStroke commits each stroke to the layer and pushes a Step onto steps. Undo clears the layer
 * and replays the Steps that remain. Layout must run setBounds before an image can be fitted, and
 * onDraw keeps requesting layout until the layer canvas exists.
 */
package com.ox.graffiti;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import com.melbera.camera.R;

import defaultpackage.GestureDetector2;
import defaultpackage.MatrixAnimation;
import defaultpackage.PointList;
import defaultpackage.TextureMaker;
import defaultpackage.ViewBounds;

import java.util.Stack;

/**
 * Receives pan and pinch callbacks from GestureDetector2, which is fed events only when scalable
 * is true; those callbacks change userMatrix only while touchMode is TOUCH_MODE_MOVE.
 */
public class GraffitoView extends View implements GestureDetector2.OnGestureListener {

	/**
	 * Notified from onSizeChanged, after the superclass has handled the new size.
	 */
	public interface OnSizeChangedListener {
		void onSizeChanged2(View v, int w, int h);
	}

	/**
	 * onTouchDown fires on ACTION_DOWN only when hasPopView is set. onStrokeStart and onStrokeEnd
	 * receive layer coordinates, not screen coordinates.
	 */
	public interface OnDrawGraffitoListener {

		void onTouchDown();

		void onStrokeStart(View v, float x, float y);

		void onStrokeEnd(View v, float x, float y);
	}

	// 印章
	private static final int BRUSH_TYPE_PEN = 0;

	/**
	 * Only the pen type stamps stampBitmap along a list of points; every other type strokes a Path
	 * with paint.
	 */
	private static final int BRUSH_TYPE_WRITING = 1;

	private static final int BRUSH_TYPE_CALLIGRAPHY = 2;

	private static final int BRUSH_TYPE_OUTER_GLOW = 3;

	private static final int BRUSH_TYPE_INNER_GLOW = 4;

	/**
	 * The eraser strokes with eraserPaint, whose CLEAR transfer mode removes layer pixels. It does
	 * not extend contentRect.
	 */
	private static final int BRUSH_TYPE_ERASER = 268435457;

	/**
	 * NONE ignores moves, STROKE feeds the current stroke, and MOVE lets onScroll and onScale
	 * change userMatrix.
	 */
	private static final int TOUCH_MODE_NONE = 0;

	private static final int TOUCH_MODE_STROKE = 1;

	private static final int TOUCH_MODE_MOVE = 2;

	/**
	 * Multiplies strokeWidth to give both the stamp size and the spacing between stamps for the
	 * pen brush.
	 */
	private static final float DEFAULT_PEN_WIDTH = 2.0F;

	private int brushType = BRUSH_TYPE_CALLIGRAPHY;

	private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_4444;

	private OnDrawGraffitoListener onDrawGraffitoListener;

	/**
	 * The base image drawn under the layer; its size also sets the size of each new layer bitmap.
	 */
	private Bitmap extraBitmap;

	/**
	 * The layer that holds committed strokes; canvas draws into it, and createLayerCanvas replaces
	 * it.
	 */
	private Bitmap mainBitmap;

	/**
	 * Set to (0, 0, image width, image height) by fitBitmapToView; the scale helpers divide by its
	 * width.
	 */
	private Rect baseRect = new Rect();

	/**
	 * Draws into mainBitmap. It stays null until createLayerCanvas succeeds, and onDraw asks for
	 * layout for as long as it is null.
	 */
	private Canvas canvas;

	/**
	 * Maps image pixels into viewRect, centred and scaled to fit.
	 */
	private Matrix baseMatrix;

	/**
	 * Cached product of baseMatrix followed by userMatrix; all drawing and touch mapping use it.
	 * setDrawMatrix is its only writer.
	 */
	private Matrix drawMatrix;

	/**
	 * Pan and zoom applied after the fit; resetTransform and onPinchEnd can return it to identity.
	 */
	private Matrix userMatrix;

	/**
	 * Scratch matrix. computeDrawMatrix returns this same object, so its result is overwritten by
	 * the next use of tempMatrix.
	 */
	private Matrix tempMatrix;

	/**
	 * Last accepted stroke point in layer coordinates; for the pen it is the last placed stamp,
	 * not the raw finger position.
	 */
	private float lastX;

	private float lastY;

	/**
	 * Set once continueStroke accepts a segment. It decides whether a second finger commits a
	 * non-pen stroke and which end offset endStroke adds.
	 */
	private boolean moved = false;

	/**
	 * True while nothing has been committed since the layer was cleared. endStroke pushes a Step
	 * only after a stroke has set it to false.
	 */
	private boolean showBase = true;

	private boolean dirty = false;

	private Paint paint;

	/**
	 * Width in screen pixels at user zoom 1. Drawing divides it by getSupportScale, because the
	 * layer is shown at that scale.
	 */
	private float strokeWidth = 10;

	private int strokeColor = Color.BLACK;

	/**
	 * Scratch copy of paint or eraserPaint, with its width converted into layer units before each
	 * draw.
	 */
	private Paint strokePaint;

	private float eraserWidth = 10;

	/**
	 * Read from attribute index 1. Used as the color of the eraser paint and as the fill in
	 * getContentBitmap when the base image cannot be drawn.
	 */
	private int canvasBackgroundColor = Color.TRANSPARENT;

	/**
	 * The current non-pen stroke in layer coordinates. After a commit the PathStep owns it, so
	 * endStroke starts a new Path.
	 */
	private Path path;

	private Paint bitmapPaint;

	private Paint eraserPaint;

	private GestureDetector2 gestureDetector;

	/**
	 * Read by setBrushColor: 1 makes a texture from the current content, 2 to 4 tile a mosaic
	 * drawable, and any other value clears the shader.
	 */
	private int colorType = 0;

	private Bitmap stampBitmap;

	/**
	 * Stamp centres for the current pen stroke, in layer coordinates. A StampStep keeps the list
	 * after commit, so endStroke replaces it.
	 */
	private PointList points;

	private Paint stampPaint;

	/**
	 * Reused for each stamp in onDraw, so no Rect is allocated per stamp.
	 */
	private Rect stampRect;

	/**
	 * Undo history, oldest step at the bottom. It is null after release, which makes
	 * setExtraBitmap and loadBitmap return at once.
	 */
	private Stack<Step> steps = new Stack<Step>();

	private boolean hasPopView = true;

	/**
	 * Optional clip for onDraw; drawMainBitmap also uses it to offset the layer when exporting.
	 */
	private RectF boundRect;

	private boolean scalable = false;

	private OnSizeChangedListener onSizeChangedListener;

	/**
	 * Layer-space area covering the image and the strokes. expandContent and fitBitmapToView grow
	 * it, and each committed Step keeps its own copy.
	 */
	private Rect contentRect = new Rect();

	private float contentPadding = 0;

	/**
	 * Size of the last fitted image; applyTextureShader scales its snapshot to this size.
	 */
	private int bitmapWidth;

	private int bitmapHeight;

	private TextureMaker textureMaker = null;

	/**
	 * View bounds moved to the origin. It is the target of the base fit, and its inverse-mapped
	 * form clips every stroke.
	 */
	private RectF viewRect;

	/**
	 * Where the image sits at user zoom 1. onPinchEnd compares the current position against it.
	 */
	private RectF imageRect;

	/**
	 * Blocks a new animation until onDraw sees the running one has ended.
	 */
	private boolean animating = false;

	private MatrixAnimation matrixAnimation = null;

	private Transformation transformation = null;

	private int touchMode = TOUCH_MODE_NONE;

	/**
	 * Set by setBounds; before that, setExtraBitmap only stores the bitmap and does not redraw.
	 */
	private boolean boundsSet = false;

	/**
	 * Same set-up as the two-argument form, plus the style attributes.
	 */
	public GraffitoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		textureMaker = new TextureMaker(context);
		initDrawingState();
		readAttributes(context, attrs);
	}

	/**
	 * Does not read attributes, so contentPadding stays 0 and the background stays transparent.
	 */
	public GraffitoView(Context context) {
		super(context);

		textureMaker = new TextureMaker(context);

		initDrawingState();

	}

	public GraffitoView(Context context, AttributeSet attrs) {
		super(context, attrs);

		textureMaker = new TextureMaker(context);
		initDrawingState();

		readAttributes(context, attrs);
	}

	public Bitmap.Config getBitmapConfig() {
		return bitmapConfig;
	}

	public void setBitmapConfig(Bitmap.Config config) {
		this.bitmapConfig = config;
	}

	public OnDrawGraffitoListener getOnDrawGraffitoListener() {
		return onDrawGraffitoListener;
	}

	public void setOnDrawGraffitoListener(
			OnDrawGraffitoListener onDrawGraffitoListener) {
		this.onDrawGraffitoListener = onDrawGraffitoListener;
	}

	public OnSizeChangedListener getOnSizeChangedListener() {
		return onSizeChangedListener;
	}

	public void setOnSizeChangedListener(
			OnSizeChangedListener onSizeChangedListener) {
		this.onSizeChangedListener = onSizeChangedListener;
	}

	public float getContentLeft() {
		// Clamped at zero, while the right and bottom edges are not. Example: left 5 and padding
		// 10 give 0, not -5.
		return Math.max(contentRect.left - contentPadding, 0);
	}

	public float getContentTop() {
		return Math.max(contentRect.top - contentPadding, 0);
	}

	public float getContentRight() {
		return contentRect.right + contentPadding;
	}

	public float getContentBottom() {
		return contentRect.bottom + contentPadding;
	}

	public int getContentWidth() {
		// Example: left clamped to 0 and right 105 + 10 give a width of 115; the int cast
		// truncates any fraction.
		return (int) (getContentRight() - getContentLeft());
	}

	public int getContentHeight() {
		return (int) (getContentBottom() - getContentTop());
	}

	public float getContentPadding() {
		return contentPadding;
	}

	public void setContentPadding(float padding) {
		this.contentPadding = padding;
	}

	public Rect getContentRect() {
		// A new Rect each call, with padded edges truncated to int.
		Rect rect = new Rect();
		rect.bottom = (int) getContentBottom();
		rect.left = (int) getContentLeft();
		rect.right = (int) getContentRight();
		rect.top = (int) getContentTop();
		return rect;
	}

	public boolean isBaseShown() {
		return showBase;
	}

	public boolean hasSteps() {
		return this.steps != null && !this.steps.isEmpty();
	}

	public int getStepCount() {
		return this.steps == null ? 0 : this.steps.size();
	}

	public Bitmap getBitmap() {
		return mainBitmap;
	}

	public Bitmap getContentBitmap() {
		// These results are discarded and have no effect on the output.
		getContentWidth();
		getContentHeight();
		Bitmap bitmap = null;
		try {
			// The snapshot is the size of the base image. A null base image throws here, and the
			// catch below returns null.
			bitmap = Bitmap.createBitmap(extraBitmap.getWidth(),
					extraBitmap.getHeight(), this.bitmapConfig);
			Canvas canvas = new Canvas(bitmap);

			if (extraBitmap != null && !extraBitmap.isRecycled()) {
				canvas.drawBitmap(extraBitmap, 0, 0, bitmapPaint);
			} else {
				canvas.drawColor(canvasBackgroundColor);
			}

			if (mainBitmap != null && !mainBitmap.isRecycled()) {
				// The layer is shifted by minus the padded content origin, so content at
				// (contentLeft, contentTop) lands at (0, 0).
				canvas.drawBitmap(mainBitmap, 0 - getContentLeft(), 0
						- getContentTop(), bitmapPaint);
			}
		} catch (OutOfMemoryError e) {
			bitmap = null;
		} catch (Exception e) {
			bitmap = null;
		}
		return bitmap;
	}

	public Bitmap getPaintedContentOnly() {
		Bitmap bitmap = null;
		try {
			// Same size and offset as getContentBitmap but without the base image, so only strokes
			// appear on a transparent background.
			bitmap = Bitmap.createBitmap(extraBitmap.getWidth(),
					extraBitmap.getHeight(), this.bitmapConfig);
			Canvas canvas = new Canvas(bitmap);

			if (mainBitmap != null && !mainBitmap.isRecycled()) {
				canvas.drawColor(Color.TRANSPARENT);
				canvas.drawBitmap(mainBitmap, 0 - getContentLeft(), 0
						- getContentTop(), bitmapPaint);
			}

		} catch (OutOfMemoryError e) {
			bitmap = null;
		} catch (Exception e) {
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * 如果绘有内容，则将其绘制到canvas并返回true，否则返回false。
	 * 
	 * @param canvas
	 *            目标画布
	 * @param scale
	 *            缩放比例
	 * @return 是否已绘制
	 */
	public boolean drawMainBitmap(Canvas canvas, float scale) {
		if (mainBitmap == null || mainBitmap.isRecycled()) {
			return false;
		}

		canvas.save();
		canvas.scale(scale, scale);

		// The translation comes after the scale, so the content offset is scaled too.
		if (boundRect != null) {
			canvas.translate(contentRect.left - boundRect.left, contentRect.top
					- boundRect.top);
		}
		canvas.drawBitmap(mainBitmap, 0, 0, bitmapPaint);
		canvas.restore();
		return true;
	}

	public void setBitmap(Bitmap bitmap) {
		if (bitmap == null || bitmap.isRecycled()) {
			return;
		}

		// When a layer canvas exists, the bitmap is drawn onto the current layer at the origin
		// instead of replacing it.
		if (canvas != null) {
			canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
			invalidate();
		} else {
			// With no canvas yet, the bitmap becomes the layer itself; createLayerCanvas later
			// copies it into a new layer and recycles it.
			if (mainBitmap != null) {
				mainBitmap.recycle();
			}
			mainBitmap = bitmap;
		}
		showBase = false;
	}

	public Bitmap getExtraBitmap() {
		return extraBitmap;
	}

	public void setExtraBitmap(Bitmap bitmap, boolean dirty) {
		// Unlike loadBitmap, the previous base image is not recycled here.
		if (this.steps == null || bitmap == null || bitmap.isRecycled()) {
			return;
		}
		extraBitmap = bitmap;

		showBase = true;
		if (dirty) {
			this.dirty = true;
		}

		// redraw clears the layer and discards every Step, so this drops all undo history once
		// bounds are known.
		if (boundsSet) {
			redraw();
		}
	}

	public void loadBitmap(Bitmap bitmap) {

		if (this.steps == null || bitmap == null || bitmap.isRecycled()) {
			return;
		}

		// The old base image is recycled before the new one takes its place, so callers must not
		// reuse it.
		if (extraBitmap != null && !extraBitmap.isRecycled()) {
			extraBitmap.recycle();
		}

		extraBitmap = bitmap;
		// New matrices discard any pan or zoom.
		baseMatrix = new Matrix();
		drawMatrix = new Matrix();
		userMatrix = new Matrix();
		tempMatrix = new Matrix();

		createLayerCanvas();

		if (canvas != null) {
			// The layer is cleared and then rebuilt from the steps kept below, so existing strokes
			// survive a change of base image.
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
			fitBitmapToView(extraBitmap);
			if (!steps.isEmpty()) {
				if (!steps.isEmpty()) {
					contentRect = steps.peek().getRect();
					showBase = false;
				} else {
					contentRect = new Rect();
					resetContentRect(getWidth(), getHeight());
				}

				// Replays every kept Step, oldest first, onto the empty layer.
				redrawSteps();

			}
		}

	}

	/**
	 * Fits the current base image into a fresh, empty layer and drops all undo history; setBounds
	 * and setExtraBitmap call it.
	 */
	private void redraw() {
		if (extraBitmap == null || extraBitmap.isRecycled()) {
			return;
		}

		createLayerCanvas();
		if (canvas != null) {
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
			fitBitmapToView(extraBitmap);
			clearSteps();
			invalidate();
		}
	}

	private void fitBitmapToView(Bitmap bitmap) {
		int left;
		int top;
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// left and top centre the image in the view. Example: 2000x1000 in a 1000x1000 view gives
		// an aspect of 2, so scaledHeight = 1000 / 2 = 500, left = 0 and top = (1000 - 500) / 2 =
		// 250.
		if (w > getWidth() || h > getHeight()) {
			float imageAspectRatio = (float) w / (float) h;
			float parentAspectRatio = (float) getWidth() / (float) getHeight();
			if (imageAspectRatio < parentAspectRatio) {
				int scaledWidth = (int) (imageAspectRatio * getHeight());
				left = (getWidth() - scaledWidth) / 2;
				top = 0;
			} else {
				int scaledHeight = (int) (getWidth() / imageAspectRatio);
				left = 0;
				top = (getHeight() - scaledHeight) / 2;
			}
		} else {
			left = (getWidth() - w) / 2;
			top = (getHeight() - h) / 2;
		}

		baseRect = new Rect(0, 0, w, h);
		// contentRect grows to cover the image at that offset with its unscaled size; in the
		// example it covers at least (0, 250, 2000, 1250).
		contentRect.left = Math.min(left, contentRect.left);
		contentRect.right = Math.max(left + w, contentRect.right);
		contentRect.top = Math.min(top, contentRect.top);
		contentRect.bottom = Math.max(top + h, contentRect.bottom);

		this.bitmapWidth = w;
		this.bitmapHeight = h;

		RectF src = new RectF(baseRect);
		baseMatrix.reset();
		// CENTER scales the whole image into viewRect while keeping its aspect ratio; imageRect
		// records the result for onPinchEnd.
		baseMatrix.setRectToRect(src, viewRect, Matrix.ScaleToFit.CENTER);
		imageRect.set(src);
		baseMatrix.mapRect(imageRect);
		setDrawMatrix(computeDrawMatrix());
	}

	public Paint getPaint() {
		return this.paint;
	}

	/**
	 * 设置印章
	 * 
	 * @param resourceId
	 *            图片资源索引号
	 */
	public void setCustomResource(int resourceId) {
		// Selects the stamp brush; setBrushType never selects it, because its value falls to the
		// default case there.
		brushType = BRUSH_TYPE_PEN;

		stampBitmap = BitmapFactory.decodeResource(getResources(), resourceId);
	}

	public int getBrushType() {
		return brushType;
	}

	public void setBrushType(int brushType) {
		// Color and width are restored from the stored values first, so a type switch undoes the
		// eraser's color and width on paint.
		if (paint == null) {
			initPaint();

		}
		paint.setColor(strokeColor);
		paint.setStrokeWidth(strokeWidth);

		switch (brushType) {
		case BRUSH_TYPE_WRITING:
			paint.setStrokeCap(Paint.Cap.SQUARE);
			paint.setMaskFilter(null);
			this.brushType = brushType;
			break;
		case BRUSH_TYPE_CALLIGRAPHY:
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setMaskFilter(null);
			this.brushType = brushType;
			break;
		case BRUSH_TYPE_OUTER_GLOW:
			paint.setStrokeCap(Paint.Cap.ROUND);
			// Both glow types blur the stroke edge, with radius 6 for outer glow and 2 for inner
			// glow.
			paint.setMaskFilter(new BlurMaskFilter(6, BlurMaskFilter.Blur.NORMAL));
			this.brushType = brushType;
			break;
		case BRUSH_TYPE_INNER_GLOW:
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setMaskFilter(new BlurMaskFilter(2, BlurMaskFilter.Blur.NORMAL));
			this.brushType = brushType;
			break;
		// The eraser stroke is actually drawn with eraserPaint; paint gets the background color
		// and eraser width only as its shown state.
		case BRUSH_TYPE_ERASER:
			paint.setStrokeCap(Paint.Cap.SQUARE);
			paint.setMaskFilter(null);
			paint.setColor(this.canvasBackgroundColor);
			paint.setStrokeWidth(eraserWidth);

			eraserPaint.setStrokeWidth(eraserWidth);
			this.brushType = brushType;
			break;
		// Unknown values, including BRUSH_TYPE_PEN, leave brushType unchanged.
		default:
			break;
		}
	}

	public float getBrushWidth() {
		return paint != null ? paint.getStrokeWidth() : 0;
	}

	/**
	 * 设置画笔宽度
	 * 
	 * @param width
	 *            画笔宽度
	 */
	public void setBrushWidth(float width) {
		// initPaint resets the cap to ROUND here, replacing any cap chosen by setBrushType.
		if (paint != null) {
			initPaint();
			paint.setStrokeWidth(width);
		}

		// The width goes to the eraser or the pen field depending on the current brush type, so it
		// is saved only for the active tool.
		if (this.brushType == BRUSH_TYPE_ERASER) {
			// 橡皮
			eraserWidth = width;

			if (eraserPaint != null) {
				eraserPaint.setStrokeWidth(width);
			}
		} else {
			strokeWidth = width;
		}
	}

	/**
	 * 设置橡皮宽度
	 * 
	 * @param width
	 *            橡皮宽度
	 */
	public void setEraserWidth(float width) {
		// Also sets paint's width whatever the brush type is; eraserWidth changes only when
		// eraserPaint exists.
		if (eraserPaint != null) {
			eraserWidth = width;
			eraserPaint.setStrokeWidth(width);
		}

		if (paint != null) {
			paint.setStrokeWidth(width);
		}
	}

	public int getBrushColor() {
		return paint != null ? paint.getColor() : Color.BLACK;
	}

	/**
	 * 设置画笔颜色
	 * 
	 * @param color
	 *            画笔颜色
	 */
	public void setBrushColor(int color) {
		// strokeColor is stored even when paint is null. setColorType alone changes nothing; the
		// shader is chosen here on the next color change.
		if (paint != null) {
			initPaint();
			paint.setColor(color);
		}
		strokeColor = color;

		if (this.getColorType() == 1) {
			applyTextureShader();
		} else if (this.getColorType() == 2) {
			// Types 2 to 4 fill the stroke with a REPEAT-tiled drawable, so the chosen color is
			// not visible.
			Bitmap bitmap = BitmapFactory.decodeResource(
					this.getResources(), R.drawable.edit_doodle_mosaic2);
			BitmapShader bitmapShader = new BitmapShader(bitmap,
					Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			paint.setShader(bitmapShader);
		} else if (this.getColorType() == 3) {
			Bitmap bitmap = BitmapFactory.decodeResource(
					this.getResources(), R.drawable.edit_doodle_mosaic3);
			BitmapShader bitmapShader = new BitmapShader(bitmap,
					Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			paint.setShader(bitmapShader);
		} else if (this.getColorType() == 4) {
			Bitmap bitmap = BitmapFactory.decodeResource(
					this.getResources(), R.drawable.edit_doodle_mosaic4);
			BitmapShader bitmapShader = new BitmapShader(bitmap,
					Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			paint.setShader(bitmapShader);
		} else {
			// Any other color type removes the shader so the plain color shows.
			paint.setShader(null);
			paint.setColor(strokeColor);
		}
	}

	private void applyTextureShader() {
		// The snapshot includes the base image and the strokes. Nothing happens until an image has
		// been fitted, because bitmapWidth and bitmapHeight start at 0.
		Bitmap bitmap = getContentBitmap();
		if (bitmap == null || bitmapWidth == 0 || bitmapHeight == 0) {
			return;
		}
		Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap, bitmapWidth,
				bitmapHeight, true);
		if (bitmap2 != null) {
			Bitmap texture = textureMaker.createTexture(bitmap2);

			BitmapShader bitmapShader = new BitmapShader(texture,
					Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
			paint.setShader(bitmapShader);
			// The snapshot is recycled only when scaling made a separate bitmap.
			if (bitmap != null && !bitmap.isRecycled() && bitmap != bitmap2) {
				bitmap.recycle();
			}
		}
	}

	public int getColorType() {
		return colorType;
	}

	public void setColorType(int color_Type) {
		this.colorType = color_Type;
	}

	public int getCanvasBackgroundColor() {
		return canvasBackgroundColor;
	}

	public void setCanvasBackgroundColor(int canvasBackgroundColor) {
		this.canvasBackgroundColor = canvasBackgroundColor;
	}

	private void initDrawingState() {
		baseMatrix = new Matrix();
		drawMatrix = new Matrix();
		userMatrix = new Matrix();
		tempMatrix = new Matrix();

		initPaint();

		path = new Path();
		points = new PointList();

		stampPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		stampRect = new Rect();

		bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

		// Copied after initPaint so the eraser inherits stroke style and joins; CLEAR then makes
		// its strokes transparent instead of painting a color.
		eraserPaint = new Paint(paint);
		eraserPaint.setStrokeCap(Paint.Cap.ROUND);
		eraserPaint.setXfermode(new PorterDuffXfermode(
				PorterDuff.Mode.CLEAR));
		eraserPaint.setStrokeWidth(eraserWidth);

		this.gestureDetector = new GestureDetector2(getContext(), this);

		strokePaint = new Paint();

		viewRect = new RectF();

		imageRect = new RectF();
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		// Index 0 is read as a padding dimension and index 1 as the background color, both with
		// defaults.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.GraffitoView);
		this.contentPadding = a.getDimension(0, 0);

		this.canvasBackgroundColor = a.getColor(1, Color.TRANSPARENT);
		a.recycle();
	}

	private Paint initPaint() {

		if (paint == null) {
			// The anti-alias flag passed here is turned off again just below.
			paint = new Paint(Paint.ANTI_ALIAS_FLAG
					| Paint.FILTER_BITMAP_FLAG);
		}
		paint.setAntiAlias(false);
		paint.setDither(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);

		return paint;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// While the animation runs, each frame copies its matrix into userMatrix. setDrawMatrix
		// then invalidates, which schedules the next frame.
		if ((matrixAnimation != null && !matrixAnimation.hasEnded())) {
			matrixAnimation.getTransformation(
					AnimationUtils.currentAnimationTimeMillis(),
					transformation);
			// When the frame matrix already equals drawMatrix, only a redraw is requested.
			if (transformation.getMatrix().equals(getDrawMatrix())) {
				invalidate();
			} else {
				userMatrix.set(transformation.getMatrix());
				setDrawMatrix(computeDrawMatrix());
			}
		} else {
			animating = false;
		}

		if (boundRect != null) {
			canvas.clipRect(boundRect);
		}

		// Draw order is the base image, then the live eraser or stamp stroke onto the layer, then
		// the whole layer through the same matrix, then any other live stroke on the screen.
		if (extraBitmap != null && !extraBitmap.isRecycled()
				&& bitmapPaint != null) {
			canvas.drawBitmap(extraBitmap, getDrawMatrix(), bitmapPaint);
		}

		// Layout leads to setBounds and then createLayerCanvas, which creates the layer canvas
		// this check is waiting for.
		if (this.canvas == null) {
			requestLayout();
			return;
		}

		// The eraser path covers the whole stroke so far and is cleared straight into the layer on
		// every frame. It is clipped to the visible area in layer coordinates.
		if (brushType == BRUSH_TYPE_ERASER) {
			if (path != null && eraserPaint != null) {
				strokePaint.set(eraserPaint);
				strokePaint.setStrokeWidth(strokePaint.getStrokeWidth()/getSupportScale());
				tempMatrix.set(getDrawMatrix());
				tempMatrix.invert(tempMatrix);
				this.canvas.save();
				this.canvas.clipRect(mapViewRect(tempMatrix));
				this.canvas.drawPath(path, strokePaint);
				this.canvas.restore();
			}
		} else {

			if (brushType == BRUSH_TYPE_PEN) {
				if (stampBitmap != null && stampPaint != null && points != null) {
					tempMatrix.set(getDrawMatrix());
					tempMatrix.invert(tempMatrix);
					this.canvas.save();
					float scale = getSupportScale();
					// Example: strokeWidth 10 at support scale 0.5 gives a half size of (int) (10
					// * 2 / 0.5 / 2) = 20, so each stamp is 40 layer pixels, or 20 screen pixels.
					int halfStrokeWidth = (int) (strokeWidth
							* DEFAULT_PEN_WIDTH / scale / 2);
					for (int i = 0; i < points.size(); i++) {
						stampRect.left = (int) (points.get(i).x - halfStrokeWidth);
						stampRect.top = (int) (points.get(i).y - halfStrokeWidth);
						stampRect.right = stampRect.left + 2 * halfStrokeWidth;
						stampRect.bottom = stampRect.top + 2 * halfStrokeWidth;

						this.canvas
								.drawBitmap(stampBitmap, null, stampRect, stampPaint);

					}
					this.canvas.restore();

				}
			}
		}

		if (mainBitmap != null && !mainBitmap.isRecycled()
				&& bitmapPaint != null) {
			canvas.drawBitmap(mainBitmap, getDrawMatrix(), bitmapPaint);
		}

		// Other brushes show a live preview on the screen canvas through drawMatrix; they reach
		// the layer only in endStroke.
		if (brushType != BRUSH_TYPE_ERASER && brushType != BRUSH_TYPE_PEN
				&& path != null && paint != null) {
			strokePaint.set(paint);
			strokePaint.setStrokeWidth(strokePaint.getStrokeWidth() / getSupportScale());
			tempMatrix.set(getDrawMatrix());
			tempMatrix.invert(tempMatrix);
			canvas.save();
			canvas.concat(getDrawMatrix());
			canvas.clipRect(mapViewRect(tempMatrix));
			canvas.drawPath(path, strokePaint);
			canvas.restore();
		}

	}

	public void setBoundRect(RectF boundRect) {
		this.boundRect = boundRect;
		// postInvalidate allows this to be called off the UI thread.
		postInvalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// A layout change reaches redraw through setBounds, which clears the layer and the undo
		// history.
		if (changed) {
			setBounds(ViewBounds.getBounds(this));
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		if (onSizeChangedListener != null) {
			onSizeChangedListener.onSizeChanged2(this, w, h);
		}
	}

	public void setScalable(boolean scalable) {
		this.scalable = scalable;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}

		// Reported before the action is masked, so only a plain first-finger down triggers it.
		if (hasPopView && onDrawGraffitoListener != null
				&& event.getAction() == MotionEvent.ACTION_DOWN) {
			onDrawGraffitoListener.onTouchDown();
		}

		float eventX = event.getX();
		float eventY = event.getY();

		int count = event.getPointerCount();

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			moved = false;
			// A down event starts a stroke only with a single pointer.
			if (count == 1) {
				touchMode = TOUCH_MODE_STROKE;
				startStroke(eventX, eventY);
				invalidate();
			} else {
				touchMode = TOUCH_MODE_MOVE;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchMode == TOUCH_MODE_STROKE) {
				continueStroke(eventX, eventY);
				invalidate();
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger during a stroke ends the stroke before the mode switches to pan and
			// zoom.
			if (touchMode == TOUCH_MODE_STROKE) {
				// A pen stroke is committed and then undone, which removes it. onStrokeEnd is
				// reported here as well as inside endStroke.
				if (brushType == BRUSH_TYPE_PEN) {
					if (points != null && points.size() != 0) {
						endStroke();
						undo();
						invalidate();
						if (onDrawGraffitoListener != null) {
							onDrawGraffitoListener.onStrokeEnd(this, lastX, lastY);
						}
					}
				} else {
					// A non-pen stroke is kept if it moved; a tap that did not move is dropped
					// without being committed.
					if (moved) {
						endStroke();
						invalidate();
					}
				}
			}
			// Exactly two pointers enable pan and zoom; more pointers disable both.
			if (count == 2) {
				touchMode = TOUCH_MODE_MOVE;
			} else {
				touchMode = TOUCH_MODE_NONE;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting one of two fingers does not resume drawing.
			if (count == 2) {
				touchMode = TOUCH_MODE_NONE;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (touchMode == TOUCH_MODE_STROKE) {
				endStroke();
				invalidate();
			}
			moved = false;
			// Set on every final up, even when no stroke was drawn.
			this.dirty = true;
			break;
		}

		// Fed after the mode has been updated, so onScroll and onScale see the current touchMode.
		if (scalable) {
			gestureDetector.onTouchEvent(event);
		}

		return true;
	}

	private void startStroke(float eventX, float eventY) {

		if (brushType == BRUSH_TYPE_PEN && points == null) {
			return;
		}
		if (path == null) {
			return;
		}

		// Screen to layer mapping. Example: drawMatrix with scale 0.5 and offset (0, 250) maps
		// screen (100, 300) to layer (200, 100).
		float[] floatPoint = new float[] { eventX, eventY };
		tempMatrix.set(getDrawMatrix());
		tempMatrix.invert(tempMatrix);
		tempMatrix.mapPoints(floatPoint);

		eventX = floatPoint[0];
		eventY = floatPoint[1];

		if (brushType == BRUSH_TYPE_PEN) {
			points.add(new PointF(eventX, eventY));
		} else {
			path.reset();
			path.moveTo(eventX, eventY);
		}

		lastX = eventX;
		lastY = eventY;

		// Eraser strokes never grow contentRect.
		if (brushType != BRUSH_TYPE_ERASER) {
			expandContent(eventX, eventY);
		}

		if (onDrawGraffitoListener != null) {
			onDrawGraffitoListener.onStrokeStart(this, lastX, lastY);
		}
	}

	/**
	 * 绘制路径
	 * 
	 * @param eventX
	 *            当前触点的横坐标
	 * @param eventY
	 *            当前触点的纵坐标
	 */
	private void continueStroke(float eventX, float eventY) {
		if (brushType == BRUSH_TYPE_PEN
				&& points == null) {
			return;
		}
		if (path == null) {
			return;
		}

		float[] floatPoint = new float[] { eventX, eventY };
		tempMatrix.set(getDrawMatrix());
		tempMatrix.invert(tempMatrix);
		tempMatrix.mapPoints(floatPoint);

		eventX = floatPoint[0];
		eventY = floatPoint[1];

		float dx = Math.abs(eventX - lastX);
		float dy = Math.abs(eventY - lastY);
		if (brushType == BRUSH_TYPE_PEN) {
			// The spacing equals the stamp side. Example: strokeWidth 10 at scale 1 gives 20, and
			// each stamp is 2 * (int) (20 / 2) = 20 wide, so stamps touch edge to edge.
			float halfStrokeWidth = strokeWidth * DEFAULT_PEN_WIDTH
					/ getSupportScale();
			// Moves shorter than the spacing on both axes are ignored, and lastX is not updated,
			// so short moves add up until one counts.
			if (dx >= halfStrokeWidth || dy >= halfStrokeWidth) {
				float x1 = lastX, y1 = lastY;
				float tanA = dy / dx;
				float afterX = eventX, afterY = eventY;
				boolean direct = false;
				int waitAddNum;
				// Stamps are stepped along the longer axis, and the other axis follows the slope.
				// A vertical move has an infinite tanA and takes the y branch, where the x offset
				// becomes 0.
				if (dx > dy) {
					waitAddNum = (int) (dx / halfStrokeWidth);
					direct = true;
				} else {
					waitAddNum = (int) (dy / halfStrokeWidth);
				}

				// Example: last (0, 0), event (50, 10), spacing 20 gives waitAddNum 2 and tanA
				// 0.2, placing (20, 4) and (40, 8). The remaining 10 units carry over to the next
				// move.
				if (eventX <= lastX && eventY <= lastY) {
					// 左上
					afterX = eventX;
					afterY = eventY;
					for (int i = 0; i < waitAddNum; i++) {
						if (direct) {
							afterX = x1 - (i + 1) * halfStrokeWidth;
							afterY = y1 - tanA * halfStrokeWidth * (i + 1);
						} else {
							afterY = y1 - (i + 1) * halfStrokeWidth;
							afterX = x1 - ((i + 1) * halfStrokeWidth / tanA);
						}

						points.add(new PointF(afterX, afterY));
					}
				} else if (eventX <= lastX && eventY >= lastY) {
					// 左下
					afterX = eventX;
					afterY = eventY;
					for (int i = 0; i < waitAddNum; i++) {
						if (direct) {
							afterX = x1 - (i + 1) * halfStrokeWidth;
							afterY = y1 + tanA * halfStrokeWidth * (i + 1);
						} else {
							afterY = y1 + (i + 1) * halfStrokeWidth;
							afterX = x1 - ((i + 1) * halfStrokeWidth / tanA);
						}

						points.add(new PointF(afterX, afterY));
					}
				} else if (eventX >= lastX && eventY <= lastY) {
					// 右上
					afterX = eventX;
					afterY = eventY;
					for (int i = 0; i < waitAddNum; i++) {
						if (direct) {
							afterX = x1 + (i + 1) * halfStrokeWidth;
							afterY = y1 - tanA * halfStrokeWidth * (i + 1);
						} else {
							afterY = y1 - (i + 1) * halfStrokeWidth;
							afterX = x1 + ((i + 1) * halfStrokeWidth / tanA);
						}

						points.add(new PointF(afterX, afterY));
					}
				} else if (eventX >= lastX && eventY >= lastY) {
					// 右下
					afterX = eventX;
					afterY = eventY;
					for (int i = 0; i < waitAddNum; i++) {
						if (direct) {
							afterX = x1 + (i + 1) * halfStrokeWidth;
							afterY = y1 + tanA * halfStrokeWidth * (i + 1);
						} else {
							afterY = y1 + (i + 1) * halfStrokeWidth;
							afterX = x1 + ((i + 1) * halfStrokeWidth / tanA);
						}

						points.add(new PointF(afterX, afterY));
					}
				}

				// Moves to the last placed stamp, not the event, so the next move continues from
				// there.
				lastX = afterX;
				lastY = afterY;
				moved = true;
			}
		} else {
			// Non-pen strokes need a step of 4 layer units. Each step bends through the previous
			// point and ends at the midpoint, which smooths corners.
			if (dx >= 4 || dy >= 4) {
				path.quadTo(lastX, lastY, (eventX + lastX) / 2,
						(eventY + lastY) / 2);
				lastX = eventX;
				lastY = eventY;
				moved = true;
			}
		}

		if (brushType != BRUSH_TYPE_ERASER) {
			// Uses the mapped finger position even for the pen, not the stamp centres.
			expandContent(eventX, eventY);
		}

	}

	private void endStroke() {
		if (brushType == BRUSH_TYPE_PEN
				&& points == null) {
			return;
		}
		if (path == null) {
			return;
		}

		// Adds a tiny final segment from the last midpoint to the last accepted point, so even a
		// tap with no movement has something to stroke.
		if (brushType != BRUSH_TYPE_PEN) {
			if (!moved) {
				path.lineTo(lastX + 0.01f, lastY + 0.01f);
			} else {
				path.lineTo(lastX + 0.001f, lastY + 0.001f);
			}
		}

		if (canvas != null) {

			Paint usedPaint = strokePaint;
			Matrix matrix = new Matrix(getDrawMatrix());
			matrix.invert(matrix);
			// The visible area in layer coordinates; it clips the commit and is stored with the
			// Step so replays clip the same way.
			RectF bounds = mapViewRect(matrix);

			if (brushType == BRUSH_TYPE_ERASER && eraserPaint != null) {
				strokePaint.set(eraserPaint);
				strokePaint.setStrokeWidth(strokePaint.getStrokeWidth() / getSupportScale());
				this.canvas.save();
				this.canvas.clipRect(bounds);
				this.canvas.drawPath(path, strokePaint);
				this.canvas.restore();
			} else {

				if (brushType == BRUSH_TYPE_PEN) {
					// The stamps already drawn live in onDraw are drawn again here.
					if (points.size() != 0) {
						this.canvas.save();
						for (int i = 0; i < points.size(); i++) {
							int halfStrokeWidth = (int) (strokeWidth
									* DEFAULT_PEN_WIDTH
									/ getSupportScale() / 2);
							int buffX = (int) (points.get(i).x - halfStrokeWidth);
							int buffY = (int) (points.get(i).y - halfStrokeWidth);
							Rect buff = new Rect(buffX, buffY, buffX + 2
									* halfStrokeWidth, buffY + 2
									* halfStrokeWidth);

							this.canvas.drawBitmap(stampBitmap, null, buff, stampPaint);
						}
						this.canvas.restore();
						showBase = false;
					}
				} else if (paint != null) {
					strokePaint.set(paint);
					strokePaint.setStrokeWidth(strokePaint.getStrokeWidth() / getSupportScale());

					this.canvas.save();
					this.canvas.clipRect(bounds);
					this.canvas.drawPath(path, strokePaint);
					this.canvas.restore();
					showBase = false;
					usedPaint = strokePaint;
				}
			}

			if (!showBase) {
				// Any null on top of the stack is removed before the new step is pushed.
				if (!steps.empty() && steps.peek() == null) {
					steps.pop();
				}

				// The step takes the current points or path object; stampPaint and stampBitmap are
				// shared, but the stroke paint is copied.
				if (brushType == BRUSH_TYPE_PEN) {
					steps.push(new StampStep(bounds, points, stampPaint,
							contentRect, strokeWidth, stampBitmap));
				} else {
					Paint buff = new Paint(usedPaint);
					steps.push(new PathStep(bounds, path, buff, contentRect));
				}

			}

			// 路径清零
			if (brushType == BRUSH_TYPE_PEN) {
				// New point list or path, because the pushed Step now owns the old one.
				points = new PointList();
			} else {
				path = new Path();
			}

			paint = new Paint(paint);
			// Copied so later growth of contentRect does not change the rect stored in the pushed
			// Step.
			contentRect = new Rect(contentRect);
			if (onDrawGraffitoListener != null) {
				onDrawGraffitoListener.onStrokeEnd(this, lastX, lastY);
			}
		}
	}

	/**
	 * 扩展Content Rect到有效大小范围
	 */
	private void expandContent(float eventX, float eventY) {
		// Grows by half the unscaled stroke width. Example: width 10 at (100, 50) covers at least
		// (95, 45, 105, 55).
		contentRect.left = (int) Math.min(eventX - strokeWidth / 2,
				contentRect.left);
		contentRect.right = (int) Math.max(eventX + strokeWidth / 2,
				contentRect.right);
		contentRect.top = (int) Math.min(eventY - strokeWidth / 2,
				contentRect.top);
		contentRect.bottom = (int) Math.max(eventY + strokeWidth / 2,
				contentRect.bottom);
	}

	private void resetContentRect(int width, int height) {

		contentRect.left = 0;
		contentRect.right = width;
		contentRect.top = 0;
		contentRect.bottom = height;
	}

	/**
	 * 设置纹理
	 * <p>
	 * 该方法清空了用户之前操作的所有图形，并且重新设置了Content Rect。
	 * </p>
	 * 
	 * @param textureResourceId
	 *            为1时使用内容纹理着色
	 */
	public void setTextureMode(int textureResourceId) {
		// Clears the layer first, so a content texture is built from the base image only.
		textureMaker.reset();

		clearCanvas();

		if (textureResourceId == 1) {
			applyTextureShader();
		}

		clearSteps();
		dirty = true;
		showBase = true;
	}

	/**
	 * Leaves the undo stack alone; it only empties the layer and resets contentRect to the view
	 * size.
	 */
	private void clearCanvas() {
		if (canvas != null) {
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
			invalidate();
		}

		resetContentRect(getWidth(), getHeight());
		showBase = true;
	}

	public void undo() {

		if (steps == null || steps.isEmpty()) {
			return;
		}

		showBase = true;
		if (canvas != null) {
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);

			invalidate();
		}

		// An EmptyStep on top is dropped only when there is no base image, before the real step is
		// popped.
		if (extraBitmap == null && steps.peek() instanceof EmptyStep) {
			steps.pop();
		}
		if (!steps.isEmpty()) {
			Step step = steps.pop();
			if (step != null) {
				step.dispose();
			}

			// contentRect is restored from the new top step, or reset to the view size when no
			// steps remain.
			if (!steps.isEmpty()) {
				contentRect = steps.peek().getRect();
				showBase = false;
			} else {
				contentRect = new Rect();
				resetContentRect(getWidth(), getHeight());
			}
			redrawSteps();
		}

	}

	private void redrawSteps() {
		if (canvas != null && steps != null) {

			// Stack iteration runs from bottom to top, so strokes replay oldest first and keep
			// their layering.
			for (Step step : steps) {
				if (step != null) {
					step.draw();
				}
			}
			invalidate();
		}
	}

	private void clearSteps() {
		for (Step step : steps) {
			step.dispose();
		}
		steps.clear();
	}

	public void release() {
		// Both bitmaps are recycled and steps becomes null; after this, setExtraBitmap and
		// loadBitmap return at once and getStepCount reports 0.
		if (mainBitmap != null && !mainBitmap.isRecycled()) {
			mainBitmap.recycle();
		}
		if (extraBitmap != null && !extraBitmap.isRecycled()) {
			extraBitmap.recycle();
		}
		if (steps != null) {
			clearSteps();
		}
		steps = null;
	}

	public void setHasPopView(boolean hasPopView) {
		this.hasPopView = hasPopView;
	}

	/**
	 * rect holds the contentRect at commit time; undo restores it from the new top step.
	 */
	public static abstract class Step {
		private Rect rect = null;

		public Rect getRect() {
			return rect;
		}

		public void setRect(Rect rect) {
			this.rect = rect;
		}

		protected abstract void draw();

		protected abstract void dispose();
	}

	/**
	 * Non-static, because replay draws into the view's current canvas and clears the view's
	 * showBase.
	 */
	public class PathStep extends Step {

		private Paint paint = null;
		private Path path = null;
		private RectF bounds = null;

		public PathStep(RectF bounds, Path path, Paint paint, Rect contentRect) {

			this.bounds = bounds;
			this.paint = paint;
			this.path = path;
			setRect(contentRect);
		}

		@Override
		protected void draw() {
			// After dispose, path and paint are null, so a replay draws nothing.
			if (path == null || paint == null) {
				return;
			}

			canvas.save();
			canvas.clipRect(bounds);
			canvas.drawPath(path, paint);
			canvas.restore();

			showBase = false;
		}

		@Override
		protected void dispose() {
			this.path = null;
			this.paint = null;
		}
	}

	/**
	 * Points are in layer coordinates; they are drawn with the stamp bitmap, the stroke width and
	 * the paint given at commit.
	 */
	public class StampStep extends Step {
		private Paint paint = null;
		private PointList points = null;
		private float strokeWidth = 0;
		private Bitmap stamp;

		private RectF bounds = null;

		private Rect buff = new Rect();

		public StampStep(RectF bounds, PointList points, Paint paint, Rect contentRect, float strokeWidth,
				Bitmap stamp) {

			this.bounds = bounds;
			this.paint = paint;
			this.points = points;
			this.strokeWidth = strokeWidth;
			this.stamp = stamp;

			setRect(contentRect);
		}

		@Override
		protected void draw() {

			if (stamp == null || points == null) {
				return;
			}
			canvas.save();

			// The stamp size uses the current support scale, so a replay after a base image change
			// matches the new fit.
			float scale = getSupportScale();
			int halfStrokeWidth = (int) (strokeWidth
					* DEFAULT_PEN_WIDTH / scale / 2);
			for (int i = 0; i < points.size(); i++) {
				buff.left = (int) (points.get(i).x - halfStrokeWidth);
				buff.top = (int) (points.get(i).y - halfStrokeWidth);
				buff.right = buff.left + 2 * halfStrokeWidth;
				buff.bottom = buff.top + 2 * halfStrokeWidth;

				canvas.drawBitmap(stamp, null, buff, paint);

			}

			canvas.restore();
			showBase = false;
		}

		@Override
		protected void dispose() {
			if (points != null) {
				// Clears the list handed over by endStroke, which the view no longer uses because
				// it started a new one.
				points.clear();
			}

			this.paint = null;
		}
	}

	/**
	 * Draws and disposes nothing; undo skips it when no base image is present.
	 */
	public class EmptyStep extends Step {

		@Override
		protected void draw() {
		}

		@Override
		protected void dispose() {
		}
	}

	@Override
	public boolean onDown(float x, float y) {
		return true;
	}

	@Override
	public boolean onSingleTapUp(float x, float y) {
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(float x, float y) {
		return true;
	}

	@Override
	public boolean onScroll(float e1x, float e1y, float e2x, float e2y, float distanceX, float distanceY) {
		if (touchMode == TOUCH_MODE_MOVE) {
			// The scroll delta is the negated distance, clamped so an image larger than the view
			// never shows a gap at its edge.
			float deltaX = -distanceX;
			// Example: view height 1000, image top -100, bottom 1500 and deltaY 300 give top 200 >
			// 0, so deltaY becomes 100 and the top lands at 0.
			float deltaY = -distanceY;

			// Measured from the current base and user matrices, before this scroll.
			RectF basePosition = mapBaseRect(computeDrawMatrix());

			if (basePosition.width() <= getWidth()) {
				deltaX = 0;
			}
			if (basePosition.height() <= getHeight()) {
				deltaY = 0;
			}

			if (basePosition.height() > getHeight()) {
				if (basePosition.top + deltaY > 0) {
					deltaY = -(basePosition.top);
				} else if (basePosition.bottom + deltaY < getHeight()) {
					deltaY = getHeight() - basePosition.bottom;
				}
			}

			if (basePosition.width() > getWidth()) {

				if (basePosition.left + deltaX > 0) {
					deltaX = -basePosition.left;
				} else if (basePosition.right + deltaX < getWidth()) {
					deltaX = getWidth() - basePosition.right;
				}

			}

			if (deltaX != 0 || deltaY != 0) {
				userMatrix.postTranslate(deltaX, deltaY);
				setDrawMatrix(computeDrawMatrix());
			}
		}

		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return true;
	}

	@Override
	public boolean onDoubleTap(float x, float y) {
		return true;
	}

	/**
	 * 处理缩放
	 */
	@Override
	public boolean onScale(float focusX, float focusY, float scale) {
		if (touchMode == TOUCH_MODE_MOVE) {

			// NaN or infinite scale values are rejected before they can corrupt userMatrix.
			if (Float.isNaN(scale) || Float.isInfinite(scale)) {
				return false;
			}

			// computeDrawMatrix returns tempMatrix, so this scale change happens on the scratch
			// copy only; userMatrix gets the same change below.
			Matrix matrix = computeDrawMatrix();
			RectF basePosition = mapBaseRect(matrix);
			// A zoom that would leave the image smaller than the view on either axis scales around
			// the view centre; otherwise it scales around the fingers.
			if (basePosition.width() * scale < getWidth()
					|| basePosition.height() * scale < getHeight()) {
				matrix.postScale(scale, scale, getWidth() / 2, getHeight() / 2);
				RectF rect = mapBaseRect(matrix);
				userMatrix.postScale(scale, scale, getWidth() / 2, getHeight() / 2);
				// The clamp measures the scaled copy but adds its translation to userMatrix.
				clampTranslate(rect, null);
			} else {
				matrix.postScale(scale, scale, focusX, focusY);

				RectF rect = mapBaseRect(matrix);
				userMatrix.postScale(scale, scale, focusX, focusY);
				clampTranslate(rect, null);
			}

			setDrawMatrix(computeDrawMatrix());

			return true;
		}
		return true;
	}

	@Override
	public void onShowPress() {
		// Empty
	}

	@Override
	public boolean onLongPress() {
		return false;
	}

	@Override
	public boolean onZoom(float scale) {

		return false;
	}

	@Override
	public void onGestureCancel() {
		// Empty
	}

	@Override
	public void onPinchStart(float focusX, float focusY) {

	}

	@Override
	public void onPinchEnd(float focusX, float focusY) {

		// Compares the current image position with imageRect, its position at zoom 1.
		RectF viewPostion = mapBaseRect(computeDrawMatrix());
		float w = imageRect.width(), h = imageRect.height();

		// 不在视图内
		if (viewPostion.width() < w || viewPostion.height() < h
				|| viewPostion.left > imageRect.left
				|| viewPostion.right < imageRect.right
				|| viewPostion.top > imageRect.top
				|| viewPostion.bottom < imageRect.bottom) {

			// Zoomed out below zoom 1, the view animates userMatrix back to identity.
			if (viewPostion.width() < w || viewPostion.height() < h) {// 当前图比原图小
				Matrix _matrix = new Matrix(userMatrix);

				userMatrix.reset();

				animateMatrix(_matrix, userMatrix);
			} else {
				// Otherwise userMatrix is moved at once to close edge gaps, and the animation
				// plays from the old value to the new one.
				Matrix _matrix = new Matrix(userMatrix);

				if (viewPostion.left > 0) {
					userMatrix.postTranslate(-viewPostion.left, 0);
				}
				if (viewPostion.top > 0) {
					userMatrix.postTranslate(0, -viewPostion.top);
				}
				if (viewPostion.right < w) {
					userMatrix.postTranslate(w - viewPostion.right, 0);
				}
				if (viewPostion.bottom < getHeight()) {
					userMatrix.postTranslate(0, getHeight() - viewPostion.bottom);
				}

				animateMatrix(_matrix, userMatrix);
			}
		}
	}

	@Override
	public void onPinchCancel(float focusX, float focusY) {

	}

	/**
	 * Moved to the origin, so viewRect is (0, 0, width, height). Marking bounds as set lets
	 * setExtraBitmap redraw from then on.
	 */
	private void setBounds(RectF bounds) {
		viewRect.set(bounds);
		viewRect.offset(-bounds.left, -bounds.top);

		boundsSet = true;

		redraw();
	}

	private Matrix computeDrawMatrix() {
		// The result is the shared tempMatrix; use it or copy it before anything else writes
		// tempMatrix.
		tempMatrix.reset();
		tempMatrix.set(this.baseMatrix);
		tempMatrix.postConcat(this.userMatrix);
		return tempMatrix;
	}

	private Matrix getDrawMatrix() {
		return drawMatrix;
	}

	private void setDrawMatrix(Matrix matrix) {
		// Values are copied, so later changes to tempMatrix do not affect drawMatrix.
		drawMatrix.set(matrix);
		invalidate();
	}

	public void resetTransform() {
		userMatrix.reset();
		setDrawMatrix(computeDrawMatrix());
	}

	/**
	 * Horizontal scale of the fit alone. Example: a 2000-pixel-wide image in a 1000-pixel view
	 * gives 0.5.
	 */
	private float getSupportScale() {
		RectF rect = new RectF(baseRect);
		baseMatrix.mapRect(rect);
		return rect.width() * 1.0f / baseRect.width();
	}

	private float getAllScale() {
		RectF rect = new RectF(baseRect);
		computeDrawMatrix().mapRect(rect);
		return rect.width() * 1.0f / baseRect.width();
	}

	private RectF mapBaseRect(Matrix matrix) {
		RectF rect = new RectF(baseRect);
		matrix.mapRect(rect);
		return rect;
	}

	/**
	 * Given the inverse of drawMatrix, returns the visible area in layer coordinates.
	 */
	private RectF mapViewRect(Matrix matrix) {
		RectF rect = new RectF(viewRect);
		matrix.mapRect(rect);
		return rect;
	}

	private void clampTranslate(RectF rect, Matrix matrix) {
		float deltaX = 0, deltaY = 0;
		RectF rectView = new RectF(viewRect);
		float width = viewRect.width(), height = viewRect.height();

		// Larger than the view: edges are pulled in so no gap shows. Smaller: the image is
		// centred. Example: width 600 at left 100 in a 1000 view gives deltaX = 200 + 0 - 100 =
		// 100, so left becomes 200.
		if (rect.height() > height) {
			if (rect.top > 0) {
				deltaY = -rect.top;
			} else if (rect.bottom < height) {
				deltaY = height - rect.bottom;
			}
		} else {
			deltaY = (rectView.height() - rect.height()) / 2 + rectView.top - rect.top;
		}

		if (rect.width() > width) {
			if (rect.left > 0) {
				deltaX = -rect.left;
			} else if (rect.right < width) {
				deltaX = width - rect.right;
			}
		} else {
			deltaX = (rectView.width() - rect.width()) / 2 + rectView.left - rect.left;
		}

		// Finally actually translate the matrix
		if (matrix == null) {
			userMatrix.postTranslate(deltaX, deltaY);
		} else {
			matrix.postTranslate(deltaX, deltaY);
		}
	}

	public void animateMatrix(Matrix src, Matrix dest) {
		// Ignored while another animation is marked as running; onDraw clears the flag after it
		// ends.
		if (!animating) {
			animating = true;
			if (transformation == null) {
				transformation = new Transformation();
			}

			// Created once with a 150 ms duration and reused, with new start and end matrices, for
			// later animations.
			if (matrixAnimation == null) {
				matrixAnimation = new MatrixAnimation(src, dest);
				matrixAnimation.setDuration(150);
			}

			matrixAnimation.setStartMatrix(src);
			matrixAnimation.setEndMatrix(dest);

			matrixAnimation.start();
			invalidate();
		}
	}

	private void createLayerCanvas() {
		Bitmap bitmap = null;
		try {
			// Sized to the base image. A null base image or running out of memory returns early,
			// leaving canvas and mainBitmap unchanged.
			bitmap = Bitmap.createBitmap(extraBitmap.getWidth(),
					extraBitmap.getHeight(), this.bitmapConfig);
			canvas = new Canvas(bitmap);

			canvas.drawColor(Color.TRANSPARENT);
		} catch (OutOfMemoryError e) {
			return;
		} catch (Exception e) {
			return;
		}

		// Old layer content is copied to the new layer at the origin, then the old bitmap is
		// recycled.
		if (mainBitmap != null && !mainBitmap.isRecycled()) {
			canvas.drawBitmap(mainBitmap, 0, 0, bitmapPaint);
			invalidate();

			mainBitmap.recycle();
		}

		mainBitmap = bitmap;
		// Reset to the view size, not the image size.
		resetContentRect((int) viewRect.width(), (int) viewRect.height());
	}
}
