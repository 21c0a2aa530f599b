/*
 * Tests store data and downloads against a ContentServer that serves stubs/content on a free local
 * port, with the config address pointed at it. While the test is registered on the default
 * EventBus, every event it posts is recorded in events; eventsOf filters them by type. load wraps
 * StoreDataManager.loadData with a temporary listener and waits for its first result. The tests
 * cover loading from cache and server, downloads of each kind into the database and onto disk,
 * download failures, keeping a chosen background, and reordering and removing through
 * ResourceManager. tearDown undoes each of these steps for the next test.
 */
package defaultpackage;

import com.melbera.camera.db.BackgroundBean;
import com.melbera.camera.db.BackgroundCategoryBean;
import com.melbera.camera.db.ExtraBean;
import com.melbera.camera.db.FilterBean;
import com.melbera.camera.db.FilterCategoryBean;
import com.melbera.camera.db.MagazineBean;
import com.melbera.camera.store.activity.StoreScreensTest;
import com.melbera.camera.store.module.StoreOnlineBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import contentserver.ContentServer;

import static com.melbera.camera.store.activity.StoreScreensTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StoreDataTest {
    private ContentServer server;
    /**
     * EventBus's default delivery runs on the posting thread, and the test thread reads the list
     * meanwhile. A copy-on-write list lets eventsOf iterate a stable snapshot.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start(0, new File("stubs/content"));
        CameraSettings.setConfigServerUrl(server.getBaseUrl());
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        server.stop();
        // The managers are process-wide; the next test's app starts on a fresh database.
        StoreScreensTest.resetStore();
    }

    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    /**
     * Overwrites a static field by reflection. Here it clears ResourceManager's instance, so the
     * next getInstance builds it from the database again.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Collects every success flag, so a test can tell one callback from several.
     */
    private static class LoadResult implements BaseConfigManager.DataLoadListener {
        final List<Boolean> results = new CopyOnWriteArrayList<>();

        @Override
        public void onLoaded(boolean success) {
            results.add(success);
        }
    }

    /**
     * The listener is added before loadData so an early result is not missed. It is removed after
     * the wait so later loads do not add to the returned list. A result of "[true]" therefore
     * means exactly one successful callback had arrived by then.
     */
    private static List<Boolean> load(StoreDataManager manager) throws Exception {
        final LoadResult listener = new LoadResult();
        manager.addListener(listener);
        manager.loadData();
        await(() -> !listener.results.isEmpty());
        manager.removeListener(listener);
        return listener.results;
    }

    private <T> List<T> eventsOf(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Object event : events) {
            if (type.isInstance(event)) {
                found.add(type.cast(event));
            }
        }
        return found;
    }

    @Test
    public void storeConfigLoadsFromCacheThenFromServer() throws Exception {
        StoreDataManager manager = StoreDataManager.getInstance();
        // The cached config holds only module 101. refresh reads it, so 101 is found while 201,
        // which only the server has, is not.
        File cache = manager.getCacheFile();
        cache.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cache)) {
            out.write("{\"id\":\"store\",\"childModules\":[{\"id\":\"101\",\"name\":\"filter\"}]}".getBytes(StandardCharsets.UTF_8));
        }
        manager.refresh();
        assertNotNull(manager.getModule("101"));
        assertNull(manager.getModule("201"));

        // loadData fetches from the server, after which the root holds all four modules in the
        // server's order.
        assertEquals("[true]", load(manager).toString());
        List<String> ids = new ArrayList<>();
        for (StoreOnlineBean module : manager.getBean("store").getChildModules()) {
            ids.add(module.getId());
        }
        assertEquals("[101, 201, 301, 401]", ids.toString());
        StoreOnlineBean sticker = manager.getBean("200101");
        // A bean under 2001 has type 3 and 400101 has type 5, the same numbers the download test
        // passes as the kind.
        assertEquals(3, manager.getType(sticker));
        assertEquals(5, manager.getType(manager.getBean("400101")));
        assertEquals("2001", manager.getParentBean(sticker).getId());
        // Item URLs point back at the server, and the answer is cached.
        assertEquals(server.getBaseUrl() + "/items/sticker_cute.zip", sticker.getDownloadUrl());
        assertFalse(manager.isExpired());
        // The live root and the parsed cache file must serialise to the same JSON, showing the
        // server's answer was written to the cache.
        assertEquals(manager.getBean("store").toJson(), StoreOnlineBean.parse(new String(
                java.nio.file.Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8)).toJson());

        // A server that does not answer: the listener hears the failure, the data stays.
        int closedPort;
        // The socket is opened on a free port and closed at once, so the port most likely has no
        // listener and connections are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        CameraSettings.setConfigServerUrl("http://127.0.0.1:" + closedPort);
        assertEquals("[false]", load(manager).toString());
        // One false result, and module 401 from the earlier load is still there: a failed load
        // keeps the data it had.
        assertNotNull(manager.getModule("401"));
    }

    @Test
    public void downloadOfEachKindLandsInDatabaseAndOnDiskAndPostsItsEvent() throws Exception {
        StoreDataManager store = StoreDataManager.getInstance();
        // The config is loaded first so getBean can find the items to download.
        assertEquals("[true]", load(store).toString());
        final List<String> finished = new CopyOnWriteArrayList<>();
        DownloadListener listener = new DownloadListener() {
            @Override
            public String getPkgName() {
                return null;
            }

            @Override
            public void onProgress(String key, int progress) {
                // Only completions at 100 are counted; failures go in with a "failed " prefix.
                if (progress == 100) {
                    finished.add(key);
                }
            }

            @Override
            public void onFailed(String key) {
                finished.add("failed " + key);
            }
        };
        DownloadManager downloads = DownloadManager.getInstance();
        downloads.addListener(listener);
        try {
            // The second argument is the kind: 1 filter category, 3 sticker, 4 background, 5
            // template, as the checks for each result below show.
            downloads.download(store.getBean("1001"), 1);
            downloads.download(store.getBean("200101"), 3);
            downloads.download(store.getBean("3001"), 4);
            downloads.download(store.getBean("400101"), 5);
            // The wait ends when four finish events have come in, one for each download.
            await(() -> eventsOf(DownloadFinishEvent.class).size() == 4);
        } finally {
            downloads.removeListener(listener);
        }
        for (DownloadFinishEvent event : eventsOf(DownloadFinishEvent.class)) {
            // The bean name is the assertion message, so a failure names the download it came
            // from.
            assertTrue(event.getBean().getName(), event.isSuccess());
        }
        // With every event a success, four entries means each download reported completion once.
        assertEquals(4, finished.size());
        // Download status is keyed by package name.
        assertEquals(DownloadManager.STATUS_COMPLETED, downloads.getStatus("com.melbera.camera.sticker.cute"));
        ResourceManager resources = ResourceManager.getInstance();

        // Filter category: its filters point at their unpacked lookup images.
        assertNotNull(resources.findFilterCategory("1001"));
        List<FilterBean> filters = resources.findFiltersByCategory("1001");
        assertEquals(2, filters.size());
        // getApkUri holds the path of the unpacked lookup image on disk.
        assertTrue(new File(filters.get(0).getApkUri()).isFile());
        assertEquals("1001", eventsOf(FilterCategoryEvent.class).get(0).categoryId);

        // Sticker package.
        ExtraBean sticker = resources.findExtra("com.melbera.camera.sticker.cute");
        // getZipPath is the folder the package was unpacked into.
        assertTrue(new File(sticker.getZipPath(), "cute_1.png").isFile());
        assertTrue(BaseConfigManager.isDownloaded("com.melbera.camera.sticker.cute"));
        assertEquals(1, eventsOf(StickerEvent.class).get(0).type);

        // Background category with its two backgrounds.
        BackgroundCategoryBean category = resources.findBackgroundCategoryByName("Pastel");
        List<BackgroundBean> backgrounds = resources.getBackgroundsByCategoryId(category.getId());
        assertEquals(2, backgrounds.size());
        assertTrue(new File(backgrounds.get(0).getLocalPath()).isFile());
        // The background download's event carries the new category's id.
        assertEquals(category.getId(), eventsOf(BackgroundDeleteEvent.class).get(0).categoryId);

        // Template, listed among the two-photo templates.
        ArrayList<MagazineBean> templates = resources.getMagazinesByType(2, false);
        assertEquals("com.melbera.camera.template.postcard", templates.get(0).getPackageName());
        assertTrue(new File(templates.get(0).getApkUrl(), "templet.txt").isFile());
        assertEquals("com.melbera.camera.template.postcard", eventsOf(StoreEvent.class).get(0).pkgName);
    }

    @Test
    public void failingDownloadReportsItsFailure() throws Exception {
        final List<String> failed = new CopyOnWriteArrayList<>();
        DownloadListener listener = new DownloadListener() {
            @Override
            public String getPkgName() {
                return null;
            }

            @Override
            public void onProgress(String key, int progress) {
            }

            @Override
            public void onFailed(String key) {
                failed.add(key);
            }
        };
        DownloadManager downloads = DownloadManager.getInstance();
        downloads.addListener(listener);
        try {
            // A file the server does not have, and an item with nothing to download.
            downloads.download(StoreOnlineBean.parse("{\"pkgName\":\"sticker.missing\",\"downloadUrl\":\""
                    + server.getBaseUrl() + "/items/missing.zip\"}"), 3);
            downloads.download(StoreOnlineBean.parse("{\"name\":\"Nothing\"}"), 4);
            await(() -> eventsOf(DownloadFinishEvent.class).size() == 2);
        } finally {
            downloads.removeListener(listener);
        }
        for (DownloadFinishEvent event : eventsOf(DownloadFinishEvent.class)) {
            assertFalse(event.isSuccess());
        }
        assertTrue(failed.contains("sticker.missing") && failed.contains("Nothing"));
        // A failed download is marked as an error, saves no sticker extra, creates no background
        // category, and posts no sticker event.
        assertEquals(DownloadManager.STATUS_ERROR, downloads.getStatus("sticker.missing"));
        assertFalse(ResourceManager.getInstance().hasExtra("sticker.missing"));
        assertNull(ResourceManager.getInstance().findBackgroundCategoryByName("Nothing"));
        assertTrue(eventsOf(StickerEvent.class).isEmpty());
    }

    @Test
    public void chosenBackgroundStaysSelectedWhenCategoriesAreReadAgain() throws Exception {
        ResourceManager resources = ResourceManager.getInstance();
        BackgroundCategoryBean color = resources.getBackgroundCategories().get(0);
        // Ids are Long objects, so the assertions compare them by value.
        Long second = color.getBackgroundBeanList().get(1).getId();
        // As the background bar stores the user's choice on its category.
        color.setSelectedId(second);
        // The selection is read back both through ResourceManager and straight from the DAO, so a
        // copy held in memory alone cannot pass.
        color.update();
        assertEquals(second, resources.getBackgroundCategories().get(0).getSelectedId());
        assertEquals(second, DbManager.getInstance().getDaoSession().getBackgroundCategoryBeanDao()
                .load(color.getId()).getSelectedId());
    }

    private static List<String> categoryIds(List<FilterCategoryBean> categories) {
        List<String> ids = new ArrayList<>();
        for (FilterCategoryBean category : categories) {
            ids.add(category.getCategoryId());
        }
        return ids;
    }

    @Test
    public void downloadedContentIsRemovedAndReorderedThroughResourceManager() throws Exception {
        ResourceManager resources = ResourceManager.getInstance();
        // Seeded when the app started: the built-in filters, the emoji extra, the colours.
        assertEquals("[1, 3]", categoryIds(resources.getFilterCategories()).toString());
        // Ten filters are visible, and the seeded colours give 23 backgrounds.
        assertEquals(10, resources.getVisibleFilters().size());
        assertTrue(resources.hasExtra("com.melbera.camera.extra.emoji"));
        assertEquals(23, resources.getAllBackgrounds().size());

        // Filters: reorder, insert in between, remove a category with its filters.
        List<FilterCategoryBean> categories = resources.getFilterCategories();
        // The list is reversed in place and then renumbered 0..n-1, because saving follows
        // localIndex rather than list position.
        java.util.Collections.reverse(categories);
        for (int i = 0; i < categories.size(); i++) {
            categories.get(i).setLocalIndex(i);
        }
        resources.saveFilterCategories(new ArrayList<>(categories));
        resources.insertFilterCategory(new FilterCategoryBean(null, "9", "Nine", 3, "", "", "", "", 0, "", "", "1", "", false, 0), 1);
        // Inserting at position 1 places category 9 between the two existing ones.
        assertEquals("[3, 9, 1]", categoryIds(resources.getFilterCategories()).toString());
        // Builds the set of used packages, so the removal below can be seen to drop the category's
        // filter package.
        resources.collectUsedPackages();
        assertTrue(resources.isPackageUsed("com.melbera.camera.imagefilter.plugins.veggie"));
        resources.removeFilterCategory("1");
        assertNull(resources.findFiltersByCategory("1"));
        assertFalse(resources.isPackageUsed("com.melbera.camera.imagefilter.plugins.veggie"));
        // Clearing the singleton forces a fresh read, which shows the reorder and removal were
        // saved to the database.
        setStatic(ResourceManager.class, "instance", null);
        resources = ResourceManager.getInstance();
        assertEquals("[3, 9]", categoryIds(resources.getFilterCategories()).toString());

        // Stickers: reorder; the emoji package is never removed.
        resources.saveExtra(ExtraBean.create("Cute", "sticker.cute", 0, 1, 1, false, 1, "", false));
        List<ExtraBean> extras = resources.getAllExtras();
        assertEquals("com.melbera.camera.extra.emoji", extras.get(0).getPkgName());
        // Swapping the local indices and replacing the extras puts sticker.cute first.
        extras.get(0).setLocalIndex(1);
        extras.get(1).setLocalIndex(0);
        resources.replaceExtras(extras);
        assertEquals("sticker.cute", resources.getAllExtras().get(0).getPkgName());
        resources.removeExtra("com.melbera.camera.extra.emoji");
        resources.removeExtra("sticker.cute");
        // Removing the emoji package has no effect, while the other extra goes.
        assertTrue(resources.hasExtra("com.melbera.camera.extra.emoji"));
        assertFalse(resources.hasExtra("sticker.cute"));

        // Backgrounds: reorder keeps each category's backgrounds and selection; remove one.
        BackgroundCategoryBean pastel = new BackgroundCategoryBean();
        pastel.setName("Pastel");
        pastel.setLocalIndex(0);
        // Saving gives pastel its id, which the new background then uses as its category.
        resources.saveBackgroundCategory(pastel);
        BackgroundBean pink = new BackgroundBean();
        pink.setName("pink");
        pink.setCategoryId(pastel.getId());
        resources.saveBackground(pink);
        List<BackgroundCategoryBean> backgroundCategories = resources.getBackgroundCategories();
        assertEquals("Color", backgroundCategories.get(0).getName());
        backgroundCategories.get(0).setLocalIndex(1);
        backgroundCategories.get(1).setLocalIndex(0);
        // After replacing, every stored category's selection is its first background's id.
        resources.replaceBackgroundCategories(new ArrayList<>(backgroundCategories));
        List<BackgroundCategoryBean> stored = DbManager.getInstance().getDaoSession().getBackgroundCategoryBeanDao().loadAll();
        for (BackgroundCategoryBean category : stored) {
            assertEquals(category.getBackgroundBeanList().get(0).getId(), category.getSelectedId());
        }
        backgroundCategories = resources.getBackgroundCategories();
        assertEquals("Pastel", backgroundCategories.get(0).getName());
        // The Color category keeps all 23 backgrounds after the reorder.
        assertEquals(23, backgroundCategories.get(1).getBackgroundBeanList().size());
        // A saved background's name counts as a used package until its category is removed.
        assertTrue(resources.isPackageUsed("pink"));
        resources.removeBackgroundCategory(backgroundCategories.get(0).getId());
        assertFalse(resources.isBackgroundNameUsed("Pastel") || resources.isPackageUsed("pink"));
        assertEquals(1, resources.getBackgroundCategories().size());

        // Templates: reorder, remove.
        resources.saveMagazine(new MagazineBean("A", 1, true, 1, 0, "template.a", "", "", 2, false));
        // Two visible type-2 templates with local indices 0 and 1, so the swap below reverses
        // them.
        resources.saveMagazine(new MagazineBean("B", 1, true, 1, 1, "template.b", "", "", 2, false));
        ArrayList<MagazineBean> templates = resources.getVisibleMagazines(false);
        templates.get(0).setLocalIndex(1);
        templates.get(1).setLocalIndex(0);
        resources.replaceMagazines(templates);
        assertEquals("template.b", resources.getVisibleMagazines(false).get(0).getPackageName());
        resources.removeMagazine("template.b");
        // Removing template.b leaves template.a in place.
        assertFalse(resources.hasMagazine("template.b"));
        assertTrue(resources.hasMagazine("template.a"));
    }
}
