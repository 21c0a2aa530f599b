/*
 * Exercises the picture preview screen from start to finish under Robolectric. It seeds three
 * media files with descending timestamps and opens the preview from the gallery on the middle one.
 * It then walks one activity and pager through swiping, editing, sharing, info, deletion, the
 * camera button and GIF creation, and finally reopens the preview on the editor's URI. The steps
 * share state and must run in this order: the title's "position/count" text reflects the earlier
 * deletion and the GIF insertion, so reordering them changes every expected count.
 */
package com.melbera.camera.ui.image;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melbera.camera.R;
import com.melbera.camera.ui.gallery.GalleryActivity;
import com.melbera.camera.ui.gallery.TestMedia;
import com.melbera.camera.ui.image.moreinfo.ImageInfoActivity;
import com.melbera.camera.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import defaultpackage.CameraSettings;

import static com.melbera.camera.ui.gallery.GalleryActivityTest.click;
import static com.melbera.camera.ui.gallery.GalleryActivityTest.confirm;
import static com.melbera.camera.ui.gallery.GalleryActivityTest.launch;
import static com.melbera.camera.ui.SplashActivityTest.next;
import static com.melbera.camera.ui.gallery.GalleryActivityTest.nextForResult;
import static com.melbera.camera.ui.gallery.GalleryActivityTest.open;
import static com.melbera.camera.ui.gallery.GalleryActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PicturePreviewActivityTest {

    @Test
    public void previewSwipesEditsSharesDeletesMakesGifsAndLeadsBack() throws Exception {
        TestMedia.install();
        // Turns the 30-second video tip on, so editing the clip later shows a confirmation before
        // any activity starts.
        CameraSettings.setShowTipSelBeyond30sVideo(true);
        // One base time keeps the offsets fixed: new.png is newest, then mid.png, then clip.mp4,
        // which is the order the pager shows them in.
        long now = System.currentTimeMillis();
        TestMedia.add("Camera", "new.png", now);
        File mid = TestMedia.add("Camera", "mid.png", now - 1000);
        File clip = TestMedia.add("Camera", "clip.mp4", now - 2000);

        // opened from the gallery's photos page on the tapped item
        ListView list = open(new Intent());
        tap(list, "mid.png");
        // The intent the gallery started on the tap is reused, so the preview is built exactly as
        // the gallery launched it.
        Intent intent = next((Activity) list.getContext());
        PicturePreviewActivity preview = Robolectric.buildActivity(PicturePreviewActivity.class, intent).setup().get();
        PreViewPager pager = preview.findViewById(R.id.image_view);
        TextView title = preview.findViewById(R.id.title);
        // The title is the one-based position over the item count; mid.png is second of three.
        TestMedia.await(() -> "2/3".equals(title.getText().toString()));

        // swiping on to the video offers making a GIF; editing it shows the 30 s tip first
        pager.setCurrentItem(2);
        // Page index 2 is clip.mp4, the last of three, so the title reads 3/3.
        TestMedia.await(() -> "3/3".equals(title.getText().toString()));
        assertEquals(View.VISIBLE, preview.findViewById(R.id.gif_bt).getVisibility());
        click(preview, R.id.edit);
        // No activity has started yet because the tip dialog comes first; confirm() accepts it and
        // only then is the video editor launched.
        assertNull(next(preview));
        confirm();
        ShadowActivity.IntentForResult video = nextForResult(preview);
        assertEquals(VideoEditActivity.class.getName(), video.intent.getComponent().getClassName());
        // The video editor receives a plain file path in an extra, unlike the picture editor
        // below, which gets a media-store content URI.
        assertEquals(clip.getPath(), video.intent.getStringExtra("extra_file_path"));

        // a picture goes to the editor; share offers it to other apps
        pager.setCurrentItem(1);
        TestMedia.await(() -> "2/3".equals(title.getText().toString()));
        click(preview, R.id.edit);
        ShadowActivity.IntentForResult edit = nextForResult(preview);
        assertEquals(ImageEditActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertTrue(edit.intent.getData().toString().startsWith("content://media/external/images/media/"));
        // The editor's request code is pinned to 256, distinct from the gallery's 257 checked at
        // the end.
        assertEquals(256, edit.requestCode);
        next(preview);
        click(preview, R.id.share);
        Intent chooser = next(preview);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a send intent whose stream extra is the same content URI the editor
        // received, so both actions point at the same row.
        assertEquals(edit.intent.getData(),
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));

        // info shows the details of the item shown
        click(preview, R.id.info);
        ImageInfoActivity info = Robolectric.buildActivity(ImageInfoActivity.class, next(preview)).setup().get();
        assertEquals("mid.png", ((TextView) info.findViewById(R.id.name_content)).getText().toString());
        assertEquals(mid.getPath(), ((TextView) info.findViewById(R.id.path_content)).getText().toString());
        // The location row stays gone for the seeded PNG.
        assertEquals(View.GONE, info.findViewById(R.id.location_layout).getVisibility());

        // delete asks first, then removes the file and tells the gallery to reload
        click(preview, R.id.delete);
        // The file survives the click; deletion waits for the dialog's confirmation.
        assertTrue(mid.exists());
        confirm();
        assertFalse(mid.exists());
        // With mid.png gone the pager holds new.png and clip.mp4 and shows the clip, the second of
        // two.
        assertEquals("2/2", title.getText().toString());
        assertEquals(3, shadowOf(preview).getResultIntent().getIntExtra("need_refresh", 0));

        // the camera button opens the camera's first page
        click(preview, R.id.photo_bt);
        Intent camera = next(preview);
        assertEquals(MainActivity.class.getName(), camera.getComponent().getClassName());
        // The camera is asked to open on page 0, and -1 as the default makes a missing extra fail
        // the check.
        assertEquals(0, camera.getIntExtra("com.melbera.camera.extra.PAGE", -1));

        // the video becomes a GIF, saved and shown in front
        click(preview, R.id.gif_bt);
        // The new GIF is put at the front, so the pager now holds GIF, new.png and clip.mp4 and
        // shows position 1 of 3.
        TestMedia.await(() -> "1/3".equals(title.getText().toString()));
        assertEquals(preview.getString(R.string.image_edit_save_success), ShadowToast.getTextOfLatestToast());
        // The first child of the content root is the preview view; its first data item is the GIF,
        // and clip.gif is expected in the same directory as that item's path.
        String gif = ((ImagePreviewView) ((ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0))
                .getData().get(0).path;
        // (the host's decoder reports no mime type, so the row's name lacks the ".gif" it has on a device)
        assertTrue(new File(new File(gif).getParentFile(), "clip.gif").exists());

        // opened on what the editor saved, it leads back to the gallery
        PicturePreviewActivity saved = Robolectric.buildActivity(PicturePreviewActivity.class,
                launch(host -> PicturePreviewActivity.start(host, edit.intent.getData(), null, "edit"))).setup().get();
        // The editor's URI, opened with the "edit" tag, again shows the first of three items.
        TestMedia.await(() -> "1/3".equals(((TextView) saved.findViewById(R.id.title)).getText().toString()));
        click(saved, R.id.gallery_bt);
        ShadowActivity.IntentForResult gallery = nextForResult(saved);
        assertEquals(GalleryActivity.class.getName(), gallery.intent.getComponent().getClassName());
        // The gallery is started for result with request code 257.
        assertEquals(257, gallery.requestCode);
    }
}
