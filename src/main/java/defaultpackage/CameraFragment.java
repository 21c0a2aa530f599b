/*
 * Drives the legacy Camera on a SurfaceView. onResume opens the camera, asking for permissions
 * when needed; onPause stops any recording and releases the camera. The surface holder is tracked
 * separately, so the preview attaches whichever of the two appears first. openCamera chooses the
 * camera by the facing setting, derives the display and picture rotations, applies the flash
 * setting and keeps each preview frame. A photo is decoded, or rebuilt from the last NV21 frame,
 * then turned upright, saved as JPEG, scanned and passed on. A recording lends the unlocked camera
 * to MediaRecorder. takingPicture and recorder keep photos and recordings exclusive, and every
 * setting goes through CameraSettings.
 */
package defaultpackage;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.melbera.camera.R;
import com.melbera.camera.ui.beauty.BeautyActivity;
import com.melbera.camera.ui.main.camera.SettingMenuPopup;
import com.melbera.camera.ui.stash.ImageStashActivity;
import com.melbera.camera.ui.stash.VideoStashActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The camera page: a preview on {@link Camera}, the shutter that takes a photo to the photo review,
 * the record button that records a video to the video review, the front/back switch, the flash
 * mode and the settings popup. The page's buttons call the host's clickedButton, which passes
 * them on to {@link #clickedButton(View)}.
 */
public class CameraFragment extends Fragment implements SurfaceHolder.Callback {
    /**
     * The extra key under which both review screens receive the saved file's path.
     */
    static final String EXTRA_FILE_PATH = "com.melbera.camera.extra.FILE_PATH";
    private static final int REQUEST_PERMISSIONS = 1;
    /**
     * Parallel to FLASH_MODES: the setting string at index i selects the camera mode at index i.
     * The order off, auto, on is also the order a flash tap cycles through.
     */
    private static final String[] FLASH_VALUES = {"flash_off", "flash_auto", "flash_on"};
    private static final String[] FLASH_MODES = {Camera.Parameters.FLASH_MODE_OFF,
            Camera.Parameters.FLASH_MODE_AUTO, Camera.Parameters.FLASH_MODE_ON};

    private Activity activity;
    private boolean translucentBars;
    private View rootView;
    private SurfaceHolder surfaceHolder;
    private Camera camera;
    private int cameraId;
    /**
     * Clockwise degrees that turn a captured picture upright, computed in openCamera. It is also
     * the recording's orientation hint.
     */
    private int pictureRotation;
    /**
     * True from takePicture until onPhoto or a release. While true it blocks a second shot and the
     * start of a recording.
     */
    private boolean takingPicture;
    /**
     * Non-null exactly while a recording runs: it is assigned only after start succeeds and
     * cleared in stopRecording. clickedButton uses it as the record toggle.
     */
    private MediaRecorder recorder;
    private String videoPath;
    /**
     * The newest preview buffer in NV21 format. It is decoded at frameWidth by frameHeight only
     * when the JPEG fails, and those dimensions also set the video size.
     */
    private byte[] lastFrame;
    private int frameWidth;
    private int frameHeight;
    private SettingMenuPopup settingMenu;
    /**
     * Set once a permission result leaves the camera ungranted. openCamera then stops asking, so
     * the onResume that follows a refused dialog doesn't raise the dialog again.
     */
    private boolean permissionDenied;

    /** The host activity; the settings popup opens on it. */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Whether the window draws under a translucent status bar; the page's top bar then moves down
     * by the status bar's height.
     */
    public void showGridToast(boolean translucent) {
        translucentBars = translucent;
        // Applies at once when the view exists; otherwise onCreateView applies the stored flag
        // later.
        applyTopInset();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_camera, container, false);
        SurfaceView preview = (SurfaceView) rootView.findViewById(R.id.camera_preview);
        // The holder arrives through surfaceCreated. The preview display is attached once both the
        // holder and the camera exist, in whichever order they appear.
        preview.getHolder().addCallback(this);
        applyTopInset();
        updateFlashButton();
        return rootView;
    }

    private void applyTopInset() {
        if (rootView == null) {
            return;
        }
        int top = 0;
        if (translucentBars) {
            // Looks up the platform's status_bar_height dimension by name; the padding is 0 when
            // it isn't found.
            int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
            top = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
        }
        View topBar = rootView.findViewById(R.id.camera_top_bar);
        topBar.setPadding(topBar.getPaddingLeft(), top, topBar.getPaddingRight(), topBar.getPaddingBottom());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration here and unregistration in onPause stay paired, because EventBus rejects
        // registering the same subscriber twice.
        EventBus.getDefault().register(this);
        openCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (recorder != null) {
            // The recorder holds the unlocked camera, so it must stop before the camera is
            // released. Passing false keeps the video review from opening while the page pauses.
            stopRecording(false);
        }
        releaseCamera();
        if (settingMenu != null) {
            settingMenu.dismiss();
        }
        EventBus.getDefault().unregister(this);
    }

    /** Opens the camera and starts the preview when the page is showing (else on its resume). */
    public void initCamera() {
        if (isResumed()) {
            openCamera();
        }
    }

    private void openCamera() {
        // Returns when the camera is already open, so repeated calls from initCamera or
        // handleIntent don't reopen it.
        if (camera != null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (!permissionDenied) {
                // Both permissions are requested, but only the camera permission gates opening.
                // Audio only decides whether recordings get sound.
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, REQUEST_PERMISSIONS);
            }
            return;
        }
        int count = Camera.getNumberOfCameras();
        if (count == 0) {
            Toast.makeText(getActivity(), R.string.camera_open_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        int facing = CameraSettings.isFrontCamera() ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Falls back to camera 0 when none faces the wanted way.
        cameraId = 0;
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                cameraId = i;
                break;
            }
        }
        // Reloads info for the chosen id, because after a loop with no match, info describes the
        // last camera checked.
        Camera.getCameraInfo(cameraId, info);
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            camera = null;
            Toast.makeText(getActivity(), R.string.camera_open_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        int degrees = displayDegrees();
        boolean front = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        // The front formula undoes the mirrored preview. A front sensor at 270 on a display at 0
        // gives (360 - 270) % 360 = 90. A back sensor at 90 gives (90 - 0 + 360) % 360 = 90.
        camera.setDisplayOrientation(front ? (360 - (info.orientation + degrees) % 360) % 360
                : (info.orientation - degrees + 360) % 360);
        // For the same cases the picture turns 270 for the front camera and 90 for the back. With
        // the display at 90, a back sensor at 90 gives (90 + 90) % 360 = 180.
        pictureRotation = front ? (info.orientation - degrees + 360) % 360 : (info.orientation + degrees) % 360;
        applyFlash();
        // The preview size isn't set here, so frames and recordings use the camera's current
        // preview size.
        Camera.Size size = camera.getParameters().getPreviewSize();
        frameWidth = size.width;
        frameHeight = size.height;
        camera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera cam) {
                // Each frame replaces the previous one; only the newest is kept for the photo
                // fallback.
                lastFrame = data;
            }
        });
        // Does nothing until the surface exists; surfaceCreated attaches the display later.
        attachPreviewDisplay();
        camera.startPreview();
    }

    private int displayDegrees() {
        // ROTATION_0 and any unlisted value map to 0.
        switch (getActivity().getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    private void attachPreviewDisplay() {
        if (camera != null && surfaceHolder != null) {
            try {
                camera.setPreviewDisplay(surfaceHolder);
            } catch (IOException e) {
                // The camera stays open after a failed attach; only a toast reports the failure.
                Toast.makeText(getActivity(), R.string.camera_open_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // The preview callback is cleared before stopping, so no frame is delivered for a
            // released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        // Cleared here too, because a shot cut off by a release may never reach onPhoto, which
        // would leave the shutter blocked after reopening.
        takingPicture = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result, as from an interrupted request, leaves permissionDenied as it was.
        if (requestCode == REQUEST_PERMISSIONS && grantResults.length > 0) {
            permissionDenied = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;
        }
        if (requestCode == REQUEST_PERMISSIONS && isResumed()
                && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            // Opens the camera only while resumed; a result that arrives after a pause waits for
            // onResume.
            openCamera();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        attachPreviewDisplay();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Dropping the holder keeps attachPreviewDisplay from using a destroyed surface.
        surfaceHolder = null;
    }

    public void clickedButton(View v) {
        int id = v.getId();
        if (id == R.id.camera_shutter) {
            takePhoto();
        } else if (id == R.id.camera_record) {
            // The recorder field itself is the toggle state.
            if (recorder == null) {
                startRecording();
            } else {
                stopRecording(true);
            }
        } else if (id == R.id.camera_switch) {
            switchCamera();
        } else if (id == R.id.camera_flash) {
            nextFlashMode();
        } else if (id == R.id.camera_setting) {
            if (settingMenu == null) {
                // Built once on the activity passed to setActivity, so setActivity must be called
                // before the settings button is used. The popup is reused for later taps.
                settingMenu = new SettingMenuPopup(activity);
            }
            settingMenu.show(v);
        }
    }

    /** Volume and camera keys take a photo; back closes the settings popup. */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_CAMERA:
                takePhoto();
                return true;
            case KeyEvent.KEYCODE_BACK:
                if (settingMenu != null && settingMenu.isShowing()) {
                    settingMenu.dismiss();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    /** A touch while the settings popup shows closes it and goes no further. */
    public boolean dismissCollageOnTouch(MotionEvent ev) {
        if (settingMenu != null && settingMenu.isShowing() && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            settingMenu.dismiss();
            return true;
        }
        return false;
    }

    /** The camera page was asked for again: close the popup and make sure the preview runs. */
    public void handleIntent(Intent intent) {
        if (settingMenu != null) {
            settingMenu.dismiss();
        }
        initCamera();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSoundToggle(SoundToggleEvent event) {
        // The event's contents are not read. Each event flips the stored setting, and takePhoto
        // applies it on the next shot.
        boolean play = !CameraSettings.isPlayShutterSound();
        CameraSettings.setPlayShutterSound(play);
    }

    private void switchCamera() {
        if (recorder != null) {
            // Ignored while recording, because the recorder holds the camera.
            return;
        }
        // The setting is flipped first so that openCamera picks the new facing.
        CameraSettings.setFrontCamera(!CameraSettings.isFrontCamera());
        releaseCamera();
        openCamera();
    }

    private void nextFlashMode() {
        String current = CameraSettings.getFlashValue();
        int index = 0;
        for (int i = 0; i < FLASH_VALUES.length; i++) {
            if (FLASH_VALUES[i].equals(current)) {
                // Finds the current value's slot and takes the next one. "flash_auto" at 1 gives
                // 2, "flash_on" wraps to 0, and an unknown value leaves index 0, "flash_off".
                index = (i + 1) % FLASH_VALUES.length;
            }
        }
        CameraSettings.setFlashValue(FLASH_VALUES[index]);
        applyFlash();
        updateFlashButton();
    }

    private void applyFlash() {
        if (camera == null) {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        List<String> supported = params.getSupportedFlashModes();
        for (int i = 0; i < FLASH_VALUES.length; i++) {
            // A mode the camera doesn't list, or a camera with no flash list at all, keeps its
            // current flash mode while the setting still changes.
            if (FLASH_VALUES[i].equals(CameraSettings.getFlashValue()) && supported != null && supported.contains(FLASH_MODES[i])) {
                params.setFlashMode(FLASH_MODES[i]);
                camera.setParameters(params);
            }
        }
    }

    private void updateFlashButton() {
        if (rootView != null) {
            // The button is selected for auto and on, and unselected for off.
            rootView.findViewById(R.id.camera_flash).setSelected(!FLASH_VALUES[0].equals(CameraSettings.getFlashValue()));
        }
    }

    private void takePhoto() {
        // No shot is taken without a camera, while another shot is pending, or while recording.
        if (camera == null || takingPicture || recorder != null) {
            return;
        }
        takingPicture = true;
        if (Build.VERSION.SDK_INT >= 17) {
            // enableShutterSound exists from API 17; older devices keep the default sound.
            camera.enableShutterSound(CameraSettings.isPlayShutterSound());
        }
        // Only the JPEG callback is given; the shutter and raw callbacks are skipped.
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                onPhoto(data);
            }
        });
    }

    /**
     * Turns the camera's JPEG (or, when the camera gives none that decodes, the last preview frame)
     * upright, saves it as a JPEG file and opens the photo review on it; a camera started by another
     * app's capture request hands it to one-key beauty instead, which answers that app.
     */
    private void onPhoto(byte[] jpeg) {
        // Cleared first, so any failure below still leaves the shutter usable.
        takingPicture = false;
        // decodeByteArray returns null for data it can't decode, which triggers the preview-frame
        // fallback.
        Bitmap bitmap = jpeg != null && jpeg.length > 0 ? BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length) : null;
        if (bitmap == null && lastFrame != null) {
            bitmap = nv21ToBitmap(lastFrame, frameWidth, frameHeight);
        }
        if (camera != null) {
            // The legacy camera stops its preview after a capture, so the preview is restarted
            // here.
            camera.startPreview();
        }
        File file = newMediaFile("IMG_", ".jpg");
        if (bitmap != null) {
            // The bitmap is turned before saving, so the file and the bitmap kept in CameraCapture
            // are both upright.
            bitmap = upright(bitmap);
        }
        if (bitmap == null || !saveJpeg(bitmap, file)) {
            Toast.makeText(getActivity(), R.string.camera_capture_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // Counted and scanned only after a successful save.
        CameraSettings.setTakePictureCount(CameraSettings.getTakePictureCount() + 1);
        MediaScannerConnection.scanFile(getActivity(), new String[]{file.getAbsolutePath()}, null, null);
        CameraCapture.getInstance().setCapturedBitmap(bitmap);
        Intent request = getActivity().getIntent();
        String action = request.getAction();
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(action) || MediaStore.ACTION_IMAGE_CAPTURE_SECURE.equals(action)
                || "com.melbera.camera.action.IMAGE_CAPTURE_AND_SHARE".equals(action)
                || "com.melbera.camera.action.CAPTURE_TO_EDIT_AND_PUBLISH".equals(action)) {
            // FLAG_ACTIVITY_FORWARD_RESULT hands the requesting app's result slot to
            // BeautyActivity. This activity finishes, so the result goes straight back to that
            // app.
            Intent beauty = new Intent(action, null, getActivity(), BeautyActivity.class).putExtras(request)
                    .putExtra("secure", MediaStore.ACTION_IMAGE_CAPTURE_SECURE.equals(action))
                    .addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(beauty);
            getActivity().finish();
            return;
        }
        Intent intent = new Intent(getActivity(), ImageStashActivity.class);
        intent.setData(Uri.fromFile(file));
        // Degree 0 because the saved picture is already upright.
        intent.putExtra("degree", 0);
        intent.putExtra(EXTRA_FILE_PATH, file.getAbsolutePath());
        startActivity(intent);
    }

    private Bitmap upright(Bitmap bitmap) {
        // Only a front camera with the mirror setting on is flipped.
        boolean mirror = CameraSettings.isFrontCamera() && CameraSettings.isMirrorFrontCamera();
        if (pictureRotation == 0 && !mirror) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(pictureRotation);
        if (mirror) {
            // postScale comes after the rotation, so the flip applies along the x axis of the
            // already rotated picture.
            matrix.postScale(-1, 1);
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static boolean saveJpeg(Bitmap bitmap, File file) {
        int quality = 100;
        try {
            // A missing or non-numeric setting keeps 100; parseInt also throws
            // NumberFormatException on null.
            quality = Integer.parseInt(CameraSettings.getImageQuality());
        } catch (NumberFormatException ignored) {
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // compress reports failure as false, and that result decides the failure toast in
            // onPhoto.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            return false;
        }
    }

    /** An NV21 preview frame (the camera's default preview format) as an ARGB bitmap. */
    static Bitmap nv21ToBitmap(byte[] nv21, int width, int height) {
        int frameSize = width * height;
        // NV21 is a full Y plane of width * height bytes followed by interleaved V and U samples
        // at quarter resolution. A frame therefore needs 1.5 times the pixel count: 12 bytes for 4
        // by 2.
        if (width <= 0 || height <= 0 || nv21.length < frameSize * 3 / 2) {
            return null;
        }
        int[] argb = new int[frameSize];
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int y = nv21[j * width + i] & 0xff;
                // Each 2 by 2 block shares one V,U pair. Pixel (3, 1) in a 4 by 2 frame reads V at
                // 8 + 0 * 4 + 2 = 10 and U at 11.
                int uv = frameSize + (j >> 1) * width + (i & ~1);
                int v = (nv21[uv] & 0xff) - 128;
                int u = (nv21[uv + 1] & 0xff) - 128;
                // Uses BT.601 coefficients with U and V centred on 128; clamp keeps each channel
                // between 0 and 255.
                int r = clamp(y + 1.402f * v);
                int g = clamp(y - 0.344f * u - 0.714f * v);
                int b = clamp(y + 1.772f * u);
                argb[j * width + i] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(float value) {
        return value < 0 ? 0 : value > 255 ? 255 : (int) value;
    }

    private File newMediaFile(String prefix, String suffix) {
        File dir = new File(CameraSettings.getPhotoSaveLocation());
        dir.mkdirs();
        // Locale.US keeps the digits ASCII in every locale. The millisecond part separates shots
        // taken within the same second.
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return new File(dir, prefix + stamp + suffix);
    }

    private void startRecording() {
        if (camera == null || takingPicture) {
            return;
        }
        // Without the audio permission, the recording is video only.
        boolean audio = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        videoPath = newMediaFile("VID_", ".mp4").getAbsolutePath();
        MediaRecorder mr = new MediaRecorder();
        // The camera must be unlocked before MediaRecorder can take it. It is locked again on the
        // failure path and in stopRecording.
        camera.unlock();
        try {
            mr.setCamera(camera);
            if (audio) {
                mr.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            }
            // MediaRecorder needs its sources set before the output format and its encoders after
            // it; this order meets that.
            mr.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mr.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mr.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            if (audio) {
                mr.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            }
            // Records at the preview size read in openCamera.
            mr.setVideoSize(frameWidth, frameHeight);
            mr.setOrientationHint(pictureRotation);
            mr.setOutputFile(videoPath);
            if (surfaceHolder != null) {
                mr.setPreviewDisplay(surfaceHolder.getSurface());
            }
            mr.prepare();
            mr.start();
        } catch (IOException | RuntimeException e) {
            mr.release();
            camera.lock();
            Toast.makeText(getActivity(), R.string.camera_record_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        recorder = mr;
        // The button is marked only after start has succeeded.
        rootView.findViewById(R.id.camera_record).setSelected(true);
    }

    /** Stops the recording; with review, a video that was recorded opens in the video review. */
    private void stopRecording(boolean review) {
        boolean recorded = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // Stopped before any frame was written: there is no video.
            recorded = false;
            new File(videoPath).delete();
        }
        recorder.release();
        recorder = null;
        // Locking gives the camera back to this page for preview and photos.
        camera.lock();
        rootView.findViewById(R.id.camera_record).setSelected(false);
        if (recorded) {
            CameraSettings.setTakeVideoCount(CameraSettings.getTakeVideoCount() + 1);
            MediaScannerConnection.scanFile(getActivity(), new String[]{videoPath}, null, null);
            // Only the button path asks for the review; onPause passes false.
            if (review) {
                Intent intent = new Intent(getActivity(), VideoStashActivity.class);
                intent.putExtra(EXTRA_FILE_PATH, videoPath);
                startActivity(intent);
            }
        }
    }
}
