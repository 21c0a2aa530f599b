/*
 * Draws one bitmap stretched to fill a given rectangle every frame.
 */
package com.melbera.camera.ui.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 *
 * 在指定区域绘制覆盖bitmap的view
 *
 */

public class MagazineCoverView extends View {
    private Paint fillPaint;
    private RectF destRect;
    Bitmap coverBitmap;

    public MagazineCoverView(Context context, Bitmap bitmap, RectF rect) {
        super(context);
        this.coverBitmap = bitmap;
        this.initDrawing(rect);
    }

    private void initDrawing(RectF rect) {
        this.fillPaint = new Paint(3);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.destRect = new RectF();
        // The caller's rectangle replaces the new one, so the view keeps that same object. Changes
        // made to it show on the next draw.
        this.destRect = rect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A null source rectangle draws the whole bitmap, scaled to fit destRect.
        canvas.drawBitmap(this.coverBitmap, (Rect) null, this.destRect, this.fillPaint);
    }
}
