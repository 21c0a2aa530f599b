/*
 * Opens a video for editing, possibly one already converted from a gif, and reads its size,
 * rotation, bitrate, duration and location off the main thread, first cutting clips over 30
 * seconds down to their opening part. It then plays the video in a loop through a GPU filter chain
 * on a GLSurfaceView while the user picks a filter, its intensity and a watermark overlay.
 * Confirming either finishes at once, when there is nothing to render, or re-encodes through
 * VideoExporter with the same chain plus the watermark layer's drawing cache. After a successful
 * export it copies the file to the media directory, inserts it into MediaStore and returns its
 * Uri. The play request and player controller are shared with the render callback under one lock,
 * and every temporary file from trimming or copying is deleted in onDestroy.
 */
package com.melbera.camera.ui.image;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ox.av.play.AspectFrameLayout;
import com.ox.component.utils.thread.ThreadPool;
import com.ox.gpuimage.GPUImage;
import com.ox.gpuimage.GPUImageFilter;
import com.ox.gpuimage.GPUImageFilterGroup;
import com.ox.gpuimage.GPUImageNormalBlendFilter;
import com.ox.gpuimage.GPUImageOESFilter;
import com.ox.gpuimage.IRenderCallback;
import com.ox.gpuimage.Rotation;
import com.ox.gpuimage.util.LocationUtil;
import com.melbera.camera.R;
import com.melbera.camera.controller.UseEffectInfo;
import com.melbera.camera.db.FilterCategoryBean;
import com.melbera.camera.ui.community.ConfirmUploadActivity;
import com.melbera.camera.ui.image.watermark.Watermark;
import com.melbera.camera.ui.image.watermark.WatermarkLinearLayout;
import com.melbera.camera.ui.image.watermark.WatermarkSelectView;
import com.melbera.camera.util.AsyncTask;
import com.melbera.camera.widget.BottomInsideBarView;
import com.melbera.camera.widget.CustomNumSeekBar;
import com.melbera.camera.widget.DashedImageView;
import com.melbera.camera.widget.LoadingView;

import defaultpackage.Analytics;
import defaultpackage.AppContext;
import defaultpackage.BitmapUtils;
import defaultpackage.CameraSettings;
import defaultpackage.ChannelManager;
import defaultpackage.DensityUtil;
import defaultpackage.DialogFactory;
import defaultpackage.DelayedTask;
import org.greenrobot.eventbus.EventBus;
import defaultpackage.FileUtils;
import defaultpackage.FileUtils2;
import defaultpackage.FilterCategoryEvent;
import defaultpackage.FilterHelper;
import defaultpackage.FilterSortEvent;
import defaultpackage.FontHelper;
import defaultpackage.FrameSink;
import defaultpackage.ImageLoader3;
import defaultpackage.PageTracker;
import defaultpackage.RateHelper;
import defaultpackage.SeekBarListener;
import org.greenrobot.eventbus.Subscribe;
import defaultpackage.ViewBounds;
import defaultpackage.VideoExporter;
import defaultpackage.VideoPlayer;
import defaultpackage.WatermarkManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**视频编辑activity*/
public class VideoEditActivity extends MediaEditBaseActivity implements View.OnClickListener {
    private static final String LOG_TAG = VideoEditActivity.class.getName();



    /**
     * Parent of the tab panels; showOnlyTab hides all of its children, then shows either the
     * filter bar or the watermark bar.
     */
    private ViewGroup operationView;


    private FilterBarView filterBar;
    private BottomInsideBarView bottomBar;

    private GLSurfaceView glSurfaceView;
    private GPUImage gpuImage;
    private String filePath;//用于编辑的视频文件
    private String originalPath;//原始文件，可能是一个gif，也可能是一个视频
    private int mediaType;//原始文件的media type，可能是Gif，也可能是视频（简单动作）
    private Animation topInAnimation;
    private Animation topOutAnimation;
    private Animation bottomOutAnimation;
    private Animation bottomInAnimation;
    private LoadingView loadingView;
    private ProgressDialog progressDialog;
    private TextView progressText;
    private View progressLayout;
    private boolean fromGif = false;//是否来自gif文件
    private AspectFrameLayout aspectFrameLayout;
    /**
     * Width, height, rotation, duration, location and bitrate are filled by readMetadata in the
     * metadata task, then read on the UI side for the aspect ratio, the GPU rotation and the
     * exporter.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Rotation in degrees from the file metadata; 90 and 270 swap width and height in
     * initPlayback.
     */
    private int rotation;
    private long durationMs;
    private String[] location;
    /**
     * Stays 0 when the file reports no bitrate; the exporter then receives 0.
     */
    private int bitRate;
    /**
     * Created in the render callback once the GL surface texture exists; null until then, so every
     * use checks it under lock.
     */
    private VideoPlayer.PlaybackControl playerController;
    /**
     * Holds a play request made by onStart before playerController exists; the render callback
     * starts playback when it finds it set.
     */
    private boolean shouldPlay;
    /**
     * Guards playerController and shouldPlay between the render callback and the start/stop
     * lifecycle methods.
     */
    private Object lock = new Object();

    /**
     * Drawing cache is enabled on this layer in setupWatermark so exportVideo can read it as a
     * bitmap and blend it into the output.
     */
    private ViewGroup watermarkLayer;
    private RelativeLayout watermarkContainer;
    private ImageView watermarkView;
    private View watermarkBar;
    private View bottomWaterTab;
    private View bottomTab;

