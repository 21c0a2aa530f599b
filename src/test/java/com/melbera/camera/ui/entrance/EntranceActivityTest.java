/*
 * Robolectric tests for the home screen: the privacy dialog on the first starts, the entry
 * buttons, the store rows built from the homepage config, and the settings panel. start builds the
 * screen with the from-splash extra. nextClass reduces the next started intent to its class name,
 * or to its action when it has no component, so both kinds compare as strings. The tests share
 * process-wide singletons, so each one cleans up after itself: the receiver is dropped after every
 * test, and the homepage config data is reset in a finally block.
 */
package com.melbera.camera.ui.entrance;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbera.camera.R;
import com.melbera.camera.preference.ChildProcessBroadcastReceiver;
import com.melbera.camera.service.ViewDetailActivity;
import com.melbera.camera.store.activity.BackgroundStoreActivity;
import com.melbera.camera.store.activity.StickerDetailActivity;
import com.melbera.camera.store.activity.StoreActivity;
import com.melbera.camera.store.activity.TemplateDetailActivity;
import com.melbera.camera.store.activity.TemplateStoreActivity;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.ui.SplashActivity;
import com.melbera.camera.ui.SplashLoadingActivity;
import com.melbera.camera.ui.gallery.GalleryActivity;
import com.melbera.camera.ui.main.MainActivity;
import com.melbera.camera.ui.settings.GuideManualActivity;
import com.melbera.camera.ui.settings.SettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;

