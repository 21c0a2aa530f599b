/*
 * Opens ImageInfoActivity with a BitmapBean and reads the text of each row. One picture is a file
 * written to the cache, so its details can only come from the file; the other is a row added
 * through TestMedia and reached by content URI, so its date comes from the media store.
 */
package com.melbera.camera.ui.image.moreinfo;

import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.melbera.camera.R;
import com.melbera.camera.model.BitmapBean;
import com.melbera.camera.ui.gallery.TestMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageInfoActivityTest {

    /** A picture file outside the media store: its rows come from the file; rows without a value hide. */
    @Test
    public void showsTheFileDetailsAndHidesEmptyRows() throws Exception {
        // The parent folder's name, "Holiday", is expected as the album.
        File album = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Holiday");
        album.mkdirs();
        File picture = new File(album, "beach.png");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 3 by 2 PNG, giving the resolution "3x2" and the type "image/png".
        Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(png.toByteArray());
        }
        BitmapBean bean = new BitmapBean();
        // Only the path is set, with no URI, so nothing can be looked up in the media store.
        bean.path = picture.getPath();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageInfoActivity.class);
        intent.putExtra("extra_bean", bean);
        ImageInfoActivity activity = Robolectric.buildActivity(ImageInfoActivity.class, intent).setup().get();

        assertEquals("beach.png", text(activity, R.id.name_content));
        assertEquals("image/png", text(activity, R.id.type_content));
        assertEquals("Holiday", text(activity, R.id.album_content));
        assertEquals("3x2", text(activity, R.id.resolution_content));
        assertEquals(picture.getPath(), text(activity, R.id.path_content));
        // The date row is shown for the file while the location row and line8 are hidden, as the
        // file gives them no value.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.date_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.location_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.line8).getVisibility());
    }

    /** A picture in the media store shows the date it was taken (as the gallery sorts by), not the file's. */
    @Test
    public void showsTheDateTaken() throws Exception {
        // TestMedia.install must run before add, so the row goes into the test media store.
        TestMedia.install();
        // Months are zero-based in GregorianCalendar; Calendar.MAY keeps this readable.
        long taken = new GregorianCalendar(2024, Calendar.MAY, 4, 10, 30).getTimeInMillis();
        TestMedia.add("Camera", "old.png", taken);
        BitmapBean bean = new BitmapBean();
        bean.uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1); // the row just added

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageInfoActivity.class);
        intent.putExtra("extra_bean", bean);
        ImageInfoActivity activity = Robolectric.buildActivity(ImageInfoActivity.class, intent).setup().get();

        assertEquals("old.png", text(activity, R.id.name_content));
        // Expected in the default locale, with a medium date and a short time.
        assertEquals(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(taken)),
                text(activity, R.id.date_content));
    }

    /**
     * Reads a row's text; the id must belong to a TextView, or the cast fails.
     */
    private static String text(ImageInfoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
