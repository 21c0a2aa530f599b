/*
 * Stands in for the device media store in Robolectric tests, keeping one in-memory SQLite table
 * per media kind and sending query, insert and delete to the table named by the uri's second path
 * segment. install must run before code under test touches the media authority, so that its
 * resolver calls reach this provider. add then writes a small file under the app's external files
 * folder, inserts a matching row through the resolver, and registers a stream supplier so that
 * opening the row's uri reads that file. await polls a condition while draining the main looper,
 * giving background loaders time to post their results.
 */
package com.melbera.camera.ui.gallery;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The host's media store for tests: rows (in memory) for the files the test made. */
public class TestMedia extends ContentProvider {
    /**
     * Created in onCreate; SQLiteDatabase.create takes a cursor factory, not a path, so passing
     * null gives a memory-backed database whose rows last only as long as this provider instance.
     */
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        // Table names match the second segment of the media uris: external/images/media gives
        // "images" and external/video/media gives "video".
        for (String table : new String[]{"images", "video"}) {
            // Most columns have no declared type, so SQLite stores whatever value is put.
            // orientation defaults to 0, so rows inserted without it read back as 0.
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _data, mime_type, datetaken,"
                    + " date_added, bucket_id, bucket_display_name, orientation DEFAULT 0, duration, width,"
                    + " height, title, _display_name, _size, latitude, longitude)");
        }
        return true;
    }

    /**
     * Item uris such as external/images/media/7 have four segments and collection uris have three,
     * so only item uris add an id filter. The caller's selection is bracketed so an OR inside it
     * stays under the id: "a=1 OR b=2" on .../7 becomes "(a=1 OR b=2) AND _id=7", and a null
     * selection gives just "_id=7".
     */
    private static String where(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 4) return selection;
        String id = "_id=" + ContentUris.parseId(uri);
        return selection == null ? id : "(" + selection + ") AND " + id;
    }

    @Override
    public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
        // No grouping or having; the order string is passed straight to SQLite.
        return db.query(uri.getPathSegments().get(1), columns, where(uri, selection), args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // db.insert returns the new _id; in a fresh table the INTEGER PRIMARY KEY starts at 1, so
        // the first image added gives .../images/media/1.
        return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(1), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Item uris delete just that row through where; the count of deleted rows is returned.
        return db.delete(uri.getPathSegments().get(1), where(uri, selection), args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Updates are not stored, and callers always see zero rows changed.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** Registers the store for the media authority and grants storage access. */
    public static void install() {
        // Robolectric builds the provider, calls onCreate and registers it under the media
        // authority.
        Robolectric.setupContentProvider(TestMedia.class, MediaStore.AUTHORITY);
        // Both storage permissions are granted so that permission checks in the code under test
        // pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Writes folder/name (an 8x6 PNG; a 1x1 GIF for .gif and for .mp4, a 40 s "video") and its row. */
    public static File add(String folder, String name, long taken) throws Exception {
        // folder names a subfolder of the app's external files folder; a file of the same name is
        // overwritten.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(folder), name);
        // The suffix checks are case-sensitive, so "clip.MP4" is written and indexed as a PNG
        // picture.
        boolean video = name.endsWith(".mp4"), gif = name.endsWith(".gif");
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (video || gif) {
                // Names ending in .gif and .mp4 get the same fixed bytes; only the row's mime
                // type, duration and table tell them apart.
                out.write(Base64.decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7", 0));
            } else {
                // A new ARGB_8888 bitmap starts fully transparent; PNG is lossless, so the quality
                // argument of 100 has no effect.
                Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("mime_type", video ? "video/mp4" : gif ? "image/gif" : "image/png");
        values.put("datetaken", taken);
        // The bucket id comes from the folder name's hash, so every file added under the same
        // folder name lands in the same bucket.
        values.put("bucket_id", String.valueOf(folder.hashCode()));
        values.put("bucket_display_name", folder);
        // Duration is in milliseconds: 40000 for videos, which is 40 s, and 0 for pictures.
        values.put("duration", video ? 40000 : 0);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Videos go to the video table; PNG and GIF files both go to the images table.
        Uri uri = resolver.insert(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // With a supplier registered, each openInputStream on this row's uri gets a new stream
        // over the written file.
        shadowOf(resolver).registerInputStreamSupplier(uri, () -> { // the item's bytes, served by the store
            try {
                return new FileInputStream(file);
            } catch (IOException e) {
                // The supplier cannot throw a checked exception, so a missing file is rethrown
                // unchecked.
                throw new UncheckedIOException(e);
            }
        });
        return file;
    }

    /** Runs the main looper until background work has delivered and the condition holds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of 20 ms real sleep, about 4 s in all, each followed by running
        // whatever the background work posted to the main looper.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle runs callbacks posted after the condition first held, so their effects are
        // visible before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // The test fails with "timed out" if the condition still does not hold after the last
        // round.
        assertTrue("timed out", condition.getAsBoolean());
    }
}
