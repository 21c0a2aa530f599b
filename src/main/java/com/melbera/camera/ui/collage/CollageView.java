/*
 * Draws a collage layout as outlined cells inside this image view, scaled to the largest rectangle
 * of the layout's aspect ratio that fits within the padded bounds. setCollage must supply both the
 * cell set and the layout before anything is drawn. When setDrawCurrent(true) is set, the current
 * cell is also filled with a pulsing translucent colour. A main-thread handler re-invalidates the
 * view every 150 ms to animate the pulse.
 */
package com.melbera.camera.ui.collage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.melbera.camera.R;

import defaultpackage.CollageLayout;

/**
 * 拼图view，能自画出格子和线条
 */
public class CollageView extends ImageView {

    /**
     * One paint serves both the cell outlines and the selected-cell fill. onDraw switches it to
     * FILL for the highlight and then puts back STROKE, lineColor and full alpha, so the cells
     * after it still draw as outlines.
     */
    private Paint paint;
    private CollageLayout.CollageCells collage;
    /**
     * Reused for every cell of every frame instead of being allocated inside onDraw.
     */
    private RectF pieceRect = new RectF();
    /**
     * Recomputed on each onDraw as 4% of the fitted grid's larger side.
     */
    private float inset;
    private float lineSize;
    private int lineColor;   //view上格子的边框颜色
    private boolean drawCurrent;//是否要画选中格子颜色
    private int defaultColor;//格子颜色
    private int currentColor;//选中格子的颜色
    private CollageLayout layoutSource;
    /**
     * Steps through 0..5 and back, one step per highlighted frame. Multiplied by 51 it gives
     * alphas 0, 51, ..., 255.
     */
    private int pulseAlpha = 0;
    private boolean pulseUp = true;

    private Handler drawHandler;

    public CollageView(Context context) {
        super(context);
        this.initPaint();
    }

