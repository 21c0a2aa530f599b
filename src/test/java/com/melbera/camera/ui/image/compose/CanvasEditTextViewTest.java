/*
 * Checks that CanvasEditTextView draws only real edited text into getDstBitmap over a white 300 by
 * 300 photo. It starts with a placeholder that must not reach the result, then sets text with red
 * and blue colours and finally sets blank text, counting exact pixel colours each time.
 */
package com.melbera.camera.ui.image.compose;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CanvasEditTextViewTest {

    /**
     * Counts exact ARGB matches, so antialiased edge pixels of other shades are not counted.
     */
    private static int count(Bitmap bitmap, int color) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) == color) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    public void editedTextIsDrawnIntoThePictureAndTheDefaultTextIsNot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        CanvasEditTextView view = new CanvasEditTextView(activity);
        root.addView(view, new FrameLayout.LayoutParams(300, 300));
        activity.setContentView(root);
        Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        view.setImageBitmap(photo);
        shadowOf(Looper.getMainLooper()).idle();

        // The placeholder text shown at first is not part of the result.
        assertFalse(view.hasTextBeans());
        // Every one of the 90000 pixels is still white, so the placeholder text was not drawn.
        assertEquals(300 * 300, count(view.getDstBitmap(), Color.WHITE));

        view.setSelectedText("Hello");
        // The test expects both colours passed here to appear, blue over more than 100 pixels and
        // red over more than 10.
        view.updateSelectedBean(Color.RED, Color.BLUE, 2, 1);
        assertTrue(view.hasTextBeans());
        Bitmap out = view.getDstBitmap();
        assertTrue(count(out, Color.BLUE) > 100);
        assertTrue(count(out, Color.RED) > 10);
        // A corner pixel far from the text stays white, so only the text region changes.
        assertEquals(Color.WHITE, out.getPixel(5, 5));

        // Text of only spaces counts as no text, and no blue is left in the result.
        view.setSelectedText("  ");
        assertFalse(view.hasTextBeans());
        assertEquals(0, count(view.getDstBitmap(), Color.BLUE));
    }
}
