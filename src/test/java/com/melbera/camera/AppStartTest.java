/*
 * Starts the app the way a launcher would: it resolves the manifest's launcher activity, runs it,
 * and advances the main looper so the splash finishes and names EntranceActivity as the next
 * screen. It then starts that activity, accepts the privacy dialog, and checks that the setting is
 * stored and the home controls are visible. Finally it draws the decor view into a bitmap and
 * writes it as a PNG next to the test classes folder.
 */
package com.melbera.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.melbera.camera.ui.entrance.EntranceActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import defaultpackage.CameraSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The start command: launches the manifest's launcher, lets the splash hand over to the home
 * screen, accepts the privacy dialog and saves the home screen to home.png in the build folder
 * (target/home.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @After
    public void afterEach() throws Exception {
        // Calls SplashActivityTest's dropAppReceiver after every test.
        com.melbera.camera.ui.SplashActivityTest.dropAppReceiver();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void launcherHandsOverToHomeScreen() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolved through the package manager from the manifest, so the test follows whichever
        // activity the manifest marks as the launcher.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        assertNotNull("no launcher activity in the manifest", launcher);
        Class<? extends Activity> splashClass =
                (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
        launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        // setup runs the activity through create, start and resume, so the splash schedules its
        // handover here.
        Activity splash = Robolectric.buildActivity(splashClass, launch).setup().get();

        // Advances 1.5 s of main-looper time so the splash's delayed handover runs and finishes
        // the splash.
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(splash.isFinishing());
        Intent next = com.melbera.camera.ui.SplashActivityTest.next(splash);
        assertEquals(EntranceActivity.class.getName(), next.getComponent().getClassName());

        EntranceActivity home = Robolectric.buildActivity(EntranceActivity.class, next).setup().get();
        // The latest dialog Robolectric has seen, which the assertion below expects to be the
        // privacy dialog showing.
        AlertDialog privacy = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        privacy.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted before the stored setting and the views are checked.
        ShadowLooper.idleMainLooper();
        assertTrue(CameraSettings.isHasCheckPrivacy());
        assertEquals(View.VISIBLE, home.findViewById(R.id.entrance_btn_pager).getVisibility());
        assertTrue(home.findViewById(R.id.entrance_camera).isShown());

        View decor = home.getWindow().getDecorView();
        // The decor already has its size from setup, so the bitmap matches the window.
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        // The build folder (target/ by default) holds test-classes/robolectric.properties.
        File testClasses = new File(getClass().getClassLoader().getResource("robolectric.properties").toURI()).getParentFile();
        File png = new File(testClasses.getParentFile(), "home.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument 100 has no effect on the output.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(png.length() > 0);
    }
}
