/*
 * Robolectric tests for the collage screens. Each test registers a fake media store and writes
 * solid-colour PNG files as the picked pictures. It then launches the screen with the intent a
 * plain host activity recorded, and checks layout, touch handling and what save writes. start
 * polls until loading ends, and MediaProvider.rows keeps every inserted row so a saved file can be
 * found and decoded. cell and touch let the grid test drag between cell centres. The
 * downloaded-templates test also serves store data from a local content server and waits for two
 * downloads before it opens the screens.
 */
package com.melbera.camera.ui.collage;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.melbera.camera.R;
import com.melbera.camera.db.MagazineBean;
import com.melbera.camera.model.BitmapBean;
import com.melbera.camera.store.activity.StoreScreensTest;
import com.melbera.camera.ui.collage.freestyle.FreeStyleActivity;
import com.melbera.camera.ui.stash.container.ContainerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import contentserver.ContentServer;
import defaultpackage.CameraSettings;
import defaultpackage.CollageChildView;
import defaultpackage.DownloadManager;
import defaultpackage.ResourceManager;
import defaultpackage.StoreDataManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static com.melbera.camera.ui.SplashActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class CollageActivityTest {

    /** The media store: keeps the rows it is given. */
    public static class MediaProvider extends ContentProvider {
        /**
         * The list is static and never cleared, so it keeps rows from earlier tests in the same
         * JVM. Tests therefore read the last row or compare sizes before and after a save.
         */
        public static final List<ContentValues> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        /**
         * Queries return no cursor; the tests only look at inserts.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // The id is the 1-based row count. The first insert gives uri/1 and the next uri/2, so
            // each saved picture gets its own id.
            return ContentUris.withAppendedId(uri, rows.size());
        }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * For each colour this writes a 40x30 PNG named pick0.png, pick1.png and so on into the cache
     * dir. It pairs each file with a BitmapBean of the same size. A later call overwrites files
     * that share an index.
     */
    public static ArrayList<BitmapBean> pictures(int... colors) throws Exception {
        ArrayList<BitmapBean> beans = new ArrayList<>();
        for (int i = 0; i < colors.length; i++) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick" + i + ".png");
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colors[i]);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            BitmapBean bean = new BitmapBean();
            bean.path = file.getPath();
            bean.width = 40;
            bean.height = 30;
            beans.add(bean);
        }
        return beans;
    }

    /** Starts the screen with the intent the launcher builds and waits for its pictures. */
    static ActivityController<CollageActivity> start(Intent intent) throws Exception {
        // visible() attaches the window, so views are measured and laid out and cell rects and
        // visibilities have real values.
        ActivityController<CollageActivity> controller = Robolectric.buildActivity(CollageActivity.class, intent).setup().visible();
        // Polls at most 100 times at 20 ms, about 2 s in all, while the progress view is visible.
        // Loading runs off the main thread, so each round sleeps in real time and then drains the
        // main looper to deliver posted results. If loading never ends, the method returns anyway
        // and the caller's assertions fail.
        for (int i = 0; i < 100 && controller.get().findViewById(R.id.collage_progress).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return controller;
    }

    /** A built-in template (no plugin APK) for two pictures: its cells come from the grid for two. */
    @Test
    public void templateCollageSavesWithTheChosenMagazine() throws Exception {
        // Registering under MediaStore.AUTHORITY routes the screen's media store inserts into
        // MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        MagazineBean other = new MagazineBean();
        other.setPackageName("mag.first");
        other.setSrcImageNum(2);
        MagazineBean chosen = new MagazineBean();
        chosen.setPackageName("mag.chosen");
        chosen.setSrcImageNum(2);
        // Both magazines take two pictures and only the chosen one gets local index 1. Launching
        // by package name must pick it over the magazine saved first.
        chosen.setLocalIndex(1);
        ResourceManager.getInstance().saveMagazine(other);
        ResourceManager.getInstance().saveMagazine(chosen);

        Activity gallery = Robolectric.buildActivity(Activity.class).setup().get();
        // The host activity only records the start; next(gallery) takes that intent back so the
        // collage screen can be built from it.
        CollageActivity.launchWithTemplate(gallery, pictures(0xFFFF0000, 0xFF00FF00), "mag.chosen", 108, "main");
        CollageActivity activity = start(next(gallery)).get();
        MagazineCollageRelativeLayout magazine = (MagazineCollageRelativeLayout) activity.findViewById(R.id.collage_magazine);
        assertEquals(View.VISIBLE, magazine.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.collage_grid).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.collage_progress).getVisibility());
        // Only MagazineChildRectfView children are counted, so other children of the layout do not
        // change the total.
        int cells = 0;
        for (int i = 0; i < magazine.getChildCount(); i++) {
            cells += magazine.getChildAt(i) instanceof MagazineChildRectfView ? 1 : 0;
        }
        assertEquals(2, cells);

        activity.findViewById(R.id.collage_save).performClick();
        // RESULT_OK plus a data uri shows that save inserted a row into the fake media store.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNotNull(shadowOf(activity).getResultIntent().getData());
    }

    private static void assertColor(int expected, int actual) {
        // The sum of absolute channel differences must stay under 60, which allows for compression
        // and scaling. For example, expected FF0000 against actual F00808 gives 15 + 8 + 8 = 31
        // and passes. Alpha is ignored, and the actual value in hex is the failure message.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected)
                - Color.green(actual)) + Math.abs(Color.blue(expected) - Color.blue(actual)) < 60);
    }

    /**
     * Two templates downloaded from the store: Postcard (two columns in a frame) and Strip (two rows,
     * a moving overlay) each shape the collage and its saved picture.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void downloadedTemplatesShapeTheCollage() throws Exception {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // Port 0 lets the server pick a free port; getBaseUrl then gives the address the config
        // server URL is pointed at.
        ContentServer server = ContentServer.start(0, new File("stubs/content"));
        CameraSettings.setConfigServerUrl(server.getBaseUrl());
        final StoreDataManager store = StoreDataManager.getInstance();
        store.loadData();
        // The listing loads asynchronously, so the test waits until the second template's bean is
        // present before downloading either one.
        StoreScreensTest.await(() -> store.getBean("400102") != null);
        DownloadManager.getInstance().download(store.getBean("400101"), 5);
        DownloadManager.getInstance().download(store.getBean("400102"), 5);
        // The server is stopped only once both downloads show up as type-2 magazines, because the
        // downloads need it.
        StoreScreensTest.await(() -> ResourceManager.getInstance().getMagazinesByType(2, false).size() == 2);
        server.stop();

        // Each array slot holds the result for one template, in the same order as the templates
        // array.
        Bitmap[] saved = new Bitmap[2];
        int[] overlays = new int[2];
        String[] templates = {"com.melbera.camera.template.postcard", "com.melbera.camera.template.strip"};
        for (int i = 0; i < 2; i++) {
            Activity gallery = Robolectric.buildActivity(Activity.class).setup().get();
            CollageActivity.launchWithTemplate(gallery, pictures(0xFFFF0000, 0xFF00FF00), templates[i], 108, "main");
            CollageActivity activity = start(next(gallery)).get();
            overlays[i] = ((ContainerView) activity.findViewById(R.id.collage_dynamic_container)).getBeans().size();
            activity.findViewById(R.id.collage_save).performClick();
            // The last row is the one this save just added; its DATA column holds the path of the
            // written file.
            saved[i] = BitmapFactory.decodeFile(MediaProvider.rows.get(MediaProvider.rows.size() - 1).getAsString(MediaStore.Images.Media.DATA));
        }
        // Postcard: its frame in the corner, the first picture in the left column; no overlay.
        assertColor(0xFFC08040, saved[0].getPixel(saved[0].getWidth() / 50, saved[0].getHeight() / 50));
        // This point, a quarter of the width across and three quarters down, lies in Postcard's
        // left column below any top frame edge.
        assertColor(0xFFFF0000, saved[0].getPixel(saved[0].getWidth() / 4, saved[0].getHeight() * 3 / 4));
        assertEquals(0, overlays[0]);
        // Strip: the first picture on top, the second below; its moving overlay over the collage.
        assertColor(0xFFFF0000, saved[1].getPixel(saved[1].getWidth() / 50, saved[1].getHeight() / 50));
        // The same point on Strip lies in the lower row, which holds the second (green) picture.
        assertColor(0xFF00FF00, saved[1].getPixel(saved[1].getWidth() / 4, saved[1].getHeight() * 3 / 4));
        assertEquals(1, overlays[1]);
    }

    @Test
    public void freestyleCollagePlacesEachPictureAndSaves() throws Exception {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        Activity gallery = Robolectric.buildActivity(Activity.class).setup().get();
        FreeStyleActivity.start(gallery, pictures(0xFFFF0000, 0xFF00FF00, 0xFF0000FF), 106, "main");
        // This screen is built straight from the recorded intent and not through start, so a
        // single idle runs its posted work.
        FreeStyleActivity activity = Robolectric.buildActivity(FreeStyleActivity.class, next(gallery)).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The container holds one bean per picked picture: three colours, three beans.
        assertEquals(3, ((ContainerView) activity.findViewById(R.id.freestyle_container)).getBeans().size());

        // Rows are counted before the save because the static list already holds rows from other
        // tests.
        int rows = MediaProvider.rows.size();
        activity.findViewById(R.id.collage_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(rows + 1, MediaProvider.rows.size());
    }

    /**
     * Walks children in order and counts down only on CollageChildView matches, so n = 1 returns
     * the second cell. Returns null when there are fewer cells.
     */
    private static CollageChildView cell(CollageRelativeLayout grid, int n) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i) instanceof CollageChildView && n-- == 0) {
                return (CollageChildView) grid.getChildAt(i);
            }
        }
        return null;
    }

    private static void touch(View view, int action, RectF at) {
        // Builds a single-pointer event at the rect centre with downTime 0. It goes through the
        // grid's own dispatch, so the grid's touch logic picks the target. The looper is idled
        // after each event so that posted work such as a swap runs before the next step.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, at.centerX(), at.centerY(), 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Grid: dragging a picture onto the other cell (not back onto its own) swaps them, spacing insets the cells, save. */
    @Test
    public void gridCollageSwapsSpacesAndSavesToTheMediaStore() throws Exception {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        ArrayList<BitmapBean> beans = pictures(0xFFFF0000, 0xFF0000FF);
        String red = beans.get(0).path;
        String blue = beans.get(1).path;
        Activity gallery = Robolectric.buildActivity(Activity.class).setup().get();
        CollageActivity.launchWithRequest(gallery, beans, 106, "main");
        CollageActivity activity = start(next(gallery)).get();
        CollageRelativeLayout grid = (CollageRelativeLayout) activity.findViewById(R.id.collage_grid);
        // The rects are copied so later steps keep the positions from before any drag or spacing
        // change.
        RectF first = new RectF(cell(grid, 0).getCurrentRect());
        RectF second = new RectF(cell(grid, 1).getCurrentRect());

        // Over the other cell and back onto its own: nothing is swapped.
        touch(grid, MotionEvent.ACTION_DOWN, first);
        // Each step moves by 1/12 of the distance from the first cell's centre to 4 px inside the
        // second cell's right edge. With the centre at 100 and the right edge at 404, each step is
        // 25 px: the first 12 steps reach 400, and the next 12 come back to 100.
        RectF step = new RectF(first);
        for (int i = 1; i <= 24; i++) {
            step.offset((i <= 12 ? 1 : -1) * (second.right - 4 - first.centerX()) / 12f, 0);
            touch(grid, MotionEvent.ACTION_MOVE, step);
        }
        // Lifting over the first cell's own rect means the drag ends where it began, so the cells
        // must keep their pictures.
        touch(grid, MotionEvent.ACTION_UP, first);
        assertEquals(red, cell(grid, 0).getBitmapBean().path);
        assertEquals(blue, cell(grid, 1).getBitmapBean().path);

        touch(grid, MotionEvent.ACTION_DOWN, first);
        // The picture pans with the finger until it can't, then the drag becomes a swap.
        step.set(first);
        // Same forward path as before, but without the return steps.
        for (int i = 1; i <= 12; i++) {
            step.offset((second.right - 4 - first.centerX()) / 12f, 0);
            touch(grid, MotionEvent.ACTION_MOVE, step);
        }
        // Lifting over the second cell's centre drops the picture there, so the two cells must
        // trade paths.
        touch(grid, MotionEvent.ACTION_UP, second);
        assertEquals(blue, cell(grid, 0).getBitmapBean().path);
        assertEquals(red, cell(grid, 1).getBitmapBean().path);

        // The width is taken before the spacing change so it can be compared afterwards.
        float width = cell(grid, 0).getCurrentRect().width();
        ((SeekBar) activity.findViewById(R.id.collage_spacing)).setProgress(50);
        // Setting the spacing to 50 insets every cell, so the first cell is now narrower than
        // before.
        assertTrue(cell(grid, 0).getCurrentRect().width() < width);

        // The ratio is changed before saving, so save runs on the changed layout.
        activity.findViewById(R.id.collage_ratio).performClick();
        activity.findViewById(R.id.collage_save).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(MediaStore.AUTHORITY, shadowOf(activity).getResultIntent().getData().getAuthority());
        // The last row must point at a non-empty file and carry the image/jpeg MIME type that save
        // set.
        ContentValues row = MediaProvider.rows.get(MediaProvider.rows.size() - 1);
        assertTrue(new File(row.getAsString(MediaStore.Images.Media.DATA)).length() > 0);
        assertEquals("image/jpeg", row.getAsString(MediaStore.Images.Media.MIME_TYPE));
    }

}
