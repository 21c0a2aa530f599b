/*
 * Exercises the sticker editing layer on real bitmaps. A CanvasEditEmojiView in a live activity
 * gets a blank photo and one emoji sticker, and the test drives it through StickerControl. It
 * reads the selected EmojiItem2's colour parameters and pixels to follow the undo, reset, keep and
 * drop steps. Other tests check that TextItem renders its text and background colours, and that
 * EditState splits a sticker pack on disk into pages and loads a sticker bitmap from its file.
 */
package defaultpackage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.FrameLayout;

import com.melbera.camera.R;
import com.melbera.camera.db.ExtraBean;
import com.melbera.camera.model.EmojiBean;
import com.melbera.camera.ui.image.emoji.CanvasEditEmojiView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerLayerTest {

    @Test
    public void stickerSettingStepsAreTakenBackAndAnEditIsKeptOrDropped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        CanvasEditEmojiView view = new CanvasEditEmojiView(activity);
        root.addView(view, new FrameLayout.LayoutParams(200, 200));
        activity.setContentView(root);
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        view.setImageBitmap(photo);
        // Runs posted main-thread work so the view has handled the photo before the sticker is
        // added.
        shadowOf(Looper.getMainLooper()).idle();
        view.addEmoji(new EmojiBean(activity.getPackageName(), R.drawable.close_emoji, "close_emoji", 0, 0, "t"));
        // From here the view is used only through StickerControl; getCurrentBean gives the sticker
        // just added.
        StickerControl control = view;
        EmojiItem2 item = (EmojiItem2) control.getCurrentBean();

        // Two hue steps: undo goes back one, reset back to the picture's colours.
        control.setSelectedRotation(90);
        control.fitSelected();
        control.setSelectedRotation(180);
        control.fitSelected();
        control.flipSelectedVertical();
        assertEquals(90, item.getColorParams().hue, 0);
        control.resetSelected();
        assertEquals(0, item.getColorParams().hue, 0);

        // An erasing stroke clears pixels; undo brings them back.
        int c = item.getBitmap().getWidth() / 2;
        // The centre sample must start visible, or the erase check below would prove nothing.
        int original = item.getBitmap().getPixel(c, c);
        assertTrue(Color.alpha(original) > 0);
        float side = item.getCropRect().width();
        // Mode 1 is the one in which a drag erases, as the alpha check shows.
        control.setPaintMode(1);
        item.startDrag(0, 0);
        // The stroke runs out to the crop rectangle's side in both directions and covers the
        // sampled centre pixel.
        item.dragTo(0, 0, side, side);
        item.finishDrag();
        assertEquals(0, Color.alpha(item.getBitmap().getPixel(c, c)));
        // Here rotateSelected takes back the erase step and restores the exact original pixel.
        control.rotateSelected();
        assertEquals(original, item.getBitmap().getPixel(c, c));

        // Confirm keeps the stroke and colours; a later edit is dropped by cancel.
        item.startDrag(0, 0);
        item.dragTo(0, 0, side, side);
        control.setSelectedRotation(45);
        control.lockAllStickers();
        control.toggleMirror();
        control.setSelectedRotation(270);
        // While the later mirror and hue edit is open, the centre pixel reads as the original.
        assertEquals(original, item.getBitmap().getPixel(c, c));
        // unlockAllStickers drops the open edit and brings back the kept state: hue 45 and the
        // erased pixel.
        control.unlockAllStickers();
        assertEquals(45, item.getColorParams().hue, 0);
        assertEquals(0, Color.alpha(item.getBitmap().getPixel(c, c)));
    }

    @Test
    public void textStylesSetTheTextAndBackgroundColours() {
        // A text item with empty text in a 400 × 200 rectangle: its type is 2 and its crop is
        // centred at x 200, within 1.
        TextItem item = new TextItem("", new android.graphics.RectF(0, 0, 400, 200));
        assertEquals(2, item.getType());
        assertEquals(200, item.getCropRect().centerX(), 1);

        item.update(Color.RED, 1, "Hi");
        Bitmap bitmap = item.getBitmap();
        // With red and index 1, the corner pixel away from the glyphs is red, so the colour fills
        // the background. Index 1 is also stored as the font index, with the shadow on.
        assertEquals(Color.RED, bitmap.getPixel(1, 1));
        assertEquals(Color.RED, item.getColor());
        assertEquals(1, item.getFontIndex());
        assertTrue(item.isShadow());

        item.update(Color.WHITE, 0, "Hi");
        // With white and index 0, the corner stays transparent, so there is no background fill,
        // yet the colour is still stored.
        assertEquals(0, Color.alpha(item.getBitmap().getPixel(1, 1)));
        assertEquals(Color.WHITE, item.getColor());
    }

    @Test
    public void stickerPacksFillPagesOfEightAndStickersLoadFromTheirFiles() throws Exception {
        // Writes ten 4 × 4 green PNGs, s0 to s9, and an empty info.txt. Pack a points at this
        // folder and pack b has an empty path.
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pack");
        dir.mkdirs();
        Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        for (int i = 0; i < 10; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, "s" + i + ".png"))) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        new File(dir, "info.txt").createNewFile();
        List<ExtraBean> packs = Arrays.asList(
                ExtraBean.create("a", "pack.a", 0, 0, 1, true, 1, dir.getPath(), false),
                ExtraBean.create("b", "pack.b", 0, 1, 1, true, 1, "", false));
        LinkedHashMap<String, PackageInfo2> map = new LinkedHashMap<>();
        ArrayList<StickerPage> pages = EditState.getInstance().buildPages(packs, map);

        // At eight stickers a page, pack a's ten files give pages of 8 and 2. Pack b has no files
        // but still gets one empty page, starting at index 2.
        assertEquals(3, pages.size());
        assertEquals(8, pages.get(0).getEmojis().size());
        assertEquals(2, pages.get(1).getEmojis().size());
        assertEquals(0, pages.get(2).getEmojis().size());
        assertEquals(2, map.get("pack.a").getPageCount());
        assertEquals(2, map.get("pack.b").getStartIndex());
        // Packages are listed in the order they were given, and pack a is marked available.
        assertEquals(Arrays.asList("pack.a", "pack.b"), EditState.getInstance().getStickerPackages());
        assertTrue(EditState.getInstance().getStickerInfoMap().get("pack.a").isAvailable());

        // The second sticker on the second page is the tenth file. It is read from disk and
        // decodes to the green picture.
        EmojiBean sticker = pages.get(1).getEmojis().get(1);
        assertEquals("pack.a", sticker.getPackageName());
        Bitmap loaded = EditState.getInstance().getEmojiBitmap(sticker);
        assertNotNull(loaded);
        assertEquals(Color.GREEN, loaded.getPixel(1, 1));
    }
}
