/*
 * Drives RateHelper's prompt sequence. showRateIfNeeded returns whether it showed something, and
 * the first test moves through the rate, share and follow prompts by backdating the stored
 * last-shown time between calls. The second test builds a rating bundle for a filter from another
 * package. It checks the effect dialog and its once-a-day limit, and that no bundle is built when
 * the effect does not ask for a rating.
 */
package defaultpackage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.melbera.camera.R;
import com.melbera.camera.controller.UseEffectInfo;
import com.melbera.camera.db.FilterCategoryBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.melbera.camera.store.activity.StoreScreensTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RateHelperTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The settings helper is process-wide; each test starts on its own preferences.
        java.lang.reflect.Field instance = PreferenceHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The null target works because the field is static. With the field cleared, the next
        // getInstance call is expected to build a helper on empty preferences.
        instance.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Stores a last-shown time 25 hours back, 90,000,000 ms, so the daily gap counts as passed.
     * The last factor is a long, so the product is computed as a long.
     */
    private static void dayPassed() {
        PreferenceHelper.getInstance().putLong("RATE_DIALOG_LAST_SHOWN_TIME", System.currentTimeMillis() - 25 * 3600 * 1000L);
    }

    @Test
    public void rateThenShareThenFollowDialogsComeADayApart() {
        // On fresh preferences with no recorded app opens, nothing is shown.
        assertFalse(RateHelper.showRateIfNeeded(activity));

        // Used enough: the rate dialog; OK opens the store page and this version is not asked again.
        CameraSettings.setOpenAppCountPerDay(2);
        // Two opens per day is enough here to bring up the rate dialog.
        assertTrue(RateHelper.showRateIfNeeded(activity));
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate instanceof RateHelper.RateConfirmDialog && rate.isShowing());
        rate.findViewById(R.id.ok).performClick();
        assertFalse(rate.isShowing());
        // The OK button starts an intent for the store details page of this app's own package.
        assertEquals("market://details?id=" + activity.getPackageName(), nextStarted().getDataString());
        // Asked again at once, nothing shows: the next prompt waits for the daily gap.
        assertFalse(RateHelper.showRateIfNeeded(activity));

        // A day later: the share prompt, once.
        dayPassed();
        assertTrue(RateHelper.showRateIfNeeded(activity));
        // The share prompt is an activity chooser intent, not a dialog.
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
        assertFalse(RateHelper.showRateIfNeeded(activity));

        // Another day: the follow dialog, whose button opens the profile.
        dayPassed();
        assertTrue(RateHelper.showRateIfNeeded(activity));
        Dialog follow = ShadowDialog.getLatestDialog();
        assertTrue(follow instanceof RateHelper.FollowInsDialog);
        follow.findViewById(R.id.btn_close).performClick();
        assertTrue(nextStarted().getDataString().startsWith("https://www.instagram.com/"));
        dayPassed();
        // After the follow dialog has been shown and another day passes, nothing more is shown, so
        // the sequence ends here.
        assertFalse(RateHelper.showRateIfNeeded(activity));
    }

    @Test
    public void effectOfASeparatePackageIsRatedWithItsNameAndOncePerDay() {
        UseEffectInfo info = new UseEffectInfo();
        FilterCategoryBean category = new FilterCategoryBean();
        category.setCategoryId("com.example.filters");
        category.setName("Warm");
        info.addFilter(category);
        // Only info matters to this check. It holds one filter category with a package id and the
        // display name "Warm"; the empty strings and zeros fill the other arguments.
        Bundle bundle = RateHelper.buildSubpackageRateBundle("", 0, "", 0, info);

        assertTrue(RateHelper.parseRateConfig(bundle, false).show2(activity));
        // The main looper is idled before the dialog is looked up, because show2 returns true
        // before the dialog is on screen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RateHelper.EffectRateDialog);
        assertEquals("Warm", ((TextView) dialog.findViewById(R.id.effect_name)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.message)).getText().toString().contains("filter"));
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());

        // A second show2 with the same bundle on the same day returns false.
        assertFalse(RateHelper.parseRateConfig(bundle, false).show2(activity));
        // Effects that do not ask for a rating give no bundle.
        info.getEffects().get(0).needRate = false;
        // Once the effect built from the category has needRate off, the builder returns null.
        assertEquals(null, RateHelper.buildSubpackageRateBundle("", 0, "", 0, info));
    }
}
