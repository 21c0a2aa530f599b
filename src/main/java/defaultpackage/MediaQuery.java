/*
 * Every read funnels into query, which runs read once against the image table and once against the
 * video table, collects Rows and sorts them newest first; the public methods only choose the
 * kinds, the bucket and the directory, then turn the rows into grid items, folders or plain beans.
 * Deletion goes through delete, which tries the store row and the file separately. Kinds are bit
 * flags, so ALL sets both image bits and the video bit.
 */
package defaultpackage;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.melbera.camera.model.BitmapBean;
import com.melbera.camera.model.ThumbnailBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's pictures and videos from the MediaStore (images, GIFs, videos, one bucket or
 * all, folders) newest first, and deletes them (the store rows and the files).
 * <p>
 * A grid item (ThumbnailBean) carries the media kind of {@link MediaTypeUtil} in its height, the
 * picture's orientation in its width and a video's duration in ms in its date added.
 */
public final class MediaQuery {
    /** Width of the screen in pixels. */
    public static int screenWidth = DensityUtil.screenWidth();

    /** Kinds of media a query returns. */
    static final int STILL = 1, GIF = 2, VIDEO = 4, IMAGES = STILL | GIF, ALL = STILL | GIF | VIDEO;

    /** A picture larger than this on its longer side is shown zoomable in pieces. */
    private static final int LARGE_SIDE = 4096;

    private MediaQuery() {
    }

    /** A MediaStore row: the media and the bucket (folder) it lies in. */
    static class Row {
        /**
         * The bucket id and name travel beside the bean so that toFolders can group rows without
         * another query.
         */
        BitmapBean bean;
        String bucketId;
        String bucketName;
    }

    /** Pictures (still and GIF) of the bucket, or of all buckets when bucketId is null. */
    public static ArrayList<ThumbnailBean> queryImages(Context context, String bucketId) {
        return toThumbnails(query(context, bucketId, IMAGES, null, true));
    }

    public static ArrayList<ThumbnailBean> queryVideos(Context context, String bucketId) {
        return toThumbnails(query(context, bucketId, VIDEO, null, true));
    }

    /** Everything of the bucket when allMedia is true, else its still pictures only. */
    public static ArrayList<ThumbnailBean> queryBucket(Context context, String bucketId, boolean allMedia) {
        return toThumbnails(query(context, bucketId, allMedia ? ALL : STILL, null, true));
    }

    /** Everything of the bucket that lies in the directory path itself (path may be null). */
    public static ArrayList<ThumbnailBean> queryBucket(Context context, String bucketId, String path) {
        // The path becomes a LIKE prefix, and read then drops the rows that sit in deeper
        // subdirectories.
        return toThumbnails(query(context, bucketId, ALL, path, true));
    }

    public static ArrayList<FolderItem> queryFolders(Context context) {
        return toFolders(query(context, null, ALL, null, true));
    }

    /** Folders of all media when allMedia is true, else folders of still pictures. */
    public static ArrayList<FolderItem> queryFolders(Context context, boolean allMedia) {
        return toFolders(query(context, null, allMedia ? ALL : STILL, null, true));
    }

    public static ArrayList<FolderItem> queryImageFolders(Context context) {
        return toFolders(query(context, null, IMAGES, null, true));
    }

    public static ArrayList<FolderItem> queryVideoFolders(Context context) {
        return toFolders(query(context, null, VIDEO, null, true));
    }

    /**
     * Deletes each item from the MediaStore and, unless keepFiles, its file; the callback hears
     * every item (hit when it is gone) and then the end.
     */
    public static void deleteThumbnails(Context context, ThumbnailIds ids,
            ThumbnailCallback<ThumbnailBean> callback, boolean keepFiles) {
        // Starts true, so an empty set of ids ends with onLoadFinished(true); a single failure
        // makes it false for good.
        boolean all = true;
        for (ThumbnailBean bean : ids.getBeans()) {
            // A null path keeps the file on disk, so only the store row is removed.
            boolean hit = delete(context, bean.getUri(), keepFiles ? null : bean.getPath());
            all &= hit;
            if (callback != null) {
                callback.onThumbnailLoaded(bean, hit);
            }
        }
        if (callback != null) {
            callback.onLoadFinished(all);
        }
    }

