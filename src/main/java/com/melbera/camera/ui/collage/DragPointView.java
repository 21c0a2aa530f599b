/*
 * Draws resize handles at a list of drag points and hit-tests touches against them.
 * setDragPointList replaces the points and redraws. onDraw centres a scaled icon on each point and
 * turns it a quarter turn for horizontal points. findNearestPoint picks the closest point within
 * the touch radius and stores the offset from the touch to that point in the caller's state
 * object.
 */
package com.melbera.camera.ui.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;

import com.melbera.camera.R;
import com.melbera.camera.image.collage.templet.DragPoint;

import defaultpackage.DensityUtil;
import defaultpackage.DragPointState;

import java.util.List;

/**
 * 拖拽小圆点
 */
public class DragPointView extends View {

    private List<DragPoint> dragPoints;
    /**
     * The icon is scaled to a square of twice this radius. The touch radius is twice as large, so
     * handles are easier to hit than they look.
     */
    private static final int pointRadius = DensityUtil.dpToPx(10.0F);//拖拽小圆点半径
    private static final int touchRadius = DensityUtil.dpToPx(20.0F);//拖拽小圆点触摸半径
    private Bitmap icon;

    private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DragPointView(Context context) {
        super(context);
        bitmapPaint.setColor(Color.YELLOW);
        icon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_layout_resize);
        icon = Bitmap.createScaledBitmap(icon, pointRadius * 2, pointRadius * 2, false);
    }

    public void setDragPointList(List<DragPoint> list) {
        this.dragPoints = list;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dragPoints != null && dragPoints.size() > 0) {
            for (int i = 0; i < dragPoints.size(); i++) {
                DragPoint point = dragPoints.get(i);
                canvas.save();
                // Moves the origin to the icon's top-left, so the icon is centred on the point.
                canvas.translate(point.x - pointRadius, point.y - pointRadius);
                if (point.orientation == DragPoint.Orientation.horizontal) {
                    // Rotating 90° about the square's corner swings the bitmap into negative x.
                    // Translating by -2r along the rotated y axis moves it back into the same
                    // square, so the turned icon stays centred.
                    canvas.rotate(90);
                    canvas.translate(0, -2 * pointRadius);
                }
                canvas.drawBitmap(icon, 0, 0, bitmapPaint);
                canvas.restore();
            }
        }
    }

    /**
     * 寻找最接近的point
     *
     * @param touch 触摸点
     * @param state 接收触摸点到拖拽点的偏移
     * @return 拖拽点的位置，没有找到时为-1
     */
    public int findNearestPoint(Point touch, DragPointState state) {
        int index = -1;//点的位置
        float distance = -1;//点的距离
        if (touch != null && state != null) {
            if (dragPoints != null && dragPoints.size() > 0) {
                // Linear scan for the smallest Euclidean distance. Because the comparison is a
                // strict less-than, a tie keeps the earlier point.
                for (int j = 0; j < dragPoints.size(); j++) {
                    //两点间距离公式
                    float current = (float) Math.sqrt(Math.pow(Math.abs(touch.x - dragPoints.get(j).x), 2) +
                            Math.pow(Math.abs(touch.y - dragPoints.get(j).y), 2));
                    if (distance == -1 || current < distance) {
                        distance = current;
                        index = j;
                    }
                }
            }

            // A point counts only within touchRadius. The stored offset (point minus touch) lets
            // the caller keep the grab position while dragging. Example: touch (100,100) and point
            // (110,100) store (10,0). Null arguments, an empty list or a point that is too far all
            // return -1.
            if (distance <= touchRadius && index != -1) {
                state.setOffset(dragPoints.get(index).x - touch.x, dragPoints.get(index).y - touch.y);
            } else {
                index = -1;
            }

            return index;
        } else {
            return index;
        }
    }
}
