/*
 * Checks that BitmapImageView and TiledBitmapView both display a small bitmap they are given, and
 * report to their empty-bitmap listeners when the bitmap is recycled or null.
 */
package com.melbera.camera.ui.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class PreviewPageTest {

    @Test
    public void pagesShowTheSmallPictureOrReportThatThereIsNone() {
        // One counter is shared by both views' listeners, so a single total covers both.
        AtomicInteger empty = new AtomicInteger();
        BitmapImageView page = new BitmapImageView(RuntimeEnvironment.getApplication());
        page.miniBitmapListener = empty::incrementAndGet;
        TiledBitmapView tiled = new TiledBitmapView(RuntimeEnvironment.getApplication());
        tiled.emptyBitmapListener = empty::incrementAndGet;

        // A 4x4 bitmap is enough to serve as the small picture for both views.
        Bitmap mini = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        page.setCacheMiniBitmap(mini);
        tiled.setCacheMiniBitmap(mini);
        assertSame(mini, ((BitmapDrawable) page.getDisplayView().getDrawable()).getBitmap());
        assertSame(mini, ((BitmapDrawable) tiled.getDisplayView().getDrawable()).getBitmap());
        // A usable bitmap is shown and fires neither listener.
        assertEquals(0, empty.get());

        // Recycling the same bitmap makes it unusable; passing it to one view and null to the
        // other must each fire a listener once, for a total of 2.
        mini.recycle();
        page.setCacheMiniBitmap(mini);
        tiled.setCacheMiniBitmap(null);
        assertEquals(2, empty.get());
    }
}