    /** Deletes all media of the folder; returns how many items went. */
    public static int deleteFolder(Context context, FolderItem folder, ThumbnailCallback<ThumbnailBean> callback) {
        // The folder's items are read fresh from the store by its bucket id, with all kinds
        // included.
        ArrayList<ThumbnailBean> items = queryBucket(context, folder.getBucketId(), true);
        int deleted = 0;
        for (ThumbnailBean bean : items) {
            boolean hit = delete(context, bean.getUri(), bean.getPath());
            if (hit) {
                deleted++;
            }
            if (callback != null) {
                callback.onThumbnailLoaded(bean, hit);
            }
        }
        if (callback != null) {
            // True when every item went; an empty folder reports true and returns 0.
            callback.onLoadFinished(deleted == items.size());
        }
        return deleted;
    }

    /** Removes the store row and, when path is given, the file; true when either went. */
    static boolean delete(Context context, Uri uri, String path) {
        int rows = 0;
        if (uri != null) {
            try {
                // A resolver delete that throws counts as zero rows, so the file is still tried
                // below.
                rows = context.getContentResolver().delete(uri, null, null);
            } catch (RuntimeException e) {
                rows = 0;
            }
        }
        boolean fileGone = false;
        if (path != null) {
            File file = new File(path);
            // The file must exist first, so a file that is already gone counts as not deleted by
            // this call.
            fileGone = file.exists() && file.delete();
        }
        // Either the row or the file going is enough for true, so a file removed without its row
        // still reports success.
        return rows > 0 || fileGone;
    }

    /**
     * All rows of the given kinds, newest first; bucketId and pathPrefix (a directory) narrow it
     * down when not null. withSize reads the stored width and height (API 16 and later).
     */
    static ArrayList<Row> query(Context context, String bucketId, int kinds, String pathPrefix, boolean withSize) {
        ArrayList<Row> rows = new ArrayList<>();
        // kinds & IMAGES keeps the two picture bits: STILL alone filters out GIFs, GIF alone keeps
        // only GIFs, and both together (ALL = 7 gives 3) leave selection null, so every image row
        // comes back.
        if ((kinds & IMAGES) != 0) {
            String selection = null;
            List<String> args = new ArrayList<>();
            if ((kinds & IMAGES) == STILL) {
                selection = MediaStore.Images.Media.MIME_TYPE + "!=?";
                args.add("image/gif");
            } else if ((kinds & IMAGES) == GIF) {
                selection = MediaStore.Images.Media.MIME_TYPE + "=?";
                args.add("image/gif");
            }
            read(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, selection, args,
                    bucketId, pathPrefix, withSize, rows);
        }
        if ((kinds & VIDEO) != 0) {
            // Videos get a fresh argument list because read appends the bucket and path arguments
            // to it.
            read(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, null,
                    new ArrayList<String>(), bucketId, pathPrefix, withSize, rows);
        }
        Collections.sort(rows, new Comparator<Row>() {
            @Override
            public int compare(Row a, Row b) {
                // Comparing b before a sorts by date in descending order, so rows from both tables
                // merge newest first.
                return Long.compare(b.bean.date, a.bean.date);
            }
        });
        return rows;
    }

