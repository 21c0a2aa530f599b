/*
 * Checks, under Robolectric with real rendering, that an image watermark lands in the bottom-right
 * corner of a picture. It also checks that a text watermark marks only that corner, that empty
 * text gives null, and that the chosen watermark outlives its manager. Every picture starts all
 * white, so any non-white pixel counts as drawn, and differs scans a rectangle for one. The single
 * test uses one manager throughout, and it changes the saved choice only after the drawing checks
 * have used the initial watermark.
 */
package defaultpackage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.melbera.camera.ui.image.watermark.Watermark;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Native graphics make Robolectric really rasterize into bitmaps, so getPixel returns drawn
 * pixels; every pixel assertion below depends on this.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatermarkManagerTest {

    private static Bitmap white(int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // The white background is the baseline that differs and the corner checks compare against.
        bitmap.eraseColor(Color.WHITE);
        return bitmap;
    }

    @Test
    public void watermarkLandsInTheBottomRightCorner() {
        Context context = RuntimeEnvironment.getApplication();
        WatermarkManager manager = new WatermarkManager(context);
        assertTrue(manager.hasWatermark());

        // 400x300: the mark is scaled by sqrt(area / 1.458e6) and kept 40 * that from the edges.
        Bitmap out = BitmapUtils.drawWatermark(context, white(400, 300), manager);
        // By the rule above, 400x300 gives a scale of sqrt(120000 / 1.458e6) ≈ 0.287 and a margin
        // of about 11.5 px, so the mark ends near (388, 288), and (360, 270) falls on it.
        int mark = out.getPixel(360, 270);
        assertNotEquals(Color.WHITE, mark);
        // The drawn pixel must equal a pixel of the rendered mark itself, so the mark is copied
        // without tinting.
        assertEquals(manager.renderWatermark(manager.getCurrentWatermark()).getPixel(2, 2), mark);
        assertEquals(Color.WHITE, out.getPixel(40, 30));
        // (396, 296) lies inside the roughly 11.5 px margin, and (40, 30) lies far from the
        // corner, so both stay white.
        assertEquals(Color.WHITE, out.getPixel(396, 296));

        Bitmap text = BitmapUtils.drawTextWatermark(white(400, 300), "Hello", 0);
        // The text must reach the bottom-right region from (250, 200) to the bitmap's full size,
        // while the top-left quarter stays untouched.
        assertTrue(differs(text, 250, 200, 400, 300));
        assertFalse(differs(text, 0, 0, 200, 150));
        assertNull(BitmapUtils.drawTextWatermark(white(10, 10), "", 0));

        // The choice is kept in the settings; the first entry is "no watermark".
        Watermark third = manager.getWatermarks().get(2);
        manager.setCurrentWatermark(third);
        manager.saveCurrentWatermark();
        // A second manager built on the same context must see the saved id, so the choice has to
        // outlive the first instance. Index 2 needs at least three watermarks.
        assertEquals(third.getId(), new WatermarkManager(context).getCurrentWatermark().getId());
        assertTrue(manager.isNoWatermark(manager.getWatermarks().get(0)));
    }

    /**
     * Scans the half-open rectangle [left, right) x [top, bottom), so right = width stays in
     * bounds. It returns at the first non-white pixel, and an empty rectangle gives false.
     */
    private static boolean differs(Bitmap bitmap, int left, int top, int right, int bottom) {
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                if (bitmap.getPixel(x, y) != Color.WHITE) {
                    return true;
                }
            }
        }
        return false;
    }
}