    private WatermarkManager watermarkManager;
    /**
     * True when a real watermark is chosen; it keeps confirm enabled and adds a blend filter to
     * the export chain.
     */
    private boolean hasWatermark;
    private UseEffectInfo effectInfo;
    /**
     * Only created for videos not coming from a gif, so every use is null-checked.
     */
    private PageTracker pageTracker;
    /** 使用过滤器 */
    private boolean filterApplied;
    private boolean publishAfterSave;
    /** 结束流程已交给 pageTracker */
    private boolean navigatingAway;
    private String entrance;
    /**
     * Paths made by trimVideo and copyPathIfSpaces, recorded before or right after creation and
     * deleted in onDestroy.
     */
    private ArrayList<String> tempFiles;
    private AsyncTask metadataTask;

    public void clickedButton(View v) {
        if(filterBar!=null){

        }
    }

    /**
     * Removes the file at the current filePath only when fromGif is set; it runs on cancel, on
     * back and after a successful export, so a plain video passed in by the caller is never
     * touched here.
     */
    private void deleteSourceIfGif() {
        if (fromGif && new File(filePath).exists()) {
            new File(filePath).delete();
        }
    }

    /**
     * The action is copied onto the intent; the result comes back to the caller under requestCode.
     */
    public static void startWithAction(Activity activity, String videoPath, String action, int requestCode) {
        Intent intent = new Intent(activity, VideoEditActivity.class);
        intent.setAction(action);
        intent.putExtra("extra_file_path", videoPath);
        activity.startActivityForResult(intent, requestCode);
    }


