/*
 * Drives the image editor and its crop, filter and beauty screens through real clicks under
 * Robolectric. prepare registers CollageActivityTest's MediaProvider, grants storage and writes a
 * solid 60x40 PNG. Each test opens a screen with an intent built on that picture, clicks tools and
 * calls settle so that background work and main-looper tasks finish. It then reads the last row in
 * MediaProvider.rows, decodes the saved file and checks the activity result and the next started
 * screen through SplashActivityTest.next. Native graphics mode gives bitmaps real pixels, so sizes
 * and colours can be asserted.
 */
package com.melbera.camera.ui.image;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melbera.camera.R;
import com.melbera.camera.db.FilterBean;
import com.melbera.camera.model.BitmapBean;
import com.melbera.camera.store.activity.StoreActivity;
import com.melbera.camera.store.activity.StoreScreensTest;
import com.melbera.camera.ui.collage.CollageActivityTest.MediaProvider;
import com.melbera.camera.ui.beauty.BeautyActivity;
import com.melbera.camera.ui.community.ConfirmUploadActivity;
import com.melbera.camera.ui.image.emoji.CanvasEditEmojiView;
import com.melbera.camera.ui.image.emoji.EmojiItem;
import com.melbera.camera.ui.image.eraser.ImageEraserViewTest;
import com.melbera.camera.ui.image.watermark.WatermarkLinearLayout;
import com.melbera.camera.ui.share.ShareActivity;

