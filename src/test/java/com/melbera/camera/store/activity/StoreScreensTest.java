/*
 * Robolectric tests for the store screens: the sticker, filter, template and background stores,
 * their detail, "more", GIF and downloaded-items screens. The file also holds static helpers that
 * RouterAndPluginTest reuses. Each test starts a local ContentServer and points CameraSettings at
 * it. tearDown stops the server and clears the process-wide managers, so no test sees another's
 * database. Tests tap views and then check the started intents, the download state in
 * ResourceManager and the screen contents. await polls a condition while running the background
 * thread pool's looper and the main looper. nextStarted, awaitStarted and open follow the queue of
 * started activities, and find and item walk the view tree.
 */
package com.melbera.camera.store.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melbera.camera.R;
import com.melbera.camera.db.FilterCategoryBean;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.store.view.MyStickerPage;
import com.melbera.camera.store.view.StoreGifItem;
import com.melbera.camera.store.view.item.StoreItem;
import com.melbera.camera.util.AsyncTask;
import com.ox.component.utils.thread.ThreadPool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import contentserver.ContentServer;
import server.gifsearch.GifSearchServer;
import defaultpackage.BaseConfigManager;
import defaultpackage.CameraSettings;
import defaultpackage.DbManager;
import defaultpackage.DownloadManager;
import defaultpackage.GalleryLauncher;
import defaultpackage.GifSearchClient;
import defaultpackage.PreferenceHelper;
import defaultpackage.ResourceManager;
import defaultpackage.StickerEvent;
import defaultpackage.StoreDataManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoreScreensTest {
    /**
     * A fresh server is started for each test. Store beans loaded during the test come from its
     * base URL.
     */
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start(0, new File("stubs/content"));
        CameraSettings.setConfigServerUrl(server.getBaseUrl());
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        resetStore();
    }

    /** The managers are process-wide; the next test's app starts on a fresh database. */
    public static void resetStore() throws Exception {
        setStatic(DbManager.class, "instance", null);
        setStatic(ResourceManager.class, "instance", null);
        setStatic(PreferenceHelper.class, "instance", null);
        // The field is declared on BaseConfigManager, and getDeclaredField does not see inherited
        // fields, so it is looked up there. It is then set on the StoreDataManager instance.
        Field data = BaseConfigManager.class.getDeclaredField("data");
        data.setAccessible(true);
        data.set(StoreDataManager.getInstance(), null);
    }

    /**
     * A static field takes a null receiver. setAccessible lets private fields be written.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Polls for up to 10000 ms. The condition is checked first, so one that already holds returns
     * without pumping anything. Each failed pass runs the background pool's looper and then the
     * main looper, so results posted from the background are handled in the same pass. It then
     * sleeps 10 ms. After the deadline the assertion fails with "timed out", and exceptions from
     * the condition propagate.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(ThreadPool.getSubThreadHandler().getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Depth-first and pre-order, with the root itself included when it matches. Results are
     * appended to the given list, which is returned. With View.class, as for the banner pager,
     * every view in the subtree comes back.
     */
    static <T extends View> List<T> find(View root, Class<T> type, List<T> found) {
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                find(((ViewGroup) root).getChildAt(i), type, found);
            }
        }
        return found;
    }

    public static <T extends View> List<T> find(Activity activity, Class<T> type) {
        return find(activity.getWindow().getDecorView(), type, new ArrayList<T>());
    }

    /** Next started activity, skipping the statistics screen. */
    public static Intent nextStarted() {
        Intent intent;
        do {
            // getNextStartedActivity removes each intent from the queue, so statistics-screen
            // intents are dropped for good. An intent without a component, such as the Play page's
            // view intent, is returned as it is. null means the queue is empty.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && intent.getComponent() != null
                && intent.getComponent().getClassName().equals("com.umeng.ui.PretendActivity"));
        return intent;
    }

    @Test
    public void stickerAndFilterStoreListsGroupsAndDownloadsAndAppliesAnItem() throws Exception {
        ActivityController<StoreActivity> controller = Robolectric.buildActivity(StoreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StoreActivity.class).putExtra("extra_store_entrance", 0));
        final StoreActivity activity = controller.setup().get();
        // Items load in the background. An empty list means the page is not built yet.
        await(() -> !find(activity, StoreItem.class).isEmpty());
        StoreItem cute = item(activity, "Cute"), party = item(activity, "Party");
        // The locked sticker waits for a reward that never comes; the free one downloads through
        // DownloadManager and, with no editor open, the gallery picks a photo to add it to.
        party.findViewById(R.id.rl_download_progress_parent).performClick();
        cute.findViewById(R.id.rl_download_progress_parent).performClick();
        Intent pick = awaitStarted();
        assertEquals("com.melbera.camera.action.PICK_TO_ADD_STICKER_EDIT", pick.getAction());
        assertEquals("com.melbera.camera.sticker.cute", pick.getStringExtra("com.melbera.camera.extra.PACKAGE_NAME"));
        assertTrue(ResourceManager.getInstance().hasExtra("com.melbera.camera.sticker.cute"));
        assertFalse(ResourceManager.getInstance().hasExtra("com.melbera.camera.sticker.party"));
        // An item of another app opens its Play page.
        item(activity, "Frames").findViewById(R.id.rl_download_progress_parent).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.melbera.camera.plugin.frames&referrer=utm_source%3DPhotoEditor%26utm_medium%3Dicon%26utm_campaign%3DDialog",
                awaitStarted().getDataString());
        // Opening an item shows its detail.
        cute.findViewById(R.id.store_icon_selector).performClick();
        assertEquals(StickerDetailActivity.class.getName(), awaitStarted().getComponent().getClassName());
        // The banner opens its item's detail.
        for (View page : find(activity.findViewById(R.id.store_banner_pager), View.class, new ArrayList<View>())) {
            if (page.getTag() instanceof defaultpackage.ModuleItem) {
                page.performClick();
                break;
            }
        }
        assertEquals("200101", ((StoreOnlineBean) awaitStarted().getSerializableExtra("EXTRA_STORE_ONLINE_BEAN")).getId());

        // Filter tab ("101"): a filter opens the detail of its category.
        ((ViewGroup) activity.findViewById(R.id.select_banner)).getChildAt(1).performClick();
        // More than 3 items means the filter page's items have joined the tree.
        await(() -> find(activity, StoreItem.class).size() > 3);
        item(activity, "Warm").findViewById(R.id.store_icon_selector).performClick();
        assertEquals(CategoryDetailActivity.class.getName(), awaitStarted().getComponent().getClassName());
        // A filter's download fetches its category, then applies that filter.
        item(activity, "Cold").findViewById(R.id.rl_download_progress_parent).performClick();
        pick = awaitStarted();
        // Downloading one filter brought in its whole category, both of its filters.
        assertEquals(2, ResourceManager.getInstance().findFiltersByCategory("1001").size());
        assertEquals("1001", pick.getStringExtra("com.melbera.camera.extra.CATEGORY_ID"));
        assertEquals("com.melbera.camera.filter.film.cold", pick.getStringExtra("com.melbera.camera.extra.PACKAGE_NAME"));
        // Takes the store through its lifecycle end, so it is torn down before the test finishes.
        controller.pause().stop().destroy();
    }

    @Test
    public void templateAndBackgroundStoresOpenDownloadAndApplyTheirItems() throws Exception {
        // Template store ("401"), as the home screen opens it.
        ActivityController<TemplateStoreActivity> templates = Robolectric.buildActivity(TemplateStoreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TemplateStoreActivity.class)
                        .putExtra("extra_store_entrance", 0).putExtra("EXTRA_MAIN_BTN_ENTRANCE", "home_template")).setup();
        // Waits for the template list to be built from the server's data.
        await(() -> !find(templates.get(), StoreItem.class).isEmpty());
        item(templates.get(), "Postcard").findViewById(R.id.rl_download_progress_parent).performClick();
        Intent pick = awaitStarted();
        // The downloaded template is the first magazine of type 2.
        assertEquals("com.melbera.camera.template.postcard", ResourceManager.getInstance().getMagazinesByType(2, false).get(0).getPackageName());
        assertEquals("com.melbera.camera.action.SELECT_IMAGE_TO_TEMPLATE", pick.getAction());
        // The picker asks for as many photos as the template holds, here 2.
        assertEquals(2, pick.getIntExtra("com.melbera.camera.extra.IMAGE_NUM", 0));
        templates.get().findViewById(R.id.filter_store_top_my_filter).performClick();
        assertEquals(MyTemplateActivity.class.getName(), awaitStarted().getComponent().getClassName());
        templates.pause().stop().destroy();

        // Background store ("301"): a background or its category's "more" opens the category.
        ActivityController<BackgroundStoreActivity> backgrounds = Robolectric.buildActivity(BackgroundStoreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BackgroundStoreActivity.class).putExtra("extra_store_entrance", 0)).setup();
        // Waits for the background list to be built from the server's data.
        await(() -> !find(backgrounds.get(), StoreItem.class).isEmpty());
        item(backgrounds.get(), "pastel_blue").findViewById(R.id.store_icon_selector).performClick();
        Intent detail = awaitStarted();
        assertEquals(BackgroundDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("300102", ((StoreOnlineBean) detail.getSerializableExtra("EXTRA_STORE_ONLINE_BEAN")).getId());
        backgrounds.get().findViewById(R.id.title_more).performClick();
        // The section's "more" opens the category itself, id "3001", not one background.
        assertEquals("3001", ((StoreOnlineBean) awaitStarted().getSerializableExtra("EXTRA_STORE_ONLINE_BEAN")).getId());
        backgrounds.get().findViewById(R.id.filter_store_top_my_filter).performClick();
        assertEquals(MyBackgroundActivity.class.getName(), awaitStarted().getComponent().getClassName());
        // A background's download fetches its category, then the collage picker opens with that background.
        item(backgrounds.get(), "pastel_blue").findViewById(R.id.rl_download_progress_parent).performClick();
        pick = awaitStarted();
        assertEquals(2, ResourceManager.getInstance().getBackgroundsByCategoryId(
                ResourceManager.getInstance().findBackgroundCategoryByName("Pastel").getId()).size());
        assertEquals("Pastel", pick.getStringExtra("com.melbera.camera.extra.EXTRA_BACKGROUND_CATEGORY_NAME"));
        assertEquals("pastel_blue", pick.getStringExtra("com.melbera.camera.extra.EXTRA_BACKGROUND_ITEM_NAME"));
        // A second background of the same category also opens the picker, under its own name.
        item(backgrounds.get(), "pastel_pink").findViewById(R.id.rl_download_progress_parent).performClick();
        assertEquals("pastel_pink", awaitStarted().getStringExtra("com.melbera.camera.extra.EXTRA_BACKGROUND_ITEM_NAME"));
        backgrounds.pause().stop().destroy();
    }

    @Test
    public void detailScreensShowPreviewsAndDownloadAndApply() throws Exception {
        final StoreDataManager store = StoreDataManager.getInstance();
        // The detail screens take their items from the store, so its data must be loaded first.
        store.loadData();
        await(() -> store.getBean("400101") != null);
        final ResourceManager resources = ResourceManager.getInstance();
        // A bare host whose startActivity calls are only recorded. open() then builds each
        // requested screen.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // Filter category, opened from one of its filters: the pager shows every filter, the
        // author link opens the filter's author page.
        CategoryDetailActivity.start(host, store.getBean("100101"), 0, 0);
        Activity category = open(host);
        // The category "100101" belongs to has 2 filters, and the pager shows one page per filter.
        assertEquals(2, ((ViewPager) category.findViewById(R.id.vp_category_detail)).getAdapter().getCount());
        category.findViewById(R.id.tv_filter_author).performClick();
        // The author page's URL is built from the content server's base URL.
        assertEquals(server.getBaseUrl() + "/authors/store", awaitStarted().getDataString());
        Intent pick = downloadThenApply(category, () -> resources.hasFilterCategory("1001"));
        assertEquals("1001", pick.getStringExtra("com.melbera.camera.extra.CATEGORY_ID"));

        BackgroundDetailActivity.launch(host, store.getBean("3001"), 0);
        pick = downloadThenApply(open(host), () -> resources.findBackgroundCategoryByName("Pastel") != null);
        assertEquals("Pastel", pick.getStringExtra("com.melbera.camera.extra.EXTRA_BACKGROUND_CATEGORY_NAME"));

        TemplateDetailActivity.start(host, store.getBean("400101"), 0, "home_template");
        pick = downloadThenApply(open(host), () -> resources.hasMagazine("com.melbera.camera.template.postcard"));
        assertEquals("com.melbera.camera.template.postcard", pick.getStringExtra("com.melbera.camera.extra.PACKAGE_NAME"));

        StickerDetailActivity.startWithView(host, store.getBean("200101"), 0, null);
        pick = downloadThenApply(open(host), () -> resources.hasExtra("com.melbera.camera.sticker.cute"));
        assertEquals("com.melbera.camera.sticker.cute", pick.getStringExtra("com.melbera.camera.extra.PACKAGE_NAME"));
        // A locked pack offers the rewarded video, which never rewards.
        StickerDetailActivity.startWithView(host, store.getBean("200102"), 0, null);
        Activity locked = open(host);
        assertEquals(View.VISIBLE, locked.findViewById(R.id.btn_watch_ad).getVisibility());
        locked.findViewById(R.id.btn_watch_ad).performClick();
        // Runs the tap's effects. No reward arrives, so the pack stays off the device.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(resources.hasExtra("com.melbera.camera.sticker.party"));
    }

    @Test
    public void emptyCategoryDetailScreensOpenWithoutCrash() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A category with an empty childModules list, built inline and not served.
        BackgroundDetailActivity.launch(host, StoreOnlineBean.parse(
                "{\"id\":\"3009\",\"name\":\"Empty\",\"type\":2,\"childModules\":[]}"), 0);
        Activity backgrounds = open(host);
        CategoryDetailActivity.start(host, StoreOnlineBean.parse(
                "{\"id\":\"1009\",\"name\":\"Empty\",\"type\":2,\"childModules\":[]}"), 0, 0);
        Activity filters = open(host);
        // Both screens stay open, show the title and have an empty pager.
        for (Activity detail : new Activity[]{backgrounds, filters}) {
            assertFalse(detail.isFinishing());
            assertEquals("Empty", ((TextView) detail.findViewById(R.id.tv_category_title)).getText().toString());
            assertEquals(0, ((ViewPager) detail.findViewById(R.id.vp_category_detail)).getAdapter().getCount());
        }
    }

    @Test
    public void storePageShowsNewContentOnRetry() throws Exception {
        final BackgroundStoreActivity activity = Robolectric.buildActivity(BackgroundStoreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BackgroundStoreActivity.class).putExtra("extra_store_entrance", 0)).setup().get();
        await(() -> !find(activity, StoreItem.class).isEmpty());
        // Changes the in-memory store data directly. Only a rebuild of the page can show the new
        // category.
        StoreDataManager.getInstance().getModule("301").getChildModules().add(0, StoreOnlineBean.parse(
                "{\"id\":\"3002\",\"name\":\"Neon\",\"type\":2,\"childModules\":[{\"id\":\"300201\",\"name\":\"neon_green\",\"type\":3}]}"));
        // Retry rebuilds the list from the store's current data. The await below passes once the
        // new background's row appears.
        activity.findViewById(R.id.retry_btn).performClick();
        await(() -> {
            for (StoreItem item : find(activity, StoreItem.class)) {
                if ("neon_green".equals(((TextView) item.findViewById(R.id.store_name)).getText().toString())) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void moreListAndGifBrowseDownloadAndApply() throws Exception {
        final StoreDataManager store = StoreDataManager.getInstance();
        store.loadData();
        // The "more" screen looks up group "2001" in the store, so the store must have it first.
        await(() -> store.getBean("2001") != null);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // "More" of the sticker group, as the store's section title opens it.
        StoreMoreActivity.startForResult(host, "201", "2001", 0);
        final Activity more = open(host);
        // At least the group's two stickers must be listed before one is tapped.
        await(() -> find(more, StoreItem.class).size() >= 2);
        // The title is the group's name.
        assertEquals("Hot", ((TextView) more.findViewById(R.id.filter_store_top_name)).getText().toString());
        item(more, "Cute").findViewById(R.id.rl_download_progress_parent).performClick();
        Intent pick = awaitStarted();
        assertEquals("com.melbera.camera.sticker.cute", pick.getStringExtra("com.melbera.camera.extra.PACKAGE_NAME"));
        // An unknown group closes the list at once.
        StoreMoreActivity.startForResult(host, "201", null, 0);
        // Only create is run: the screen finishes there, with no group to show.
        assertTrue(Robolectric.buildActivity(StoreMoreActivity.class, nextStarted()).create().get().isFinishing());

        // GIF browse: the GIFs found for the row's title, applied through the gallery.
        GifSearchServer gifs = new GifSearchServer(0);
        gifs.start();
        try {
            GifSearchClient.setBaseUrl(gifs.getBaseUrl());
            GifMoreActivity.startGifMore(host, "cat", null, 0, 1);
            final Activity gif = open(host);
            final RecyclerView list = gif.findViewById(R.id.rv_gif);
            await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
            gif.findViewById(R.id.iv_category_download).performClick();
            pick = awaitStarted();
            assertEquals("cat", pick.getStringExtra("com.melbera.camera.extra.GIF_TITLE"));
            assertEquals("com.melbera.photoeditor.sticker.gif", pick.getStringExtra("com.melbera.camera.extra.PACKAGE_NAME"));

            // GIF rows in the store: "cat" finds 2 GIFs and is left out, "hot" (trending) finds 5.
            for (String name : new String[]{"Hot", "cat"}) {
                // Each row goes in at index 0, so "cat" ends up before "Hot".
                store.getModule("201").getChildModules().add(0, StoreOnlineBean.parse("{\"type\":2,\"name\":\""
                        + name + "\",\"pkgName\":\"com.melbera.photoeditor.sticker.gif\"}"));
            }
            final StoreActivity shop = Robolectric.buildActivity(StoreActivity.class, new Intent(host, StoreActivity.class)
                    .putExtra("extra_store_entrance", 0)).setup().get();
            await(() -> !find(shop, StoreGifItem.class).isEmpty());
            List<StoreGifItem> rows = find(shop, StoreGifItem.class);
            assertEquals(1, rows.size());
            assertEquals("Hot GIF stickers", ((TextView) rows.get(0).findViewById(R.id.title_name)).getText().toString());
        } finally {
            gifs.stop();
        }
    }

    @Test
    public void myScreensReorderAndDeleteDownloadedContent() throws Exception {
        ResourceManager resources = ResourceManager.getInstance();
        // Adds a third category, id "9", next to the database's own, so the list shows 3 rows.
        resources.insertFilterCategory(new FilterCategoryBean(null, "9", "Nine", 3, "", "", "", "", 0, "", "", "1", "", false, 0), 2);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The store's "downloaded" button, on the filter tab.
        GalleryLauncher.launchForResult(host, 1, 0, 3001);
        Activity my = open(host);
        ListView list = my.findViewById(R.id.filter_my_list_view);
        // Runs due and briefly delayed work so the list is laid out and has child views to touch.
        frame();
        List<String> rows = rowNames(list);
        assertEquals(3, rows.size());

        // Drag the first row onto the last.
        float x = list.getWidth() / 4f;
        float y0 = list.getChildAt(0).getTop() + 1, y2 = list.getChildAt(2).getTop() + 1;
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y0, 0));
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y2, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, y2, 0));
        frame();
        // The expected order moves the first name to the end, for example [A, B, C] becomes [B, C,
        // A].
        rows.add(rows.remove(0));
        assertEquals(rows, rowNames(list));
        // Delete "Foodie" with its filters, confirmed.
        list.getChildAt(rows.indexOf("Foodie")).findViewById(R.id.my_item_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        frame();
        // Foodie's category id is "1", as the result's deleted list confirms below.
        assertFalse(resources.hasFilterCategory("1"));
        rows.remove("Foodie");

        // Leaving the screen saves the new order to the database and sets the result intent read
        // below.
        my.findViewById(R.id.filter_store_top_back).performClick();
        List<String> names = new ArrayList<>();
        for (FilterCategoryBean category : resources.getFilterCategories()) {
            names.add(category.getName());
        }
        assertEquals(rows, names);
        ArrayList<?> deleted = (ArrayList<?>) shadowOf(my).getResultIntent().getSerializableExtra("extra_delete_filter_list");
        assertEquals("1", ((FilterCategoryBean) deleted.get(0)).getCategoryId());

        // Downloaded templates: the template store's "downloaded" button lists them; one is deleted.
        final StoreDataManager store = StoreDataManager.getInstance();
        store.loadData();
        await(() -> store.getBean("400101") != null);
        // Downloads the template directly, type 5, without opening a store screen.
        DownloadManager.getInstance().download(store.getBean("400101"), 5);
        await(() -> resources.hasMagazine("com.melbera.camera.template.postcard"));
        TemplateStoreActivity.openMyTemplates(host);
        final ListView templates = open(host).findViewById(R.id.sticker_my_list_view);
        // Waits for the single downloaded template's row to be laid out.
        await(() -> templates.getChildCount() == 1);
        templates.getChildAt(0).findViewById(R.id.my_item_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        frame();
        assertFalse(resources.hasMagazine("com.melbera.camera.template.postcard"));
        // The adapter is empty after the delete, not just the database.
        assertEquals(0, templates.getAdapter().getCount());
    }

    @Test
    public void myStickersListAPackDownloadedAfterAnEmptyLoad() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The database thread is held, so the page is still loading when a removal arrives.
        final CountDownLatch hold = new CountDownLatch(1);
        // The task holds the database executor until the latch opens. Work the page queues there
        // waits behind it.
        AsyncTask.DATABASE_THREAD_EXECUTOR.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException ignored) {
            }
        });
        GalleryLauncher.launchForResult(host, 0, 0, 3002);
        final MyStickerPage page = find(open(host), MyStickerPage.class).get(0);
        // A removal event, type 3, reaches the page while its load is still held.
        page.refreshSticker(new StickerEvent(3, "com.melbera.camera.sticker.cute"));
        // Releasing the latch lets the held load run. It finds no stickers, so the failure view
        // shows.
        hold.countDown();
        await(() -> page.findViewById(R.id.filter_store_loading_failure).getVisibility() == View.VISIBLE);

        // A load that an earlier test left running may bring in that test's server: wait it out.
        final StoreDataManager store = StoreDataManager.getInstance();
        await(() -> !store.isLoading());
        store.loadData();
        // The download URL must start with this test's server URL, so the bean is known to come
        // from this test's load.
        await(() -> store.getBean("200101") != null && store.getBean("200101").getDownloadUrl().startsWith(server.getBaseUrl()));
        DownloadManager.getInstance().download(store.getBean("200101"), 3);
        final ListView list = page.findViewById(R.id.sticker_my_list_view);
        // The pack downloaded after the empty load must show as the list's one row.
        await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null && list.getAdapter().getCount() == 1);
    }

    static void frame() {
        // Moves the main looper's clock 100 ms ahead, so delayed posts due in that window run too.
        // A plain idle() runs only work that is due now.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    /**
     * Reads only the rows that are laid out, in on-screen order.
     */
    static List<String> rowNames(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.my_item_name)).getText().toString());
        }
        return names;
    }

    /** Starts the screen the host was asked to open. */
    @SuppressWarnings("unchecked")
    static Activity open(Activity host) throws Exception {
        Intent intent = nextStarted();
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    /** Taps the download button; once downloaded, the screen applies (by itself or on a tap). */
    static Intent downloadThenApply(Activity detail, Callable<Boolean> downloaded) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        detail.findViewById(R.id.iv_category_download).performClick();
        await(downloaded);
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = nextStarted();
        if (pick == null) {
            shadowOf(Looper.getMainLooper()).idle();
            detail.findViewById(R.id.iv_category_download).performClick();
            pick = awaitStarted();
        }
        assertEquals("com.melbera.camera.ui.gallery.GalleryActivity", pick.getComponent().getClassName());
        return pick;
    }

    /**
     * The array lets the condition keep the intent it removed from the queue. Times out like
     * await.
     */
    static Intent awaitStarted() throws Exception {
        final Intent[] started = new Intent[1];
        await(() -> (started[0] = nextStarted()) != null);
        return started[0];
    }

    /**
     * Finds an item by its shown name. The AssertionError carries the missing name.
     */
    static StoreItem item(Activity activity, String name) {
        for (StoreItem item : find(activity, StoreItem.class)) {
            if (name.equals(((TextView) item.findViewById(R.id.store_name)).getText().toString())) {
                return item;
            }
        }
        throw new AssertionError(name);
    }
}
