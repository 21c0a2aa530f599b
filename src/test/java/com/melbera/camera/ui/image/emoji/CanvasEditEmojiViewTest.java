/*
 * Checks that CanvasEditEmojiView renders an added sticker into a 200 by 200 white photo where the
 * sticker sits, follows it when moved, and drops it when removed by tag. The sticker's colour is
 * taken from its own drawable, so the checks don't depend on what the image shows.
 */
package com.melbera.camera.ui.image.emoji;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.widget.FrameLayout;

import com.melbera.camera.R;
import com.melbera.camera.model.EmojiBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CanvasEditEmojiViewTest {

    @Test
    public void stickerIsRenderedIntoThePictureWhereItSits() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        CanvasEditEmojiView view = new CanvasEditEmojiView(activity);
        root.addView(view, new FrameLayout.LayoutParams(200, 200));
        activity.setContentView(root);
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        view.setImageBitmap(photo);
        shadowOf(Looper.getMainLooper()).idle();

        // The last argument, "t", is the tag later used to remove this sticker.
        view.addEmoji(new EmojiBean(activity.getPackageName(), R.drawable.close_emoji, "close_emoji", 0, 0, "t"));
        // Pixel (5, 5) of the decoded drawable is taken as the sticker's colour.
        int sticker = BitmapFactory.decodeResource(activity.getResources(), R.drawable.close_emoji).getPixel(5, 5);
        Bitmap out = view.renderToBitmap(0);
        // A new sticker is expected at the centre, so (100, 100) shows it while (20, 20) stays
        // white.
        assertEquals(sticker, out.getPixel(100, 100));
        assertEquals(Color.WHITE, out.getPixel(20, 20));

        // Dragged 50 px to the right, the sticker lands there in the output.
        view.getCurrentBean().translate(50, 0);
        out = view.renderToBitmap(0);
        assertEquals(sticker, out.getPixel(150, 100));
        assertEquals(Color.WHITE, out.getPixel(100, 100));

        // Removing by the same tag "t" leaves the picture white again where the sticker was.
        view.removeEmojiByTag("t");
        assertEquals(Color.WHITE, view.renderToBitmap(0).getPixel(150, 100));
    }
}
