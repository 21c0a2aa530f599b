/*
 * Robolectric tests for two settings screens: the settings page with its about page, and the
 * guide. The first test clears two singletons so the Wi-Fi row is built fresh. It then toggles
 * that row and follows the about row into AboutActivity. The second test cuts the network, then
 * opens GuideManualActivity twice through its static start method. The first start comes from an
 * activity and asks for a valid page; the second comes from the application context and asks for
 * an out-of-range one. Each started intent is fed back to Robolectric to build the screen it
 * names.
 */
package com.melbera.camera.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.melbera.camera.R;
import com.melbera.camera.ui.SplashActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.daltarel.wifiscan.function.wifi.wifiswitch.WifiSwitchDetector;

import java.lang.reflect.Field;

import defaultpackage.UserTypeChecker;
import defaultpackage.WifiScanState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Robolectric runner simulates activities, loopers and system services on the JVM, so the
 * screens below run without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /** The Wi-Fi row shows, checked, on a fresh app; clicks turn it off and on; about opens. */
    @Test
    public void wifiToggleAndAbout() throws Exception {
        // As in a new app process: the popup and its Wi-Fi listener hold the app they were made in.
        for (Class<?> type : new Class<?>[]{WifiSwitchDetector.class, UserTypeChecker.class}) {
            // Reflection ties this test to the exact field name "instance": if it is renamed,
            // getDeclaredField throws NoSuchFieldException and the test fails before any screen is
            // built.
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            // Passing null as the target works only because the field is static; the next
            // getInstance call then has to build a new object against the current test
            // application.
            instance.set(null, null);
        }
        // setup() drives the activity through creation, start and resume, so the row's checked
        // state below is the one the screen computes on first display.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SettingItem wifi = (SettingItem) settings.findViewById(R.id.setting_wifi_scan);
        assertEquals(View.VISIBLE, wifi.getVisibility());
        assertTrue(wifi.isChecked());
        wifi.performClick();
        // The click's effects may be posted to the main looper; idling runs them before the
        // assertions read the row and the global flag.
        ShadowLooper.idleMainLooper();
        assertFalse(wifi.isChecked());
        // The click must write through to WifiScanState's global flag, not only flip the view's
        // checked state.
        assertFalse(WifiScanState.isWifiSwitchEnabled());
        wifi.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(WifiScanState.isWifiSwitchEnabled());

        settings.findViewById(R.id.setting_about).performClick();
        Intent about = SplashActivityTest.next(settings);
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        AboutActivity page = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        // Only a non-empty version text is required; its content is not compared.
        assertTrue(((TextView) page.findViewById(R.id.about_version)).getText().length() > 0);
        page.findViewById(R.id.about_back).performClick();
        assertTrue(page.isFinishing());
    }

    /**
     * The guide opens at the page asked for, its picture area showing the placeholder animation; an
     * index out of range opens the first page. Offline:
     * the config fetch a page starts would otherwise stop at DeviceInfo2.getOsVersion's blanked key.
     */
    @Test
    public void guideOpensAtPage() throws Exception {
        // With no active network the app sees itself as offline, so no page starts the config
        // fetch.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GuideManualActivity.start(host, 3);
        // The intent that start(host, 3) launched is taken back from the host and used to build
        // the guide screen for real.
        GuideManualActivity guide = Robolectric.buildActivity(GuideManualActivity.class, SplashActivityTest.next(host)).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_pager);
        assertEquals(3, pager.getCurrentItem());
        // Child 0 is taken as the page for the current item, so the title check confirms that
        // index 3 maps to the teeth page.
        assertEquals(guide.getString(R.string.guide_teeth),
                ((TextView) pager.getChildAt(0).findViewById(R.id.tv_guide_item_title)).getText().toString());
        LottieAnimationView picture = (LottieAnimationView) pager.getChildAt(0).findViewById(R.id.lottie_guide);
        // The animation composition loads asynchronously; this polls every 10 ms for up to 10
        // seconds, idling the main looper each time so a loaded result can be delivered, and fails
        // with "no guide animation" on timeout.
        for (long end = System.currentTimeMillis() + 10000; picture.getComposition() == null; Thread.sleep(10)) {
            assertTrue("no guide animation", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.VISIBLE, picture.getVisibility());

        // Index 40 is past the last page, and the application context is not an activity, so both
        // the fallback page and the launch flags get exercised.
        GuideManualActivity.start(RuntimeEnvironment.getApplication(), 40);
        Intent outside = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A start from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, otherwise the platform
        // refuses the launch.
        assertTrue((outside.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        GuideManualActivity first = Robolectric.buildActivity(GuideManualActivity.class, outside).setup().get();
        // The out-of-range index falls back to page 0, not to the last page.
        assertEquals(0, ((ViewPager) first.findViewById(R.id.guide_pager)).getCurrentItem());
    }
}