    /**
     * Same as startWithAction, but also passes an entrance string that drives the entrance
     * analytics events and is handed on to the preview screen.
     */
    public static void startWithEntrance(Activity activity, String videoPath, String action, int requestCode, String entrance) {
        Intent intent = new Intent(activity, VideoEditActivity.class);
        intent.setAction(action);
        intent.putExtra("extra_file_path", videoPath);
        intent.putExtra("EXTRA_MAIN_BTN_ENTRANCE", entrance);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The publish action makes publishAfterSave true, so saving also opens the upload screen with
     * the topic id read back by topicId().
     */
    public static void startPublish(Activity activity, String videoPath, int requestCode, int topicId) {
        Intent intent = new Intent(activity, VideoEditActivity.class);
        intent.setAction("com.melbera.camera.action.MOTION_EDIT_AND_PUBLISH");
        intent.putExtra("extra_file_path", videoPath);
        intent.putExtra("com.melbera.camera.extra.TOPIC_ID", topicId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * No action is set, so neither the publish flow nor the preview screen is triggered after
     * saving.
     */
    public static void start(Activity activity, String videoPath, int requestCode) {
        Intent intent = new Intent(activity, VideoEditActivity.class);
        intent.putExtra("extra_file_path", videoPath);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * EXTRA_FROM_GIF is set to the exact string onCreate compares against, so fromGif becomes
     * true; the request code is fixed at 107, and the PICK_TO_EDIT action makes finishWithResult
     * open PicturePreviewActivity.
     */
    public static void startPickToEdit(Activity activity, String videoPath, Watermark watermark, String originalPath, int mediaType, UseEffectInfo useEffectInfo) {
        Intent intent = new Intent(activity, VideoEditActivity.class);
        intent.putExtra("extra_file_path", videoPath);
        intent.putExtra("EXTRA_FROM_GIF", "fromGif");
        intent.putExtra("EXTRA_WATERMARK", watermark);
        intent.putExtra("EXTRA_ORIGINAL_FILE_PATH", originalPath);
        intent.putExtra("EXTRA_ORIGINAL_FILE_MEDIA_TYPE", mediaType);
        if (useEffectInfo != null) {
            intent.putExtra("INTENT_RATE_EFFECT_INFO", useEffectInfo);
        }
        intent.setAction("com.melbera.camera.action.PICK_TO_EDIT");
        activity.startActivityForResult(intent, 107);
    }

    /**
     * Builds the OK result from the exported Uri plus the rate bundle, opens the preview screen
     * for the pick-to-edit action, then finishes.
     */
    private void finishWithResult(Uri resultUri) {
        Toast.makeText(this, getResources().getString(R.string.image_edit_save_success), Toast.LENGTH_SHORT).show();
        Intent resultData = new Intent();
        resultData.setData(resultUri);
        // A null Uri is passed on as a null output path rather than being skipped.
        Bundle resultBundle = buildResultBundle(resultUri == null ? null : resultUri.toString());
        if (resultBundle != null) {
            resultData.putExtra("INTENT_RATE_EFFECT_BUNDLE", resultBundle);
        }
        setResult(Activity.RESULT_OK, resultData);

        Intent intent = getIntent();
        if ("com.melbera.camera.action.PICK_TO_EDIT".equals(intent.getAction())) {
            PicturePreviewActivity.start(this, resultUri, resultBundle, entrance);
        }
        // Cleared only after buildResultBundle has already used both values.
        originalPath = null;
        mediaType = 0;
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageLoader3.init();
        setContentView(R.layout.activity_video_edit);

        // On any watermark change reported by the manager, the overlay is repositioned and
        // re-rendered from the manager's current watermark.
        watermarkManager = new WatermarkManager(this);
        watermarkManager.setListener(new WatermarkManager.WatermarkChangeListener() {
            @Override
            public void onWatermarkChanged() {
                updateWatermarkLayout();
                watermarkView.setImageBitmap(watermarkManager.renderWatermark(watermarkManager.getCurrentWatermark()));
            }
        });
        Intent intent = getIntent();
        filePath = intent.getStringExtra("extra_file_path");
        // Only the exact value "fromGif" counts; any other value or a missing extra leaves fromGif
        // false.
        fromGif = "fromGif".equals(intent.getStringExtra("EXTRA_FROM_GIF"));
        // With no path the screen finishes before the metadata task is created, so views are never
        // bound and playback never starts.
        if (TextUtils.isEmpty(filePath)) {
            showToastAndFinish(R.string.video_edit_open_failed);
            return;
        }
        effectInfo = intent.getParcelableExtra("INTENT_RATE_EFFECT_INFO");
        if (effectInfo == null) {
            effectInfo = new UseEffectInfo();
        }
        originalPath = intent.getStringExtra("EXTRA_ORIGINAL_FILE_PATH");
        // A plain video has no separate original, so the editing file itself is used in the result
        // bundle.
        if (originalPath == null) {
            originalPath = filePath;
        }
        // The default media type follows fromGif: 1 for gif sources, 4 otherwise.
        mediaType = intent.getIntExtra("EXTRA_ORIGINAL_FILE_MEDIA_TYPE", fromGif ? 1 : 4);

        publishAfterSave = "com.melbera.camera.action.MOTION_EDIT_AND_PUBLISH".equals(intent.getAction());
        entrance = intent.getStringExtra("EXTRA_MAIN_BTN_ENTRANCE");
        // Shows loading first, reads metadata and trims in doInBackground, and then either starts
        // playback or finishes, depending on whether a positive duration was found.
        metadataTask = new AsyncTask<Object, Void, Boolean>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showLoading();
            }

            @Override
            protected Boolean doInBackground(Object[] params) {
                // Any metadata failure is swallowed; durationMs then stays at its previous value,
                // 0 on the first read, so the task reports failure. For example, a missing file
                // makes setDataSource throw, durationMs stays 0, and the screen toasts and
                // finishes.
                try {
                    readMetadata();
                } catch (Exception e) {
                }

                // 30 * 1000 = 30000 ms; a 45000 ms clip is trimmed, and trimVideo re-reads the
                // metadata so durationMs and the size now describe the trimmed file.
                if (durationMs > 30 * 1000) {
                    // 超过30s，则开始trim视频片段
                    trimVideo();
                }
                return durationMs > 0;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);
                showResult(success);
            }

            protected void showResult(Boolean success) {
                hideLoading();
                if (success) {
                    initPlayback();
                } else {
                    showToastAndFinish(R.string.video_edit_open_failed);
                    finish();
                }
            }
        };
        metadataTask.executeOnExecutor(AsyncTask.DUAL_THREAD_EXECUTOR);
    }

    /**
     * Runs only after a successful metadata read, because the aspect ratio, GPU rotation and
     * player all depend on the fields it fills.
     */
    private void initPlayback() {
        bindViews();

        int width = videoWidth;
        int height = videoHeight;
        // The displayed frame is transposed for these rotations: a 1920x1080 video with rotation
        // 90 gives a ratio of 1080 / 1920 = 0.5625.
        if (rotation == 90 || rotation == 270) {
            width = videoHeight;
            height = videoWidth;
        }

        aspectFrameLayout.setAspectRatio(width / (double) height);
        // Returning true consumes every touch on the preview, and each one is handed to the filter
        // bar's compare handling.
        aspectFrameLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (filterBar != null) {
                    filterBar.onCompareTouch(view, motionEvent);
                }
                return true;
            }
        });
        setupGpu();
        setupProgressListener();
        setBottomBarName(currentFilterName());
        // Registered only here, after the views are bound, so the event handlers find filterBar
        // set; onDestroy unregisters.
        EventBus.getDefault().register(this);
        if(!fromGif) {
            pageTracker = new PageTracker();
            pageTracker.start();
            PageTracker.track("in", "where", "video");
        }
    }

    /**
     * Binds the preview, filter bar, bottom bars and watermark views. setupWatermark is called
     * after aspectFrameLayout is assigned because it adds a layout listener to it.
     */
    private void bindViews() {
        operationView = (ViewGroup) findViewById(R.id.edit_operation_view);
        operationView.setVisibility(View.VISIBLE);

        aspectFrameLayout = (AspectFrameLayout) findViewById(R.id.aspect_frameLayout);
        aspectFrameLayout.setVisibility(View.VISIBLE);
        glSurfaceView = (GLSurfaceView) findViewById(R.id.play_surfaceView);

        filterBar = (FilterBarView) findViewById(R.id.filter_bar);
        filterBar.hideLeftIcon();
        filterBar.setSourceType(1);
        bottomTab = findViewById(R.id.bottom_tab);
        bottomBar = (BottomInsideBarView) findViewById(R.id.bottom_layout_inside);
        bottomBar.setVisibility(View.VISIBLE);

        progressText = (TextView) findViewById(R.id.progress_tv);
        progressLayout = findViewById(R.id.progress_layout);

        applyProgressTheme();
        hasWatermark = watermarkManager.hasWatermark();

        bottomWaterTab = findViewById(R.id.bottom_tab_water);
        TextView waterText = (TextView) bottomWaterTab.findViewById(R.id.type_text_water);
        FontHelper.applyToView(waterText);
        bottomWaterTab.findViewById(R.id.cancel_water).setOnClickListener(this);
        bottomWaterTab.findViewById(R.id.confirm_water).setOnClickListener(this);
        setupWatermark();
        // A new session starts on the original filter, so confirm is enabled only when there is
        // something to render: a gif source or a watermark.
        bottomBar.setConfirmEnable(fromGif || hasWatermark);

    }

    /**
     * Rotation and bitrate are optional and keep their old values when absent. Width, height and
     * duration are parsed without null checks, so a missing value throws out of this method and
     * leaves the fields after it unchanged. It is called a second time after trimming, overwriting
     * the first values.
     */
    private void readMetadata() throws IOException {
        MediaMetadataRetriever metadata = new MediaMetadataRetriever();
        metadata.setDataSource(filePath);

        String value = metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        if (value != null) {
            rotation = Integer.valueOf(value);
        }

        value = metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
        if (value != null) {
            bitRate = Integer.valueOf(value);
        }

        videoWidth = Integer.valueOf(metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        videoHeight = Integer.valueOf(metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        durationMs = Long.valueOf(metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        location = LocationUtil.parseLocation(metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_LOCATION));
        metadata.release();
    }

    /**
     * The OES filter samples the external texture fed by the decoder. When the renderer creates
     * its surface texture, a VideoPlayer is built that decodes filePath into a Surface wrapping
     * that texture.
     */
    private void setupGpu() {
        gpuImage = new GPUImage(this, true);
        gpuImage.setFilter(new GPUImageOESFilter(), true);
        gpuImage.setGLSurfaceView(glSurfaceView);
        gpuImage.setRotation(Rotation.fromInt(rotation));
        gpuImage.setRenderCallback(new IRenderCallback() {

            @Override
            public void onSurfaceTextureCreated(SurfaceTexture surfaceTexture) {
                VideoPlayer player = null;
                try {
                    player = new VideoPlayer(new File(filePath), new Surface(surfaceTexture), new FrameSink());
                } catch (IOException e) {
                    showToastAndFinish(R.string.video_edit_open_failed);
                    return;
                }

                // If onStart ran before the surface existed, shouldPlay is true and playback
                // starts here. The watermark container only becomes clickable and visible once a
                // player exists.
                synchronized (lock) {
                    playerController = new VideoPlayer.PlaybackControl(player, null);
                    playerController.setLooping(true);
                    if (shouldPlay) {
                        playerController.play();
                    }
                    watermarkContainer.setOnClickListener(VideoEditActivity.this);
                    setWatermarkVisible(true);
                }
            }

            @Override
            public void onFrameAvaliable(long timeStamps) {

            }
        });
    }

    /**
     * Every progress change is echoed to the text label, but only user drags change the filter
     * intensity. Programmatic updates from showProgress do not feed back into the filter.
     */
    private void setupProgressListener() {
        bottomBar.setOnProgressChangeListener(new SeekBarListener() {

            @Override
            public void onStartTrackingTouch(CustomNumSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(CustomNumSeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(CustomNumSeekBar seekBar, int progress, boolean fromUser) {
                progressText.setText(progress + "");
                if (fromUser) {
                    filterBar.setIntensity(progress);
                }
            }
        });
        // Bottom-bar clicks reach onClick, which handles the cancel and confirm ids.
        bottomBar.setOnClickListener(this);
    }

    /**
     * Before bindViews runs, filterBar is null and the original filter name is reported.
     */
    public String currentFilterName() {
        return filterBar != null ? filterBar.getCurrentFilterName() : FilterHelper.originalFilterName;
    }

    /**
     * Falls back to topic 0 when the intent is missing or has no topic extra.
     */
    private int topicId() {
        Intent intent = getIntent();
        return intent != null ? intent.getIntExtra("com.melbera.camera.extra.TOPIC_ID", 0) : 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Delivered on the main thread, so it can touch the filter bar directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSortFilterCategory(FilterSortEvent filterSortEvent) {
        if (filterBar != null) {
            filterBar.reloadCategories(filterSortEvent);
        }

    }

    /**
     * This runs on the posting thread with priority 1. An event that has a categoryId but no name
     * is not delivered to lower-priority subscribers, and is then forwarded to the filter bar.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 1)
    public void onRefreshFilterCategory(FilterCategoryEvent filterCategoryEvent) {
        if (TextUtils.isEmpty(filterCategoryEvent.packageName) && !TextUtils.isEmpty(filterCategoryEvent.categoryId)) {
            EventBus.getDefault().cancelEventDelivery(filterCategoryEvent);
        }
        if (filterBar != null) {
            filterBar.requestCategoryUpdate(filterCategoryEvent);
        }
    }

    /**
     * Gives the progress panel and label their backgrounds and text color, then tints the label's
     * background with the accent color.
     */
    public void applyProgressTheme() {
        int bgColor = getResources().getColor(R.color.windowBackgroundColor);
        int accentColor = getResources().getColor(R.color.accent_color);
        progressLayout.setBackgroundResource(R.drawable.image_edit_sencond_bg);

        progressText.setBackgroundResource(R.drawable.image_edit_big_progress_bg);
        progressText.setTextColor(getResources().getColor(R.color.image_edit_big_progress_text_color));
        if (progressText != null) {
            setProgressColor(accentColor);
        }
    }

    @Override
    public void setBottomBarVisible(boolean showName, int visibleStyle) {
        bottomBar.setType(visibleStyle);
    }

    @Override
    public void setBottomBarName(String text) {
        bottomBar.setNameText(text);
        setBottomBarVisible(false, 1);
    }

    @Override
    public void showProgress(int progress, int progressBgColor) {
        bottomBar.setProgress(progress);
        setBottomBarVisible(false, 2);
    }

    @Override
    public int getProgress() {
        return bottomBar.getProgress();
    }

    @Override
    protected void setFilter(GPUImageFilter filter) {
        boolean originalFilterSeleted = filter == null || filter.getClass() == GPUImageFilter.class;

        GPUImageFilterGroup imageFilterGroup = new GPUImageFilterGroup();
        imageFilterGroup.addFilter(new GPUImageOESFilter());
        imageFilterGroup.addFilter(filter);
        gpuImage.setFilter(imageFilterGroup, true);

        bottomBar.setConfirmEnable(fromGif || hasWatermark || !originalFilterSeleted);
        filterApplied = true;
    }

    @Override
    protected void requestRender() {
        gpuImage.requestRender();
    }

    @Override
    public void setConfirmEnabled(boolean enabled) {
    }

    /**
     * The old tint is cleared first; SRC_IN then keeps the drawable's shape but paints it entirely
     * in progressColor.
     */
    private void setProgressColor(int progressColor) {
        Drawable top = progressText.getBackground();
        top.clearColorFilter();
        top.setColorFilter(progressColor, PorterDuff.Mode.SRC_IN);
        progressText.setBackgroundDrawable(top);
    }

    @Override
    protected void onStart() {
        super.onStart();
        resumePlayback();
    }

    @Override
    protected void onStop() {
        super.onStop();
        pausePlayback();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (filterBar != null) {
            filterBar.refreshFilterList();
        }
        if (pageTracker != null) {
            pageTracker.stopTracking();
        }
        try {
            if (metadataTask != null) {
                metadataTask.cancel(true);
            }
        } catch (Exception e) {
        }
        deleteTempFiles();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                // Cancel removes a gif-derived working file, passes result code 8 to the tracker
                // and exits without a result.
                deleteSourceIfGif();
                if (pageTracker != null) {
                    pageTracker.setResultCode(8);
                }
                exitEdit();
                break;
            case R.id.confirm:
                exportVideo();
                break;
            // Switches to the watermark tab; with no watermark chosen the overlay image is cleared
            // before the layout is updated.
            case R.id.watermark_layout:
                Analytics.logEvent("picview_editor_watermark_click");
                showOnlyTab(R.id.watermark);
                if (!watermarkManager.hasWatermark()) {
                    watermarkView.setImageBitmap(null);
                }
                updateWatermarkLayout();
                toggleBottomBar(true);
                break;
            case R.id.confirm_water:
            case R.id.cancel_water:
                // Both buttons return to the filter tab, but only confirm stores the current
                // watermark. Confirm enablement is recomputed from the filter name because
                // setFilter is not called here.
                if (v.getId() == R.id.confirm_water) {
                    watermarkManager.saveCurrentWatermark();
                }
                showOnlyTab(R.id.filter);
                bottomBar.setConfirmEnable(fromGif || hasWatermark
                        || !FilterHelper.originalFilterName.equals(currentFilterName()));
                toggleBottomBar(false);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        deleteSourceIfGif();
        if (pageTracker != null) {
            pageTracker.setResultCode(4);
        }
        exitEdit();
    }

    /**
     * Passing true swaps in the watermark bar. Passing false acts only while the bottom bar is
     * hidden, so repeated calls do not replay the animations.
     */
    public void toggleBottomBar(boolean bWater) {
        if (bWater) {
            bottomWaterTab.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.GONE);
            bottomWaterTab.startAnimation(getBottomInAnimation());
            bottomBar.startAnimation(getTopOutAnimation());
        } else if (!bWater && bottomBar.getVisibility() == View.GONE) {
            bottomBar.setVisibility(View.VISIBLE);
            bottomWaterTab.setVisibility(View.GONE);
            bottomWaterTab.startAnimation(getBottomOutAnimation());
            bottomBar.startAnimation(getTopInAnimation());
        }
    }

    /**
     * Each animation is loaded once and reset before reuse so it can play again from the start;
     * the other three getters follow the same pattern.
     */
    public Animation getBottomInAnimation() {
        if (bottomInAnimation == null) {
            bottomInAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_in);
        } else {
            bottomInAnimation.reset();
        }
        return bottomInAnimation;
    }

    public Animation getBottomOutAnimation() {
        if (bottomOutAnimation == null) {
            bottomOutAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_out);
        } else {
            bottomOutAnimation.reset();
        }

        return bottomOutAnimation;
    }

    public Animation getTopInAnimation() {
        if (topInAnimation == null) {
            topInAnimation = AnimationUtils.loadAnimation(this, R.anim.top_in);
        } else {
            topInAnimation.reset();
        }
        return topInAnimation;
    }

    public Animation getTopOutAnimation() {
        if (topOutAnimation == null) {
            topOutAnimation = AnimationUtils.loadAnimation(this, R.anim.top_out);
        } else {
            topOutAnimation.reset();
        }
        return topOutAnimation;
    }

    /**
     * Hides every tab panel, then shows only the requested one; the filter bar is reset first, and
     * the watermark bar is inflated on first use.
     */
    private void showOnlyTab(int id) {
        int childCount = operationView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            operationView.getChildAt(i).setVisibility(View.GONE);
        }
        if (id == R.id.filter) {
            if (filterBar != null) {
                filterBar.reset();
            }
            filterBar.setVisibility(View.VISIBLE);
        } else if (id == R.id.watermark) {
            getWatermarkBar().setVisibility(View.VISIBLE);
        }
    }

    /**
     * With a player present it plays and clears the pending flag; otherwise it leaves a request
     * for the render callback.
     */
    private void resumePlayback() {
        synchronized (lock) {
            if (playerController != null) {
                shouldPlay = false;
                playerController.play();
            } else {
                shouldPlay = true;
            }
        }
    }

    private void pausePlayback() {
        synchronized (lock) {
            shouldPlay = false;
            if (playerController != null) {
                playerController.pause();
            }
        }
    }

    /**
     * Stores the current filter category in effectInfo and builds the rate bundle from the
     * original file and its media type plus the output path and its type (1 for gif sources, 4
     * otherwise). It returns null only when effectInfo is null.
     */
    private Bundle buildResultBundle(String outputFile) {
        Bundle resultBundle = null;
        if (effectInfo != null) {
            if (filterBar != null) {
                FilterCategoryBean curCate = filterBar.getCurrentFilterCategoryBean();
                if (curCate != null) {
                    effectInfo.setFilterCategory(curCate);
                }
            }
            resultBundle = RateHelper.buildSubpackageRateBundle(originalPath, mediaType,
                    outputFile, fromGif ? 1 : 4,
                    effectInfo);
        }
        return resultBundle;
    }

    /**
     * When nothing would change the video, nothing is encoded. For example, with the original
     * filter, no watermark and a non-gif source, the task reports save events, opens upload if
     * publishing, and finishes with no result data. Otherwise playback pauses, loading shows, and
     * the export chain is built.
     */
    private void exportVideo() {
        final String filterName = currentFilterName();

        if (FilterHelper.originalFilterName.equals(filterName) && !hasWatermark && !fromGif) {
            runDelayedOrNow(new DelayedTask(0) {
                @Override
                public void run() {
                    reportSaveEvents();
                    if (publishAfterSave) {
                        ConfirmUploadActivity.start(VideoEditActivity.this, filePath, topicId());
                    }
                    finish();
                }
            });
            return;
        }

        Watermark watermark = watermarkManager.getCurrentWatermark();
        if (hasWatermark && watermark != null) {
            Analytics.logEvent(watermark.getStatisticName());
        }
        pausePlayback();
        showLoading();
        ((DashedImageView) watermarkView).setShowBoundEnable(false);
        // The 100 ms delay gives the watermark layer a frame to redraw without its bounds before
        // its drawing cache is read.
        runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                // Chain order is OES, then the chosen filter, then the watermark blend. The blend
                // is skipped when the drawing cache is null, so such an export carries no
                // watermark.
                GPUImageFilterGroup imageFilterGroup = new GPUImageFilterGroup();
                imageFilterGroup.addFilter(new GPUImageOESFilter());
                boolean originalFilterSeleted = FilterHelper.originalFilterName.equals(filterName);
                if (!originalFilterSeleted) {
                    imageFilterGroup.addFilter(filterBar.createOutputFilter());
                }
                if (hasWatermark) {
                    GPUImageNormalBlendFilter normalBlendFilter = new GPUImageNormalBlendFilter();
                    Bitmap watermarkBitmap = watermarkLayer.getDrawingCache();
                    if (watermarkBitmap != null) {
                        normalBlendFilter.setBitmap(watermarkBitmap);
                        imageFilterGroup.addFilter(normalBlendFilter);
                    }
                }

                final File outputFile = FileUtils.createOutputFile(VideoEditActivity.this, 3, false);
                // Results arrive through exportListener; only an exception thrown while starting
                // the export is handled here, by hiding loading, showing a toast and finishing.
                try {
                    new VideoExporter(new File(filePath), outputFile, imageFilterGroup,
                            videoWidth, videoHeight, rotation,
                            bitRate, location,
                            exportListener).export();

                } catch (Exception e) {
                    hideLoading();
                    showToastAndFinish(R.string.video_edit_save_failed);
                }
            }
        }, 100);
    }

    /**
     * Export callbacks: success publishes the file to the media store and finishes with its Uri;
     * failure reports and closes the screen.
     */
    private VideoExporter.ExportListener exportListener = new VideoExporter.ExportListener() {
        @Override
        public void onExportFinished(final File file) {
            Analytics.reportSave(VideoEditActivity.class.getSimpleName(), true, videoWidth, videoHeight);
            deleteSourceIfGif();
            // The copy returned here, not the exporter's file, is what gets inserted into
            // MediaStore and returned.
            final File realFile = FileUtils.copyToMediaDir(VideoEditActivity.this, file, "video/mp4");
            FileUtils.insertIntoMediaStore(AppContext.getContext(), realFile, null,
                    new FileUtils.MediaInsertCallback() {
                        @Override
                        public void onMediaInserted(final String path, final Uri uri, int type) {
                            // The insert callback hops to the UI thread before scheduling the
                            // final step. That step counts the edit, reports events, finishes with
                            // the Uri and then optionally opens upload with the media path.
                            ThreadPool.runUITask(new Runnable() {
                                @Override
                                public void run() {
                                    DelayedTask delayedTask = new DelayedTask(2000L, 1) {
                                        @Override
                                        public void run() {
                                            hideLoading();
                                            CameraSettings.setEditCount(CameraSettings.getEditCount() + 1);
                                            reportSaveEvents();
                                            finishWithResult(uri);
                                            if (publishAfterSave) {
                                                ConfirmUploadActivity.start(VideoEditActivity.this, path, topicId());
                                            }
                                        }
                                    };
                                    // Handed to the tracker when one exists, otherwise run
                                    // directly.
                                    runDelayedOrNow(delayedTask);
                                }
                            });
                        }
                    });
        }

        @Override
        public void onExportFailed() {
            Analytics.reportSave(VideoEditActivity.class.getSimpleName(), false, videoWidth, videoHeight);
            VideoEditActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    showToastAndFinish(R.string.video_edit_save_failed);
                }
            });
        }
    };

    /**
     * Posts to the UI thread so it can be called from any thread. The toast uses the application
     * context, so it still shows after the activity finishes.
     */
    private void showToastAndFinish(final int textId) {
        ThreadPool.runUITask(new Runnable() {
            @Override
            public void run() {
                try {
                    Toast.makeText(AppContext.getContext(), textId, Toast.LENGTH_SHORT).show();
                    VideoEditActivity.this.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Creates the progress dialog on first use and shows an existing one on later calls. The
     * loading view is inflated from its stub once and shown on every call.
     */
    private void showLoading() {
        if (progressDialog == null) {
            progressDialog = DialogFactory.createProgressDialog(this);
        } else {
            progressDialog.show();
        }

        if (loadingView == null) {
            loadingView = (LoadingView) ((ViewStub)findViewById(R.id.loading_stub)).inflate();
        }

        loadingView.show();
    }

    private void hideLoading() {
        if (loadingView != null) {
            loadingView.hide();
        }
        // The dialog is left alone while the activity is finishing.
        if (progressDialog != null && !isFinishing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * A watermark passed in the intent takes precedence over the manager's current one. A "no
     * watermark" choice clears the image, and each layout change of the preview re-positions the
     * overlay.
     */
    private void setupWatermark() {
        watermarkLayer = (ViewGroup) findViewById(R.id.watermark_layer);
        watermarkLayer.setVisibility(View.VISIBLE);
        watermarkLayer.setDrawingCacheEnabled(true);
        watermarkContainer = (RelativeLayout) findViewById(R.id.watermark_layout);
        watermarkView = (ImageView) findViewById(R.id.watermark);
        Watermark watermark = (Watermark) getIntent().getSerializableExtra("EXTRA_WATERMARK");
        if (watermark == null) {
            watermark = watermarkManager.getCurrentWatermark();
        }
        if (watermarkManager.isNoWatermark(watermark)) {
            watermarkView.setImageBitmap(null);
        } else {
            Bitmap watermarkBitmap = watermarkManager.renderWatermark(watermark);
            if (watermarkBitmap != null) {
                watermarkView.setImageBitmap(watermarkBitmap);
            }

        }

        aspectFrameLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                updateWatermarkLayout();
            }
        });
    }

    /**
     * Posted so it runs after pending layout. It does nothing until a player exists and the
     * container is visible, which setWatermarkVisible arranges from the render callback. The
     * viewport and frame passed are both the preview's bounds.
     */
    private void updateWatermarkLayout() {
        aspectFrameLayout.post(new Runnable() {
            @Override
            public void run() {
                if (playerController == null ||
                        watermarkContainer == null ||
                        watermarkContainer.getVisibility() != View.VISIBLE) {
                    return;
                }

                layoutWatermark(ViewBounds.getBounds(aspectFrameLayout), ViewBounds.getBounds(aspectFrameLayout));
            }
        });

    }

    /**
     * Pads the watermark rect by 5 dp, clamps it to the frame, places the container relative to
     * the viewport and the image relative to the container. With frame (0,0,1080,1920), sticker
     * (1000,1800,1070,1900) and 5 dp equal to 15 px: left 985, top 1785, right 1085 clamped to
     * 1080, bottom 1915. The container is 95x130 at (985,1785), with the image 70x100 at offset
     * (15,15).
     */
    private void layoutWatermark(RectF viewport, RectF frame) {
        RectF stickerRect = BitmapUtils.computeWatermarkRect(this, frame, watermarkManager.getCurrentWatermark());

        int padding = DensityUtil.dipToPx(this, 5);
        float left = stickerRect.left - padding;
        if (left < frame.left) {
            left = frame.left;
        }
        float top = stickerRect.top - padding;
        if (top < frame.top) {
            top = frame.top;
        }
        float right = stickerRect.right + padding;
        if (right > frame.right) {
            right = frame.right;
        }
        float bottom = stickerRect.bottom + padding;
        if (bottom > frame.bottom) {
            bottom = frame.bottom;
        }

        // 水印外框：水印区域加上边距，并限制在画面内
        RectF containerRect = new RectF(left, top, right, bottom);

        FrameLayout.LayoutParams containerLayoutParams = (FrameLayout.LayoutParams) watermarkContainer.getLayoutParams();
        // Adding 0.5 rounds positive sizes to the nearest pixel; margins are truncated.
        int w = (int) (containerRect.width() + 0.5f);
        int h = (int) (containerRect.height() + 0.5f);
        int y = (int) (containerRect.top - viewport.top);
        int x = (int) (containerRect.left - viewport.left);
        // Params are reassigned only when a value differs; setLayoutParams requests a new layout,
        // and the listener added in setupWatermark would otherwise post this work again.
        if (w != containerLayoutParams.width || h != containerLayoutParams.height ||
                y != containerLayoutParams.topMargin || x != containerLayoutParams.leftMargin) {
            containerLayoutParams.width = w;
            containerLayoutParams.height = h;
            containerLayoutParams.topMargin = y;
            containerLayoutParams.leftMargin = x;
            watermarkContainer.setLayoutParams(containerLayoutParams);
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) watermarkView.getLayoutParams();
        w = (int) stickerRect.width();
        h = (int) stickerRect.height();
        x = (int) (stickerRect.left - left);
        y = (int) (stickerRect.top - top);
        if (w != layoutParams.width || h != layoutParams.height || y != layoutParams.topMargin || x != layoutParams.leftMargin) {
            layoutParams.width = w;
            layoutParams.height = h;
            layoutParams.topMargin = y;
            layoutParams.leftMargin = x;
            watermarkView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Posted to the preview's UI queue because it is called from the render callback.
     */
    private void setWatermarkVisible(final boolean visible) {
        aspectFrameLayout.post(new Runnable() {
            @Override
            public void run() {
                if (visible) {
                    watermarkContainer.setVisibility(View.VISIBLE);
                } else {
                    watermarkContainer.setVisibility(View.GONE);
                }
            }
        });
    }

    private View getWatermarkBar() {
        if (watermarkBar == null) {
            inflateWatermarkBar();
        }
        return watermarkBar;
    }

    private void inflateWatermarkBar() {
        watermarkBar = ((ViewStub) findViewById(R.id.watermark_bar_stub)).inflate();
        LinearLayout watermarkBarLayout = (LinearLayout) watermarkBar.findViewById(R.id.watermark_bar_layout);
        addWatermarkItems(watermarkBarLayout);
    }

    /**
     * Adds one select view per watermark, with the watermark stored as its tag. A click makes it
     * current, updates hasWatermark and the overlay image, and re-lays out; confirm enablement is
     * only recomputed when the tab closes.
     */
    private void addWatermarkItems(LinearLayout filterListLayout) {
        final List<Watermark> watermarks = watermarkManager.getWatermarks();
        watermarkBar.setBackgroundResource(R.drawable.image_edit_sencond_bg);
        int size = watermarks.size();
        int itemWidth = getResources().getDimensionPixelSize(R.dimen.watermark_width);
        View.OnClickListener onItemClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Watermark watermark = (Watermark) view.getTag();
                if (watermark != null) {
                    watermarkManager.setCurrentWatermark(watermark);
                    if (watermarkManager.isNoWatermark(watermark)) {
                        hasWatermark = false;
                        watermarkView.setImageBitmap(null);
                    } else {
                        hasWatermark = true;
                        Bitmap watermarkBitmap = watermarkManager.renderWatermark(watermark);
                        if (watermarkBitmap != null) {
                            watermarkView.setImageBitmap(watermarkBitmap);
                        }

                    }
                    updateWatermarkLayout();
                }
            }
        };

        for (int i = 0; i < size; i++) {
            WatermarkSelectView watermarkSelectView = new WatermarkSelectView(this);
            watermarkSelectView.setTag(watermarks.get(i));
            watermarkSelectView.setBackgroundResource(R.drawable.image_edit_sencond_bg_selector);
            watermarkSelectView.setOnClickListener(onItemClickListener);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            watermarkSelectView.setImageResource(watermarks.get(i).getDemoResId());
            watermarkSelectView.setWatermarkData(watermarkManager, watermarks.get(i));
            filterListLayout.addView(watermarkSelectView, params);

            // 设置默认选中水印
            if (watermarks.get(i) == watermarkManager.getCurrentWatermark()) {
                if (filterListLayout instanceof WatermarkLinearLayout) {
                    ((WatermarkLinearLayout) filterListLayout).setSelectView(watermarkSelectView);
                }
            }
        }
    }

    /**
     * Only type 1 counts as a camera page.
     */
    @Override
    public boolean isCameraPage(int type) {
        switch (type) {
            case 1:
                return true;
        }
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        // Skipped once runDelayedOrNow has handed the closing task to the tracker.
        if (!navigatingAway && pageTracker != null) {
            pageTracker.endTracking(null);
        }
    }

    private void deleteTempFiles() {
        if(tempFiles!=null && tempFiles.size()>0){
            for(String f:tempFiles){
                FileUtils2.delete(new File(f));
            }
        }
    }

    private boolean skipFlag = false;
    /**如果视频长度超过30s，则截取前30s进行后续处理*/
    private void trimVideo() {
        // Makes a space-free copy first, so ChannelManager receives a path without spaces. The
        // output goes to the "cltmp" temp dir, named by the current time in milliseconds, and is
        // recorded for deletion before trimming starts.
        copyPathIfSpaces();
        String outputFilePath = FileUtils2.createTempDir(AppContext.getContext(),"cltmp") + File.separator + System.currentTimeMillis() + ".mp4";
        if(tempFiles==null){
            tempFiles = new ArrayList<>();
        }
        tempFiles.add(outputFilePath);
        ChannelManager.trimVideo(filePath, outputFilePath, 0, 30);
        // If trimming produced no file, filePath stays on the untrimmed source and the re-read
        // below returns its full duration again.
        if (new File(outputFilePath).exists()) {
            filePath = outputFilePath;
        }
        try {
            // 读取video相关的metadata
            readMetadata();
        } catch (Exception e) {
        }
    }

    /**
     * Logs the exit and entrance click, then finishes with no result set.
     */
    private void exitEdit() {
        PageTracker.track("exit", "where", "video");
        reportEntranceClick();
        finish();
    }

    /**
     * With a tracker, navigatingAway is set before the hand-off, so finish() does not end tracking
     * a second time; result code 2 goes to the tracker. Without one, the task runs at once, and a
     * null task is skipped.
     */
    private void runDelayedOrNow(DelayedTask task) {
        if (pageTracker != null) {
            navigatingAway = true;
            pageTracker.setResultCode(2);
            pageTracker.runDelayed(task, "video");
        } else {
            if (task != null) {
                task.execute();
            }
        }
    }

    /**
     * If the copy fails, filePath keeps the original and nothing is recorded for deletion.
     */
    private void copyPathIfSpaces() {
        String sourceFile = filePath;
        if (!TextUtils.isEmpty(sourceFile) && sourceFile.contains(" ")) {
            String outputFilePath = FileUtils2.createTempDir(AppContext.getContext(),"cltmp") + File.separator + System.currentTimeMillis() + ".mp4";
            try {
                FileUtils2.copyFile(sourceFile, outputFilePath, true);
            } catch (Exception e) {
                return;
            }
            if(tempFiles==null){
                tempFiles = new ArrayList<>();
            }
            tempFiles.add(outputFilePath);
            filePath = outputFilePath;
        }
    }

    public void reportEntranceClick() {
        if (!TextUtils.isEmpty(entrance)) {
            Analytics.reportEntranceEvent(entrance, "click");
        }
    }

    /**
     * Only with an entrance: "save" always, then "filter" when setFilter was ever called and
     * "watermark" when one is chosen.
     */
    public void reportSaveEvents() {
        if (!TextUtils.isEmpty(entrance)) {
            reportEvent("save");
            if (filterApplied) {
                reportEvent("filter");
            }
            if (hasWatermark) {
                reportEvent("watermark");
            }
        }
    }

    public void reportEvent(String event) {
        if (!TextUtils.isEmpty(entrance)) {
            Analytics.reportEntranceEvent(entrance, event);
        }
    }
}
