/*
 * Opens MainActivity on a shadowed back camera with camera and audio granted and the save folder
 * in the cache, then presses its buttons and inspects the intents it starts. Since the shadowed
 * camera hands back no JPEG, feedWhiteFrame reads the fragment's private camera by reflection and
 * pushes a white NV21 frame through the preview callback, which becomes the photo. The tests cover
 * the photo review, a secure capture for another app passed on to beauty, video recording and the
 * settings popup. CameraSettings counters and flags are read before and after the clicks.
 */
package com.melbera.camera.ui.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.melbera.camera.R;
import com.melbera.camera.ui.SplashActivityTest;
import com.melbera.camera.ui.beauty.BeautyActivity;
import com.melbera.camera.ui.image.ImageEditActivityTest;
import com.melbera.camera.ui.settings.SettingsActivity;
import com.melbera.camera.ui.stash.ImageStashActivity;
import com.melbera.camera.ui.stash.VideoStashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;

import defaultpackage.CameraFragment;
import defaultpackage.CameraSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void openCamera() {
        // Without these grants the fragment would not open the camera or record.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers one back-facing camera at index 0; without it there would be no camera to
        // open.
        ShadowCamera.addCameraInfo(0, info);
        // Saves land in the cache folder, away from any public storage.
        CameraSettings.setPhotoSaveLocation(new File(RuntimeEnvironment.getApplication().getCacheDir(), "Camera").getPath());
        activity = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
    }

    /**
     * Idles after the click so the work it posts runs before the checks.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The preview runs; the shutter (the shadowed camera hands back no JPEG) saves the last preview
     * frame, turned from NV21 to colour, and opens its review.
     */
    @Test
    public void shutterTakesPhotoToReview() throws Exception {
        Camera.Size size = feedWhiteFrame();
        click(R.id.camera_shutter);
        Intent review = SplashActivityTest.next(activity);
        assertEquals(ImageStashActivity.class.getName(), review.getComponent().getClassName());
        // The review intent's data path points at the saved JPEG file.
        byte[] jpeg = java.nio.file.Files.readAllBytes(new File(review.getData().getPath()).toPath());
        Bitmap photo = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(size.width, photo.getWidth());
        // Pure white at (1, 1) shows the white frame was turned into colour properly.
        assertEquals(0xffffffff, photo.getPixel(1, 1));
        assertEquals(1, CameraSettings.getTakePictureCount());
    }

    /** Hands the running preview a white frame, the picture the shutter then takes. */
    private Camera.Size feedWhiteFrame() throws Exception {
        // Reads CameraFragment's private camera field; the first fragment in the manager is
        // expected to be that fragment.
        Field field = CameraFragment.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(activity.getSupportFragmentManager().getFragments().get(0));
        assertNotNull(camera);
        assertTrue(shadowOf(camera).isPreviewing());
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 holds a full Y plane plus half as many bytes of chroma: for 640 by 480 that is
        // 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Chroma 128 is neutral, and the Y plane set to 255 below makes the frame white.
        java.util.Arrays.fill(frame, (byte) 128);
        java.util.Arrays.fill(frame, 0, size.width * size.height, (byte) 255);
        shadowOf(camera).invokePreviewCallback(frame);
        return size;
    }

    /**
     * The camera answers another app's capture requests; after the shutter it hands the shot to
     * one-key beauty with the request (no data, forwarding the result) and closes, and beauty's
     * save writes the JPEG to EXTRA_OUTPUT with RESULT_OK.
     */
    @Test
    public void captureForAnotherAppAnswersThroughBeauty() throws Exception {
        // Each of these actions must resolve to MainActivity through the manifest.
        for (String action : new String[]{MediaStore.ACTION_IMAGE_CAPTURE, MediaStore.ACTION_IMAGE_CAPTURE_SECURE,
                "com.melbera.camera.action.IMAGE_CAPTURE_AND_SHARE", "com.melbera.camera.action.CAPTURE_TO_EDIT_AND_PUBLISH"}) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                    .resolveActivity(new Intent(action), PackageManager.MATCH_DEFAULT_ONLY);
            assertEquals(MainActivity.class.getName(), info.activityInfo.name);
        }
        // Writes to this URI go into the byte stream, so the saved JPEG can be decoded afterwards.
        Uri output = Uri.parse("content://com.example.camera/out.jpg");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(output, out);
        // A fresh activity built for a secure capture with EXTRA_OUTPUT replaces the one from the
        // setup.
        activity = Robolectric.buildActivity(MainActivity.class, new Intent(MediaStore.ACTION_IMAGE_CAPTURE_SECURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, output)).setup().get();
        Camera.Size size = feedWhiteFrame();
        click(R.id.camera_shutter);
        Intent handed = SplashActivityTest.next(activity);
        assertEquals(BeautyActivity.class.getName(), handed.getComponent().getClassName());
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE_SECURE, handed.getAction());
        assertNull(handed.getData());
        assertTrue(handed.getBooleanExtra("secure", false));
        // With FORWARD_RESULT the beauty screen's result goes to the original caller, which is why
        // the camera finishes at once.
        assertTrue((handed.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        assertTrue(activity.isFinishing());

        BeautyActivity beauty = Robolectric.buildActivity(BeautyActivity.class, handed).setup().visible().get();
        // Focus is given by hand, then settle lets the beauty screen finish its setup before and
        // after save.
        beauty.onWindowFocusChanged(true);
        ImageEditActivityTest.settle();
        beauty.findViewById(R.id.save).performClick();
        ImageEditActivityTest.settle();
        assertEquals(Activity.RESULT_OK, shadowOf(beauty).getResultCode());
        // The JPEG written to EXTRA_OUTPUT has the preview frame's width.
        assertEquals(size.width, BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size()).getWidth());
    }

    /** Record starts, a second press stops and opens the video review. */
    @Test
    public void recordOpensVideoReview() {
        // The record button stays selected while recording and is cleared on the second press.
        click(R.id.camera_record);
        View record = activity.findViewById(R.id.camera_record);
        assertTrue(record.isSelected());
        click(R.id.camera_record);
        assertFalse(record.isSelected());
        Intent review = SplashActivityTest.next(activity);
        assertEquals(VideoStashActivity.class.getName(), review.getComponent().getClassName());
        assertEquals(1, CameraSettings.getTakeVideoCount());
    }

    /** The settings popup: sound flips the shutter sound, more opens the settings; a touch closes it. */
    @Test
    public void settingsPopup() {
        // The starting value is read first, so the check works whichever way the flag is set.
        boolean sound = CameraSettings.isPlayShutterSound();
        click(R.id.camera_setting);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.sound_rl).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(!sound, CameraSettings.isPlayShutterSound());
        assertFalse(popup.isShowing());

        click(R.id.camera_setting);
        // A touch down on the activity closes an open popup.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertFalse(popup.isShowing());

        click(R.id.camera_setting);
        // The popup object is reused; more opens the settings screen.
        popup.getContentView().findViewById(R.id.more_rl).performClick();
        assertEquals(SettingsActivity.class.getName(), SplashActivityTest.next(activity).getComponent().getClassName());
    }
}
