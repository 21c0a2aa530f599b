/*
 * Checks that VideoImageView puts a mini bitmap on its display view and calls emptyBitmapListener
 * for a null one only while the display view is up; once it is hidden, both calls are ignored.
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class VideoImageViewTest {

    /** The video page shows its small picture while its display view is up, and only then. */
    @Test
    public void videoPageShowsTheSmallPictureOnlyWhileItsDisplayIsUp() {
        AtomicInteger empty = new AtomicInteger();
        VideoImageView page = new VideoImageView(RuntimeEnvironment.getApplication());
        // Each call of the listener adds one, so the count shows how often an empty bitmap was
        // reported.
        page.emptyBitmapListener = empty::incrementAndGet;
        Bitmap mini = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);

        page.setCacheMiniBitmap(mini);
        assertSame(mini, ((BitmapDrawable) page.getDisplayView().getDrawable()).getBitmap());
        // With the display up, a null bitmap is reported once.
        page.setCacheMiniBitmap(null);
        assertEquals(1, empty.get());

        page.hideDisplayView();
        // Clears the drawable by hand, so a drawable seen later could only come from the next
        // call.
        page.getDisplayView().setImageDrawable(null);
        page.setCacheMiniBitmap(mini);
        page.setCacheMiniBitmap(null);
        // Neither call touched the hidden display: the drawable stays null and the count stays at
        // 1.
        assertNull(page.getDisplayView().getDrawable());
        assertEquals(1, empty.get());
    }
}
