/*
 * Checks that a template that is new in the store config raises a notification that opens its
 * detail screen. A cached config without the template is loaded first, and after onPause the
 * notifier's templateList is filled from it. loadData then brings the server's config with
 * template 400101. With notifications off nothing posts under id 8006. Once they are turned on,
 * NotifierRegistry.check posts "New template: Postcard", and clicking it opens ViewDetailActivity
 * for that bean and clears the stored notice key.
 */
package defaultpackage;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.melbera.camera.service.ViewDetailActivity;
import com.melbera.camera.store.module.StoreOnlineBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import contentserver.ContentServer;

import static com.melbera.camera.store.activity.StoreScreensTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoreUpdateNotifierTest {
    private ContentServer server;

    @After
    public void tearDown() {
        // The server is started inside the test, so this assumes the test got that far.
        server.stop();
    }

    @Test
    public void newTemplateInTheConfigRaisesNotificationWhoseClickOpensItsDetail() throws Exception {
        server = ContentServer.start(0, new File("stubs/content"));
        CameraSettings.setConfigServerUrl(server.getBaseUrl());
        // What the app knew before: the same store without its template.
        StoreDataManager store = StoreDataManager.getInstance();
        File cache = store.getCacheFile();
        cache.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cache)) {
            // The cached tree has modules 101, 201 and 401, and 4001 has no children, so the
            // server's 400101 counts as new.
            out.write(("{\"id\":\"store\",\"childModules\":[{\"id\":\"101\",\"childModules\":[{\"id\":\"1001\",\"name\":\"Film\"}]},"
                    + "{\"id\":\"201\",\"childModules\":[{\"id\":\"2001\",\"childModules\":[{\"id\":\"200101\",\"name\":\"Cute\"}]}]},"
                    + "{\"id\":\"401\",\"childModules\":[{\"id\":\"4001\",\"childModules\":[]}]}]}").getBytes(StandardCharsets.UTF_8));
        }
        store.refresh();
        StoreUpdateNotifier notifier = new StoreUpdateNotifier();
        NotifierRegistry.getInstance().register(notifier);
        notifier.onPause();
        // Waiting for templateList before loadData makes the earlier template list the baseline
        // the new one is compared against.
        await(() -> notifier.templateList != null);

        // Notifications switched off: the new template waits, ready, and nothing posts until on.
        CameraSettings.setEnableNotification(false);
        store.loadData();
        ShadowNotificationManager notifications = shadowOf((NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        // Waits until the notifier is ready or a notification appears, then asserts none did. The
        // notice is therefore ready while notifications are off.
        await(() -> notifier.canShowNotify() || notifications.getNotification(8006) != null);
        assertNull(notifications.getNotification(8006));
        CameraSettings.setEnableNotification(true);
        NotifierRegistry.getInstance().check();
        await(() -> notifications.getNotification(8006) != null);
        Notification notification = notifications.getNotification(8006);
        assertEquals("New template: Postcard", shadowOf(notification).getContentTitle().toString());

        // Sending the content intent acts as a click, after which the notification is removed.
        notification.contentIntent.send();
        await(() -> notifications.getNotification(8006) == null);
        Intent detail;
        do { // past the statistics session's own PretendActivity
            detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (detail != null && detail.getComponent() != null
                && detail.getComponent().getClassName().endsWith("PretendActivity"));
        assertEquals(ViewDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("com.android.view.detail", detail.getAction());
        // Type 5 is the template kind, the same number the store uses for 400101.
        assertEquals(5, detail.getIntExtra("type", 0));
        // The detail intent carries the bean as JSON in storeBean.
        assertEquals("400101", StoreOnlineBean.parse(detail.getStringExtra("storeBean")).getId());
        // Shown once: the pending notice is cleared.
        assertEquals("", CameraSettings.getNotifyStoreUpdateKey());
    }
}
