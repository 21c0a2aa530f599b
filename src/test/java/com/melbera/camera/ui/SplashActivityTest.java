/*
 * Checks the splash screen's hand-over under Robolectric. The tests cover the delayed start of the
 * home screen, the back-key route to the detail screen, and the daily open count read from
 * CameraSettings. The static helper next is also imported by ImageEditActivityTest to read which
 * screen an activity started.
 */
package com.melbera.camera.ui;

import android.content.Intent;

import com.melbera.camera.preference.ChildProcessBroadcastReceiver;
import com.melbera.camera.service.ViewDetailActivity;
import com.melbera.camera.ui.entrance.EntranceActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import defaultpackage.CameraSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** Each start adds 1 to the open count; home opens only after 1.5 s, never after destroy. */
    @Test
    public void handsOverAfterDelayUnlessDestroyed() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        assertEquals(1, CameraSettings.getOpenAppCountPerDay());
        // 1400 ms of looper time leaves the 1500 ms hand-over 100 ms short, so nothing has been
        // started yet; the next 100 ms reaches it exactly.
        ShadowLooper.idleMainLooper(1400, TimeUnit.MILLISECONDS);
        assertNull(next(splash));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent home = next(splash);
        assertEquals(EntranceActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra(EntranceActivity.EXTRA_FROM_SPLASH, false));
        assertTrue(splash.isFinishing());

        // The activity is destroyed before any looper time passes. The count still reaches 2
        // because it rises during setup, and idling 2 s afterwards shows the pending start was
        // dropped.
        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().destroy().get();
        assertEquals(2, CameraSettings.getOpenAppCountPerDay());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(next(second));
    }

    @Test
    public void backOpensViewDetail() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.onBackPressed();
        Intent detail = next(splash);
        assertEquals(ViewDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("com.android.view.splash", detail.getAction());
        assertEquals(2, detail.getIntExtra("splash", 0));
        assertTrue(splash.isFinishing());
    }

    /**
     * Home's config managers register a process-wide receiver on the app of the test that first
     * makes it; later tests get a new app, so the receiver is dropped after each test.
     */
    @After
    public void afterEach() throws Exception {
        dropAppReceiver();
    }

    public static void dropAppReceiver() throws Exception {
        // Looked up by name through reflection. If the field is renamed, getDeclaredField throws
        // NoSuchFieldException and every test in this class fails during teardown.
        Field instance = ChildProcessBroadcastReceiver.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The next started activity, skipping the statistics screen. */
    public static Intent next(android.app.Activity activity) {
        Intent intent;
        // Each call removes one intent from the shadow's queue, so statistics-screen intents are
        // thrown away until another intent or null turns up. An intent with no component is
        // returned as it is.
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() != null
                && intent.getComponent().getClassName().equals("com.umeng.ui.PretendActivity"));
        return intent;
    }
}
