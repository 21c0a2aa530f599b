/*
 * Robolectric tests for the gallery. Media files are added through TestMedia, the screen is opened
 * with a caller's intent, and each test waits for the list before tapping cells. The static
 * helpers are shared with other tests. launch runs a static start method on a plain host and
 * returns the intent it recorded. cell finds a visible cell by file name anywhere in a view tree.
 * click, tap and confirm act and then let the main thread run. nextForResult skips intents of one
 * fixed component package. The tests cover browsing, selection, sharing, deletion, and each pick
 * mode that forwards to an editor or returns a result.
 */
package com.melbera.camera.ui.gallery;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.melbera.camera.R;
import com.melbera.camera.gallery.common.GalleryCellItem;
import com.melbera.camera.model.BitmapBean;
import com.melbera.camera.model.ThumbnailBean;
import com.melbera.camera.ui.collage.CollageActivity;
import com.melbera.camera.ui.image.ImageEditActivity;
import com.melbera.camera.ui.image.PicturePreviewActivity;
import com.melbera.camera.ui.image.VideoEditActivity;
import com.melbera.camera.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

import defaultpackage.CameraSettings;
import defaultpackage.SectionItem;

import static com.melbera.camera.ui.SplashActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {
    /**
     * One day in milliseconds, used to place files on past days.
     */
    private static final long DAY = 86400000L;
    /**
     * Taken once per test instance, so file dates and the expected section titles share one
     * reference time.
     */
    private final long now = System.currentTimeMillis();

    @Before
    public void setUp() {
        // Every test starts with TestMedia installed, so files added afterwards are what the
        // gallery lists.
        TestMedia.install();
    }

    /** Opens the gallery with the intent and waits for the photos page. */
    public static ListView open(Intent intent) throws Exception {
        // setClass lets bare action or type intents, as well as recorded launcher intents, all
        // open GalleryActivity.
        intent.setClass(RuntimeEnvironment.getApplication(), GalleryActivity.class);
        ListView list = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get().findViewById(R.id.list);
        TestMedia.await(() -> list.getChildCount() > 0);
        return list;
    }

    /** The intent a launcher of the app builds from a screen of its own. */
    public static Intent launch(Consumer<Activity> launcher) {
        // A plain host activity gives the static start method a real Activity, and next reads back
        // what it started.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        launcher.accept(host);
        return next(host);
    }

    /** The grid cell showing the file called name, or null. */
    public static GalleryCellItem cell(ViewGroup group, String name) {
        // Searches depth-first. It matches only visible GalleryCellItem children whose data path
        // ends in "/" plus the name, so "a.png" never matches "ba.png". A nested group that
        // contains a match is searched a second time to return it.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof GalleryCellItem) {
                Object data = ((GalleryCellItem) child).getData();
                if (child.getVisibility() == View.VISIBLE && ((ThumbnailBean) data).getPath().endsWith("/" + name)) {
                    return (GalleryCellItem) child;
                }
            } else if (child instanceof ViewGroup && cell((ViewGroup) child, name) != null) {
                return cell((ViewGroup) child, name);
            }
        }
        return null;
    }

    public static void tap(ViewGroup list, String name) throws Exception {
        assertNotNull(name, cell(list, name));
        cell(list, name).findViewById(R.id.img).performClick();
        // The condition is already true, so await is called only to let pending main-thread work
        // run.
        TestMedia.await(() -> true);
    }

    /** Clicks and lets the main thread run (ButterKnife takes one click per frame). */
    public static void click(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        TestMedia.await(() -> true);
    }

    /** Presses the positive button of the dialog on screen. */
    public static void confirm() throws Exception {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestMedia.await(() -> true);
    }

    public static IntentForResult nextForResult(Activity activity) {
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Skips intents whose component class starts with the fixed prefix, calling itself again
        // for the next one.
        return started.intent.getComponent().getClassName().startsWith("com.umeng") ? nextForResult(activity) : started;
    }

    @Test
    public void browseGroupsByDayAndFolderAndOpensPreviewOrCamera() throws Exception {
        // The four dates fall on today, yesterday, three days back (shown by weekday name) and 100
        // days back (shown by month and year).
        TestMedia.add("Camera", "today.png", now);
        TestMedia.add("Camera", "yesterday.png", now - DAY);
        TestMedia.add("Camera", "week.png", now - 3 * DAY);
        TestMedia.add("Trip", "old.png", now - 100 * DAY);
        ListView list = open(new Intent());
        GalleryActivity activity = (GalleryActivity) list.getContext();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof SectionItem) titles.add(((SectionItem) item).getTitle());
        }
        // The expected titles use the default locale, the same one the screen formats with.
        assertEquals(Arrays.asList("Today", "Yesterday", new SimpleDateFormat("EEEE").format(new Date(now - 3 * DAY)),
                new SimpleDateFormat("MMMM yyyy").format(new Date(now - 100 * DAY))), titles);

        // a tap opens the preview at the item's place among all media; the camera button, page 0
        tap(list, "week.png");
        // week.png is third newest of all four files, so its position is 2.
        Intent preview = next(activity);
        assertEquals(PicturePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The entrance value 2 is the one the photos page sends, and the folder page later sends
        // 4.
        assertEquals(2, preview.getIntExtra("entrance", 0));
        assertEquals(2, preview.getIntExtra("position", -1));
        click(activity, R.id.photo_bt);
        Intent camera = next(activity);
        assertEquals(MainActivity.class.getName(), camera.getComponent().getClassName());
        // The camera button opens MainActivity at page 0.
        assertEquals(0, camera.getIntExtra("com.melbera.camera.extra.PAGE", -1));

        // the folders page: one folder per bucket, which opens its photos, which open the preview
        click(activity, R.id.other_album);
        GridView folders = activity.findViewById(R.id.folder_gridview);
        // One folder per bucket: Camera and Trip.
        TestMedia.await(() -> folders.getChildCount() == 2);
        assertEquals("Camera", ((TextView) folders.getChildAt(0).findViewById(R.id.name)).getText().toString());
        // The second folder starts at or right of the first folder's right edge, so they sit side
        // by side.
        assertTrue(folders.getChildAt(1).getLeft() >= folders.getChildAt(0).getRight()); // a column each
        folders.getChildAt(1).findViewById(R.id.image_layout).performClick();
        assertEquals("Trip", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // Fragment index 1 is the page that opens for the chosen folder.
        ViewGroup folderPage = (ViewGroup) activity.getSupportFragmentManager().getFragments().get(1).getView();
        TestMedia.await(() -> cell(folderPage, "old.png") != null);
        tap(folderPage, "old.png");
        preview = next(activity);
        assertEquals(4, preview.getIntExtra("entrance", 0));
        // The bucket id the preview gets is the string form of the folder name's hashCode, as
        // asserted here.
        assertEquals(String.valueOf("Trip".hashCode()), preview.getStringExtra("bucket_id"));
    }

    @Test
    public void manageSelectsSharesAndDeletes() throws Exception {
        File a = TestMedia.add("Camera", "a.png", now);
        File b = TestMedia.add("Camera", "b.png", now - 1);
        File c = TestMedia.add("Camera", "c.png", now - 2);
        ComponentName target = new ComponentName("com.example.share", "com.example.share.Send");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(target);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND_MULTIPLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        pm.addIntentFilterForActivity(target, filter);
        ListView list = open(new Intent());
        GalleryActivity activity = (GalleryActivity) list.getContext();
        TextView num = activity.findViewById(R.id.num);
        View selectionBar = activity.findViewById(R.id.checked_top_panel);

        // a long press starts selecting, taps add to it; share sends the selection to the target
        cell(list, "a.png").findViewById(R.id.img).performLongClick();
        // The long press on a.png starts selecting and tap b.png adds it, giving 2 selected of 3
        // shown.
        tap(list, "b.png");
        assertEquals(View.VISIBLE, selectionBar.getVisibility());
        assertEquals("2/3", num.getText().toString());
        click(activity, R.id.share);
        GridView targets = activity.findViewById(R.id.share_gridview);
        TestMedia.await(() -> targets.getChildCount() == 1);
        targets.performItemClick(targets.getChildAt(0), 0, 0);
        Intent sent = next(activity);
        assertEquals(target, sent.getComponent());
        // Both selected files go out as EXTRA_STREAM entries, and the selection closes afterwards.
        assertEquals(2, sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        assertEquals(View.GONE, selectionBar.getVisibility());

        // select all, drop one, delete the rest: their files go and the page shows what is left
        cell(list, "a.png").findViewById(R.id.img).performLongClick();
        // num_layout selects all three, then tapping c.png drops it, so delete removes only a and
        // b.
        click(activity, R.id.num_layout);
        assertEquals("3/3", num.getText().toString());
        tap(list, "c.png");
        click(activity, R.id.delete);
        confirm();
        TestMedia.await(() -> cell(list, "a.png") == null);
        // The files themselves are deleted from disk, not only hidden from the list.
        assertFalse(a.exists() || b.exists());
        assertTrue(c.exists());
        assertNotNull(cell(list, "c.png"));
        assertEquals(View.GONE, selectionBar.getVisibility());
    }

    @Test
    public void selectsAndDeletesAPhotoAloneInItsDayOfTheWeek() throws Exception {
        TestMedia.add("Camera", "today.png", now);
        // Two days back falls in a weekday section of its own, so this photo is the only one in
        // its section.
        File alone = TestMedia.add("Camera", "alone.png", now - 2 * DAY);
        ListView list = open(new Intent());
        GalleryActivity activity = (GalleryActivity) list.getContext();
        cell(list, "alone.png").findViewById(R.id.img).performLongClick();
        // One selected out of the two photos on the page.
        assertEquals("1/2", ((TextView) activity.findViewById(R.id.num)).getText().toString());
        click(activity, R.id.delete);
        confirm();
        TestMedia.await(() -> cell(list, "alone.png") == null);
        assertFalse(alone.exists());
    }

    @Test
    public void oldMonthSectionCountsAllItsPhotos() throws Exception {
        TestMedia.add("Camera", "first.png", now - 100 * DAY);
        // Both photos fall in the same month section, and with nothing newer it is adapter item 0.
        TestMedia.add("Camera", "second.png", now - 100 * DAY - 1);
        ListView list = open(new Intent());
        GalleryActivity activity = (GalleryActivity) list.getContext();
        SectionItem month = (SectionItem) list.getAdapter().getItem(0);
        assertEquals(new SimpleDateFormat("MMMM yyyy").format(new Date(now - 100 * DAY)), month.getTitle());

        // one of the month's two photos selected: its header is not marked as all selected
        cell(list, "first.png").findViewById(R.id.img).performLongClick();
        // Only one of the month's two photos is selected.
        assertEquals("1/2", ((TextView) activity.findViewById(R.id.num)).getText().toString());
        assertFalse(month.isChecked());
        tap(list, "second.png");
        // With both photos selected, the month header reads as fully selected.
        assertTrue(month.isChecked());
    }

    @Test
    public void emptyGalleryOpensTheCamera() throws Exception {
        // No media is added and no intent is given, so the first page shows its empty state.
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        View page = activity.getSupportFragmentManager().getFragments().get(0).getView();
        TestMedia.await(() -> page.findViewById(R.id.empty_bt) != null);
        assertTrue(page.findViewById(R.id.empty_bt).isShown());
        page.findViewById(R.id.empty_bt).performClick();
        assertEquals(MainActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void editPicksForwardToTheEditors() throws Exception {
        TestMedia.add("Camera", "photo.png", now);
        File clip = TestMedia.add("Camera", "clip.mp4", now - 1);
        // The tip flag is turned on so the first tap on the long video shows the tip.
        CameraSettings.setShowTipSelBeyond30sVideo(true);
        ListView list = open(launch(host -> GalleryActivity.startPickToEdit(host, "home_edit")));
        GalleryActivity activity = (GalleryActivity) list.getContext();

        // a long press shows the picture large until it is let go
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The long-press preview adds one view to the content root, and letting go removes it, so
        // the child count goes up by one and back.
        int views = content.getChildCount();
        // The test waits for the thumbnail so the long press has a picture to show.
        TestMedia.await(() -> cell(list, "photo.png").getThumbnail() != null);
        View photo = cell(list, "photo.png").findViewById(R.id.img);
        photo.performLongClick();
        assertEquals(views + 1, content.getChildCount());
        photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(views, content.getChildCount());

        tap(list, "photo.png");
        IntentForResult edit = nextForResult(activity);
        // This also clears the same start from the plain started-activity queue, so later next
        // calls see only the video starts.
        next(activity);
        assertEquals(ImageEditActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals("com.melbera.camera.action.PICK_TO_EDIT", edit.intent.getAction());
        // The request code 107 is checked as the value the edit pick starts with.
        assertEquals(107, edit.requestCode);
        assertEquals("home_edit", edit.intent.getStringExtra("EXTRA_MAIN_BTN_ENTRANCE"));

        // a video over 30 s shows the tip once; its button opens the video editor
        tap(list, "clip.mp4");
        // The first tap on the clip shows the tip instead of starting anything.
        assertNull(next(activity));
        confirm();
        // Confirming the tip starts a screen that carries the clip's path in "extra_file_path".
        assertEquals(clip.getPath(), next(activity).getStringExtra("extra_file_path"));
        // The tip shows only once, so a second tap goes straight to the video editor.
        tap(list, "clip.mp4");
        assertEquals(VideoEditActivity.class.getName(), next(activity).getComponent().getClassName());

        // beauty, sticker and filter picks go to the editor with their action and package
        ListView beauty = open(launch(host -> GalleryActivity.startPickToBeautyEdit(host, "home_beauty")));
        // Each pick mode is opened through its own start method and gives its own action and
        // extras to the editor.
        tap(beauty, "photo.png");
        assertEquals("com.melbera.camera.action.PICK_TO_BEAUTY_EDIT", next((Activity) beauty.getContext()).getAction());
        ListView stickers = open(launch(host -> GalleryActivity.startPickToAddSticker(host, "sticker.pkg", "Cats")));
        tap(stickers, "photo.png");
        Intent sticker = next((Activity) stickers.getContext());
        assertEquals("com.melbera.camera.action.PICK_TO_ADD_STICKER_EDIT", sticker.getAction());
        assertEquals("sticker.pkg", sticker.getStringExtra("com.melbera.camera.extra.PACKAGE_NAME"));
        ListView filters = open(launch(host -> GalleryActivity.startPickToApplyFilter(host, "7", "filter.pkg")));
        tap(filters, "photo.png");
        Intent filter = next((Activity) filters.getContext());
        assertEquals("filter.pkg", filter.getStringExtra("com.melbera.camera.extra.PACKAGE_NAME"));
        assertEquals("7", filter.getStringExtra("com.melbera.camera.extra.CATEGORY_ID"));
        // After the filter pick, the gallery finishes itself.
        assertTrue(((Activity) filters.getContext()).isFinishing());
    }

    @Test
    @Config(qualifiers = "w320dp-h1000dp")
    public void collageTemplateAndFreestylePicksCollectThenForward() throws Exception {
        // 5 GIFs are newest and 12 PNGs older, 17 cells in all. The tall, narrow screen lets the
        // ListView lay out enough rows to show them all.
        for (int i = 0; i < 5; i++) TestMedia.add("Gifs", "g" + i + ".gif", now - i);
        for (int i = 0; i < 12; i++) TestMedia.add("Camera", "p" + i + ".png", now - 100 - i);
        ListView list = open(launch(host -> GalleryActivity.startSelectForCollage(host, "home_collage")));
        GalleryActivity activity = (GalleryActivity) list.getContext();
        ViewGroup strip = activity.findViewById(R.id.scrollView_layout);

        // one GIF alone makes no collage; at most 4 GIFs or videos, and 15 items in all
        tap(list, "g0.gif");
        // A single GIF with next gives the too-few toast.
        click(activity, R.id.select_next);
        assertEquals(activity.getString(R.string.at_least_two_video), ShadowToast.getTextOfLatestToast());
        for (int i = 1; i < 5; i++) tap(list, "g" + i + ".gif");
        // The fifth GIF is refused with the max-4 tip, so 4 GIFs stay selected.
        assertEquals(activity.getString(R.string.collage_video_max_tip, 4), ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 12; i++) tap(list, "p" + i + ".png");
        // 4 GIFs plus 11 PNGs reach the limit of 15, and the twelfth PNG is refused with this
        // toast.
        assertEquals(activity.getString(R.string.already_select_photos, 15), ShadowToast.getTextOfLatestToast());
        assertEquals(15, strip.getChildCount());
        assertEquals(activity.getString(R.string.select_photos_videos, 15, 15),
                ((TextView) activity.findViewById(R.id.select_tips)).getText().toString());
        // a pick leaves the strip when tapped there; next opens the collage with the rest
        strip.getChildAt(14).findViewWithTag("close").performClick();
        // Removing the last strip item leaves 14, which next forwards to the collage.
        click(activity, R.id.select_next);
        IntentForResult collage = nextForResult(activity);
        assertEquals(CollageActivity.class.getName(), collage.intent.getComponent().getClassName());
        assertEquals(14, collage.intent.getParcelableArrayListExtra(CollageActivity.EXTRA_IMAGES).size());
        assertEquals("home_collage", collage.intent.getStringExtra(CollageActivity.EXTRA_ENTRANCE));
        // The collage is started for result with request code 106.
        assertEquals(106, collage.requestCode);

        // a template takes its own count, the last pick repeated to fill it
        list = open(launch(host -> GalleryActivity.startSelectForTemplate(host, "tpl.pkg", 3, "store")));
        // The template takes 3 but only two are picked, so the last pick p1 fills slots 1 and 2.
        tap(list, "p0.png");
        tap(list, "p1.png");
        click((Activity) list.getContext(), R.id.select_next);
        Intent template = nextForResult((Activity) list.getContext()).intent;
        assertEquals("tpl.pkg", template.getStringExtra(CollageActivity.EXTRA_TEMPLATE));
        ArrayList<BitmapBean> images = template.getParcelableArrayListExtra(CollageActivity.EXTRA_IMAGES);
        assertEquals(3, images.size());
        assertTrue(images.get(1).path.endsWith("p1.png") && images.get(2).path.endsWith("p1.png"));

        // adding to a freestyle returns the picks, here with room for one GIF
        list = open(launch(host -> GalleryActivity.startAddImagesForFreestyle(host, 3, 5, 1)));
        // Only one GIF fits, so g1 is refused and g0 plus p0 come back as 2 items.
        tap(list, "g0.gif");
        tap(list, "g1.gif");
        tap(list, "p0.png");
        click((Activity) list.getContext(), R.id.select_next);
        Intent result = shadowOf((Activity) list.getContext()).getResultIntent();
        assertEquals(2, result.getBundleExtra("images").getParcelableArrayList("images").size());
    }

    @Test
    public void resultPicksReturnThePickedItem() throws Exception {
        File photo = TestMedia.add("Camera", "photo.png", now);
        TestMedia.add("Camera", "anim.gif", now - 1);
        TestMedia.add("Camera", "clip.mp4", now - 2);

        // the editor's mixer takes a still picture, handed back in the Bundle "images"
        ListView list = open(launch(host -> GalleryActivity.startChangeToCollage(host, 5)));
        // This mode lists only still pictures, so neither the GIF nor the video has a cell.
        assertNull(cell(list, "anim.gif"));
        assertNull(cell(list, "clip.mp4"));
        tap(list, "photo.png");
        Activity activity = (Activity) list.getContext();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The picked bean comes back under "images" both as the Bundle extra name and as the key
        // inside it, and the gallery finishes.
        BitmapBean bean = shadowOf(activity).getResultIntent().getBundleExtra("images").getParcelable("images");
        assertEquals(photo.getPath(), bean.path);
        assertTrue(activity.isFinishing());

        // get content and pick for pictures list pictures only and return the item's uri
        Intent getContent = launch(host -> GalleryActivity.startGetContent(host, 9));
        for (Intent intent : new Intent[]{getContent, new Intent(Intent.ACTION_PICK).setType("image/*")}) {
            ListView pictures = open(intent);
            assertNull(cell(pictures, "clip.mp4"));
            tap(pictures, "anim.gif");
            activity = (Activity) pictures.getContext();
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            // The result data must equal the uri held by the tapped cell's ThumbnailBean.
            assertEquals(((ThumbnailBean) cell(pictures, "anim.gif").getData()).getUri(),
                    shadowOf(activity).getResultIntent().getData());
        }

        // other apps find the gallery to get or pick pictures and videos; picking a video returns its uri
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent outside = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        // These resolve through the app's declared intent filters, showing other apps reach the
        // gallery for get-content of images and pick of videos.
        assertEquals(GalleryActivity.class.getName(), pm.resolveActivity(outside, 0).activityInfo.name);
        Intent pickVideo = new Intent(Intent.ACTION_PICK).setType("video/*");
        assertEquals(GalleryActivity.class.getName(), pm.resolveActivity(pickVideo, 0).activityInfo.name);
        ListView videos = open(pickVideo);
        // A video pick returns the clip's uri in the same way that image picks return theirs.
        tap(videos, "clip.mp4");
        assertEquals(((ThumbnailBean) cell(videos, "clip.mp4").getData()).getUri(),
                shadowOf((Activity) videos.getContext()).getResultIntent().getData());
    }
}