    /** The row of one MediaStore item URI, or null. */
    static Row queryItem(Context context, Uri uri) {
        // The table is picked from the URI's path; anything without /video/ is looked up among the
        // images.
        boolean video = uri.getPath() != null && uri.getPath().contains("/video/");
        Uri table = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        List<String> args = new ArrayList<>();
        try {
            // parseId reads the trailing number; a URI without a numeric id gives null.
            args.add(String.valueOf(ContentUris.parseId(uri)));
        } catch (RuntimeException e) {
            return null;
        }
        ArrayList<Row> rows = new ArrayList<>();
        // Selects by _ID alone and always reads the size columns.
        read(context, table, video, MediaStore.MediaColumns._ID + "=?", args, null, null, true, rows);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static void read(Context context, Uri table, boolean video, String selection,
            List<String> args, String bucketId, String pathPrefix, boolean withSize, List<Row> out) {
        if (bucketId != null) {
            // Each filter is appended with AND, and its argument is added in the same order as its
            // ?, so selection and args stay paired.
            selection = (selection == null ? "" : selection + " AND ")
                    + MediaStore.Images.ImageColumns.BUCKET_ID + "=?";
            args.add(bucketId);
        }
        if (pathPrefix != null) {
            selection = (selection == null ? "" : selection + " AND ")
                    + MediaStore.MediaColumns.DATA + " LIKE ?";
            // The % makes LIKE match every path under the directory, deeper folders included; the
            // loop below narrows this to direct children.
            args.add(pathPrefix + "%");
        }
        List<String> columns = new ArrayList<>();
        // The column order fixes the cursor indices used below: 0 id, 1 path, 2 MIME, 3 date
        // taken, 4 date added, 5 bucket id, 6 bucket name, 7 duration or orientation, and 8 and 9
        // width and height.
        Collections.addAll(columns, MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.MIME_TYPE, MediaStore.Images.ImageColumns.DATE_TAKEN,
                MediaStore.MediaColumns.DATE_ADDED, MediaStore.Images.ImageColumns.BUCKET_ID,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                video ? MediaStore.Video.VideoColumns.DURATION : MediaStore.Images.ImageColumns.ORIENTATION);
        if (withSize) {
            Collections.addAll(columns, MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT);
        }
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(table, columns.toArray(new String[0]), selection,
                    args.toArray(new String[0]), null);
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(1);
                if (pathPrefix != null && (path == null
                        || !trimSlash(pathPrefix).equals(new File(path).getParent()))) {
                    continue; // lies in a subdirectory
                }
                BitmapBean bean = new BitmapBean();
                // The id is cast to int for mediaId, while the URI is built from the full long.
                bean.mediaId = (int) cursor.getLong(0);
                bean.uri = ContentUris.withAppendedId(table, cursor.getLong(0));
                bean.path = path;
                String mime = cursor.getString(2);
                long taken = cursor.getLong(3);
                // Date taken is in milliseconds and date added in seconds, so the fallback is
                // scaled by 1000: a date added of 1000 s becomes 1000000 ms.
                bean.date = taken > 0 ? taken : cursor.getLong(4) * 1000L;
                if (video) {
                    bean.duration = cursor.getLong(7);
                } else {
                    bean.degree = cursor.getInt(7);
                }
                if (withSize) {
                    bean.width = cursor.getInt(8);
                    bean.height = cursor.getInt(9);
                }
                if (video) {
                    bean.type = MediaTypeUtil.TYPE_VIDEO;
                } else if ("image/gif".equalsIgnoreCase(mime)) {
                    bean.type = MediaTypeUtil.TYPE_GIF;
                } else if (Math.max(bean.width, bean.height) > LARGE_SIDE) {
                    bean.type = MediaTypeUtil.TYPE_LARGE_IMAGE;
                } else {
                    bean.type = MediaTypeUtil.TYPE_IMAGE;
                }
                Row row = new Row();
                row.bean = bean;
                row.bucketId = cursor.getString(5);
                row.bucketName = cursor.getString(6);
                out.add(row);
            }
        } catch (RuntimeException e) {
            // no media provider, or no permission: nothing to show
        } finally {
            // Closed in finally, so a failing row or a thrown query never leaves the cursor open.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static String trimSlash(String path) {
        return path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }

    static ThumbnailBean toThumbnail(BitmapBean bean) {
        ThumbnailBean thumb = new ThumbnailBean(bean.path, bean.date, false, bean.uri, bean.degree, bean.type);
        // Set for every item, pictures included, because the bean's duration field is copied as it
        // is.
        thumb.setDateAdded(bean.duration);
        return thumb;
    }

    private static ArrayList<ThumbnailBean> toThumbnails(List<Row> rows) {
        ArrayList<ThumbnailBean> list = new ArrayList<>(rows.size());
        for (Row row : rows) {
            list.add(toThumbnail(row.bean));
        }
        return list;
    }

    /** One folder per bucket, ordered by their newest item. */
    private static ArrayList<FolderItem> toFolders(List<Row> rows) {
        // LinkedHashMap keeps buckets in first-seen order; since rows arrive newest first, that is
        // the order of each bucket's newest item.
        Map<String, List<Row>> buckets = new LinkedHashMap<>();
        for (Row row : rows) {
            List<Row> bucket = buckets.get(row.bucketId);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(row.bucketId, bucket);
            }
            bucket.add(row);
        }
        ArrayList<FolderItem> folders = new ArrayList<>(buckets.size());
        for (Map.Entry<String, List<Row>> entry : buckets.entrySet()) {
            // The first row of a bucket is its newest item, which becomes the folder's cover and
            // gives the folder's directory.
            Row first = entry.getValue().get(0);
            // A row without a path gives an empty directory.
            String dir = first.bean.path == null ? "" : new File(first.bean.path).getParent();
            folders.add(new FolderItem(entry.getKey(), first.bucketName, dir,
                    toThumbnail(first.bean), entry.getValue().size()));
        }
        return folders;
    }

    /**
     * Strips the bucket data for callers that need only the media.
     */
    static List<BitmapBean> beans(List<Row> rows) {
        List<BitmapBean> list = new ArrayList<>(rows.size());
        for (Row row : rows) {
            list.add(row.bean);
        }
        return list;
    }
}
