/*
 * Paints a tiled transparency checkerboard behind the eraser area. setRegion builds an ARGB bitmap
 * the size of the region, filled by repeating the transparent_grid drawable. onDraw then stretches
 * that bitmap into the current bounds. setBounds moves or resizes the target without rebuilding
 * the bitmap, and clear hides the view, recycles the bitmap and empties the bounds.
 */
package com.melbera.camera.ui.image.eraser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.melbera.camera.R;

/**
 * @Description 橡皮擦透明背景。
 */
public class EraserBgView extends View {
    private Paint paint;
    private RectF bounds;

    private Bitmap transparentBgBitmap;

    public EraserBgView(Context context) {
        this(context, null);
    }

    public EraserBgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EraserBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        bounds = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn before setRegion, after clear, or while the bounds are empty.
        if (transparentBgBitmap != null && !transparentBgBitmap.isRecycled() && !bounds.isEmpty()) {
            canvas.drawBitmap(transparentBgBitmap, null, bounds, paint);
        }
    }

    public void setRegion(RectF region) {
        // The earlier bitmap is recycled before it is replaced.
        if (transparentBgBitmap != null && !transparentBgBitmap.isRecycled()) {
            transparentBgBitmap.recycle();
            transparentBgBitmap = null;
        }
        bounds.set(region);

        // The size is truncated to whole pixels. A region narrower or shorter than 1px makes
        // createBitmap throw.
        int width = (int) bounds.width();
        int height = (int) bounds.height();

        transparentBgBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(transparentBgBitmap);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.transparent_grid);
        Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStyle(Paint.Style.FILL);
        // REPEAT on both axes tiles the grid at its decoded size instead of stretching it over the
        // region.
        bgPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        canvas.drawRect(0, 0, width, height, bgPaint);
        invalidate();
    }

    /**
     * Only the drawing destination changes, and the existing bitmap is scaled to fit the new
     * bounds.
     */
    public void setBounds(RectF bounds) {
        this.bounds.set(bounds);
        invalidate();
    }

    /**
     * Returns null after clear.
     */
    public Bitmap getTransparentBgBitmap() {
        return transparentBgBitmap;
    }

    public void clear() {
        // Hiding the view before freeing the bitmap keeps onDraw from running with it; the emptied
        // bounds also block drawing until setRegion is called again.
        setVisibility(GONE);
        if (transparentBgBitmap != null && !transparentBgBitmap.isRecycled()) {
            transparentBgBitmap.recycle();
            transparentBgBitmap = null;
        }
        bounds.setEmpty();
    }
}