    public CollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        initColors();
        // The stroke width is kept in lineSize because onDraw also uses it to pull the grid
        // inward, so the outer strokes stay inside the view.
        lineSize = getResources().getDimensionPixelSize(R.dimen.collage_view_line_size);
        paint.setStrokeWidth(lineSize);
    }

    /**
     * 设置拼图的图形
     *
     * @param cells  格子
     * @param layout 拼图布局
     */
    public void setCollage(CollageLayout.CollageCells cells, CollageLayout layout) {
        this.collage = cells;
        this.layoutSource = layout;
    }

    /**
     * The handler is created only the first time highlighting is switched on, and it is kept after
     * that. onDraw touches it only while drawCurrent is true, so it is never used before it
     * exists.
     */
    public void setDrawCurrent(boolean drawCurrent) {
        this.drawCurrent = drawCurrent;
        if (this.drawCurrent && null == drawHandler) {
            drawHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {
                        invalidate();
                    }
                }
            };
        }
    }

    public CollageLayout.CollageCells getCollage() {
        return this.collage;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.collage != null && this.layoutSource != null) {
            Rect bounds = canvas.getClipBounds();
            // Left and top move in by the padding plus half a stroke, and right and bottom by the
            // padding plus a full stroke. A centred stroke extends half its width outside the
            // rectangle it outlines.
            bounds.left = (int) ((float) bounds.left + ((float) this.getPaddingLeft() + this.lineSize / 2.0F));
            bounds.top = (int) ((float) bounds.top + ((float) this.getPaddingTop() + this.lineSize / 2.0F));
            bounds.right = (int) ((float) bounds.right - ((float) this.getPaddingRight() + this.lineSize));
            bounds.bottom = (int) ((float) bounds.bottom - ((float) this.getPaddingBottom() + this.lineSize));
            float ratio = this.layoutSource.getRatio();
            float boundsRatio = (float) bounds.width() / (float) bounds.height();
            float left = (float) bounds.left;
            float top = (float) bounds.top;
            float width;
            float height;
            // Aspect fit. If the bounds are relatively taller than the layout, the width is filled
            // and the grid is centred vertically. Otherwise the height is filled and the grid is
            // centred horizontally. Example: bounds 300x600 with ratio 1 gives height 300 and top
            // shifted by 150. The variable height briefly holds the leftover space before it gets
            // its real value.
            if (boundsRatio <= ratio) {
                height = (float) bounds.height() - (float) bounds.width() / ratio;
                top = top + height / 2.0F;
                width = (float) bounds.width();
                height = (float) bounds.width() / ratio;
            } else {
                height = (float) bounds.width() - (float) bounds.height() * ratio;
                left = left + height / 2.0F;
                width = (float) bounds.height() * ratio;
                height = (float) bounds.height();
            }
            // The grid is grown by the inset on every side, and each cell is shrunk by the inset
            // on every edge. Outer cell edges therefore land exactly on the fitted rectangle, and
            // neighbouring cells are separated by twice the inset. Example: a 300x300 fit gives an
            // inset of 12 and gaps of 24 between cells.
            this.inset = Math.max(width, height) * 0.04F;
            width += this.inset * 2.0F;
            height += this.inset * 2.0F;
            left -= this.inset;
            top -= this.inset;
            for (int i = 0; i < this.collage.getCells().length; i++) {
                RectF cell = this.collage.getCellRect(i);
                // Cell rectangles are multiplied by the grid size, so they are treated as
                // fractions of it.
                this.pieceRect.left = cell.left * width + this.inset;
                this.pieceRect.top = cell.top * height + this.inset;
                this.pieceRect.right = cell.right * width - this.inset;
                this.pieceRect.bottom = cell.bottom * height - this.inset;
                //画格子
                canvas.drawRect(left + this.pieceRect.left, top + this.pieceRect.top, left + this.pieceRect.right, top + this.pieceRect.bottom, this.paint);
                // Only the layout's current cell gets the fill, and the pulse advances only when
                // that cell is drawn.
                if (this.drawCurrent && i == this.collage.getCurrentIndex()) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(currentColor);
                    paint.setAlpha(pulseAlpha * 51);
                    // Bounces at the ends. 4→5, then at 5 it turns down to 4; at 0 it turns up to
                    // 1. This makes a ten-frame cycle.
                    if (pulseUp) {
                        if (pulseAlpha == 5) {
                            pulseUp = false;
                            pulseAlpha--;
                        } else {
                            pulseAlpha++;
                        }
                    } else {
                        if (pulseAlpha == 0) {
                            pulseUp = true;
                            pulseAlpha++;
                        } else {
                            pulseAlpha--;
                        }
                    }
                    canvas.drawRect(left + this.pieceRect.left, top + this.pieceRect.top, left + this.pieceRect.right, top + this.pieceRect.bottom, this.paint);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(lineColor);
                    paint.setAlpha(255);
                }

            }

            // hasMessages keeps at most one pending refresh, even when onDraw also runs because of
            // other invalidations.
            if (this.drawCurrent && !drawHandler.hasMessages(1)) {
                drawHandler.sendEmptyMessageDelayed(1, 150);
            }
        }
    }

    /**
     * 初始化颜色
     */
    private void initColors() {
        this.lineColor = getResources().getColor(R.color.main_collage_default_color);
        this.defaultColor = getResources().getColor(R.color.main_collage_default_color);
        this.currentColor = getResources().getColor(R.color.main_collage_current_color);
        this.paint.setColor(this.lineColor);
    }

    /**
     * Reloads the colours from resources, which also undoes a colour set by setCollageColor.
     * postInvalidate allows this to be called from any thread.
     */
    public void refreshColors() {
        this.initColors();
        this.postInvalidate();
    }

    /**
     * Changes only the outline colour. The highlight colour keeps its resource value.
     */
    public void setCollageColor(int colorRes) {
        this.lineColor = getResources().getColor(colorRes);
        this.paint.setColor(this.lineColor);
        this.postInvalidate();
    }

}
