package com.melbera.camera.ui.stash;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.melbera.camera.R;
import com.melbera.camera.ui.collage.CollageActivityTest;
import com.melbera.camera.ui.share.ShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class StashActivityTest {
    private static final String EXTRA_FILE_PATH = "com.melbera.camera.extra.FILE_PATH";

    /** The photo review as the camera opens it: blur tools toggle their tips, save, then share. */
    @Test
    public void photoReviewSavesAndShares() throws Exception {
        Robolectric.setupContentProvider(CollageActivityTest.MediaProvider.class, MediaStore.AUTHORITY);
        File photo = new File(CollageActivityTest.pictures(0xFF336699).get(0).path);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageStashActivity.class);
        intent.setData(Uri.fromFile(photo));
        intent.putExtra("degree", 0);
        intent.putExtra(EXTRA_FILE_PATH, photo.getAbsolutePath());
        ImageStashActivity activity = Robolectric.buildActivity(ImageStashActivity.class, intent).setup().visible().get();

        activity.findViewById(R.id.vignette_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.mRadialBlurTipView.getVisibility());
        activity.findViewById(R.id.tiltshift_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.mLinearBlurTipView.getVisibility());
        assertEquals(View.INVISIBLE, activity.mRadialBlurTipView.getVisibility());

        int rows = CollageActivityTest.MediaProvider.rows.size();
        activity.findViewById(R.id.riv_stash_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(rows + 1, CollageActivityTest.MediaProvider.rows.size());
        assertEquals(activity.getString(R.string.stash_save), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        activity.findViewById(R.id.riv_stash_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent share = CollageActivityTest.launched(activity);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertNotNull(share.getParcelableExtra(ShareActivity.EXTRA_URI));
    }

    /** A missing photo closes the review at once. */
    @Test
    public void photoReviewWithoutAFileCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageStashActivity.class);
        intent.putExtra(EXTRA_FILE_PATH, "/nowhere/IMG.jpg");
        assertTrue(Robolectric.buildActivity(ImageStashActivity.class, intent).setup().get().isFinishing());
    }

    /** The video review as the camera opens it: Save exports the video into the media store. */
    @Test
    public void videoReviewSaveExportsIntoTheMediaStore() throws Exception {
        Robolectric.setupContentProvider(CollageActivityTest.MediaProvider.class, MediaStore.AUTHORITY);
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "VID_1.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 1, 2, 3});
        }
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoStashActivity.class);
        intent.putExtra(EXTRA_FILE_PATH, video.getAbsolutePath());
        VideoStashActivity activity = Robolectric.buildActivity(VideoStashActivity.class, intent).setup().visible().get();
        assertTrue(!activity.isFinishing());

        int rows = CollageActivityTest.MediaProvider.rows.size();
        activity.findViewById(R.id.riv_stash_save).performClick();
        for (int i = 0; i < 100 && !activity.getString(R.string.stash_save).equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
        }
        assertEquals(activity.getString(R.string.stash_save), ShadowToast.getTextOfLatestToast());
        assertEquals(rows + 1, CollageActivityTest.MediaProvider.rows.size());
        File saved = new File(CollageActivityTest.MediaProvider.rows.get(rows).getAsString(MediaStore.MediaColumns.DATA));
        assertEquals(video.length(), saved.length());
        assertEquals("video/mp4", CollageActivityTest.MediaProvider.rows.get(rows).getAsString(MediaStore.MediaColumns.MIME_TYPE));

        // Share exports the same way, then opens the share screen with the saved copy.
        activity.findViewById(R.id.riv_stash_share).performClick();
        Intent share = null;
        for (int i = 0; i < 100 && share == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
            share = CollageActivityTest.launched(activity);
        }
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(2, share.getIntExtra(ShareActivity.EXTRA_TYPE, 0));
    }
}
