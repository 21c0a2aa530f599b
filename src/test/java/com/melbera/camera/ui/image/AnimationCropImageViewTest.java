/*
 * Checks the crop view with native graphics, so real pixels are drawn and read back. A 400x300
 * view shows an 800x600 picture that is red on its left half and blue on its right. Crop sizes are
 * measured in picture pixels and must follow the chosen ratio, and flipping must mirror the
 * colours.
 */
package com.melbera.camera.ui.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnimationCropImageViewTest {

    @Test
    public void cropKeepsTheChosenAspectAndFlipMirrorsThePicture() {
        AnimationCropImageView view = new AnimationCropImageView(RuntimeEnvironment.getApplication());
        // Measuring and laying out first gives the view a fixed box before the picture is set.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 300);
        Bitmap picture = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        // Only x 400 to 800 turns blue, so a horizontal mirror swaps which side is which colour.
        new Canvas(picture).drawRect(400, 0, 800, 600, blue);
        view.setImageBitmap(picture);

        view.setAspectRatio(1, 1);
        view.setFixedAspectRatio(true);
        Bitmap square = view.getCroppedImage();
        // The largest 1:1 crop of 800x600 is limited by the height, giving 600x600.
        assertEquals(600, square.getWidth());
        assertEquals(600, square.getHeight());

        view.setAspectRatio(16, 9);
        Bitmap wide = view.getCroppedImage();
        // At 16:9 the full width of 800 fits, and 800 * 9 / 16 = 450 rows fit within 600.
        assertEquals(800, wide.getWidth());
        assertEquals(450, wide.getHeight());

        view.setFixedAspectRatio(false);
        // Once the ratio is no longer fixed, the crop returns to the picture's full height of 600.
        assertEquals(600, view.getCroppedImage().getHeight());

        view.flip(true);
        Bitmap flipped = view.getRotationBitmap();
        // After the flip the blue right half is on the left, so (10,10) is blue and (790,10) is
        // red.
        assertEquals(Color.BLUE, flipped.getPixel(10, 10));
        assertEquals(Color.RED, flipped.getPixel(790, 10));
    }
}
