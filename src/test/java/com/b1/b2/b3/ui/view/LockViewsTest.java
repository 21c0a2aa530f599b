/*
 * Robolectric tests with native graphics that render the lock screen's RatingBar and
 * RoundImageView into real bitmaps and check individual pixel colours. A shared helper measures,
 * lays out and draws a view at an exact size. The star test samples the centre of each star for a
 * 2.5 rating; the round-image test checks the centre of the image and a corner outside the circle.
 */
package com.b1.b2.b3.ui.view;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.b1.b2.b3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockViewsTest {

    /**
     * Measuring with EXACTLY specs and laying out at (0,0) gives the view exactly w by h, so pixel
     * coordinates in the bitmap match view coordinates.
     */
    private static Bitmap render(View view, int w, int h) {
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void ratingBarDrawsFullHalfAndEmptyStars() {
        RatingBar bar = new RatingBar(RuntimeEnvironment.getApplication());
        bar.setRating(2.5f);
        // Five 20 px stars 4 px apart fill 116 px.
        Bitmap b = render(bar, 116, 20);
        // Two full stars, one half star and two empty stars, each with its own ARGB colour value.
        int[] expected = {0xFFFFB300, 0xFFFFB300, 0xFFFFE082, 0xFFBDBDBD, 0xFFBDBDBD};
        for (int i = 0; i < 5; i++) {
            // Star i starts at i*24 (a 20 px star plus a 4 px gap) and its centre is 10 px in, so
            // star 3 is sampled at x=82, y=10.
            assertEquals("star " + i, expected[i], b.getPixel(i * 24 + 10, 10));
        }
    }

    @Test
    public void roundImageViewReadsItsStyleableAndClipsToACircle() {
        Application app = RuntimeEnvironment.getApplication();
        // The attribute set is built in code, so lockIsCircle reaches the view's styleable reading
        // without a layout file.
        RoundImageView view = new RoundImageView(app, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.lockIsCircle, "true").build());
        view.setImageResource(R.drawable.commercialize_ad_star);
        Bitmap b = render(view, 100, 100);
        assertEquals(0xFFFFB300, b.getPixel(50, 50));
        // In a 100x100 view the point (2,2) is about 67 px from the centre, outside the 50 px
        // circle, so clipping leaves it transparent.
        assertEquals(Color.TRANSPARENT, b.getPixel(2, 2));
    }
}
