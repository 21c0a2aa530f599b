/*
 * Paints on MopiBrushView with synthetic touches and reads its result bitmap to check brush, erase
 * and undo. The source is plain white and the effect plain red, so any pixel a stroke reveals
 * turns away from white. The view sits in a 100 by 100 layout, and each event is followed by a
 * draw so the view keeps pace with the gesture as it would on screen.
 */
package com.melbera.camera.ui.image.brush;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MopiBrushViewTest {

    /**
     * 200 by 200 in one colour, twice the view's size, so any pixel read from the result has a
     * plain expected value.
     */
    private static Bitmap filled(int color) {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static void stroke(MopiBrushView view) {
        // A horizontal line at y 50 from x 20 to 80; the last point repeats the one before it, so
        // the UP lands where the last move ended.
        float[][] points = {{20, 50}, {40, 50}, {60, 50}, {80, 50}, {80, 50}};
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            // First point is DOWN, last is UP, and the three in between are MOVE.
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(now, now + i, action, points[i][0], points[i][1], 0);
            view.onTouchEvent(event);
            event.recycle();
            view.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        }
    }

    @Test
    public void strokesRevealTheEffectEraseAndUndoTakeItBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        MopiBrushView view = new MopiBrushView(activity, null);
        root.addView(view, new FrameLayout.LayoutParams(100, 100));
        activity.setContentView(root);

        view.setSourceBitmap(filled(Color.WHITE));
        view.setEffectBitmap(filled(Color.RED));
        // Runs work the view posted after getting its bitmaps; isCreate is only checked after
        // this.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.isCreate());
        view.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));

        stroke(view);
        assertTrue(view.canUndo());
        // (50, 50) lies on the stroke, while (50, 90) lies 40 px below it and must stay white.
        int painted = view.getResultBitmap(false).getPixel(50, 50);
        assertNotEquals(Color.WHITE, painted);
        assertEquals(Color.WHITE, view.getResultBitmap(false).getPixel(50, 90));

        // Erase mode restores the source where it paints, so the same line moves red back toward
        // white and green rises from red's 0.
        view.setEraseMode();
        stroke(view);
        int erased = view.getResultBitmap(false).getPixel(50, 50);
        assertTrue(Color.green(erased) > Color.green(painted));

        // Two strokes give two undo steps; after both nothing is left and the pixel is plain white
        // again.
        view.undo();
        view.undo();
        assertFalse(view.canUndo());
        view.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        assertEquals(Color.WHITE, view.getResultBitmap(false).getPixel(50, 50));
    }
}
