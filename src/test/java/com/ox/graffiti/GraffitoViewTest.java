/*
 * Checks that GraffitoView records one undoable step for a touch stroke and that undo restores the
 * pixels. The view is sized and given a white base bitmap. A red 10-pixel brush then draws a
 * horizontal line through synthetic touch events. Both the combined bitmap and the painted-only
 * layer are read before and after undo.
 */
package com.ox.graffiti;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraffitoViewTest {

    /**
     * Both the down time and the event time are set to now, and onTouchEvent is called directly,
     * skipping dispatch and any parent. The event is recycled back to the pool after use.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    @Test
    public void strokeChangesTheDoodleAndUndoRestoresIt() {
        GraffitoView view = new GraffitoView(RuntimeEnvironment.getApplication(), null);
        // The view is measured and laid out at 100x100 before the bitmap loads, so its size
        // matches the base image one to one.
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);
        Bitmap base = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        base.eraseColor(Color.WHITE);
        view.loadBitmap(base);
        view.setBrushWidth(10);
        view.setBrushColor(Color.RED);

        touch(view, MotionEvent.ACTION_DOWN, 10, 50);
        touch(view, MotionEvent.ACTION_MOVE, 50, 50);
        touch(view, MotionEvent.ACTION_MOVE, 90, 50);
        touch(view, MotionEvent.ACTION_UP, 90, 50);

        // Down, moves and up make a single stroke, counted as one step.
        assertEquals(1, view.getStepCount());
        assertEquals(Color.RED, view.getContentBitmap().getPixel(40, 50));
        assertEquals(Color.WHITE, view.getContentBitmap().getPixel(40, 20));
        assertEquals(Color.RED, view.getPaintedContentOnly().getPixel(40, 50));

        view.undo();
        assertFalse(view.hasSteps());
        assertEquals(Color.WHITE, view.getContentBitmap().getPixel(40, 50));
        // After undo the painted-only layer is transparent where the line was, while the combined
        // bitmap shows the white base again.
        assertTrue(Color.alpha(view.getPaintedContentOnly().getPixel(40, 50)) == 0);
    }
}
