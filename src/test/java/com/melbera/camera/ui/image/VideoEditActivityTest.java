/*
 * Drives VideoEditActivity under Robolectric with fake clip files whose width, height and duration
 * are served by the shadowed metadata retriever, keyed by file path. The helpers pump the main
 * looper while sleeping, so work the editor hands to other threads can finish and post back.
 * opened must pass before a test touches the editor's controls, and waitFor is used after an
 * action that should close it. The tests cover export through pick-to-edit, closing on unreadable
 * metadata, cutting clips past 30 s, and stopping filter category events on the default EventBus.
 */
package com.melbera.camera.ui.image;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.melbera.camera.R;
import com.melbera.camera.ui.collage.CollageActivityTest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import defaultpackage.FilterCategoryEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class VideoEditActivityTest {

    /**
     * Always writes the same 12 bytes, so an export that copies the clip unchanged yields a
     * 12-byte file, which the export test checks.
     */
    private static File video(String name, String durationMs) throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 4, 5, 6, 7});
        }
        // With a null duration no metadata is registered for the path, so the retriever has
        // nothing to read; unreadableVideoCloses relies on this.
        if (durationMs != null) {
            ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
            ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
            ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, durationMs);
        }
        return video;
    }

    /** Waits until the clip's metadata is read and the editor's bar is up. */
    private static void opened(Activity activity) throws InterruptedException {
        // Gives up after 100 rounds of 20 ms, about 2 s of wall time; each round idles the main
        // looper so anything posted back to it runs.
        for (int i = 0; i < 100 && activity.findViewById(R.id.bottom_layout_inside).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Turns a timeout into a failure instead of letting the test go on with the editor half
        // set up.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_layout_inside).getVisibility());
    }

    /**
     * Unlike opened it asserts nothing, so callers check isFinishing themselves; each round moves
     * the looper clock 500 ms, letting delayed posts run.
     */
    private static void waitFor(Activity activity) throws InterruptedException {
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    /** Picked to edit (from a GIF): the export lands in the public folder and the media store. */
    @Test
    public void pickToEditExportsAndHandsTheResultOn() throws Exception {
        // Registers the test media provider under the media store authority, so the export's
        // insert lands in its rows list.
        Robolectric.setupContentProvider(CollageActivityTest.MediaProvider.class, MediaStore.AUTHORITY);
        File source = video("clip.mp4", "3000");
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        // The plain activity only records the intent it is asked to start; SplashActivityTest.next
        // takes it back so the editor can be built from it.
        VideoEditActivity.startPickToEdit(editor, source.getAbsolutePath(), null, source.getAbsolutePath(), 1, null);
        Intent intent = com.melbera.camera.ui.SplashActivityTest.next(editor);
        VideoEditActivity activity = Robolectric.buildActivity(VideoEditActivity.class, intent).setup().visible().get();
        opened(activity);

        // The row count before confirming is the index the export's new row will have.
        int rows = CollageActivityTest.MediaProvider.rows.size();
        activity.findViewById(R.id.confirm).performClick();
        waitFor(activity);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Uri result = shadowOf(activity).getResultIntent().getData();
        assertEquals(MediaStore.AUTHORITY, result.getAuthority());
        // The DATA column of the new row names the saved file; 12 bytes matches what video()
        // wrote.
        File saved = new File(CollageActivityTest.MediaProvider.rows.get(rows).getAsString(MediaStore.MediaColumns.DATA));
        assertEquals(12, saved.length());
        // The video made from a GIF was a temporary file.
        assertTrue(!source.exists());
        // Besides returning its result, the editor started the preview screen.
        Intent preview = com.melbera.camera.ui.SplashActivityTest.next(activity);
        assertEquals(PicturePreviewActivity.class.getName(), preview.getComponent().getClassName());
    }

    /** A video whose metadata can't be read closes with the open failure. */
    @Test
    public void unreadableVideoCloses() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoEditActivity.class);
        // The editor reads the clip path from this extra; no metadata is registered for it.
        intent.putExtra("extra_file_path", video("broken.mp4", null).getAbsolutePath());
        VideoEditActivity activity = Robolectric.buildActivity(VideoEditActivity.class, intent).setup().get();
        waitFor(activity);
        assertTrue(activity.isFinishing());
        // The failure is reported as a toast before the editor finishes.
        assertEquals(activity.getString(R.string.video_edit_open_failed), ShadowToast.getTextOfLatestToast());
    }

    /** Only a clip longer than 30 s is cut (to a temporary copy, removed when the editor closes). */
    @Test
    public void clipsPastThirtySecondsAreTrimmed() throws Exception {
        // Cut copies are expected in this cache folder; it is checked, not created, here.
        File temp = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cltmp");
        // 30000 ms sits exactly on the limit and must not be cut; 40000 ms is past it and must
        // give one copy.
        for (String duration : new String[]{"30000", "40000"}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoEditActivity.class);
            intent.putExtra("extra_file_path", video("clip" + duration + ".mp4", duration).getAbsolutePath());
            ActivityController<VideoEditActivity> controller =
                    Robolectric.buildActivity(VideoEditActivity.class, intent).setup();
            opened(controller.get());
            String[] cut = temp.list();
            // A null listing means the folder does not exist yet, which counts as no copies.
            assertEquals(duration.equals("40000") ? 1 : 0, cut == null ? 0 : cut.length);
            // Destroying the editor must leave the folder empty again, so the next round starts
            // from zero.
            controller.pause().stop().destroy();
            cut = temp.list();
            assertEquals(0, cut == null ? 0 : cut.length);
        }
    }

    /** Counts the filter category events that reach subscribers after the editor. */
    public static class LaterSubscriber {
        /**
         * Counts calls to onCategory; the test expects zero.
         */
        int deliveries;

        /**
         * Priority 0 is EventBus's default; the test expects the editor to stop the event before
         * it gets here.
         */
        @Subscribe(priority = 0)
        public void onCategory(FilterCategoryEvent event) {
            deliveries++;
            // Without an id a re-post of this same event would not go round again.
            event.categoryId = null;
        }
    }

    /** A downloaded filter category (id only) is taken by the editor and goes no further; the editor stays open. */
    @Test
    public void downloadedFilterCategoryStopsAtTheEditor() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoEditActivity.class);
        intent.putExtra("extra_file_path", video("filters.mp4", "3000").getAbsolutePath());
        ActivityController<VideoEditActivity> controller = Robolectric.buildActivity(VideoEditActivity.class, intent).setup();
        opened(controller.get());
        LaterSubscriber later = new LaterSubscriber();
        // Registered only after the editor is up, so the editor's subscription already exists when
        // the event is posted.
        EventBus.getDefault().register(later);
        FilterCategoryEvent event = new FilterCategoryEvent();
        event.categoryId = "1001";
        // EventBus delivers on the posting thread by default, so delivery is over when post
        // returns and unregistering right after loses nothing.
        EventBus.getDefault().post(event);
        EventBus.getDefault().unregister(later);
        // Runs any main-thread work the editor posted while handling the event, before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, later.deliveries);
        assertFalse(controller.get().isFinishing());
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.bottom_layout_inside).getVisibility());
        // Tears the editor down so it does not stay registered on the shared default bus for later
        // tests.
        controller.pause().stop().destroy();
    }
}