import contentserver.ContentServer;
import defaultpackage.CameraSettings;
import defaultpackage.DownloadManager;
import defaultpackage.ResourceManager;
import defaultpackage.StoreDataManager;
import defaultpackage.FilterCategoryEvent;
import defaultpackage.StickerEvent;
import defaultpackage.FileUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static com.melbera.camera.ui.SplashActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEditActivityTest {

    /**
     * The file uri written by prepare before each test; edit puts it in as the intent data.
     */
    Uri picture;

    @Before
    public void setUp() throws Exception {
        picture = prepare();
    }

    /** Registers the media store, grants storage and writes a 60x40 picture; its file uri. */
    public static Uri prepare() throws Exception {
        // Binds the MediaStore authority to the fake provider, so the editor's inserts are
        // recorded in MediaProvider.rows, where every test reads its results.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The same cache file is rewritten on each call, so every test starts from an identical
        // picture whose red channel is 0x33, the value the eraser and sticker checks compare
        // against.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG keeps the exact colour. The editor saves lossy JPEG, which is why later pixel
            // checks use tolerances or thresholds.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    public static void settle() throws Exception {
        // Each of the 30 rounds sleeps 20 ms of real time so other threads can post their results,
        // then moves the main looper 200 ms ahead. That adds up to 600 ms of wall time and 6 s of
        // looper time. Without the sleeps, results posted late by background threads would be
        // missed.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        }
    }

    static ImageEditActivity open(Intent intent) throws Exception {
        // setup runs create, start and resume, and visible attaches the window, so views are laid
        // out and isShown and getHeight return real values.
        ActivityController<ImageEditActivity> c = Robolectric.buildActivity(ImageEditActivity.class, intent).setup().visible();
        settle();
        return c.get();
    }

    private Intent edit(String action) {
        Intent intent = new Intent(action);
        // The class is set explicitly, so the action only picks the editor's mode; intent
        // resolution plays no part here.
        intent.setClass(RuntimeEnvironment.getApplication(), ImageEditActivity.class);
        intent.setData(picture);
        return intent;
    }

    /** Shared into the editor, saved: a JPEG in the save folder, a media row, the result, then the preview. */
    @Test
    public void sharedPictureOpensAndSaves() throws Exception {
        // Enters the way a share from another app would, with the picture in EXTRA_STREAM instead
        // of the intent data.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setClass(RuntimeEnvironment.getApplication(), ImageEditActivity.class);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, picture);
        ImageEditActivity activity = open(intent);
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.save).performClick();
        settle();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The last row is the latest insert; its DATA column holds the saved file's path.
        ContentValues row = MediaProvider.rows.get(MediaProvider.rows.size() - 1);
        File saved = new File(row.getAsString(MediaStore.Images.Media.DATA));
        assertEquals(new File(FileUtils.getSaveFolder()), saved.getParentFile());
        Bitmap jpeg = BitmapFactory.decodeStream(new FileInputStream(saved));
        assertEquals(60, jpeg.getWidth());
        // The assertion expects the media id to equal the number of recorded rows, so the third
        // insert gives a uri ending in /3.
        assertEquals(shadowOf(activity).getResultIntent().getData(), ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaProvider.rows.size()));
        assertEquals(activity.getString(R.string.image_edit_save_success), ShadowToast.getTextOfLatestToast());
        assertEquals(PicturePreviewActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    /** The manifest routes shares and the app's actions here; without an image, or with a GIF, the editor closes. */
    @Test
    public void waysIn() throws Exception {
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/jpeg");
        Intent pick = new Intent("com.melbera.camera.action.PICK_TO_APPLY_FILTER").setDataAndType(picture, "image/png");
        for (Intent intent : new Intent[]{share, pick}) {
            // resolveActivity matches against the manifest's intent filters, so this checks
            // routing only. The share intent carries just a type, the pick intent a type and data.
            assertEquals(ImageEditActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                    .resolveActivity(intent, 0).activityInfo.name);
        }
        // An explicit intent with no data gives the editor no picture, and it finishes during
        // setup.
        assertTrue(open(new Intent(RuntimeEnvironment.getApplication(), ImageEditActivity.class)).isFinishing());
        File gif = new File(RuntimeEnvironment.getApplication().getCacheDir(), "anim.gif");
        // Creates an empty file with a .gif name, which is enough to make the editor close.
        new FileOutputStream(gif).close();
        Intent gifIntent = edit("android.intent.action.EDIT");
        gifIntent.setData(Uri.fromFile(gif));
        assertTrue(open(gifIntent).isFinishing());
        // The same EDIT action on the real picture stays open, so the close above comes from the
        // file and not from the action.
        assertFalse(open(edit("android.intent.action.EDIT")).isFinishing());
        assertFalse(open(edit("com.melbera.camera.action.PICK_TO_BEAUTY_EDIT")).isFinishing());
    }

    /** Rotate tool: cancelled it leaves no change; confirmed it turns the picture, and exit then asks first. */
    @Test
    public void rotateCancelledThenConfirmed() throws Exception {
        ImageEditActivity activity = open(edit("com.melbera.camera.action.PICK_TO_EDIT"));
        activity.findViewById(R.id.rotate).performClick();
        settle();
        // This turn is cancelled. The final 40x60 size shows it was dropped: one kept quarter turn
        // of 60x40 gives 40x60, while two turns would give 60x40 again.
        activity.findViewById(R.id.rotate_left).performClick();
        activity.findViewById(R.id.cancel).performClick();
        settle();
        activity.findViewById(R.id.rotate).performClick();
        settle();
        activity.findViewById(R.id.rotate_left).performClick();
        settle();
        activity.findViewById(R.id.confirm).performClick();
        settle();

        activity.findViewById(R.id.exit).performClick();
        // After a confirmed change, exit shows a dialog instead of finishing. The test picks the
        // negative button and goes on to save.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        activity.findViewById(R.id.save).performClick();
        settle();
        ContentValues row = MediaProvider.rows.get(MediaProvider.rows.size() - 1);
        Bitmap jpeg = BitmapFactory.decodeStream(new FileInputStream(row.getAsString(MediaStore.Images.Media.DATA)));
        // 60 wide and 40 high, turned a quarter, becomes 40 wide and 60 high.
        assertEquals(40, jpeg.getWidth());
        assertEquals(60, jpeg.getHeight());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /** Publish mode with no edit: save hands a temporary copy to the upload screen. */
    @Test
    public void publishGoesToUpload() throws Exception {
        Intent intent = edit("com.melbera.camera.action.IAMGE_EDIT_AND_PUBLISH");
        // The topic id is expected to arrive unchanged in the upload screen's intent.
        intent.putExtra("com.melbera.camera.extra.TOPIC_ID", 5);
        ImageEditActivity activity = open(intent);
        activity.findViewById(R.id.save).performClick();
        settle();
        Intent upload = next(activity);
        assertEquals(ConfirmUploadActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals(5, upload.getIntExtra("com.melbera.camera.extra.TOPIC_ID", 0));
        // The upload path must name a real file on disk, not just a string.
        assertTrue(new File(upload.getStringExtra("com.melbera.camera.extra.UPLOAD_PATH")).isFile());
        assertTrue(activity.isFinishing());
    }

    /** Share mode: an edit saved opens the share screen on the saved picture and closes the editor. */
    @Test
    public void shareModeGoesToShare() throws Exception {
        ImageEditActivity activity = open(edit("com.melbera.camera.action.IAMGE_EDIT_AND_SHARE"));
        // A confirmed rotation gives share mode a change to save.
        activity.findViewById(R.id.rotate).performClick();
        settle();
        activity.findViewById(R.id.rotate_left).performClick();
        activity.findViewById(R.id.confirm).performClick();
        settle();
        activity.findViewById(R.id.save).performClick();
        settle();
        Intent share = next(activity);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The share screen gets the same row-count media uri as the plain save.
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaProvider.rows.size()),
                share.getParcelableExtra(ShareActivity.EXTRA_URI));
        assertTrue(activity.isFinishing());
    }

    /** Beauty mode shows its tools, cancel and confirm; a tool confirmed saves the picture and opens the preview. */
    @Test
    public void beautyModeShowsToolsAndSaves() throws Exception {
        ImageEditActivity activity = open(edit("com.melbera.camera.action.PICK_TO_BEAUTY_EDIT"));
        // In beauty mode the beauty bar and the confirm button are visible as soon as the editor
        // opens.
        assertTrue(activity.findViewById(R.id.onekey_beauty_button).isShown());
        assertTrue(activity.findViewById(R.id.confirm).isShown());
        activity.findViewById(R.id.onekey_beauty_button).performClick();
        settle();
        // Two confirms follow the one-key tool; only after the second are a saved file and the
        // preview screen checked.
        activity.findViewById(R.id.confirm).performClick();
        settle();
        activity.findViewById(R.id.confirm).performClick();
        settle();
        assertTrue(new File(MediaProvider.rows.get(MediaProvider.rows.size() - 1).getAsString(MediaStore.Images.Media.DATA)).isFile());
        assertEquals(PicturePreviewActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    /** Beauty mode opens the beauty bar; each tool's guide shows once and its flag is kept; cancel without change exits. */
    @Test
    public void beautyToolsKeepTheirGuideFlags() throws Exception {
        ImageEditActivity activity = open(edit("com.melbera.camera.action.PICK_TO_BEAUTY_EDIT"));
        int[] buttons = {R.id.onekey_beauty_button, R.id.mopi_beauty_button, R.id.whitening_beauty_button,
                R.id.complexion_beauty_button, R.id.hair_beauty_button, R.id.lip_beauty_button, R.id.eyes_beauty_button,
                R.id.tail_beauty_button, R.id.whiten_teeth_button, R.id.repair_button, R.id.boobjob_beauty_button,
                R.id.buttocks_beauty_button};
        // The flag starts false, so the loop below is what sets it.
        assertFalse(CameraSettings.isMopiGuideShown());
        // No cancel between clicks, so each click moves straight from the previous tool to the
        // next one.
        for (int id : buttons) {
            activity.findViewById(id).performClick();
            settle();
        }
        // The one-key and complexion buttons have no guide flag checked here.
        assertTrue(CameraSettings.isMopiGuideShown() && CameraSettings.isWhitenGuideShown() && CameraSettings.isHairGuideShown()
                && CameraSettings.isLipGuideShown() && CameraSettings.isEyesGuideShown() && CameraSettings.isTailGuideShown()
                && CameraSettings.isWhiteTeethGuideShown() && CameraSettings.isRepairGuideShown()
                && CameraSettings.isBoobjobGuideShown() && CameraSettings.isButtocksGuideShown());
        // The first cancel leaves the open tool; the second leaves beauty mode with no change, so
        // the editor finishes without asking.
        activity.findViewById(R.id.cancel).performClick();
        settle();
        activity.findViewById(R.id.cancel).performClick();
        settle();
        assertTrue(activity.isFinishing());
    }

    /** Filter tool: "more" opens the store; a random filter confirmed counts as a change, so exit asks first. */
    @Test
    public void filterApplied() throws Exception {
        ImageEditActivity activity = open(edit("com.melbera.camera.action.PICK_TO_EDIT"));
        activity.findViewById(R.id.filter).performClick();
        settle();
        // Confirm stays disabled until a filter is picked.
        assertFalse(activity.findViewById(R.id.confirm).isEnabled());
        RecyclerView categories = activity.findViewById(R.id.filter_category_list);
        // The last category item opens the store. It is scrolled into view first because
        // findViewHolderForAdapterPosition returns null for a position that has no bound view.
        int last = categories.getAdapter().getItemCount() - 1;
        categories.scrollToPosition(last);
        settle();
        categories.findViewHolderForAdapterPosition(last).itemView.performClick();
        Intent store = next(activity);
        assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
        // The filter bar's store entry passes 3, and the sticker tool's store button passes 5
        // (checked below).
        assertEquals(3, store.getIntExtra("extra_store_entrance", 0));
        // A random pick both applies a filter and enables confirm.
        activity.findViewById(R.id.random_filter).performClick();
        settle();
        assertTrue(activity.findViewById(R.id.confirm).isEnabled());
        activity.findViewById(R.id.confirm).performClick();
        settle();
        activity.findViewById(R.id.exit).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    /** Store events: a filter category opens the filter tool, a sticker pack the sticker tool, whose store button opens the store. */
    @Test
    public void storeEventsOpenTheirTools() throws Exception {
        ImageEditActivity activity = open(edit("com.melbera.camera.action.PICK_TO_EDIT"));
        // The editor reacts to events on the default EventBus; settle lets main-thread handlers
        // run before the views are checked.
        FilterCategoryEvent filters = new FilterCategoryEvent();
        filters.categoryId = "portrait";
        EventBus.getDefault().post(filters);
        settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.filter_bar).getVisibility());

        // The sticker tool replaces the filter bar, so the bar goes GONE while the emoji panel's
        // container shows.
        EventBus.getDefault().post(new StickerEvent(2, "com.example.stickers"));
        settle();
        assertEquals(View.GONE, activity.findViewById(R.id.filter_bar).getVisibility());
        assertEquals(View.VISIBLE, ((View) activity.findViewById(R.id.emoji_panel).getParent()).getVisibility());
        activity.findViewById(R.id.btn_sticker_more).performClick();
        Intent store = next(activity);
        assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
        assertEquals(5, store.getIntExtra("extra_store_entrance", 0));
    }

    /** A store filter to apply: the filter bar opens on its category with the filter selected; confirm and save still work. */
    @Test
    public void storeFilterOpensSelected() throws Exception {
        Intent intent = edit("com.melbera.camera.action.PICK_TO_APPLY_FILTER");
        // The category id and filter package from the store tell the editor which filter to open
        // with.
        intent.putExtra("com.melbera.camera.extra.CATEGORY_ID", "1");
        intent.putExtra("com.melbera.camera.extra.PACKAGE_NAME", "com.melbera.camera.imagefilter.plugins.sushi");
        ImageEditActivity activity = open(intent);
        // The bar opens already on that filter, so confirm is enabled without any click.
        FilterBarView bar = activity.findViewById(R.id.filter_bar);
        assertTrue(bar.isShown());
        assertTrue(activity.findViewById(R.id.filter_listview).isShown());
        assertEquals("com.melbera.camera.imagefilter.plugins.sushi", bar.getCurrentFilterPkgName());
        assertTrue(activity.findViewById(R.id.confirm).isEnabled());
        activity.findViewById(R.id.confirm).performClick();
        settle();
        activity.findViewById(R.id.save).performClick();
        settle();
        assertEquals(PicturePreviewActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    /** Eraser tool: two strokes enable confirm; saved, the picture keeps the erased pixels. */
    @Test
    public void eraserConfirmedAndSaved() throws Exception {
        ImageEditActivity activity = open(edit("com.melbera.camera.action.PICK_TO_EDIT"));
        activity.findViewById(R.id.op_eraser).performClick();
        settle();
        assertFalse(activity.findViewById(R.id.confirm).isEnabled());
        View eraser = activity.findViewById(R.id.eraser_view);
        // Two strokes at mid height with ImageEraserViewTest's helper. After one settle, confirm
        // turns enabled.
        ImageEraserViewTest.stroke(eraser, eraser.getHeight() / 2);
        ImageEraserViewTest.stroke(eraser, eraser.getHeight() / 2);
        settle();
        assertTrue(activity.findViewById(R.id.confirm).isEnabled());
        activity.findViewById(R.id.confirm).performClick();
        settle();
        activity.findViewById(R.id.save).performClick();
        settle();
        ContentValues row = MediaProvider.rows.get(MediaProvider.rows.size() - 1);
        Bitmap jpeg = BitmapFactory.decodeStream(new FileInputStream(row.getAsString(MediaStore.Images.Media.DATA)));
        // The strokes ran across the middle of the picture's left third.
        assertTrue(Math.abs(Color.red(jpeg.getPixel(8, 20)) - 0x33) > 40);
        // Row 20 is the middle of the 40-pixel height. x=8 lies in the left third (0 to 19) and
        // must be far from red 0x33, while x=40 lies outside it and keeps 0x33 within 8 for JPEG
        // loss.
        assertEquals(0x33, Color.red(jpeg.getPixel(40, 20)), 8);
    }

    /** Custom-text watermark: "Hi" typed and confirmed is drawn with the mark into the saved picture. */
    @Test
    public void customTextWatermarkSaved() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "large.png");
        // 1200x900 gives the mark room. The check below scans the bottom-right 300x300 corner,
        // where the background's red 0x33 stays far under 200, so only near-white text pixels are
        // counted.
        Bitmap large = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
        large.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            large.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = edit("com.melbera.camera.action.PICK_TO_EDIT");
        intent.setData(Uri.fromFile(file));
        ImageEditActivity activity = open(intent);
        activity.findViewById(R.id.watermark_layout).performClick();
        settle();
        // The custom mark is selected; selected again, it opens its text dialog.
        WatermarkLinearLayout marks = activity.findViewById(R.id.watermark_bar_layout);
        // Selecting child 1 opens the custom mark's text dialog, which is read back as the latest
        // dialog.
        marks.setSelectView(marks.getChildAt(1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("Hi");
        dialog.findViewById(R.id.confirm).performClick();
        // The dialog's confirm sets the text; the editor's confirm then applies the watermark
        // before saving.
        activity.findViewById(R.id.confirm).performClick();
        settle();
        activity.findViewById(R.id.save).performClick();
        settle();
        ContentValues row = MediaProvider.rows.get(MediaProvider.rows.size() - 1);
        Bitmap jpeg = BitmapFactory.decodeStream(new FileInputStream(row.getAsString(MediaStore.Images.Media.DATA)));
        int white = 0;
        // x 900 to 1199 and y 600 to 899 are the picture's bottom-right corner.
        for (int y = 600; y < 900; y++) {
            for (int x = 900; x < 1200; x++) {
                int c = jpeg.getPixel(x, y);
                if (Color.red(c) > 200 && Color.green(c) > 200 && Color.blue(c) > 200) {
                    white++;
                }
            }
        }
        assertTrue(white > 0);
    }

    /** A sticker pack from the store: two stickers picked, confirmed with the panel open, are both in the saved picture. */
    @Test
    public void storeStickersConfirmedWithPanelOpen() throws Exception {
        // Serves the store data from stubs/content, and the config URL is pointed at it; the
        // finally block stops it.
        ContentServer server = ContentServer.start(0, new File("stubs/content"));
        try {
            CameraSettings.setConfigServerUrl(server.getBaseUrl());
            CameraSettings.setHasUseSticker(true);
            StoreDataManager store = StoreDataManager.getInstance();
            store.loadData();
            // The store list loads in the background, so the bean is polled for before it is
            // downloaded.
            StoreScreensTest.await(() -> store.getBean("200101") != null);
            DownloadManager.getInstance().download(store.getBean("200101"), 3);
            // Waits until the resource manager knows the sticker package, so the editor can show
            // the pack on open.
            StoreScreensTest.await(() -> ResourceManager.getInstance().hasExtra("com.melbera.camera.sticker.cute"));
            Intent intent = edit("com.melbera.camera.action.PICK_TO_ADD_STICKER_EDIT");
            intent.putExtra("com.melbera.camera.extra.PACKAGE_NAME", "com.melbera.camera.sticker.cute");
            ImageEditActivity activity = open(intent);
            CanvasEditEmojiView stickers = activity.findViewById(R.id.canvas_editemoji_view);
            List<EmojiItem> items = new ArrayList<>();
            // find collects every EmojiItem view; keeping only the shown ones from this package
            // should leave the pack's two stickers.
            for (EmojiItem item : StoreScreensTest.find(activity, EmojiItem.class)) {
                if (item.isShown() && "com.melbera.camera.sticker.cute".equals(item.getItemData().getPackageName())) {
                    items.add(item);
                }
            }
            assertEquals(2, items.size());
            for (EmojiItem item : items) {
                AdapterView<?> grid = (AdapterView<?>) item.getParent();
                // An item click on its grid adds that sticker to the canvas. The new sticker
                // becomes the current bean, which is then moved 60 pixels to one side.
                grid.performItemClick(item, grid.getPositionForView(item), 0);
                settle();
                // Dragged aside, as a user would, so that the next one doesn't cover it.
                stickers.getCurrentBean().translate(item == items.get(0) ? -60 : 60, 0);
            }
            // Confirmed while the sticker panel is still open, and both stickers must still be
            // kept.
            activity.findViewById(R.id.confirm).performClick();
            settle();
            activity.findViewById(R.id.save).performClick();
            settle();
            ContentValues row = MediaProvider.rows.get(MediaProvider.rows.size() - 1);
            Bitmap jpeg = BitmapFactory.decodeStream(new FileInputStream(row.getAsString(MediaStore.Images.Media.DATA)));
            // The pink one dragged left, the green one right: each shows on the middle row.
            int left = 0;
            int right = 0;
            // Scans row 20 of the 60x40 picture. The background's red 0x33 is under 0x60, so only
            // sticker pixels count, split at x=30 into the left and right halves.
            for (int x = 0; x < 60; x++) {
                if (Color.red(jpeg.getPixel(x, 20)) > 0x60) {
                    if (x < 30) {
                        left++;
                    } else {
                        right++;
                    }
                }
            }
            assertTrue(left > 0 && right > 0);
        } finally {
            server.stop();
            // Resetting the store keeps the data loaded here out of later tests.
            StoreScreensTest.resetStore();
        }
    }

    /** Each remaining tool opens its bar and, cancelled, leaves the picture unchanged (exit closes at once). */
    @Test
    public void toolsOpenAndCancel() throws Exception {
        ImageEditActivity activity = open(edit("com.melbera.camera.action.PICK_TO_EDIT"));
        // For each tool, opening it must show the operation view and cancelling must bring back
        // the outer bottom layout.
        int[] tools = {R.id.adjust, R.id.crop, R.id.addtext, R.id.doodle, R.id.tilt_shift, R.id.mirror, R.id.watermark_layout};
        for (int tool : tools) {
            activity.findViewById(tool).performClick();
            settle();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_operation_view).getVisibility());
            activity.findViewById(R.id.cancel).performClick();
            settle();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_layout_outside).getVisibility());
        }
        // The crop, adjust and tilt-shift tabs show a word and an icon.
        for (int tab : new int[]{R.id.crop_custom, R.id.crop_16_9, R.id.contrast, R.id.tiltshift_radial}) {
            View view = activity.findViewById(tab);
            // Each tab must have a non-empty R.id.text label and an R.id.image drawable.
            assertFalse(((TextView) view.findViewById(R.id.text)).getText().toString().isEmpty());
            assertNotNull(((ImageView) view.findViewById(R.id.image)).getDrawable());
        }
        // Every tool was cancelled, so nothing changed and exit finishes at once without a dialog.
        activity.findViewById(R.id.exit).performClick();
        assertTrue(activity.isFinishing());
    }

    /** Crop screen: the 1:1 tab, confirmed, saves a square JPEG and returns it as the result's bean. */
    @Test
    public void cropScreenSavesSquare() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // start only queues an intent on the host. next reads it back and the crop screen is built
        // from it, since Robolectric does not launch started activities itself.
        ImageCropActivity.start(host, picture, 0, "com.melbera.camera.action.CROP", 7);
        ImageCropActivity activity = Robolectric.buildActivity(ImageCropActivity.class, next(host)).setup().visible().get();
        settle();
        activity.findViewById(R.id.crop_1_1).performClick();
        settle();
        activity.findViewById(R.id.confirm).performClick();
        settle();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        BitmapBean bean = shadowOf(activity).getResultIntent().getParcelableExtra("bean");
        assertEquals(shadowOf(activity).getResultIntent().getData(), bean.uri);
        // The bean carries the same uri as the result data and the same path as the last media
        // row.
        assertEquals(bean.path, MediaProvider.rows.get(MediaProvider.rows.size() - 1).getAsString(MediaStore.Images.Media.DATA));
        Bitmap jpeg = BitmapFactory.decodeStream(new FileInputStream(bean.path));
        // The 1:1 crop of the 60x40 picture must come out square.
        assertEquals(jpeg.getWidth(), jpeg.getHeight());
    }

    /** Filter screen: a random filter picked and confirmed comes back as EXTRA_FILTER_BEAN. */
    @Test
    public void filterScreenReturnsBean() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ImageFilterActivity.start(host, picture, 0, 9);
        ImageFilterActivity activity = Robolectric.buildActivity(ImageFilterActivity.class, next(host)).setup().visible().get();
        settle();
        activity.findViewById(R.id.random_filter).performClick();
        settle();
        // No settle follows, so the result and the finish are set right away on confirm.
        activity.findViewById(R.id.confirm).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getSerializableExtra("EXTRA_FILTER_BEAN") instanceof FilterBean);
    }

    /**
     * Builds the beauty screen on the test picture, with EXTRA_OUTPUT added only when an output
     * uri is given. Window focus is reported by hand before saving, and every call must end with
     * the screen finishing.
     */
    private BeautyActivity beauty(String action, Uri output) throws Exception {
        Intent intent = new Intent(action, picture, RuntimeEnvironment.getApplication(), BeautyActivity.class);
        if (output != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        }
        BeautyActivity activity = Robolectric.buildActivity(BeautyActivity.class, intent).setup().visible().get();
        activity.onWindowFocusChanged(true);
        settle();
        activity.findViewById(R.id.save).performClick();
        settle();
        assertTrue(activity.isFinishing());
        return activity;
    }

    /** One-key beauty: a capture request gets EXTRA_OUTPUT written or a thumbnail; otherwise a saved file opens the share editor or the preview. */
    @Test
    public void oneKeyBeautySaves() throws Exception {
        Uri output = Uri.parse("content://com.example.camera/out.jpg");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Bytes the beauty screen writes to this uri through the content resolver are captured in
        // memory.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(output, out);
        // With EXTRA_OUTPUT set, the full 60x40 picture is written to that stream.
        assertEquals(Activity.RESULT_OK, shadowOf(beauty(MediaStore.ACTION_IMAGE_CAPTURE, output)).getResultCode());
        Bitmap written = BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size());
        assertEquals(60, written.getWidth());
        assertEquals(40, written.getHeight());
        // Without EXTRA_OUTPUT, the result carries a bitmap under "data"; the picture is small
        // enough to keep its 60-pixel width.
        Intent result = shadowOf(beauty(MediaStore.ACTION_IMAGE_CAPTURE, null)).getResultIntent();
        Bitmap thumbnail = result.getParcelableExtra("data");
        assertEquals(60, thumbnail.getWidth());
        // The answer is the smoothed picture, not the photo as it was loaded.
        assertNotEquals(0xFF3366CC, thumbnail.getPixel(30, 20));

        // The capture-and-share action leads on to the editor's share mode, on the media uri of
        // the row just saved.
        Intent next = next(beauty("com.melbera.camera.action.IMAGE_CAPTURE_AND_SHARE", null));
        assertEquals("com.melbera.camera.action.IAMGE_EDIT_AND_SHARE", next.getAction());
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaProvider.rows.size()), next.getData());
        assertTrue(new File(MediaProvider.rows.get(MediaProvider.rows.size() - 1).getAsString(MediaStore.Images.Media.DATA)).isFile());
        // The plain beauty action ends on the picture preview instead.
        next = next(beauty("com.melbera.camera.action.BEAUTY", null));
        assertEquals(PicturePreviewActivity.class.getName(), next.getComponent().getClassName());
    }
}
