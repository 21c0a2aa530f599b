/*
 * Robolectric tests that drive ViewDetailActivity, a router screen that finishes at once and
 * starts other screens, and PluginSupportService, which answers Messenger requests. Both tests use
 * store items from a local ContentServer. setUp starts that server, points CameraSettings at it
 * and waits for the store data to load. tearDown stops it and clears the process-wide managers
 * through StoreScreensTest.resetStore. Each step fires an intent or message, then reads the
 * started-activity queue through StoreScreensTest.nextStarted, and in the plugin test also the
 * copied replies. Steps run in order because the privacy flag and the router instance carry over
 * between them within a test.
 */
package com.melbera.camera.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.melbera.camera.store.activity.StickerDetailActivity;
import com.melbera.camera.store.activity.StoreScreensTest;
import com.melbera.camera.store.activity.TemplateStoreActivity;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.ui.entrance.EntranceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import contentserver.ContentServer;
import defaultpackage.ActivityRouter;
import defaultpackage.CameraSettings;
import defaultpackage.DownloadListener;
import defaultpackage.DownloadManager;
import defaultpackage.ResourceManager;
import defaultpackage.StoreDataManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RouterAndPluginTest {
    /**
     * A fresh server is started for each test and stopped in tearDown. Its base URL is read back
     * from it rather than assumed.
     */
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start(0, new File("stubs/content"));
        CameraSettings.setConfigServerUrl(server.getBaseUrl());
        final StoreDataManager store = StoreDataManager.getInstance();
        // loadData finishes in the background, so getBean returns null until await has pumped the
        // loopers enough for item "400101" to appear.
        store.loadData();
        StoreScreensTest.await(() -> store.getBean("400101") != null);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // Clears the singletons so the next test starts on a fresh database.
        StoreScreensTest.resetStore();
    }

    /**
     * Builds the router intent with the action, the item type and bean_from 1, runs the router
     * through setup and returns the intent. What the router started stays queued for started().
     */
    private static Intent route(String action, StoreOnlineBean bean, int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewDetailActivity.class).setAction(action)
                .putExtra("type", type).putExtra("bean_from", 1);
        if (bean != null) {
            // The item travels as JSON. A null bean, as for the "app" action, leaves the extra
            // out.
            intent.putExtra("storeBean", bean.toJson());
        }
        // The router must finish itself on every request. If it stayed open, the assertion would
        // fail here.
        assertTrue(Robolectric.buildActivity(ViewDetailActivity.class, intent).setup().get().isFinishing());
        return intent;
    }

    /** The screens started since the last call, by class, skipping the statistics screen. */
    private static List<String> started() {
        // Drains the queue, so a bare call just discards earlier starts. An entry reads, for
        // example, ".ui.gallery.GalleryActivity
        // com.melbera.camera.action.SELECT_IMAGE_TO_TEMPLATE", or only the short class name when
        // there is no action.
        List<String> names = new ArrayList<>();
        Intent intent;
        while ((intent = StoreScreensTest.nextStarted()) != null) {
            names.add(intent.getComponent().getShortClassName() + (intent.getAction() != null ? " " + intent.getAction() : ""));
        }
        return names;
    }

    private static void splash(int answer) {
        // Delivers the privacy screen's answer. In the test below, 2 drops the waiting request and
        // 1 lets it through.
        Robolectric.buildActivity(ViewDetailActivity.class, new Intent("com.android.view.splash").putExtra("splash", answer)).setup();
    }

    @Test
    public void routerWaitsForThePrivacyCheckThenOpensDetailAppliesAndOpensScreens() throws Exception {
        StoreDataManager store = StoreDataManager.getInstance();
        // Before the privacy check the start screen comes first; the request waits for its answer.
        route("com.android.view.detail", store.getBean("200101"), 3);
        assertEquals("[.ui.SplashActivity]", started().toString());
        // Answer 2: the waiting request is dropped, so nothing more starts.
        splash(2);
        assertEquals("[]", started().toString());
        route("com.android.view.detail", store.getBean("200101"), 3);
        // Discards the splash start of the second request.
        started();
        splash(1);
        // The app's first screen (not open yet) comes up under the sticker's detail.
        Intent detail = StoreScreensTest.nextStarted();
        assertEquals(StickerDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail gets the whole item as a serializable extra, not only its id.
        assertEquals("200101", ((StoreOnlineBean) detail.getSerializableExtra("EXTRA_STORE_ONLINE_BEAN")).getId());
        assertTrue(StoreScreensTest.nextStarted().getBooleanExtra("EXTRA_FROM_OUTSIDE", false));

        // From here the privacy check counts as passed, so routes no longer stop at the splash
        // screen.
        CameraSettings.markHasCheckPrivacy();
        // Apply a template not on the device yet: it downloads, and a photo is picked for it.
        route("com.android.view.apply", store.getBean("400101"), 5);
        StoreScreensTest.await(() -> ResourceManager.getInstance().hasMagazine("com.melbera.camera.template.postcard"));
        assertEquals("[.ui.gallery.GalleryActivity com.melbera.camera.action.SELECT_IMAGE_TO_TEMPLATE, .ui.entrance.EntranceActivity]", started().toString());
        // Applied again, now that it is on the device, it is not downloaded again.
        final int[] downloads = {0};
        // Any progress or failure report for the postcard package counts as a download. Zero after
        // the wait means none was reported.
        DownloadListener listener = new DownloadListener() {
            @Override
            public String getPkgName() {
                return "com.melbera.camera.template.postcard";
            }

            @Override
            public void onProgress(String key, int progress) {
                downloads[0]++;
            }

            @Override
            public void onFailed(String key) {
                downloads[0]++;
            }
        };
        DownloadManager.getInstance().addListener(listener);
        route("com.android.view.apply", store.getBean("400101"), 5);
        // When nothing downloads there is no event to await, so a fixed second gives a download
        // the chance to report.
        Thread.sleep(1000);
        DownloadManager.getInstance().removeListener(listener);
        assertEquals(0, downloads[0]);
        started();
        // A named screen, with its parameter.
        Robolectric.buildActivity(ViewDetailActivity.class, new Intent("com.android.view.activity")
                .putExtra("key_activity_class", TemplateStoreActivity.class.getCanonicalName()).putExtra("key_int_param", 7)).setup();
        // key_int_param reaches the named screen as its extra_store_entrance, here 7.
        assertEquals(7, StoreScreensTest.nextStarted().getIntExtra("extra_store_entrance", 0));
        started();
        // Open the app: its first screen, as it is not up yet.
        route("com.android.view.app", null, 0);
        assertEquals("[.ui.SplashActivity]", started().toString());

        // With home open (the router follows this test's app), a link opens only its screen, and
        // opening the app brings home forward.
        Field router = ActivityRouter.class.getDeclaredField("instance");
        router.setAccessible(true);
        router.set(null, null);
        ActivityRouter.getInstance();
        Robolectric.buildActivity(EntranceActivity.class).setup();
        // Discards whatever starting home itself queued.
        started();
        route("com.android.view.detail", store.getBean("200101"), 3);
        assertEquals("[.store.activity.StickerDetailActivity]", started().toString());
        route("com.android.view.app", null, 0);
        assertEquals("[.ui.entrance.EntranceActivity]", started().toString());
    }

    @Test
    public void pluginServiceAnswersPlainAndAppliesThroughItsScreen() throws Exception {
        // setupService creates the service, and onBind's binder is wrapped so messages reach the
        // service's handler.
        PluginSupportService service = Robolectric.setupService(PluginSupportService.class);
        Messenger messenger = new Messenger(service.onBind(new Intent()));
        final List<Message> replies = new ArrayList<>();
        // The main looper recycles each Message after handleMessage returns, so the reply is
        // copied before it is kept.
        Messenger replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Message copy = Message.obtain();
                copy.copyFrom(msg);
                replies.add(copy);
            }
        });
        StoreOnlineBean cute = StoreDataManager.getInstance().getBean("200101");
        Bundle request = new Bundle();
        request.putString("BUNDLE_KEY_PLUGIN_NAME", cute.getPkgName());
        request.putInt("BUNDLE_KEY_DATA_TYPE", 3);
        request.putString("BUNDLE_KEY_STORE_BEAN", cute.toJson());
        // Sends what 0, 1 and 2 with the same request. Each gets its own Bundle copy, so no
        // handler sees another's changes.
        for (int what = 0; what <= 2; what++) {
            Message msg = Message.obtain(null, what);
            msg.setData(new Bundle(request));
            msg.replyTo = replyTo;
            messenger.send(msg);
        }
        // Runs the queued requests and their replies on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // what 0 gets no answer; never SVIP, never purchased.
        assertEquals(2, replies.size());
        // The default is true, so a missing key also fails. Reply 0 answers what 1 and reply 1
        // answers what 2.
        assertFalse(replies.get(0).getData().getBoolean("BUNDLE_KEY_IS_SVIP", true));
        assertFalse(replies.get(1).getData().getBoolean("BUNDLE_KEY_PURCHASED", true));

        // what 4: a free item missing on the device is fetched; a locked one is not.
        Bundle locked = new Bundle(request);
        // The same request, but for the locked pack "200102" and its package.
        locked.putString("BUNDLE_KEY_PLUGIN_NAME", "com.melbera.camera.sticker.party");
        locked.putString("BUNDLE_KEY_STORE_BEAN", StoreDataManager.getInstance().getBean("200102").toJson());
        // The locked request goes first. Once the free one has downloaded, the locked one has had
        // its turn.
        for (Bundle data : new Bundle[]{locked, request}) {
            Message msg = Message.obtain(null, 4);
            msg.setData(new Bundle(data));
            msg.replyTo = replyTo;
            messenger.send(msg);
        }
        StoreScreensTest.await(() -> ResourceManager.getInstance().hasExtra("com.melbera.camera.sticker.cute"));
        assertFalse(ResourceManager.getInstance().hasExtra("com.melbera.camera.sticker.party"));

        // what 3: the apply screen opens with the request. The message is handed over directly,
        // as the platform would copy it into the screen's intent before recycling it.
        Field handler = PluginSupportService.class.getDeclaredField("handler");
        handler.setAccessible(true);
        Message apply = Message.obtain(null, 3);
        apply.setData(new Bundle(request));
        apply.replyTo = replyTo;
        // Cleared so that index 0 is the first reply to the apply request.
        replies.clear();
        ((Handler) handler.get(service)).dispatchMessage(apply);
        Intent applyIntent = StoreScreensTest.nextStarted();
        assertEquals(PluginApplyActivity.class.getName(), applyIntent.getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle();
        // Status 1 is sent as the apply screen is started, before the screen runs.
        assertEquals(1, replies.remove(0).getData().getInt("BUNDLE_KEY_APPLY_STATUS"));
        // The pack is on the device already: the app hears "applied" and the router applies it.
        Robolectric.buildActivity(PluginApplyActivity.class, applyIntent).setup();
        final Intent[] routed = new Intent[1];
        // Waits for both a reply and a started intent. The assignment inside the condition keeps
        // the intent for the checks below.
        StoreScreensTest.await(() -> !replies.isEmpty() && (routed[0] = StoreScreensTest.nextStarted()) != null);
        assertEquals(3, replies.get(0).getData().getInt("BUNDLE_KEY_APPLY_STATUS"));
        Intent route = routed[0];
        assertEquals("com.android.view.apply", route.getAction());
        // The routed intent carries the item back as JSON in storeBean, the same form route()
        // sends.
        assertEquals("200101", StoreOnlineBean.parse(route.getStringExtra("storeBean")).getId());
    }
}
