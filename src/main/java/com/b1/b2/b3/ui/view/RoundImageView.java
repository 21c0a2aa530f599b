/*
 * Image view that draws its drawable through a BitmapShader instead of the normal ImageView
 * drawing, clipping it to a circle or a rounded rectangle. Flags read from XML in readAttributes
 * choose the shape and which corners stay square, and onSizeChanged sets the bounds rectangle.
 * Each onDraw converts the current drawable, or a fallback resource, to a bitmap, stretches the
 * shader over the view and paints the shape. Any exception during drawing is caught and stops that
 * frame's drawing.
 */
package com.b1.b2.b3.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.b1.b2.b3.R;

import defaultpackage.BuildFlags;
import defaultpackage.DensityUtil;

public class RoundImageView extends AppCompatImageView {

	private float radius;
	private Paint paint;
	private boolean circle;
	private RectF bounds;
	private Matrix shaderMatrix;
	private int defaultImageRes;

	private boolean lockBottomLeft; // 左下角不弧形
	private boolean lockBottomRight;// 右下角不弧形
	private boolean lockTopLeft;    // 左上角不弧形
	private boolean lockTopRight;   // 右上角不弧形

	private boolean roundTopLeftOnly;
	private boolean roundTopRightOnly;

	public RoundImageView(Context context) {
		this(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
		lockBottomRight = typedArray.getBoolean(R.styleable.RoundImageView_lockBottomRightNotRound,
				false);
		lockBottomLeft = typedArray.getBoolean(R.styleable.RoundImageView_lockBottomLeftNotRound,
				false);
		lockTopLeft = typedArray.getBoolean(R.styleable.RoundImageView_lockTopLeftNotRound, false);
		lockTopRight = typedArray.getBoolean(R.styleable.RoundImageView_lockTopRightNotRound,
				false);

		roundTopLeftOnly = typedArray
				.getBoolean(R.styleable.RoundImageView_lockTopLeftRoundOnly, false);
		roundTopRightOnly = typedArray
				.getBoolean(R.styleable.RoundImageView_lockTopRightRoundOnly, false);
		circle = typedArray.getBoolean(R.styleable.RoundImageView_lockIsCircle, false);
		radius = typedArray.getDimension(R.styleable.RoundImageView_lockRoundRadius, radius);
		typedArray.recycle();

		shaderMatrix = new Matrix();
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		radius = DensityUtil.dp(getContext(), 7f);
	}

	/**
	 * Used only when getDrawable returns null; 0 means no fallback.
	 */
	public void setDefaultImageResource(int defaultImageRes) {
		this.defaultImageRes = defaultImageRes;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			Drawable drawable = getDrawable();
			if (drawable == null && defaultImageRes != 0) {
				drawable = getContext().getResources().getDrawable(defaultImageRes);
			}

			// super.onDraw is not called, so only the shader-filled shape below is drawn.
			if (drawable != null) {
				applyShader(drawable);
				if (circle) {
					// Circle centred in the view with radius half the width less 4 px; the height
					// plays no part in the radius.
					canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - 4, paint);
				} else {
					// Pushing the right and bottom edges 20 px past the view moves three rounded
					// corners outside it, leaving only the top-left one rounded; the top-right
					// case below works the same way with the left edge.
					if (roundTopLeftOnly) {
						bounds.bottom += 20;
						bounds.right += 20;
					}

					if (roundTopRightOnly) {
						bounds.bottom += 20;
						bounds.left -= 20;
					}

					canvas.drawRoundRect(bounds, radius, radius, paint);
					// Each locked corner is covered by a radius-sized square painted with the same
					// shader, so the image shows a square corner there.
					if (lockTopLeft) {
						canvas.drawRect(0, 0, radius, radius, paint);
					}
					if (lockTopRight) {
						canvas.drawRect(getWidth() - radius, 0, getWidth(), radius, paint);
					}
					if (lockBottomLeft) {
						canvas.drawRect(0, getHeight() - radius, radius, getHeight(), paint);
					}
					if (lockBottomRight) {
						canvas.drawRect(getWidth() - radius, getHeight() - radius, getWidth(),
								getHeight(), paint);
					}
				}
			}
		} catch (Exception e) {
			// Stack traces are printed only when BuildFlags.isDebug() returns true; otherwise the
			// failure is silent.
			if (BuildFlags.isDebug()) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Radius in pixels, applied from the next draw.
	 */
	public void setRadius(int radius) {
		this.radius = radius;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// onDraw needs this rectangle for the rounded shapes.
		bounds = new RectF(0, 0, getWidth(), getHeight());
	}

	private Bitmap toBitmap(Drawable drawable) {
		Bitmap bitmap;
		if (drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else {
			// Non-bitmap drawables are rendered into a new ARGB_8888 bitmap at their intrinsic
			// size; createBitmap throws on a size of 0 or less, as for a drawable with no
			// intrinsic size, and onDraw's catch then skips the frame.
			int width = drawable.getIntrinsicWidth();
			int height = drawable.getIntrinsicHeight();
			// A nine-patch is stretched to the view's size once the view has been laid out, so its
			// stretchable areas fill the view.
			if (drawable instanceof NinePatchDrawable) {
				if (getWidth() != 0 && getHeight() != 0) {
					width = getWidth();
					height = getHeight();
				}
			}
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, width, height);
			drawable.draw(canvas);
		}

		return bitmap;
	}

	private void applyShader(Drawable drawable) {
		if (drawable != null) {
			Bitmap bitmap = toBitmap(drawable);
			BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
					Shader.TileMode.CLAMP);
			// The two scales differ per axis, so the image fills the view exactly even if the
			// aspect ratios differ: a 100 x 100 bitmap in a 200 x 100 view gets scales 2 and 1.
			float scale = getWidth() * 1.0f / bitmap.getWidth();
			float scale2 = getHeight() * 1.0f / bitmap.getHeight();
			shaderMatrix.setScale(scale, scale2);
			shader.setLocalMatrix(shaderMatrix);
			paint.setShader(shader);
		}
	}
}
