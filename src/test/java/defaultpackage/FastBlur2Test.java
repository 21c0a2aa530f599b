/*
 * Checks two separate things through their results: that blurBitmap lowers the contrast between
 * neighbouring pixels in a skin-toned picture, and that ShapeFactory and ShapeTable return the
 * expected layout records. Native graphics mode makes Bitmap pixels real, so they can be written
 * and read back.
 */
package defaultpackage;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FastBlur2Test {

    /**
     * Adds up the red difference between each pixel and its right-hand neighbour over x 10..48 and
     * y 10..49, ten pixels in from the edges. On the plain checkerboard every pair differs by 30,
     * so the sum is 39 × 40 × 30 = 46800.
     */
    private static int contrast(Bitmap bitmap) {
        int sum = 0;
        for (int y = 10; y < 50; y++) {
            for (int x = 10; x < 49; x++) {
                sum += Math.abs(Color.red(bitmap.getPixel(x, y)) - Color.red(bitmap.getPixel(x + 1, y)));
            }
        }
        return sum;
    }

    @Test
    public void skinIsSmoothed() {
        // A fine checkerboard of two skin tones: the smoothing evens it out.
        Bitmap skin = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 60; y++) {
            for (int x = 0; x < 60; x++) {
                skin.setPixel(x, y, (x + y) % 2 == 0 ? Color.rgb(200, 140, 110) : Color.rgb(230, 170, 140));
            }
        }
        assertTrue(FastBlur2.isSkinPixel(200, 140, 110));
        // The blur must remove more than a quarter of the contrast. In integer arithmetic the
        // limit for 46800 is 35100.
        assertTrue(contrast(FastBlur2.blurBitmap(skin, 10)) < contrast(skin) * 3 / 4);
    }

    @Test
    public void layoutTablesGiveTheirRecords() {
        List<CropInfo> two = ShapeFactory.getShapes(2);
        assertEquals(2, two.size());
        assertEquals(0.35f, two.get(0).centerXRatio, 0f);
        assertEquals(234f, two.get(1).size, 0f);
        assertTrue(ShapeFactory.getShapes(0).isEmpty());
        assertEquals(4, ShapeTable.shapes.get(4).getCellCount());
    }
}