import contentserver.ContentServer;
import defaultpackage.BaseConfigManager;
import defaultpackage.CameraSettings;
import defaultpackage.HomepageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EntranceActivityTest {

    @After
    public void afterEach() throws Exception {
        // Shares SplashActivityTest's reflection reset, because home registers the same
        // process-wide receiver.
        com.melbera.camera.ui.SplashActivityTest.dropAppReceiver();
    }

    private static EntranceActivity start(boolean fromSplash) {
        Intent intent = new Intent().putExtra(EntranceActivity.EXTRA_FROM_SPLASH, fromSplash);
        return Robolectric.buildActivity(EntranceActivity.class, intent).setup().get();
    }

    private static String nextClass(EntranceActivity home) {
        Intent intent = com.melbera.camera.ui.SplashActivityTest.next(home);
        // Returns null when nothing was started. Action-only intents such as send-to or chooser
        // come back as their action string.
        return intent == null ? null : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    /**
     * Exit closes home and asks again next time; agree is kept and opens a link that waited for it,
     * and then the loading splash shows.
     */
    @Test
    public void privacyDialogDecidesTheStart() {
        // A store link for a sticker (type 3, bean serialised as JSON) is opened before home
        // exists and before privacy is agreed. The test later expects this link to open only after
        // agreement.
        Robolectric.buildActivity(ViewDetailActivity.class, new Intent("com.android.view.detail").putExtra("type", 3)
                .putExtra("storeBean", StoreOnlineBean.parse("{\"id\":\"200101\",\"name\":\"Cute\"}").toJson())).setup();
        EntranceActivity first = start(true);
        // From the splash, with privacy not yet agreed, home first starts the splash screen.
        assertEquals(SplashActivity.class.getName(), nextClass(first));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(first.isFinishing());
        // Exit leaves the privacy flag unset, so the next start must ask again.
        assertFalse(CameraSettings.isHasCheckPrivacy());
        // After exit nothing more is started, so the waiting link must not be opened.
        assertNull(nextClass(first));

        EntranceActivity second = start(true);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Agreeing sets the flag, which the following asserts check.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertTrue(CameraSettings.isHasCheckPrivacy());
        // After agreement, home starts the waiting link, which is fed into a new
        // ViewDetailActivity. Robolectric keeps one started-activity queue for the whole app, so
        // next(second) also returns what that detail activity starts.
        Robolectric.buildActivity(ViewDetailActivity.class, com.melbera.camera.ui.SplashActivityTest.next(second)).setup();
        Intent detail = com.melbera.camera.ui.SplashActivityTest.next(second);
        assertEquals(StickerDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Cute", ((StoreOnlineBean) detail.getSerializableExtra("EXTRA_STORE_ONLINE_BEAN")).getName());

        // With privacy agreed, a start from the splash opens the loading splash. A start not from
        // the splash opens nothing.
        assertEquals(SplashLoadingActivity.class.getName(), nextClass(start(true)));
        assertNull(nextClass(start(false)));
    }

    @Test
    public void eachEntryOpensItsScreen() {
        // Marking privacy as agreed keeps the dialog from covering the entries.
        CameraSettings.markHasCheckPrivacy();
        EntranceActivity home = start(false);
        // entries and screens are parallel arrays, and edit and collage both open the gallery.
        int[] entries = {R.id.entrance_camera, R.id.entrance_edit, R.id.entrance_collage,
                R.id.entrance_template, R.id.entrance_store, R.id.entrance_background};
        String[] screens = {MainActivity.class.getName(), GalleryActivity.class.getName(), GalleryActivity.class.getName(),
                TemplateStoreActivity.class.getName(), StoreActivity.class.getName(), BackgroundStoreActivity.class.getName()};
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(entries[i]).performClick();
            assertEquals(screens[i], nextClass(home));
        }
    }

    /**
     * The home rows come from the homepage config, loaded once (the main looper then goes idle);
     * each of the three tiles shows its banner, and an
     * item not on the device opens its detail screen.
     */
    @Test
    public void storeRowsOpenDetailScreens() throws Exception {
        ContentServer server = ContentServer.start(0, new File("stubs/content"));
        final int[] loads = {0};
        // The listener asserts that each callback is the first. A second load makes the count 2
        // and throws inside the callback.
        BaseConfigManager.DataLoadListener once = success -> assertEquals(1, ++loads[0]);
        try {
            CameraSettings.setConfigServerUrl(server.getBaseUrl());
            CameraSettings.markHasCheckPrivacy();
            // As in a new app process: the homepage config hears this app's receiver.
            ChildProcessBroadcastReceiver.getInstance().addListener(HomepageManager.getInstance());
            HomepageManager.getInstance().addListener(once);
            EntranceActivity home = start(false);
            LinearLayout rows = (LinearLayout) home.findViewById(R.id.entrance_goods_container);
            // Waits up to 10 s of real time for two rows. The sleep gives the network threads time
            // to finish, and the idle delivers their results.
            for (long end = System.currentTimeMillis() + 10000; rows.getChildCount() < 2; Thread.sleep(10)) {
                assertTrue("homepage not loaded", System.currentTimeMillis() < end);
                ShadowLooper.idleMainLooper();
            }
            // If the config reloaded itself in a loop, this idle would not return, or the once
            // listener would fail.
            ShadowLooper.idleMainLooper(); // returns: nothing reloads the config again and again
            for (int i = 0; i < 3; i++) {
                // Tiles 0 and 1 of the first row and tile 0 of the second row.
                View tile = i < 2 ? ((ViewGroup) rows.getChildAt(0)).getChildAt(i) : ((ViewGroup) rows.getChildAt(1)).getChildAt(0);
                ImageView icon = (ImageView) tile.findViewById(R.id.store_icon);
                // Pictures load asynchronously, so each icon is polled with the same 10 s limit.
                for (long end = System.currentTimeMillis() + 10000; icon.getDrawable() == null; Thread.sleep(10)) {
                    assertTrue("tile " + i + " shows no picture", System.currentTimeMillis() < end);
                    ShadowLooper.idleMainLooper();
                }
            }
            String[] screens = {StickerDetailActivity.class.getName(), TemplateDetailActivity.class.getName()};
            // Clicks the first tile of each row: the first row opens a sticker detail, the second
            // a template detail.
            for (int i = 0; i < 2; i++) {
                ((ViewGroup) rows.getChildAt(i)).getChildAt(0).findViewById(R.id.store_icon_selector).performClick();
                Intent detail = com.melbera.camera.ui.SplashActivityTest.next(home);
                assertEquals(screens[i], detail.getComponent().getClassName());
                assertEquals(i == 0 ? "Cute" : "Postcard",
                        ((StoreOnlineBean) detail.getSerializableExtra("EXTRA_STORE_ONLINE_BEAN")).getName());
            }
        } finally {
            server.stop();
            HomepageManager.getInstance().removeListener(once);
            // The cached data on the singleton is cleared so a later test loads the config again
            // instead of reusing these rows.
            Field data = BaseConfigManager.class.getDeclaredField("data");
            data.setAccessible(true);
            data.set(HomepageManager.getInstance(), null);
        }
    }

    @Test
    public void settingsPanelTogglesAndOpens() {
        CameraSettings.markHasCheckPrivacy();
        EntranceActivity home = start(false);
        View panel = home.findViewById(R.id.entrance_setting_panel);
        // The settings button shows the panel, and the version text starts with "V ".
        home.findViewById(R.id.entrance_setting).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(((TextView) home.findViewById(R.id.tv_version)).getText().toString().startsWith("V "));

        // Each toggle is read before the click and compared with its negation, so the test holds
        // whatever the default is.
        boolean sound = CameraSettings.isPlayShutterSound();
        home.findViewById(R.id.first_setting_sound).performClick();
        assertEquals(!sound, CameraSettings.isPlayShutterSound());
        boolean notify = CameraSettings.isEnableNotification();
        home.findViewById(R.id.first_setting_notification).performClick();
        assertEquals(!notify, CameraSettings.isEnableNotification());

        home.findViewById(R.id.first_setting_guide_manual).performClick();
        assertEquals(GuideManualActivity.class.getName(), nextClass(home));
        home.findViewById(R.id.first_setting_feedback).performClick();
        // Feedback and share start intents with no component, so nextClass returns their actions.
        assertEquals(Intent.ACTION_SENDTO, nextClass(home));
        home.findViewById(R.id.first_setting_share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, nextClass(home));
        home.findViewById(R.id.first_setting_more).performClick();
        assertEquals(SettingsActivity.class.getName(), nextClass(home));

        // Back while the panel is open hides the panel and does not finish home.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(home.isFinishing());
    }
}
