/*
 * Checks erase, repair and undo on ImageEraserView over a 100 by 100 red source, using horizontal
 * touch strokes and reading alpha from getDestBitmapForMixer. The view is measured and laid out by
 * hand at 100 by 100 before the source is set, and each mode's paint width is set to 0 before its
 * stroke.
 */
package com.melbera.camera.ui.image.eraser;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEraserViewTest {

    /**
     * Public so other tests can reuse it: a line at height y from x 10 to 90, with the last point
     * repeated so the UP lands where the last move ended.
     */
    public static void stroke(View view, float y) {
        float[] xs = {10, 40, 70, 90, 90};
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(now, now + i, action, xs[i], y, 0);
            view.onTouchEvent(event);
            event.recycle();
        }
    }

    private static int alphaAt(ImageEraserView view, int x, int y) {
        return Color.alpha(view.getDestBitmapForMixer().getPixel(x, y));
    }

    @Test
    public void eraseRepairAndUndoChangeTheCutOut() {
        ImageEraserView view = new ImageEraserView(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        // Layout is done before setSrcBitmap, so the view has its size when the source arrives.
        view.layout(0, 0, 100, 100);
        Bitmap source = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        view.setSrcBitmap(source);
        view.setPaintWidthErase(0);

        stroke(view, 50);
        // (40, 50) is on the stroke and must be fully transparent, while (40, 10) is 40 px above
        // it and stays red.
        assertEquals(0, alphaAt(view, 40, 50));
        assertEquals(Color.RED, view.getDestBitmapForMixer().getPixel(40, 10));
        // The result shows the transparency grid where the picture was erased.
        assertEquals(0xFFD6D6D6, view.getDestBitmap().getPixel(40, 50));

        // With style 2 and width 0, the same stroke restores the red picture on the line.
        view.setPaintStyle(2);
        view.setPaintWidthRepair(0);
        stroke(view, 50);
        assertEquals(Color.RED, view.getDestBitmapForMixer().getPixel(40, 50));

        // The first undo removes the repair and the second the erase, returning to transparent,
        // then red.
        view.undo();
        assertEquals(0, alphaAt(view, 40, 50));
        view.undo();
        assertEquals(Color.RED, view.getDestBitmapForMixer().getPixel(40, 50));
    }
}
