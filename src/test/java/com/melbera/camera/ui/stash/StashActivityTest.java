/*
 * Robolectric tests for the photo and video review screens (ImageStashActivity and
 * VideoStashActivity), driven as the camera opens them. They pass a file path extra, click the
 * screens' buttons and check what the app leaves behind. That includes rows inserted into a fake
 * media store, toasts, result codes and the next started intent. A helper counts pixels that
 * differ from the test photo's colour. With it the drawing test checks where text, a sticker and a
 * doodle land in the saved file. The sticker test runs against a local content server and holds
 * the EditState lock to catch the loading state. It then resets the store in a finally block.
 */
package com.melbera.camera.ui.stash;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.melbera.camera.R;
import com.melbera.camera.model.EmojiBean;
import com.melbera.camera.store.activity.StoreActivity;
import com.melbera.camera.store.activity.StoreScreensTest;
import com.melbera.camera.ui.collage.CollageActivityTest;
import com.melbera.camera.ui.image.emoji.EmojiItem;
import com.melbera.camera.ui.share.ShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import contentserver.ContentServer;
import defaultpackage.CameraSettings;
import defaultpackage.DownloadManager;
import defaultpackage.EditState;
import defaultpackage.ResourceManager;
import defaultpackage.StoreDataManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * LEGACY graphics is the class default; the one test that reads saved pixels switches itself to
 * NATIVE so drawing really happens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class StashActivityTest {
    /**
     * The path extra's key must match the key the review activities read; every test passes the
     * photo or video path under it.
     */
    private static final String EXTRA_FILE_PATH = "com.melbera.camera.extra.FILE_PATH";

    /** The photo review as the camera opens it: blur tools toggle their tips, save, then share. */
    @Test
    public void photoReviewSavesAndShares() throws Exception {
        // Registering CollageActivityTest.MediaProvider under the MediaStore authority routes the
        // app's media inserts into that provider's rows list, which the tests count and read back.
        Robolectric.setupContentProvider(CollageActivityTest.MediaProvider.class, MediaStore.AUTHORITY);
        // Uses the path of the first picture that CollageActivityTest.pictures makes in the given
        // colour.
        File photo = new File(CollageActivityTest.pictures(0xFF336699).get(0).path);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageStashActivity.class);
        intent.setData(Uri.fromFile(photo));
        intent.putExtra("degree", 0);
        intent.putExtra(EXTRA_FILE_PATH, photo.getAbsolutePath());
        ImageStashActivity activity = Robolectric.buildActivity(ImageStashActivity.class, intent).setup().visible().get();

        activity.findViewById(R.id.vignette_button).performClick();
        // Button clicks may post work to the main looper; idling runs it before the tip views are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.mRadialBlurTipView.getVisibility());
        activity.findViewById(R.id.tiltshift_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.mLinearBlurTipView.getVisibility());
        // Choosing tilt-shift must hide the radial tip, so at most one blur tip is visible at a
        // time.
        assertEquals(View.INVISIBLE, activity.mRadialBlurTipView.getVisibility());

        // Counting rows before the click makes the check below demand exactly one new media row
        // from Save.
        int rows = CollageActivityTest.MediaProvider.rows.size();
        activity.findViewById(R.id.riv_stash_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(rows + 1, CollageActivityTest.MediaProvider.rows.size());
        assertEquals(activity.getString(R.string.stash_save), ShadowToast.getTextOfLatestToast());
        // Save also sets RESULT_OK, which is what the screen that opened the review gets back.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        activity.findViewById(R.id.riv_stash_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Share should start ShareActivity carrying the photo's URI under ShareActivity.EXTRA_URI.
        Intent share = com.melbera.camera.ui.SplashActivityTest.next(activity);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertNotNull(share.getParcelableExtra(ShareActivity.EXTRA_URI));
    }

    /** Pixels in the rect (of the saved photo) that are not the photo's own colour. */
    private static int marks(Bitmap saved, RectF rect) {
        // Loop bounds are clamped to the bitmap, so margins that run past an edge are cut off
        // instead of throwing. For example, a left of -3 starts at column 0.
        int count = 0;
        for (int y = (int) Math.max(0, rect.top); y < Math.min(saved.getHeight(), rect.bottom); y++) {
            for (int x = (int) Math.max(0, rect.left); x < Math.min(saved.getWidth(), rect.right); x++) {
                int c = saved.getPixel(x, y);
                // A pixel counts when the summed RGB distance from the photo colour 0x33/0x66/0x99
                // exceeds 90. White gives 204+153+102 = 459 and counts; small drifts in colour do
                // not.
                count += Math.abs(Color.red(c) - 0x33) + Math.abs(Color.green(c) - 0x66) + Math.abs(Color.blue(c) - 0x99) > 90 ? 1 : 0;
            }
        }
        return count;
    }

    /** Text, a sticker and a doodle line land in the saved photo where they are shown on it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoReviewSavesTextStickerAndDoodleWhereShown() throws Exception {
        Robolectric.setupContentProvider(CollageActivityTest.MediaProvider.class, MediaStore.AUTHORITY);
        // A wide 400x200 PNG keeps its exact colour (PNG is lossless) and, in a taller view,
        // leaves empty bands above and below the shown photo, so vertical offsets matter.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "IMG_wide.png");
        Bitmap picture = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF336699);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageStashActivity.class);
        intent.putExtra(EXTRA_FILE_PATH, photo.getAbsolutePath());
        ImageStashActivity activity = Robolectric.buildActivity(ImageStashActivity.class, intent).setup().visible().get();
        // Idling lets the photo load and the layout settle before view sizes and positions are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // The photo is shown fitted in the middle of the view; item rects are in screen coordinates.
        View view = activity.mViewRoot;
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // This is a fit-inside scale. For example, a 1080x1500 view gives min(2.7, 7.5) = 2.7, so
        // the photo shows as 1080x540, moved down by (1500-540)/2 = 480 plus the view's screen
        // origin.
        float scale = Math.min(view.getWidth() / 400f, view.getHeight() / 200f);
        RectF shown = new RectF(0, 0, 400 * scale, 200 * scale);
        shown.offset(at[0] + (view.getWidth() - shown.width()) / 2, at[1] + (view.getHeight() - shown.height()) / 2);

        // Opens the text editor, types "Hi" and finishes, which adds the text as the first bean of
        // the container.
        activity.findViewById(R.id.riv_stash_add_text).performClick();
        ((EditText) activity.findViewById(R.id.et_text)).setText("Hi");
        activity.findViewById(R.id.riv_text_finish).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A 40x40 screen rect placed 10 pixels in from the bottom-left corner of the shown photo.
        RectF sticker = new RectF(shown.left + 10, shown.bottom - 50, shown.left + 50, shown.bottom - 10);
        // addEmojiAt places the sticker directly at that screen rect, without going through the
        // sticker panel.
        activity.mContainerView.addEmojiAt(new EmojiBean(activity.getPackageName(), R.drawable.close_emoji, "close_emoji", 0, 0, "t"), sticker, 0);
        // Switches to the doodle tool so the graffiti view receives the touches below.
        activity.findViewById(R.id.riv_stash_graffiti).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // MotionEvent coordinates are view-relative, so the screen origin is subtracted. x
            // steps -120, -100, -80, -60 from the photo's centre while y stays 28% down the shown
            // photo, drawing one horizontal stroke.
            MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), actions[i],
                    shown.centerX() - 120 + 20 * i - at[0], shown.top + shown.height() * 0.28f - at[1], 0);
            activity.mGraffitiView.onTouchEvent(event);
            event.recycle();
        }
        // Confirm commits the doodle before Save, so the stroke is part of what is written.
        activity.findViewById(R.id.confirm).performClick();
        activity.findViewById(R.id.riv_stash_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        int rows = CollageActivityTest.MediaProvider.rows.size();
        // The save inserted the last row; its DATA column holds the saved file's path, which is
        // decoded for pixel checks.
        Bitmap saved = BitmapFactory.decodeFile(CollageActivityTest.MediaProvider.rows.get(rows - 1).getAsString(MediaStore.MediaColumns.DATA));
        // k converts shown pixels to saved pixels. With the 1080-wide example above and a 400-wide
        // save, k = 400/1080, about 0.37.
        float k = saved.getWidth() / shown.width();
        // The text and the sticker: in the saved photo within 3 pixels of where they were shown.
        for (RectF item : new RectF[]{activity.mContainerView.getBeans().get(0).getCropRect(), sticker}) {
            // The screen rect is moved to the photo's shown origin, then scaled by k into
            // saved-photo pixels.
            RectF r = new RectF((item.left - shown.left) * k, (item.top - shown.top) * k, (item.right - shown.left) * k, (item.bottom - shown.top) * k);
            // There must be marks within 3 pixels of the expected place.
            int near = marks(saved, new RectF(r.left - 3, r.top - 3, r.right + 3, r.bottom + 3));
            assertTrue(near > 0);
            // Widening the margin to 20 pixels must find no more marks, so the drawn item lies
            // within 3 pixels of where it was shown.
            assertEquals(near, marks(saved, new RectF(r.left - 20, r.top - 20, r.right + 20, r.bottom + 20)));
        }
        // The doodle line: 28% down the saved photo, as shown (not 41%).
        float x = (shown.centerX() - 90 - shown.left) * k;
        // x sits between the stroke points at -100 and -80, so it crosses the line. A
        // 1-pixel-wide, 4-pixel-tall band at 28% of the height must hold marks.
        assertTrue(marks(saved, new RectF(x, saved.getHeight() * 0.28f - 2, x + 1, saved.getHeight() * 0.28f + 2)) > 0);
        // The same band at 41% must be empty, so the stroke was not placed lower than it was
        // drawn.
        assertEquals(0, marks(saved, new RectF(x, saved.getHeight() * 0.41f - 2, x + 1, saved.getHeight() * 0.41f + 2)));
    }

    /**
     * Stickers tapped while the packs are still loading: once they are in, the loading is gone,
     * the panel shows the store's pack, a sticker is placed, and "+" opens the store.
     */
    @Test
    public void photoReviewStickerPlusOpensTheStore() throws Exception {
        // Serves the files under stubs/content; the app reaches them through the server's base
        // URL.
        ContentServer server = ContentServer.start(0, new File("stubs/content"));
        try {
            // Pointing the config URL at the server makes the store load its data from these stub
            // files.
            CameraSettings.setConfigServerUrl(server.getBaseUrl());
            StoreDataManager store = StoreDataManager.getInstance();
            store.loadData();
            // Polls until the store has loaded the bean with that id, then downloads it and waits
            // until ResourceManager reports the sticker pack as installed.
            StoreScreensTest.await(() -> store.getBean("200101") != null);
            DownloadManager.getInstance().download(store.getBean("200101"), 3);
            StoreScreensTest.await(() -> ResourceManager.getInstance().hasExtra("com.melbera.camera.sticker.cute"));
            File photo = new File(CollageActivityTest.pictures(0xFF336699).get(0).path);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageStashActivity.class);
            intent.putExtra(EXTRA_FILE_PATH, photo.getAbsolutePath());
            ImageStashActivity activity;
            // The packs' load waits on EditState until after the tap.
            synchronized (EditState.getInstance()) {
                activity = Robolectric.buildActivity(ImageStashActivity.class, intent).setup().visible().get();
                activity.findViewById(R.id.riv_stash_add_sticker).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                assertTrue(loading());
            }
            // Joins every thread named StickerManager so the pack load has finished; if no such
            // thread exists, nothing is awaited.
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread.getName().equals("StickerManager")) {
                    thread.join();
                }
            }
            // Idling delivers the load's results to the main thread, which dismisses the loading
            // dialog and fills the panel.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(!loading());
            List<EmojiItem> items = StoreScreensTest.find(activity, EmojiItem.class);
            assertTrue(!items.isEmpty());
            AdapterView<?> grid = (AdapterView<?>) items.get(0).getParent();
            // performItemClick acts as a tap on the first sticker cell, at the position its grid
            // gives for that view.
            grid.performItemClick(items.get(0), grid.getPositionForView(items.get(0)), 0);
            // The tap must place exactly one bean, the sticker; no text or other bean was added in
            // this test.
            assertEquals(1, activity.mContainerView.getBeans().size());
            activity.findViewById(R.id.btn_sticker_more).performClick();
            Intent started = com.melbera.camera.ui.SplashActivityTest.next(activity);
            // Comparing against null when nothing was started makes the assertion fail with a
            // message instead of a NullPointerException.
            assertEquals(StoreActivity.class.getName(), started == null ? null : started.getComponent().getClassName());
        } finally {
            // The finally block stops the server and resets the store's shared state even when an
            // assertion fails, so later tests start from an empty store.
            server.stop();
            StoreScreensTest.resetStore();
        }
    }

    /**
     * ShadowDialog lists every dialog shown so far, so isShowing filters out dismissed ones; only
     * a ProgressDialog still on screen counts as loading.
     */
    private static boolean loading() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** A missing photo closes the review at once. */
    @Test
    public void photoReviewWithoutAFileCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageStashActivity.class);
        intent.putExtra(EXTRA_FILE_PATH, "/nowhere/IMG.jpg");
        // A path that does not exist must make the activity finish during setup, before any UI is
        // used.
        assertTrue(Robolectric.buildActivity(ImageStashActivity.class, intent).setup().get().isFinishing());
    }

    /** The video review as the camera opens it: Save exports the video into the media store. */
    @Test
    public void videoReviewSaveExportsIntoTheMediaStore() throws Exception {
        Robolectric.setupContentProvider(CollageActivityTest.MediaProvider.class, MediaStore.AUTHORITY);
        // The written bytes are only content to copy: the later length check needs the export to
        // copy the file whole.
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "VID_1.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 1, 2, 3});
        }
        // Robolectric does not parse the file, so the shadow is given a width, height and duration
        // for this path, which is what lets the screen accept the video.
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoStashActivity.class);
        intent.putExtra(EXTRA_FILE_PATH, video.getAbsolutePath());
        VideoStashActivity activity = Robolectric.buildActivity(VideoStashActivity.class, intent).setup().visible().get();
        assertTrue(!activity.isFinishing());

        int rows = CollageActivityTest.MediaProvider.rows.size();
        activity.findViewById(R.id.riv_stash_save).performClick();
        // The export finishes off the main thread. Each try sleeps 20 ms and advances the looper
        // 250 ms, up to 100 tries, stopping once the save toast appears.
        for (int i = 0; i < 100 && !activity.getString(R.string.stash_save).equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
        }
        assertEquals(activity.getString(R.string.stash_save), ShadowToast.getTextOfLatestToast());
        assertEquals(rows + 1, CollageActivityTest.MediaProvider.rows.size());
        // The new row sits at the old row count, since rows are appended.
        File saved = new File(CollageActivityTest.MediaProvider.rows.get(rows).getAsString(MediaStore.MediaColumns.DATA));
        // Equal lengths show the saved copy has the whole video.
        assertEquals(video.length(), saved.length());
        assertEquals("video/mp4", CollageActivityTest.MediaProvider.rows.get(rows).getAsString(MediaStore.MediaColumns.MIME_TYPE));

        // Share exports the same way, then opens the share screen with the saved copy.
        activity.findViewById(R.id.riv_stash_share).performClick();
        Intent share = null;
        // Polls the same way until the share click has started an activity, which only happens
        // after its export finishes.
        for (int i = 0; i < 100 && share == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
            share = com.melbera.camera.ui.SplashActivityTest.next(activity);
        }
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(2, share.getIntExtra(ShareActivity.EXTRA_TYPE, 0));
    }
}
