/*
 * Plays a recorded video in a looping GL preview and lets the user add filters, a beauty pass,
 * stickers, text, a doodle layer and a watermark on top, then re-encodes everything into a new
 * file. Setup runs in a fixed order: the intent's file path and metadata are read, the frame is
 * scaled to fit the screen, the layout is bound and the GPU pipeline is built. The pipeline's
 * surface-texture callback then creates the player, and the lifecycle methods coordinate with it
 * through playerLock and surfaceReady. Save, share and GIF all go through applyAndExport, which
 * builds a filter chain on a worker thread and hands it to VideoExporter. exportListener then
 * publishes the result and, based on the pendingShare or pendingGif flags, shares it, converts it
 * to GIF or just confirms. The source file at videoPath is deleted in onDestroy.
 */
package com.melbera.camera.ui.stash;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.ox.av.play.AspectFrameLayout;
import com.ox.component.ui.widget.ripple.RippleImageView;
import com.ox.component.ui.widget.ripple.RippleRelativeLayout;
import com.ox.component.utils.thread.ThreadPool;
import com.ox.gpuimage.BeautyFilter;
import com.ox.gpuimage.GPUImage;
import com.ox.gpuimage.GPUImageFilter;
import com.ox.gpuimage.GPUImageFilterGroup;
import com.ox.gpuimage.GPUImageNormalBlendFilter;
import com.ox.gpuimage.GPUImageOESFilter;
import com.ox.gpuimage.IRenderCallback;
import com.ox.gpuimage.Rotation;
import com.ox.gpuimage.util.LocationUtil;
import com.ox.graffiti.GraffitoView;
import com.melbera.camera.R;
import com.melbera.camera.app.AppApplication;
import com.melbera.camera.controller.UseEffectInfo;
import com.melbera.camera.db.FilterBean;
import com.melbera.camera.db.FilterCategoryBean;
import com.melbera.camera.model.EmojiBean;
import com.melbera.camera.store.activity.StoreActivity;
import com.melbera.camera.ui.image.FilterBarView;
import com.melbera.camera.ui.image.MediaEditBaseActivity;
import com.melbera.camera.ui.image.edit.StickerSettingTopView;
import com.melbera.camera.ui.image.edit.StickerSettingView;
import com.melbera.camera.ui.image.emoji.CanvasEditEmojiView;
import com.melbera.camera.ui.image.watermark.CustomTextWatermark;
import com.melbera.camera.ui.image.watermark.Watermark;
import com.melbera.camera.ui.image.watermark.WatermarkLinearLayout;
import com.melbera.camera.ui.image.watermark.WatermarkSelectView;
import com.melbera.camera.ui.share.ShareActivity;
import com.melbera.camera.ui.stash.container.ContainerView;
import com.melbera.camera.ui.stash.container.module.StickerTransferBean;
import com.melbera.camera.ui.stash.edit.StickerView;
import com.melbera.camera.ui.stash.edit.TextEditView;
import com.melbera.camera.ui.stash.view.GraffitiLayout;
import com.melbera.camera.widget.ClipAnimationRelativeLayout;
import com.melbera.camera.widget.DashedImageView;

import defaultpackage.AppLifecycleCleaner;
import defaultpackage.BackPressHelper;
import defaultpackage.BitmapOverlayFilter;
import defaultpackage.BaseSticker;
import defaultpackage.ConfirmDialog;
import defaultpackage.DialogFactory;
import defaultpackage.FileUtils;
import defaultpackage.FileUtils2;
import defaultpackage.FilterHelper;
import defaultpackage.FrameSink;
import defaultpackage.GifConverter;
import defaultpackage.GifSticker;
import defaultpackage.RateHelper;
import defaultpackage.Analytics;
import defaultpackage.AppContext;
import defaultpackage.FilterSortEvent;
import defaultpackage.StickerListenerRegistry;
import defaultpackage.StickerShapeItem;
import defaultpackage.StickerReadyCallback;
import defaultpackage.StickerEvent;
import defaultpackage.TextItem;
import org.greenrobot.eventbus.Subscribe;
import defaultpackage.StickerManager;
import defaultpackage.ViewBounds;
import defaultpackage.ActivityHelper;
import defaultpackage.WatermarkManager;
import defaultpackage.CameraSettings;
import defaultpackage.DimensionUtils;
import defaultpackage.FontHelper;
import defaultpackage.BitmapUtils;
import defaultpackage.FilterCategoryEvent;
import org.greenrobot.eventbus.EventBus;
import defaultpackage.StickerStateHolder;
import defaultpackage.VideoPlayer;
import defaultpackage.VideoExporter;
import defaultpackage.StatusBarController;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class VideoStashActivity extends MediaEditBaseActivity implements CanvasEditEmojiView.StickerEditListener, ContainerView.ContainerListener, StickerListenerRegistry.EditEventListener, BitmapOverlayFilter.BitmapListener {

    /**
     * layoutViews sets this container's width and height to the screen-scaled video size and, in
     * some layout modes, gives it a top margin of topOffset.
     */
    @Bind(R.id.video_content)
    ViewGroup mViewRoot;
    /**
     * GPUImage renders the filtered preview into this view, and its width is the divisor when
     * sticker overlays are scaled up to export resolution.
     */
    @Bind(R.id.play_surfaceView)
    GLSurfaceView mSurfaceView;

    /**
     * Holds the sticker, emoji and text items. Its bound rect is set to the on-screen video area,
     * it receives raw touches from dispatchTouchEvent, and composeBitmap flattens its items for
     * export.
     */
    @Bind(R.id.container_view)
    ContainerView mContainerView;
    @Bind(R.id.bottom_mask)
    View mBottomMask;

    @Bind(R.id.riv_stash_add_sticker)
    RippleImageView mStickerBtn;
    @Bind(R.id.riv_stash_graffiti)
    RippleImageView mDoodleBtn;
    @Bind(R.id.riv_stash_add_text)
    RippleImageView mTextBtn;
    @Bind(R.id.exit)
    RippleImageView mCancelBtn;
    @Bind(R.id.riv_stash_filter)
    RippleRelativeLayout mFilterBg;
    @Bind(R.id.iv_stash_filter)
    ImageView mFilterIv;

    /**
     * toggleFilterPanel reads this layout's visibility to know whether the filter panel is open.
     */
    @Bind(R.id.filter_layout)
    ClipAnimationRelativeLayout mFilterLayout;
    @Bind(R.id.filter_bar)
    FilterBarView mFilterView;
    @Bind(R.id.riv_stash_save)
    RippleRelativeLayout mSaveBg;
    @Bind(R.id.iv_stash_save)
    ImageView mSaveIv;

    @Bind(R.id.riv_stash_2_gif)
    RippleImageView mToGifBtn;

    /**
     * Shows the last finished doodle over the video. It is hidden while the doodle editor is open
     * and shown again when editing finishes.
     */
    @Bind(R.id.graffiti_preview)
    ImageView mGraffitiPreview;
    @Bind(R.id.graffitoview)
    GraffitoView mGraffitiView;
    /**
     * Inflated from its ViewStub on the first doodle by ensureGraffitiLayout, and null until then.
     */
    private GraffitiLayout graffitiLayout;

    @Bind(R.id.aspect_frameLayout)
    AspectFrameLayout mAspectFrameLayout;

    @Bind(R.id.rl_stash_bottom_layout)
    RelativeLayout mBottomLayout;
    @Bind(R.id.rl_stash_top_layout)
    RelativeLayout mTopLayout;

    @Bind(R.id.loading_view)
    LottieAnimationView mLoadingView;
    /**
     * Created by showLoading on its first call; later calls reuse it.
     */
    private ProgressDialog loadingDialog;

    private ActivityHelper activityHelper;

    // 图像编辑控件
    private TextEditView textEditView;                  // 文字输入框
    public StickerManager stickerManager;
    private StickerView stickerView;                      // 贴纸列表

    private WatermarkManager watermarkManager;

    private StatusBarController statusBarHelper;

    /**
     * True while the top and bottom bars are on screen. showBars and hideBars act only when it
     * differs from the requested state, and onButtonClick ignores every click while it is false.
     */
    private boolean barsVisible = true;
    /**
     * Starts from watermarkManager.hasWatermark() and is changed by watermark bar selections.
     * applyAndExport blends the watermark layer into the export only when it is true.
     */
    private boolean watermarkEnabled = true;
    private boolean longPressed = false;

    /**
     * Source video path from the intent. It is used for metadata, playback, the sticker background
     * frame and export, and the file is deleted in onDestroy.
     */
    private String videoPath;

    private BackPressHelper gestureHelper;
    /**
     * Encoded frame size as stored in the file, before the rotation swap and before screen
     * scaling. Export bitmaps are sized from these values.
     */
    private int originalWidth;
    private int originalHeight;
    /**
     * After readVideoMetadata these hold the display-orientation size. computeVideoSize then
     * overwrites them with the on-screen pixel size, and every later reader sees the scaled
     * values.
     */
    private int videoWidth;
    private int videoHeight;
    private int videoRotation;
    private int videoBitrate;
    private long videoDuration;
    private String[] videoLocation;
    private View watermarkBar;

    private RelativeLayout watermarkLayout;
    private ImageView watermarkImage;
    private ViewGroup watermarkLayer;

    /**
     * Each pair is created on first use with a target computed from the view positions at that
     * moment, and the same targets are reused afterwards.
     */
    private Animator hideTopAnimator;
    private Animator hideBottomAnimator;
    private Animator showTopAnimator;
    private Animator showBottomAnimator;

    private Animation showWatermarkAnimation;
    private Animation hideWatermarkAnimation;
    private Handler handler;

    private GPUImage gpuImage;
    private VideoPlayer.PlaybackControl videoPlayer;
    private BeautyFilter beautyFilter;

    private boolean filterVisible = false;
    /**
     * Blocks new filter panel toggles while a slide runs; the AnimatorSet end listener clears it.
     */
    private boolean filterAnimating = false;
    private UseEffectInfo effectInfo;
    private int beautyLevel;
    private Bitmap graffitiBitmap;
    /**
     * Y position, in pixels, of the video area's top edge as set in layoutViews. It is zero in the
     * full-screen and rectangle-crop modes. The sticker bound rect, the doodle editor and the
     * loading view position use it.
     */
    private int topOffset = 0;
    private int navigationBarHeight;

    /**
     * Press position and movement flag used to decide whether a touch still counts as a long
     * press.
     */
    private int touchDownX;
    private int touchDownY;
    private boolean touchMoved;

    /**
     * Twice the system touch slop, so on a device whose scaled slop is 8 px a finger must move 16
     * px on either axis before the long-press timer is cancelled.
     */
    private int touchSlop = ViewConfiguration.get(AppContext.getContext()).getScaledTouchSlop() * 2;

    /**
     * Guards videoPlayer and surfaceReady, which both the surface-texture callback and the
     * lifecycle methods read and write.
     */
    private Object playerLock = new Object();
    /**
     * True only when resumePlayer ran before the player existed. onSurfaceTextureCreated then
     * starts playback immediately instead of waiting for the next onStart.
     */
    private boolean surfaceReady;

    /**
     * Last value passed to showProgress, returned by getProgress; it starts at 100.
     */
    private int beautyProgress = 100;

    private StickerSettingView stickerSettingView;
    private StickerSettingTopView stickerSettingTopView;

    /**
     * Set in onCreate on KitKat and later. Only then is navigationBarHeight nonzero and added to
     * the layout sizes.
     */
    private boolean fullScreenMode = false;

    /**
     * Horizontal swipes step through the filter list and report the gesture as consumed by
     * returning true; vertical swipes return false and are left unhandled.
     */
    private BackPressHelper.BackPressCallback backPressCallback = new BackPressHelper.BackPressCallback() {
        @Override
        public boolean onSwipeLeft() {
            if (mFilterView != null) {
                mFilterView.selectNextFilter();
            }
            return true;
        }

        @Override
        public boolean onSwipeRight() {
            if (mFilterView != null) {
                mFilterView.selectPreviousFilter();
            }
            return true;
        }

        @Override
        public boolean onSwipeUp() {
            return false;
        }

        @Override
        public boolean onSwipeDown() {
            return false;
        }
    };

    @Override
    public void onEditFinished() {
        // The settings panel and its top companion are inflated together on the first call, so
        // later calls only toggle visibility.
        if (stickerSettingView == null) {
            stickerSettingView = (StickerSettingView) ((ViewStub) findViewById(R.id.sticker_setting_stub)).inflate();
            stickerSettingView.setEditStickerView(mContainerView);
            stickerSettingView.setStickerSettingListener(new StickerSettingView.StickerSettingListener() {
                @Override
                public void onSettingClosed() {
                    showBars(true);
                }
            });
            stickerSettingTopView = (StickerSettingTopView) ((ViewStub) findViewById(R.id.sticker_setting_stub_top)).inflate();
            stickerSettingView.setTopView(stickerSettingTopView);

            // One-shot listener: on the first layout pass it sizes the navigation spacer to the
            // bar height, then removes itself so later layouts leave the spacer alone.
            stickerSettingView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) stickerSettingView.findViewById(R.id.view_navigation).getLayoutParams();
                    params.height = navigationBarHeight;
                    stickerSettingView.findViewById(R.id.view_navigation).setLayoutParams(params);
                    stickerSettingView.removeOnLayoutChangeListener(this);
                }
            });
        }

        // Only the hidden-to-visible transition closes the filter panel and hides the bars, so
        // repeated calls while the panel is open do nothing.
        if (stickerSettingView.getVisibility() != View.VISIBLE) {
            stickerSettingView.setVisibility(View.VISIBLE);
            toggleFilterPanel(false);
            hideBars(true);
        }
    }

    @Override
    public void onItemReleased(BaseSticker item, boolean touched) {
        // A text item (type 2) tapped again is taken out of the container at the current selection
        // index and handed to the text editor, and the filter panel is closed.
        if (item.getType() == 2 && touched) {
            mContainerView.removeItem(mContainerView.getSelectIndex());
            showTextEdit((TextItem) item);
            toggleFilterPanel(false);
        }
    }

    @Override
    public void onTouchDown() {
        // Any touch on the sticker container closes the watermark bar.
        toggleWatermarkBar(false);
    }

    @Override
    public void onItemTouched(BaseSticker item) {

    }

    @Override
    public void onCleared() {

    }

    @Override
    public void onMoveStart() {
        // Bars slide away while a sticker is dragged and come back in onTouchUp.
        hideBars(true);
    }

    @Override
    public void onTouchUp() {
        showBars(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Playback follows visibility. If the player does not exist yet, resumePlayer only records
        // that playback should start once it does.
        resumePlayer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        pausePlayer();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window and system-bar flags are applied before super.onCreate so they are in place
        // before any content view is set. Lollipop and later draw under transparent bars, KitKat
        // uses a translucent navigation bar with a tint, and older versions keep fullScreenMode
        // false.
        statusBarHelper = new StatusBarController(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            fullScreenMode = true;
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
            fullScreenMode = true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            fullScreenMode = true;
            statusBarHelper.setTintEnabled(true);
            statusBarHelper.setTintColor(0);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        super.onCreate(savedInstanceState);

        // Must be computed before initData, because computeVideoSize and layoutViews both add
        // navigationBarHeight to their sizes.
        this.navigationBarHeight = fullScreenMode ? statusBarHelper.getConfig().getNavigationBarHeight() : 0;
        initData();
        // Subscribes after setup so event handlers find the views in place; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    /**
     * Reads the intent and builds every editor part, finishing the activity on a missing intent, a
     * missing file or unreadable metadata. The order matters: watermarkManager must exist before
     * setContentView, because initViews reads it, and views must be bound before initGpuImage
     * attaches the surface.
     */
    private void initData() {
        handler = new Handler();
        gestureHelper = new BackPressHelper(this, backPressCallback);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        } else {
            Serializable filterBean = intent.getSerializableExtra("com.melbera.camera.extra.FILTER_PKGNAME");
            videoPath = intent.getStringExtra("com.melbera.camera.extra.FILE_PATH");
            if (!TextUtils.isEmpty(videoPath) && FileUtils2.isFileExist(videoPath)) {
                try {
                    // readVideoMetadata rethrows any failure unchecked, so a file without width,
                    // height or duration ends here and closes the screen.
                    readVideoMetadata();
                } catch (Exception e) {
                    finish();
                    return;
                }
                // Converts the metadata size into the fitted on-screen size used by all the layout
                // code below.
                computeVideoSize();

                watermarkManager = new WatermarkManager(this);
                // When the current watermark changes from elsewhere, it is re-rendered and the
                // watermark box is laid out again.
                watermarkManager.setListener(new WatermarkManager.WatermarkChangeListener() {
                    @Override
                    public void onWatermarkChanged() {
                        updateWatermarkPosition();
                        watermarkImage.setImageBitmap(watermarkManager.renderWatermark(watermarkManager.getCurrentWatermark()));
                    }
                });
                watermarkEnabled = watermarkManager.hasWatermark();

                setContentView(R.layout.activity_video_stash);
                ButterKnife.bind(this);
                initViews();
                initGpuImage();

                // 创建效果数据
                effectInfo = intent.getParcelableExtra("INTENT_RATE_EFFECT_INFO");
                if (effectInfo == null) {
                    effectInfo = new UseEffectInfo();
                }

                beautyLevel = intent.getIntExtra("com.melbera.camera.extra.BEAUTY_LEVEL", 0);
                // A nonzero beauty level creates the filter and rebuilds the preview chain at
                // once; setFilter(null) keeps only the OES input stage plus beauty.
                if (beautyLevel != 0) {
                    beautyFilter = new BeautyFilter(beautyLevel);
                    setFilter(null);
                }

                // The extra is applied only when it is a FilterBean; other Serializable values and
                // null are skipped.
                if (filterBean != null && (filterBean instanceof FilterBean)) {
                    mFilterView.setFilter((FilterBean) filterBean);
                }
                // Every filter switch records the current category on effectInfo, which is later
                // passed into the share bundle.
                mFilterView.setOnFilterSwitchListener(new FilterBarView.OnFilterSwitchListener() {
                    @Override
                    public void onFilterSwitched(FilterBean filter) {
                        if (filter != null && mFilterView != null && effectInfo != null) {
                            FilterCategoryBean category = mFilterView.getCurrentFilterCategoryBean();
                            if (category != null) {
                                effectInfo.setFilterCategory(category);
                            }
                        }
                    }
                });

                // The holder's state is set here before the manager is built and set to the same
                // value again in onReady.
                StickerStateHolder.state = 2;
                stickerManager = new StickerManager(this);
                // Runs when the sticker data has reloaded. It applies any pending selection that
                // refreshSticker saved (package name, GIF title, scroll positions), then resets
                // those fields to empty and -1 so each selection is used once. Nothing happens
                // while the sticker panel has never been opened.
                stickerManager.setReadyCallback(new StickerReadyCallback() {
                    @Override
                    public void onReady() {
                        if (stickerView != null) {
                            StickerStateHolder.state = 2;
                            stickerView.setSelectPakName(selectedPakName);
                            stickerView.setGifTitle(gifTitle);
                            stickerView.setStickerAutoScrollPosition(stickerScrollPosition);
                            stickerView.setGifAutoScrollPosition(gifScrollPosition);
                            stickerScrollPosition = -1;
                            gifScrollPosition = -1;
                            stickerView.hideLoading();
                            stickerView.reloadStickers();
                            selectedPakName = "";
                            gifTitle = "";
                        }
                    }
                });
                mContainerView.setContainerListener(this);
                mContainerView.setStickerEditListener(this);
                StickerListenerRegistry.register(this, this);

                activityHelper = new ActivityHelper(this);

                // Uses the scaled size, whose ratio matches the display-orientation video; for
                // example 1080x1920 gives 0.5625.
                double aspectRatio = (double) videoWidth / (double) videoHeight;
                mAspectFrameLayout.setAspectRatio(aspectRatio);

                // Grabs one frame off the UI thread and blurs it for the sticker panel background.
                // stickerBackground stays null until this finishes, and showStickerPanel passes
                // whatever value it holds when the panel is first inflated.
                ThreadPool.runOnNonUIThread(new Runnable() {
                    @Override
                    public void run() {
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(videoPath);
                        stickerBackground = ImageStashActivity.blurBitmap(retriever.getFrameAtTime());
                    }
                });
            } else {
                finish();
            }
        }
    }

    private void initViews() {
        // findWatermarkViews runs first so the watermark views exist before layoutViews and the
        // first layout pass.
        findWatermarkViews();
        layoutViews();
        setControlIcons();

        mGraffitiView.setScalable(false);
        mFilterView.hideLeftIcon();
        mFilterView.setSourceType(2);
    }

    private Bitmap stickerBackground;

    /**
     * Fits the display-orientation video into the screen, counting the navigation bar as usable
     * height. Width-bound example: a 1920x1080 landscape video on a 1080x2160 area has ratio 1.78
     * >= 0.5, so width becomes 1080 and height 1080/1920*1080 + 0.5 = 608. Height-bound example:
     * 720x1600 (0.45 < 0.5) becomes height 2160 and width 720*1.35 + 0.5 = 972.
     */
    private void computeVideoSize() {
        // The locals keep the unscaled values because the fields are overwritten partway through.
        int videoWidth = this.videoWidth;
        int videoHeight = this.videoHeight;
        int screenWidth = DimensionUtils.getScreenWidth(this);
        int screenHeight = DimensionUtils.getScreenHeight(this) + navigationBarHeight;
        float videoRatio = videoWidth * 1.0f / videoHeight;
        float screenRatio = screenWidth * 1.0f / screenHeight;
        if (videoRatio >= screenRatio) {
            this.videoWidth = screenWidth;
            this.videoHeight = (int) (1.0f * this.videoWidth / videoWidth * videoHeight + 0.5f);
        } else {
            this.videoHeight = screenHeight;
            this.videoWidth = (int) (videoWidth * (1.0f * this.videoHeight / videoHeight) + 0.5f);
        }
    }

    /**
     * The OES filter is needed to sample the external texture the decoder writes to. Rotation
     * comes from the metadata, and the player is created only when the render side reports its
     * surface texture.
     */
    private void initGpuImage() {
        gpuImage = new GPUImage(this, true);
        gpuImage.setFilter(new GPUImageOESFilter(), true);
        gpuImage.setGLSurfaceView(mSurfaceView);
        gpuImage.setRotation(Rotation.fromInt(videoRotation));
        gpuImage.setRenderCallback(new IRenderCallback() {
            @Override
            public void onFrameAvaliable(long presentTime) {
            }

            @Override
            public void onSurfaceTextureCreated(SurfaceTexture surfaceTexture) {
                VideoPlayer player = null;
                try {
                    // The decoder renders into a Surface wrapping the GL texture. If opening
                    // fails, a toast is shown and videoPlayer stays null, so resumePlayer and
                    // pausePlayer only update the flag.
                    player = new VideoPlayer(new File(videoPath), new Surface(surfaceTexture), new FrameSink());
                } catch (IOException e) {
                    showToast(R.string.video_edit_open_failed);
                    return;
                }
                // Playback starts here only if onStart already asked for it. The watermark is
                // revealed now because updateWatermarkPosition does nothing while videoPlayer is
                // null.
                synchronized (playerLock) {
                    videoPlayer = new VideoPlayer.PlaybackControl(player, null);
                    videoPlayer.setLooping(true);
                    if (surfaceReady) {
                        videoPlayer.play();
                    }
                    setWatermarkVisible(true);
                }
            }
        });
    }

    /**
     * Posts to the UI thread, so render callbacks and worker threads can call it.
     */
    private void showToast(final int resId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(VideoStashActivity.this, resId, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Rotation and bitrate are optional and stay 0 when absent. Width, height and duration are
     * required: Integer.valueOf(null) throws, and the throwable goes out unchecked. For a
     * 1920x1080 file rotated 90, originalWidth/Height stay 1920x1080 while videoWidth/Height
     * become 1080x1920.
     */
    private void readVideoMetadata() {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoPath);
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            if (rotation != null) {
                videoRotation = Integer.valueOf(rotation);
            }
            String bitrate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            if (bitrate != null) {
                videoBitrate = Integer.valueOf(bitrate);
            }
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            videoWidth = Integer.valueOf(width);
            originalWidth = videoWidth;
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            videoHeight = Integer.valueOf(height);
            originalHeight = videoHeight;
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            videoDuration = Long.valueOf(duration);
            String location = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_LOCATION);
            videoLocation = LocationUtil.parseLocation(location);
            retriever.release();
            // Only quarter turns swap axes; 0 and 180 keep the encoded orientation.
            if (videoRotation == 90 || videoRotation == 270) {
                int temp = videoWidth;
                videoWidth = videoHeight;
                videoHeight = temp;
            }
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
    }


    /**
     * 布局bitmap和按钮视图控件
     */
    private void layoutViews() {

        // Square crop and landscape video share the stacked layout, where the video sits between
        // the top bar and a reserved bottom control area rather than under overlaid controls.
        if(CameraSettings.isBitmapCropSquare() || isLandscape()){
            RelativeLayout.LayoutParams bottomMaskParams = (RelativeLayout.LayoutParams) mBottomMask.getLayoutParams();
            bottomMaskParams.height = navigationBarHeight;
            mBottomMask.setLayoutParams(bottomMaskParams);


            if(CameraSettings.isBitmapCropSquare()){
                //1:1风格
                RelativeLayout.LayoutParams bitmapParams = (RelativeLayout.LayoutParams) mViewRoot.getLayoutParams();
                bitmapParams.height = videoHeight;
                bitmapParams.width = videoWidth;
                // Square mode puts the video directly under the top bar, so its top edge is the
                // top bar height.
                topOffset = (int) getResources().getDimension(R.dimen.stash_top_height);
                bitmapParams.setMargins(0, topOffset, 0, 0);
                mViewRoot.setLayoutParams(bitmapParams);



                // Whatever is left below the video goes to the bottom controls. For example,
                // screen 2040, top bar 120, video 1080 and filter container 200 give
                // 2040-120-1080-200 = 640 px.
                int filterLayoutHeight = DimensionUtils.getScreenHeight(this) - topOffset - videoHeight
                        - (int) getResources().getDimension(R.dimen.main_bottom_filter_container_height);

                RelativeLayout.LayoutParams filterLayoutParams = (RelativeLayout.LayoutParams) mFilterView.getLayoutParams();
                // The filter bar's bottom margin places it relative to the bottom area height plus
                // the navigation bar, less the filter container height.
                filterLayoutParams.setMargins(0, 0, 0, filterLayoutHeight + navigationBarHeight
                        - getResources().getDimensionPixelSize(R.dimen.main_bottom_filter_container_height));
                mFilterView.setLayoutParams(filterLayoutParams);

                RelativeLayout.LayoutParams bottomLayoutParams = (RelativeLayout.LayoutParams) mBottomLayout.getLayoutParams();
                bottomLayoutParams.height = filterLayoutHeight;
                bottomLayoutParams.setMargins(0, 0, 0, navigationBarHeight);
                mBottomLayout.setLayoutParams(bottomLayoutParams);

            }else {
                //112是底部按钮的总高度
                int filterLayoutHeight = (int) DimensionUtils.dpToPx(AppContext.getContext(), 112);
                RelativeLayout.LayoutParams filterLayoutParams = (RelativeLayout.LayoutParams) mFilterView.getLayoutParams();
                filterLayoutParams.setMargins(0, 0, 0, filterLayoutHeight + navigationBarHeight
                        - getResources().getDimensionPixelSize(R.dimen.main_bottom_filter_container_height));
                mFilterView.setLayoutParams(filterLayoutParams);

                RelativeLayout.LayoutParams bottomLayoutParams = (RelativeLayout.LayoutParams) mBottomLayout.getLayoutParams();
                bottomLayoutParams.height = filterLayoutHeight;
                bottomLayoutParams.setMargins(0, 0, 0, navigationBarHeight);
                mBottomLayout.setLayoutParams(bottomLayoutParams);

                // 视频在顶部按钮与底部控件之间垂直居中
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewRoot.getLayoutParams();
                params.height = videoHeight;
                params.width = videoWidth;
                topOffset = (DimensionUtils.getScreenHeight(this) - (int) getResources().getDimension(R.dimen.stash_top_height)
                        - (int) getResources().getDimension(R.dimen.main_bottom_filter_container_height)
                        - (int) DimensionUtils.dpToPx(AppContext.getContext(), 112) - videoHeight) / 2 + (int) getResources().getDimension(R.dimen.stash_top_height);
                params.setMargins(0, topOffset, 0, 0);
                mViewRoot.setLayoutParams(params);
            }
        }else if(CameraSettings.isBitmapCropRect()){
            // Rectangle crop keeps the video at the top with no margin, so topOffset stays 0, and
            // gives every remaining pixel below it to the bottom layout.
            RelativeLayout.LayoutParams bottomMaskParams = (RelativeLayout.LayoutParams) mBottomMask.getLayoutParams();
            bottomMaskParams.height = navigationBarHeight;
            mBottomMask.setLayoutParams(bottomMaskParams);

            RelativeLayout.LayoutParams bitmapParams = (RelativeLayout.LayoutParams) mViewRoot.getLayoutParams();
            bitmapParams.height = videoHeight;
            bitmapParams.width = videoWidth;
            mViewRoot.setLayoutParams(bitmapParams);

            int filterLayoutHeight = DimensionUtils.getScreenHeight(this) - videoHeight;
            RelativeLayout.LayoutParams filterLayoutParams = (RelativeLayout.LayoutParams) mFilterView.getLayoutParams();
            filterLayoutParams.setMargins(0, 0, 0, filterLayoutHeight + navigationBarHeight
                    - getResources().getDimensionPixelSize(R.dimen.main_bottom_filter_container_height));
            mFilterView.setLayoutParams(filterLayoutParams);

            RelativeLayout.LayoutParams bottomLayoutParams = (RelativeLayout.LayoutParams) mBottomLayout.getLayoutParams();
            bottomLayoutParams.height = filterLayoutHeight;
            bottomLayoutParams.setMargins(0, 0, 0, navigationBarHeight);
            mBottomLayout.setLayoutParams(bottomLayoutParams);

        } else{
            // Full-screen mode: the video starts at the very top and the 112 dp controls overlay
            // its lower part.
            RelativeLayout.LayoutParams bitmapParams = (RelativeLayout.LayoutParams) mViewRoot.getLayoutParams();
            bitmapParams.height = videoHeight;
            bitmapParams.width = videoWidth;
            topOffset = 0;

            int filterLayoutHeight = (int) DimensionUtils.dpToPx(AppContext.getContext(), 112);
            RelativeLayout.LayoutParams filterLayoutParams = (RelativeLayout.LayoutParams) mFilterView.getLayoutParams();
            filterLayoutParams.setMargins(0, 0, 0, filterLayoutHeight + navigationBarHeight
                    - getResources().getDimensionPixelSize(R.dimen.main_bottom_filter_container_height));
            mFilterView.setLayoutParams(filterLayoutParams);


            RelativeLayout.LayoutParams bottomLayoutParams = (RelativeLayout.LayoutParams) mBottomLayout.getLayoutParams();
            bottomLayoutParams.height = filterLayoutHeight;
            bottomLayoutParams.setMargins(0, 0, 0, navigationBarHeight);
            mBottomLayout.setLayoutParams(bottomLayoutParams);
        }

        // 设定有效区域
        int left = (DimensionUtils.getScreenWidth(this) - videoWidth) / 2;
        RectF boundRect = new RectF(left, topOffset, left + videoWidth, topOffset + videoHeight);
        mContainerView.setBoundRect(boundRect);
        mContainerView.setBottomDeleteHeight(navigationBarHeight);
        // Restores the items placed on the previous screen from the intent. Types 1 and 5 go
        // through the emoji and text helpers, 114/115 become GifSticker, 111 to 113 become
        // StickerShapeItem, and any other type is skipped.
        ArrayList<StickerTransferBean> list = getIntent().getParcelableArrayListExtra("EXTRA_STICKER_LIST");
        if (list != null && list.size() > 0) {
            for (StickerTransferBean tranferBean : list) {
                if (tranferBean.getType() == 1) {
                    mContainerView.addEmojiAt(tranferBean.getEmoji(), tranferBean.getRect(), tranferBean.getScale());
                }
                if (tranferBean.getType() == 5) {
                    mContainerView.addTextAt(tranferBean.getText(), tranferBean.getRect(), tranferBean.getScale());
                }
                if (tranferBean.getType() == 114 || tranferBean.getType() == 115) {
                    mContainerView.addItem(new GifSticker(tranferBean.getType(), tranferBean.getRect(), tranferBean.getScale(), tranferBean.getCropX(), tranferBean.getCropY(), tranferBean.getCropWidth()));
                }
                if (tranferBean.getType() == 111 || tranferBean.getType() == 112
                        || tranferBean.getType() == 113) {
                    mContainerView.addItem(new StickerShapeItem(tranferBean.getType(), tranferBean.getRect(), tranferBean.getScale(),
                            tranferBean.getOffsetX(), tranferBean.getOffsetY(), tranferBean.getAnchorX(), tranferBean.getAnchorY()));
                }
            }
        }
    }

    private void setControlIcons() {
        // Uses the same mode conditions as layoutViews so the icon set matches the background the
        // buttons sit on. The filter bar is disabled only in the square/landscape mode.
        if(CameraSettings.isBitmapCropSquare() || isLandscape()){
            mStickerBtn.setImageResource(R.drawable.tool_icon_sticker);
            mDoodleBtn.setImageResource(R.drawable.tool_icon_doodle);
            mTextBtn.setImageResource(R.drawable.tool_icon_text);
            mCancelBtn.setImageResource(R.drawable.preview_iocn_cancle);
            mToGifBtn.setImageResource(R.drawable.hold_review_icon_changegif);
            mFilterIv.setImageResource(R.drawable.edit_icon_filter);
            mFilterBg.setBackgroundDrawable(null);
            mSaveBg.setBackgroundDrawable(null);
            mFilterView.setFilterEnabled(false);
        }else if(CameraSettings.isBitmapCropRect()){
            mStickerBtn.setImageResource(R.drawable.hold_review_icon_sticker);
            mDoodleBtn.setImageResource(R.drawable.hold_review_icon_doodle);
            mTextBtn.setImageResource(R.drawable.hold_review_icon_text);
            mCancelBtn.setImageResource(R.drawable.hold_review_icon_cancle);
            mToGifBtn.setImageResource(R.drawable.white_hold_review_icon_changegif);
            mFilterIv.setImageResource(R.drawable.edit_icon_filter);
            mFilterBg.setBackgroundDrawable(null);
            mSaveBg.setBackgroundDrawable(null);
            mFilterView.setFilterEnabled(true);
        }else{
            mStickerBtn.setImageResource(R.drawable.hold_review_icon_sticker);
            mDoodleBtn.setImageResource(R.drawable.hold_review_icon_doodle);
            mTextBtn.setImageResource(R.drawable.hold_review_icon_text);
            mCancelBtn.setImageResource(R.drawable.hold_review_icon_cancle);
            mToGifBtn.setImageResource(R.drawable.white_hold_review_icon_changegif);
            mFilterIv.setImageResource(R.drawable.hold_review_icon_fiflter);
            mFilterView.setFilterEnabled(true);
        }
    }

    public boolean isLandscape() {
        // Reads the scaled size, which keeps the display orientation because computeVideoSize
        // preserves the aspect ratio.
        return videoWidth > videoHeight;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The activity runs its own gesture handling only when no child view consumed the event.
        // That handling covers long-press timing, forwarding to the sticker container and swipe
        // detection. Either way the method returns true, so the event counts as handled.
        if (!super.dispatchTouchEvent(event)) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            switch (event.getAction()) {
                // A new press resets movement and long-press state and arms the timer.
                case MotionEvent.ACTION_DOWN:
                    touchDownX = x;
                    touchDownY = y;
                    touchMoved = false;
                    longPressed = false;
                    startLongPressTimer();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The first move past the slop on either axis marks the touch as moved and
                    // cancels the timer; later moves skip the check.
                    if (!touchMoved && (Math.abs(touchDownX - x) >= touchSlop || Math.abs(touchDownY - y) >= touchSlop)) {
                        touchMoved = true;
                        cancelLongPressTimer();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Lifting or cancelling always disarms the timer and clears the long-press
                    // flag for the next touch.
                    cancelLongPressTimer();
                    if (longPressed) {
                    }
                    longPressed = false;
                    break;
                default:
                    break;
            }
            if (mContainerView != null) {
                mContainerView.onTouchEvent(event);
            }
            gestureHelper.onTouchEvent(event);
        }
        if (longPressed) {
            return true;
        } else {
            return true;
        }

    }

    private void startLongPressTimer() {
        // After the system long-press timeout, longPressRunnable sets longPressed unless a move or
        // release cancelled it first.
        ThreadPool.runUITask(longPressRunnable, ViewConfiguration.getLongPressTimeout());
    }

    private void cancelLongPressTimer() {
        ThreadPool.removeUITaskCallbacks(longPressRunnable);
    }

    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            longPressed = true;
        }
    };

    @OnClick({
            R.id.riv_stash_add_sticker, R.id.riv_stash_graffiti, R.id.riv_stash_add_text, R.id.riv_stash_filter, R.id.riv_stash_save,
            R.id.riv_stash_share, R.id.riv_stash_2_gif, R.id.exit, R.id.watermark_layout
    })
    void onButtonClick(View view) {
        // Clicks are ignored while the bars are hidden, so buttons still mid-animation or off
        // screen cannot fire.
        if (barsVisible) {
            switch (view.getId()) {

                case R.id.exit:
                    Analytics.logEvent("temp_cancel_click");
                    onBackPressed();
                    break;
                case R.id.watermark_layout:
                    toggleWatermarkBar(true);
                    Analytics.logEvent("temp_watermark_click");
                    break;
                case R.id.riv_stash_add_sticker:
                    showStickerPanel();
                    Analytics.logEvent(" temp_stickers_click");
                    break;
                case R.id.riv_stash_graffiti:
                    startDoodle();
                    break;
                case R.id.riv_stash_add_text:
                    // New text is placed in the video area, or in the whole container when no
                    // bound rect is set.
                    RectF boundRect = mContainerView.getBoundRect() != null
                            ? mContainerView.getBoundRect() : mContainerView.getRect();
                    TextItem textItem = new TextItem("", boundRect);
                    showTextEdit(textItem);
                    toggleFilterPanel(false);
                    Analytics.logEvent(" temp_text_click");
                    break;
                case R.id.riv_stash_filter:
                    if (mFilterLayout != null && mFilterLayout.getVisibility() == View.VISIBLE) {
                        toggleFilterPanel(false);
                    } else {
                        toggleFilterPanel(true);
                    }
                    Analytics.logEvent("temp_filter_click");
                    break;
                case R.id.riv_stash_share:
                    // Share, save and GIF share one export path; shareVideo and exportGif only set
                    // a pending flag before calling applyAndExport.
                    shareVideo();
                    Analytics.logEvent(" temp_video_shared");
                    break;
                case R.id.riv_stash_save:
                    applyAndExport();
                    break;
                case R.id.riv_stash_2_gif:
                    exportGif();
                    Analytics.logEvent(" temp_gif_shared");
                    break;
            }
        }
    }

    /**
     * Opens the doodle editor on a blank transparent canvas the size of the on-screen video. While
     * drawing, the old preview, the watermark and sticker touches are disabled; the finish
     * listener in ensureGraffitiLayout restores them.
     */
    private void startDoodle() {
        ensureGraffitiLayout();

        toggleFilterPanel(false);
        hideBars(true);
        mGraffitiPreview.setVisibility(View.GONE);
        Bitmap doodleBitmap = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.ARGB_8888);
        graffitiLayout.loadEditBitmap(doodleBitmap,topOffset);
        graffitiLayout.show();


        watermarkLayout.setVisibility(View.GONE);
        mContainerView.setTouchable(false);

        Analytics.logEvent("temp_doodle_click");
    }

    /**
     * Inflates the doodle editor once and wires its finish callback. Only a non-null result
     * updates state: the old doodle bitmap is recycled, the new one becomes graffitiBitmap for
     * export and preview, and the bars, watermark and sticker touches come back. Once the activity
     * is finishing, only graffitiChanged is updated.
     */
    private void ensureGraffitiLayout() {
        if (graffitiLayout == null) {
            graffitiLayout = (GraffitiLayout) ((ViewStub) findViewById(R.id.viewstub_graffiti)).inflate();
            graffitiLayout.setSourceType(2);
            graffitiLayout.setGraffitoView(mGraffitiView);
            graffitiLayout.setNavigationBarHeight(navigationBarHeight);
            graffitiLayout.setVisibility(View.GONE);

            graffitiLayout.setOnGraffitiEditFinishListener(new GraffitiLayout.OnGraffitiEditFinishListener() {
                @Override
                public void onEditFinished(boolean changed, Bitmap resultBitmap) {
                    if (resultBitmap != null) {
                        graffitiChanged = changed;
                        if (!isFinishing()) {
                            showBars(true);
                            mGraffitiPreview.setImageBitmap(resultBitmap);
                            if (graffitiBitmap != null && !graffitiBitmap.isRecycled()) {
                                graffitiBitmap.recycle();
                            }
                            graffitiBitmap = resultBitmap;
                            mGraffitiPreview.setVisibility(View.VISIBLE);


                            watermarkLayout.setVisibility(View.VISIBLE);
                            mContainerView.setTouchable(true);
                        }
                    }
                }
            });
        }
    }

    /**
     * Creates the text editor once, with bars hidden and shown without animation around each edit,
     * then binds the given item on every call. setUpdateIcon receives whether the video sits below
     * a top offset.
     */
    private void showTextEdit(TextItem textItem) {
        if (textEditView == null) {
            textEditView = (TextEditView) ((ViewStub) findViewById(R.id.viewstub_add_text_layout)).inflate();
            textEditView.setSourceType(2);
            textEditView.setContainerView(mContainerView);
            textEditView.setUpdateIcon(getTopOffset() > 0);
            textEditView.setTextViewListener(new TextEditView.TextEditListener() {
                @Override
                public void onEditStarted() {
                    hideBars(false);
                }

                @Override
                public void onEditFinished() {
                    showBars(false);
                }
            });
            textEditView.initViews();
        }
        textEditView.bindTextData(textItem);
    }

    private StickerView.StickerViewListener stickerViewListener = new StickerView.StickerViewListener() {


        @Override
        public void onShow() {
            hideBars(true);
        }

        @Override
        public void onHide() {
            showBars(true);
        }

        // Selected shape items (indices 0 to 2) are copied into the video area through withBounds.
        // Indices 3 and 4 create GifSticker 114 and 115, index 5 adds nothing, and an unselected
        // emoji goes through addEmoji.
        @Override
        public void onEmojiSelected(EmojiBean emoji) {
            if (emoji.isSelected()) {
                if (emoji.getSelectedIndex() == 0) {
                    StickerShapeItem stickerShapeItem = (StickerShapeItem) emoji.getHolder();
                    mContainerView.addItem(stickerShapeItem.withBounds(mContainerView.getBoundRect() != null
                            ? mContainerView.getBoundRect() : mContainerView.getRect()));
                } else if (emoji.getSelectedIndex() == 1) {
                    StickerShapeItem stickerShapeItem = (StickerShapeItem) emoji.getHolder();
                    mContainerView.addItem(stickerShapeItem.withBounds(mContainerView.getBoundRect() != null
                            ? mContainerView.getBoundRect() : mContainerView.getRect()));
                } else if (emoji.getSelectedIndex() == 2) {
                    StickerShapeItem stickerShapeItem = (StickerShapeItem) emoji.getHolder();
                    mContainerView.addItem(stickerShapeItem.withBounds(mContainerView.getBoundRect() != null
                            ? mContainerView.getBoundRect() : mContainerView.getRect()));
                } else if (emoji.getSelectedIndex() == 3) {
                    GifSticker gifSticker = new GifSticker(114);
                    mContainerView.addItem(gifSticker.placeIn(mContainerView.getBoundRect() != null
                            ? mContainerView.getBoundRect() : mContainerView.getRect()));
                } else if (emoji.getSelectedIndex() == 4) {
                    GifSticker gifSticker = new GifSticker(115);
                    mContainerView.addItem(gifSticker.placeIn(mContainerView.getBoundRect() != null
                            ? mContainerView.getBoundRect() : mContainerView.getRect()));
                } else if (emoji.getSelectedIndex() == 5) {

                }
            } else {
                mContainerView.addEmoji(emoji);
            }
        }

        @Override
        public void onGifSelected(String gifPath) {
            mContainerView.addText(gifPath);
        }

        @Override
        public void onMoreClick() {
            // Opens the store with entrance code 19 in its extra.
            Intent intent = new Intent(VideoStashActivity.this,StoreActivity.class);
            intent.putExtra("extra_store_entrance", 19);
            startActivity(intent);
        }
    };

    /**
     * Closes the filter panel first. The first call inflates the sticker panel, wires manager,
     * background and listener, and grows its height by the navigation bar; later calls just show
     * it with animation.
     */
    private void showStickerPanel() {
        toggleFilterPanel(false);
        if (stickerView == null) {
            stickerView = (StickerView) ((ViewStub) findViewById(R.id.viewstub_add_sticker_layout)).inflate();
            stickerView.setSourceType(2);
            stickerView.setVisibility(View.GONE);
            stickerView.setStickerManager(stickerManager);
            stickerView.setStickerBackground(stickerBackground);
            stickerView.setStickerViewListener(stickerViewListener);
            stickerView.refresh();
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                    stickerView.findViewById(R.id.sticker_view).getLayoutParams();

            params.height = params.height + navigationBarHeight;
            stickerView.findViewById(R.id.sticker_view).setLayoutParams(params);

            stickerDismissButton = (RippleImageView) stickerView.findViewById(R.id.iv_sticker_dismiss);
            // One-shot check after the first layout. If the dismiss button's top lies above
            // mViewRoot's bottom, it sits over the video and gets one down icon; otherwise it gets
            // the white variant.
            stickerDismissButton.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
                    int[] location = new int[2];
                    stickerDismissButton.getLocationOnScreen(location);
                    if (mViewRoot.getBottom() > location[1]) {
                        stickerDismissButton.setImageResource(R.drawable.hold_review_icon_down);
                    } else {
                        stickerDismissButton.setImageResource(R.drawable.white_hold_review_icon_down);
                    }
                    stickerDismissButton.removeOnLayoutChangeListener(this);
                }
            });
        } else {
            stickerView.setPanelVisible(true, true);
        }
    }

    private RippleImageView stickerDismissButton;

    /**
     * Pending selection written by refreshSticker and consumed once in the StickerManager ready
     * callback, which resets the strings to empty and the positions to -1.
     */
    private String selectedPakName = "";
    private String gifTitle = "";
    private int gifScrollPosition = -1;
    private int stickerScrollPosition = -1;

    @Subscribe(threadMode = ThreadMode.POSTING, priority = 1)
    public void refreshSticker(final StickerEvent event) {
        if (event.type == 2) {
            EventBus.getDefault().removeStickyEvent(event);
        }
        // The event may arrive off the UI thread, so all view work is posted to it.
        ThreadPool.runUITask(new Runnable() {
            @Override
            public void run() {
                if (stickerManager != null) {
                    if (event.type == 2) {
                        selectedPakName = event.pkgName;
                        gifTitle = event.gifTitle;
                        if (!TextUtils.isEmpty(gifTitle)) {
                            gifScrollPosition = event.position;
                        } else {
                            stickerScrollPosition = event.position;
                        }
                        showStickerPanel();
                    } else if (event.type == 3 && mContainerView != null) {
                        mContainerView.removeStickersByName(event.pkgName);
                    }
                    stickerManager.refreshStickers();
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSortFilterCategory(FilterSortEvent event) {
        if (mFilterView != null) {
            mFilterView.reloadCategories(event);
        }
    }

    /**
     * A category with no filter package means a filter was just chosen in the store. The sticker
     * panel closes, the filter panel opens, and the sticky event is consumed.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 2)
    public void onRefreshFilterCategory(FilterCategoryEvent event) {


        if (TextUtils.isEmpty(event.packageName) && !TextUtils.isEmpty(event.categoryId)) {
            if (stickerView != null) {
                stickerView.setPanelVisible(false, false);
            }
            toggleFilterPanel(true);
            showBars(false);
            EventBus.getDefault().removeStickyEvent(event);
        }

        // The filter bar gets every category event, whether or not the store-return branch above
        // ran.
        if (mFilterView != null) {
            mFilterView.requestCategoryUpdate(event);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mFilterView != null) {
            mFilterView.refreshFilterList();
        }
        if (videoPlayer != null) {
            pausePlayer();
        }
        if (mContainerView != null) {
            mContainerView.release();
        }
        if (graffitiBitmap != null && !graffitiBitmap.isRecycled()) {
            graffitiBitmap.recycle();
            graffitiBitmap = null;
        }
        if (mGraffitiView != null) {
            mGraffitiView.release();
        }


        if (stickerBackground != null && !stickerBackground.isRecycled()) {
            stickerBackground.recycle();
        }
        if (videoPath != null) {
            FileUtils2.delete(new File(videoPath));
        }
        AppLifecycleCleaner.getInstance().clear();
    }

    public void showBars(boolean anim) {
        // Bars stay hidden while the text editor is visible. hideTopAnimator, despite its name,
        // brings the bars back. It is built on the first call, after hideBars has moved them, so
        // its targets undo that move: a top bar hidden at y=-120 with height 120 returns to 0, and
        // a bottom bar at 2160 with height 240 and a 120 navigation bar returns to 1800.
        if (!barsVisible) {
            if (textEditView == null || textEditView.getVisibility() != View.VISIBLE) {
                barsVisible = true;
                if (hideTopAnimator == null) {
                    hideTopAnimator = ObjectAnimator.ofFloat(mTopLayout, "y", mTopLayout.getY() + mTopLayout.getHeight());
                    hideBottomAnimator = ObjectAnimator.ofFloat(mBottomLayout, "y", mBottomLayout.getY() - mBottomLayout.getHeight() - navigationBarHeight);
                }
                // Cancels any running hide so two animations never drive the same views.
                if (showTopAnimator != null) {
                    showTopAnimator.cancel();
                    showBottomAnimator.cancel();
                }
                // 200 ms when animated, otherwise 10 ms so the change is practically instant but
                // still runs through the same animators.
                if (anim) {
                    hideTopAnimator.setDuration(200);
                    hideBottomAnimator.setDuration(200);
                } else {
                    hideTopAnimator.setDuration(10);
                    hideBottomAnimator.setDuration(10);
                }
                hideTopAnimator.start();
                hideBottomAnimator.start();
            }
        }
    }

    public void hideBars(boolean anim) {
        // showTopAnimator, despite its name, moves the top bar up by its height and the bottom bar
        // down by its height plus the navigation bar. For example, a top bar at y=0 with height
        // 120 goes to -120.
        if (barsVisible) {
            barsVisible = false;
            if (showTopAnimator == null) {
                showTopAnimator = ObjectAnimator.ofFloat(mTopLayout, "y", mTopLayout.getY() - mTopLayout.getHeight());
                showBottomAnimator = ObjectAnimator.ofFloat(mBottomLayout, "y", mBottomLayout.getY() + mBottomLayout.getHeight() + navigationBarHeight);
            }
            if (hideTopAnimator != null) {
                hideTopAnimator.cancel();
                hideBottomAnimator.cancel();
            }
            if (anim) {
                showTopAnimator.setDuration(200);
                showBottomAnimator.setDuration(200);
            } else {
                showTopAnimator.setDuration(10);
                showBottomAnimator.setDuration(10);
            }
            showTopAnimator.start();
            showBottomAnimator.start();
        }
    }

    private void toggleFilterPanel(final boolean show) {
        // Runs only when no slide is in progress and the requested state differs from the current
        // visibility; showing an already visible panel or hiding a hidden one does nothing.
        if (!filterAnimating) {
            if ((!show || mFilterLayout.getVisibility() != View.VISIBLE) && (show || mFilterLayout.getVisibility() == View.VISIBLE)) {
                filterAnimating = true;
                AnimatorSet animatorSet = new AnimatorSet();
                if (show) {
                    // The layout must be visible before the slide so the rising filter bar can be
                    // seen. The clip animation runs alongside for 200 ms on show and 100 ms on
                    // hide.
                    mFilterLayout.setVisibility(View.VISIBLE);
                    Animator animator1 = createSlideUpAnimator(mFilterView);
                    mFilterLayout.startShowAnimation(200);
                    animatorSet.play(animator1);
                } else {
                    Analytics.logEvent(" temp_filter_down_click");
                    Animator animator1 = createSlideDownAnimator(mFilterView);
                    mFilterLayout.startHideAnimation(100);
                    animatorSet.play(animator1);
                }
                animatorSet.start();
                animatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        filterAnimating = false;
                        if (show) {
                            mFilterLayout.setVisibility(View.VISIBLE);
                        } else {
                            // INVISIBLE rather than GONE keeps the panel measured, so the next
                            // slide still reads a valid y and height.
                            mFilterLayout.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                filterVisible = show;
            }
        }
    }

    private ObjectAnimator createSlideUpAnimator(View view) {
        // Slides by exactly the view's height from its current y; a bar at y=1500 with height 300
        // rises to 1200 over 200 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "y", view.getY(), view.getY() - view.getHeight());
        animator.setDuration(200);
        return animator;
    }

    private ObjectAnimator createSlideDownAnimator(View view) {
        // The reverse slide runs in 100 ms, half the show duration.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "y", view.getY(), view.getY() + view.getHeight());
        animator.setDuration(100);
        return animator;
    }


    public String getFilterName() {
        // Falls back to the original filter name when the bar is absent, which makes
        // applyAndExport skip the filter stage.
        return mFilterView != null ? mFilterView.getCurrentFilterName2() : FilterHelper.originalFilterName;
    }

    public int getTopOffset() {
        return topOffset;
    }

    public void toggleWatermarkBar(boolean show) {
        getWatermarkBar();
        // Acts only when the requested state differs from the bar's current visibility; the bar is
        // inflated on first use.
        if ((!show || watermarkBar.getVisibility() != View.VISIBLE) && (show || watermarkBar.getVisibility() == View.VISIBLE)) {
            if (show) {
                if (showWatermarkAnimation == null) {
                    showWatermarkAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_in);
                }
                showWatermarkAnimation.setDuration(250);
                hideBars(true);
                toggleFilterPanel(false);
                watermarkBar.setVisibility(View.VISIBLE);
                watermarkBar.startAnimation(showWatermarkAnimation);
                // If the video reaches the screen bottom (within 80 dp of screen height plus
                // navigation bar), the watermark box is lifted by 80 dp plus the navigation bar so
                // the bar does not cover it. For example, with a 2040 px screen, a 120 px
                // navigation bar and 80 dp = 240 px, a video bottom at 2160 gives a difference of
                // 0, so the bottom margin becomes 360.
                if (Math.abs(mViewRoot.getBottom() - (DimensionUtils.getScreenHeight(AppContext.getContext()) + navigationBarHeight)) < DimensionUtils.dpToPx(AppContext.getContext(), 80)) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) watermarkLayout.getLayoutParams();
                    layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin,
                            (int) DimensionUtils.dpToPx(AppContext.getContext(), 80) + navigationBarHeight);
                    watermarkLayout.setLayoutParams(layoutParams);
                    updateWatermarkPosition();
                }
            } else {
                if (hideWatermarkAnimation == null) {
                    hideWatermarkAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_out);
                    hideWatermarkAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // When the slide-out ends, the bar is removed, the watermark layer's
                            // drawing cache is rebuilt so the next export captures the current
                            // watermark, and the bars come back.
                            watermarkBar.setVisibility(View.GONE);
                            watermarkLayer.destroyDrawingCache();
                            watermarkLayer.buildDrawingCache();
                            showBars(true);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
                hideWatermarkAnimation.setDuration(250);
                watermarkBar.startAnimation(hideWatermarkAnimation);
                // Drops the lift applied on show under the same condition.
                if (Math.abs(mViewRoot.getBottom() - (DimensionUtils.getScreenHeight(AppContext.getContext()) + navigationBarHeight)) < DimensionUtils.dpToPx(AppContext.getContext(), 80)) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) watermarkLayout.getLayoutParams();
                    layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, 0);
                    watermarkLayout.setLayoutParams(layoutParams);
                    updateWatermarkPosition();
                }
            }
        }
    }

    private View getWatermarkBar() {
        if (watermarkBar == null) {
            inflateWatermarkBar();
        }
        return watermarkBar;
    }


    private RippleImageView watermarkDismissButton;

    private void inflateWatermarkBar() {
        // Grows the bar by the navigation bar height so its content clears it. The bar starts
        // GONE, so the first toggleWatermarkBar(true) sees a state change.
        watermarkBar = ((ViewStub) findViewById(R.id.watermark_bar_stub)).inflate();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                watermarkBar.findViewById(R.id.bottom_watermark).getLayoutParams();
        params.height = params.height + navigationBarHeight;

        watermarkBar.findViewById(R.id.bottom_watermark).setLayoutParams(params);
        watermarkBar.setVisibility(View.GONE);
        LinearLayout watermarkBarLayout = (LinearLayout) watermarkBar.findViewById(R.id.watermark_bar_layout);

        watermarkDismissButton = (RippleImageView) watermarkBar.findViewById(R.id.iv_watermark_dismiss);
        watermarkDismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleWatermarkBar(false);
            }
        });

        // One-shot icon choice on first layout: one down icon when the dismiss button overlaps the
        // video, the white variant otherwise.
        watermarkDismissButton.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
                int[] location = new int[2];
                watermarkDismissButton.getLocationOnScreen(location);
                if (mViewRoot.getBottom() > location[1]) {
                    watermarkDismissButton.setImageResource(R.drawable.hold_review_icon_down);
                } else {
                    watermarkDismissButton.setImageResource(R.drawable.white_hold_review_icon_down);
                }
                watermarkDismissButton.removeOnLayoutChangeListener(this);
            }
        });
        populateWatermarks(watermarkBarLayout);
    }

    private void populateWatermarks(LinearLayout watermarkBarLayout) {
        // Adds one fixed-width, full-height cell per watermark, with the Watermark object as the
        // view tag so a single shared click listener can tell them apart.
        List<Watermark> watermarkList = watermarkManager.getWatermarks();
        int length = watermarkList.size();
        int width = getResources().getDimensionPixelSize(R.dimen.watermark_width);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if (tag != null) {
                    Watermark selectWatermark = (Watermark) tag;
                    watermarkManager.setCurrentWatermark(selectWatermark);
                    // Choosing the no-watermark entry turns export blending off and clears the
                    // preview. Any other entry turns it on, renders it and logs its statistic
                    // name. The box is repositioned either way.
                    if (watermarkManager.isNoWatermark(selectWatermark)) {
                        watermarkEnabled = false;
                        watermarkImage.setImageBitmap(null);
                    } else {
                        watermarkEnabled = true;
                        Bitmap userWatermark = watermarkManager.renderWatermark(selectWatermark);
                        if (userWatermark != null) {
                            watermarkImage.setImageBitmap(userWatermark);
                        }

                        Analytics.logEvent("temp_watermark_click_" + selectWatermark.getStatisticName());


                    }
                    updateWatermarkPosition();
                }
            }
        };

        for (int i = 0; i < length; i++) {
            WatermarkSelectView watermarkView = new WatermarkSelectView(this);
            watermarkView.setTag(watermarkList.get(i));
            watermarkView.setBackgroundResource(R.drawable.image_edit_sencond_bg_selector);
            watermarkView.setOnClickListener(onClickListener);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
            watermarkView.setImageResource(watermarkList.get(i).getDemoResId());
            watermarkView.setWatermarkData((watermarkManager), watermarkList.get(i));
            watermarkBarLayout.addView(watermarkView, params);

            // The current watermark is found by reference equality and highlighted only when the
            // container is a WatermarkLinearLayout.
            if (watermarkList.get(i) == watermarkManager.getCurrentWatermark() && watermarkBarLayout instanceof WatermarkLinearLayout) {
                ((WatermarkLinearLayout) watermarkBarLayout).setSelectView(watermarkView);
            }
        }
    }

    private void findWatermarkViews() {
        watermarkLayer = (ViewGroup) findViewById(R.id.watermark_layer);
        // The drawing cache lets applyAndExport capture the watermark layer as a bitmap.
        watermarkLayer.setDrawingCacheEnabled(true);
        watermarkLayout = (RelativeLayout) findViewById(R.id.watermark_layout);
        watermarkImage = (ImageView) findViewById(R.id.watermark);
        Watermark watermark = watermarkManager.getCurrentWatermark();
        if (watermarkManager.isNoWatermark(watermark)) {
            watermarkImage.setImageBitmap(null);
        } else {
            Bitmap userWatermark = watermarkManager.renderWatermark(watermark);
            if (userWatermark != null) {
                watermarkImage.setImageBitmap(userWatermark);
            }
        }
        // Every layout change of the video frame repositions the watermark box.
        mAspectFrameLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                updateWatermarkPosition();
            }
        });
        ((DashedImageView) watermarkImage).setShowBoundEnable(false);
    }

    private void updateWatermarkPosition() {
        // Posted so it runs after any pending layout pass. It does nothing until the player exists
        // and the watermark box is visible.
        mAspectFrameLayout.post(new Runnable() {
            @Override
            public void run() {
                if (videoPlayer != null && watermarkLayout != null && watermarkLayout.getVisibility() == View.VISIBLE) {
                    RectF imageBounds = ViewBounds.getBounds(mAspectFrameLayout);
                    RectF bounds = ViewBounds.getBounds(mAspectFrameLayout);
                    layoutWatermark(imageBounds, bounds);
                }
            }
        });
    }

    private void layoutWatermark(RectF bounds, RectF imageBounds) {
        // Pads the computed watermark rect by 5 dp and clamps it to the image area. For example, a
        // rect (900,1700,1040,1760) with 15 px padding in bounds (0,0,1080,1920) becomes
        // (885,1685,1055,1775). That gives a 170x90 box at left 885 and top 1685 minus the bottom
        // margin, with the image inset by (15,15).
        RectF watermarkRect = BitmapUtils.computeWatermarkRect(this, imageBounds, watermarkManager.getCurrentWatermark());
        int margin = DimensionUtils.dpToPx(this, 5);
        float left = watermarkRect.left - margin;
        if (left < imageBounds.left) {
            left = imageBounds.left;
        }

        float top = watermarkRect.top - margin;
        if (top < imageBounds.top) {
            top = imageBounds.top;
        }

        float right = watermarkRect.right + margin;
        if (right > imageBounds.right) {
            right = imageBounds.right;
        }

        float bottom = watermarkRect.bottom + margin;
        if (bottom > imageBounds.bottom) {
            bottom = imageBounds.bottom;
        }

        RectF targetRect = new RectF(left, top, right, bottom);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) watermarkLayout.getLayoutParams();
        int width = (int) (targetRect.width() + 0.5f);
        int height = (int) (targetRect.height() + 0.5f);
        // The bottom margin is subtracted, so lifting the box through its bottom margin in
        // toggleWatermarkBar is matched by a smaller top margin.
        int top1 = (int) (targetRect.top - bounds.top - layoutParams.bottomMargin);
        int left1 = (int) (targetRect.left - bounds.left);

        // Layout params are reassigned only when something changed, which avoids requesting
        // another layout pass for an unchanged box.
        if (width != layoutParams.width || height != layoutParams.height || top1 != layoutParams.topMargin || left1 != layoutParams.leftMargin) {
            layoutParams.width = width;
            layoutParams.height = height;
            layoutParams.topMargin = top1;
            layoutParams.leftMargin = left1;
            watermarkLayout.setLayoutParams(layoutParams);
        }

        RelativeLayout.LayoutParams imgLayoutParams = (RelativeLayout.LayoutParams) watermarkImage.getLayoutParams();
        width = (int) watermarkRect.width();
        height = (int) watermarkRect.height();
        // The inner image's offset equals the padding actually applied, which shrinks when
        // clamping cut it.
        int imageLeft = (int) (watermarkRect.left - left);
        int imageTop = (int) (watermarkRect.top - top);

        if (width != imgLayoutParams.width || height != imgLayoutParams.height || imageTop != imgLayoutParams.topMargin || imageLeft != imgLayoutParams.leftMargin) {
            imgLayoutParams.width = width;
            imgLayoutParams.height = height;
            imgLayoutParams.topMargin = imageTop;
            imgLayoutParams.leftMargin = imageLeft;
            watermarkImage.setLayoutParams(imgLayoutParams);
        }

    }

    private void setWatermarkVisible(final boolean visible) {
        // Called from the surface-texture callback, so the visibility change is posted to the
        // view's thread.
        mAspectFrameLayout.post(new Runnable() {
            @Override
            public void run() {
                if (visible) {
                    watermarkLayout.setVisibility(View.VISIBLE);
                } else {
                    watermarkLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    private void showLoading() {
        // The first call only creates the dialog through the factory; later calls show the
        // existing one.
        if (loadingDialog == null) {
            loadingDialog = DialogFactory.createProgressDialog(VideoStashActivity.this);
        } else {
            loadingDialog.show();
        }
        mLoadingView.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mLoadingView.getLayoutParams();
        // Example: topOffset 508, video height 608 and a 120 px loading view give a top margin of
        // (508+608)/2 - 60 = 498.
        lp.topMargin = (topOffset + videoHeight) / 2 -
                getResources().getDimensionPixelSize(R.dimen.loading_view_size) / 2;
        mLoadingView.playAnimation();
    }

    private void hideLoading() {
        mLoadingView.cancelAnimation();
        mLoadingView.setVisibility(View.GONE);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void setBottomBarVisible(boolean visible, int duration) {

    }

    @Override
    public void setBottomBarName(String name) {

    }

    @Override
    public void showProgress(int progress, int total) {
        // Only stores the value for getProgress; the preview is not changed here.
        beautyProgress = progress;
    }

    @Override
    public int getProgress() {
        return beautyProgress;
    }

    @Override
    protected void setFilter(GPUImageFilter filter) {

        // The whole chain is rebuilt on every call. The OES input stage comes first so later
        // filters see a normal texture, then the optional beauty filter, then the given filter.
        GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();
        filterGroup.addFilter(new GPUImageOESFilter());
        if (beautyFilter != null) {
            filterGroup.addFilter(beautyFilter);
        }
        if (filter != null) {
            filterGroup.addFilter(filter);
        }

        gpuImage.setFilter(filterGroup, true);
    }

    @Override
    protected void requestRender() {

    }

    @Override
    public void setConfirmEnabled(boolean enabled) {

    }

    private void resumePlayer() {
        // If the player exists, it plays and the flag is cleared. Otherwise the flag is set so
        // onSurfaceTextureCreated starts playback when the player appears.
        synchronized (playerLock) {
            if (videoPlayer != null) {
                surfaceReady = false;
                videoPlayer.play();
            } else {
                surfaceReady = true;
            }

        }
    }

    private void pausePlayer() {
        synchronized (playerLock) {
            // Clearing the flag stops a player created later from starting while the screen is
            // stopped or exporting.
            surfaceReady = false;
            if (videoPlayer != null) {
                videoPlayer.pause();
            }
        }
    }

    /**
     * Set just before applyAndExport and read by exportListener to choose the follow-up after
     * export; each is cleared once its follow-up runs.
     */
    private boolean pendingShare;
    private boolean pendingGif;

    private void shareVideo() {
        pendingShare = true;
        applyAndExport();
    }

    private void shareFile(String videoPath) {

        // The share bundle carries the recorded effect info along with the exported path.
        Bundle extras = RateHelper.buildSubpackageRateBundle(videoPath, 4, null, 0, effectInfo);
        ShareActivity.start(VideoStashActivity.this, Uri.fromFile(new File(videoPath)), 2, extras);

    }

    private VideoExporter.ExportListener exportListener = new VideoExporter.ExportListener() {
        // On failure, loading is hidden and frame animations stopped on the UI thread. Both
        // pending flags are cleared, and the message depends on whether a share or GIF was
        // pending.
        @Override
        public void onExportFailed() {
            Analytics.trackSaveResult(false);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    mContainerView.pauseFrameAnimations();
                    if (pendingGif || pendingShare) {
                        pendingGif = false;
                        pendingShare = false;
                        showToast(R.string.video_stash_save_failed);
                    } else {
                        showToast(R.string.video_edit_save_failed);
                    }
                }
            });
        }

        @Override
        public void onExportFinished(File file) {
            // On success the export is copied into the media directory and registered with the
            // media store. Its thumbnail is stored on the application, then, 200 ms later on the
            // UI thread, the pending flags choose between GIF conversion, sharing and a saved
            // toast.
            Analytics.trackSaveResult(true);

            final File exportPath = FileUtils.copyToMediaDir(VideoStashActivity.this, file, "video/mp4");
            FileUtils.insertIntoMediaStore(VideoStashActivity.this, exportPath, null, new FileUtils.MediaInsertCallback() {
                @Override
                public void onMediaInserted(final String path, Uri uri, int mediaStoreId) {
                    AppApplication.getInstance().setTempBitmap(ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND));

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    // For a GIF, the loading state stays up because saveVideo
                                    // converts the saved copy and hides it when done; the other
                                    // paths resume playback and hide loading here.
                                    if (pendingGif) {
                                        saveVideo(path);
                                        pendingGif = false;
                                    } else {
                                        resumePlayer();
                                        if(pendingShare){
                                            shareFile(path);
                                            pendingShare = false;
                                        }else{
                                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.stash_save),Toast.LENGTH_SHORT).show();
                                        }
                                        hideLoading();
                                        mContainerView.pauseFrameAnimations();
                                    }
                                }
                            };
                            handler.postDelayed(runnable, 200);
                        }
                    });
                }
            });
        }
    };
    private Object exportLock = new Object();

    private void exportGif() {
        pendingGif = true;
        applyAndExport();
    }

    /**
     * Converts the exported video at videoPath into a GIF file and publishes it.
     */
    private void saveVideo(String videoPath) {
        synchronized (exportLock) {
            try {
                File input = new File(videoPath);
                File output = FileUtils.createOutputFile(getApplicationContext(), 4, false);
                GifConverter converter = new GifConverter(input, output, new GifConverter.ExportCallback() {
                    @Override
                    public void onProgress(float percent) {

                    }

                    @Override
                    public void onSucceeded(final File file) {
                        // inJustDecodeBounds reads only the header, giving the MIME type and
                        // dimensions for the media store row without decoding pixels.
                        final BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 1;
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();

                                File file1 = FileUtils.copyToMediaDir(AppContext.getContext(), file, options.outMimeType);
                                long longAddr = System.currentTimeMillis();
                                // The UI is updated only when the media store insert returns a
                                // non-null result.
                                if (FileUtils.insertImage(AppContext.getContext(), file1.getName(), options.outMimeType,
                                        longAddr, null, 0, (int) file1.length(), file1.getAbsolutePath(), options.outWidth, options.outHeight) != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideLoading();
                                            mContainerView.pauseFrameAnimations();
                                            if (!surfaceReady) {
                                                resumePlayer();
                                            }
                                            Toast.makeText(AppContext.getContext(), getResources().getString(R.string.stash_save),
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }
                        }.start();

                    }

                    @Override
                    public void onFailed(final File file) {
                        file.delete();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (file != null) {
                                    file.delete();
                                }
                                // surfaceReady is false after the pausePlayer in applyAndExport,
                                // so playback resumes here.
                                if (!surfaceReady) {
                                    resumePlayer();
                                }
                                hideLoading();
                                mContainerView.pauseFrameAnimations();
                                Toast.makeText(AppContext.getContext(), R.string.video_stash_save_failed, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
                showLoading();
                converter.start();
            } catch (Exception ignored) {
                Toast.makeText(AppContext.getContext(), R.string.video_edit_open_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Pauses playback, shows loading, starts sticker frame animations and captures the watermark
     * layer bitmap on the UI thread. The rest runs on a worker thread, which builds one filter
     * chain in layer order (input, beauty, colour filter, doodle, stickers, watermark) and exports
     * through VideoExporter; the result arrives in exportListener.
     */
    private void applyAndExport() {
        final String filterName = getFilterName();
        Watermark watermark = watermarkManager.getCurrentWatermark();
        if (watermarkEnabled && watermark != null) {
            if (watermark instanceof CustomTextWatermark) {
                Analytics.logEvent("temp_watermark_custom_frequency");
            } else {
                Analytics.logEvent("temp_watermark_frequency_" + watermark.getStatisticName());
            }
        }
        pausePlayer();
        showLoading();
        mContainerView.startFrameAnimations();
        mContainerView.reportFontApply();
        final Bitmap watermarkBitmap = watermarkLayer.getDrawingCache();
        ThreadPool.runOnNonUIThread(new Runnable() {
            @Override
            public void run() {
                System.gc();
                GPUImageFilterGroup groupFilter = new GPUImageFilterGroup();

                groupFilter.addFilter(new GPUImageOESFilter());

                // A fresh BeautyFilter at the same level is built for the exporter rather than
                // reusing the preview instance.
                if (beautyLevel != 0) {
                    groupFilter.addFilter(new BeautyFilter(beautyLevel));
                }
                if (!FilterHelper.originalFilterName.equals(filterName)) {
                    groupFilter.addFilter(mFilterView.createOutputFilter());
                }

                // Export overlays match the display orientation at full resolution; a 1920x1080
                // file rotated 90 gives a 1080x1920 canvas.
                int exportWidth = originalWidth;
                int exportHeight = originalHeight;
                if (videoRotation == 90 || videoRotation == 270) {
                    exportWidth = originalHeight;
                    exportHeight = originalWidth;
                }

                // The doodle is blended over the filtered video, so colour filters do not tint it.
                if (graffitiBitmap != null) {
                    GPUImageNormalBlendFilter blendFilter = new GPUImageNormalBlendFilter();
                    blendFilter.setBitmap(graffitiBitmap);
                    groupFilter.addFilter(blendFilter);
                }
                try {
                    Bitmap stickerBitmap = null;
                    if (mContainerView != null) {
                        // Animated stickers are drawn per frame through getFrameBitmap; static ones
                        // are flattened into a single bitmap once.
                        if (mContainerView.hasFrameAnimation()) {
                            // 动态贴纸按帧合成
                            BitmapOverlayFilter overLayFilter = new BitmapOverlayFilter(VideoStashActivity.this);
                            // With animated stickers, the overlay filter calls getFrameBitmap for
                            // each frame instead of using one fixed image.
                            overLayFilter.setNeedRecycle(true);
                            groupFilter.addFilter(overLayFilter);
                        } else {
                            Bitmap b = Bitmap.createBitmap(exportWidth, exportHeight, Bitmap.Config.ARGB_8888);
                            // Static stickers are drawn once. The scale maps screen coordinates to
                            // export pixels: a 1080 px export with a 972 px surface gives 1080/972
                            // ≈ 1.11.
                            stickerBitmap = mContainerView.composeBitmap(b,
                                    (float) b.getWidth() / mSurfaceView.getWidth(), 0);
                            GPUImageNormalBlendFilter blendFilter = new GPUImageNormalBlendFilter();
                            blendFilter.setBitmap(stickerBitmap);
                            groupFilter.addFilter(blendFilter);
                        }
                    }
                } catch (Exception e) {
                    // If composing the overlays fails, loading is hidden on the UI thread, a
                    // failure toast is shown and no export starts.
                    System.gc();
                    ThreadPool.runUITask(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                        }
                    });
                    showToast(R.string.video_edit_save_failed);
                    return;
                }

                // The current watermark choice is saved on every export, including when blending
                // is off.
                watermarkManager.saveCurrentWatermark();
                // The watermark blend is added last, so it sits above every other layer.
                if (watermarkEnabled && watermarkBitmap != null) {
                    GPUImageNormalBlendFilter blendFilter = new GPUImageNormalBlendFilter();
                    blendFilter.setBitmap(watermarkBitmap);
                    groupFilter.addFilter(blendFilter);
                }
                File exportPath = FileUtils.createOutputFile(VideoStashActivity.this, 3, false);
                try {
                    // The exporter receives the chain together with the scaled size, rotation,
                    // bitrate and location read from the source.
                    new VideoExporter(new File(videoPath), exportPath, groupFilter,
                            videoWidth, videoHeight, videoRotation, videoBitrate, videoLocation, exportListener).export();
                } catch (Exception ignored) {
                    ThreadPool.runUITask(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                        }
                    });
                    showToast(R.string.video_edit_save_failed);
                }
            }
        });
    }

    @Override
    public void finish() {
        // Replaces the default transition with the close animation on every exit path.
        super.finish();
        overridePendingTransition(R.anim.activity_no_animation, R.anim.activity_close_exit);
    }

    @Override
    public void onItemAdded(BaseSticker sticker) {
        // Keeps effectInfo in step with the canvas so the share bundle reflects the items actually
        // placed.
        if (effectInfo != null && sticker != null) {
            effectInfo.addItem(sticker);
        }
    }

    @Override
    public void onItemRemoved(int index, BaseSticker sticker) {
        if (effectInfo != null && sticker != null) {
            effectInfo.removeItem(sticker);
        }
    }

    @Override
    public void onKeyboardHeightChanged(int keyboardHeight) {
        if (textEditView != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Shrinks the text editor to the space above the keyboard; a 2040 px screen with an
            // 800 px keyboard leaves 1240.
            params.height = DimensionUtils.getScreenHeight(AppContext.getContext()) - keyboardHeight;
            textEditView.setLayoutParams(params);
        }
    }

    @Override
    public void onKeyboardHidden(int keyboardHeight) {
        // Hiding the keyboard while the editor is open commits the text.
        if (textEditView != null && textEditView.getVisibility() == View.VISIBLE) {
            textEditView.commitText();

            Analytics.logEvent(" temp_text_done_click");
        }
    }

    @Override
    public Bitmap getFrameBitmap(long timeUs) {
        // Builds a fresh full-resolution overlay for the given time, with the same orientation
        // swap as applyAndExport. timeUs is narrowed to int before reaching composeBitmap, and int
        // holds microsecond values only up to 2,147,483,647, about 35.8 minutes.
        int exportWidth = originalWidth;
        int exportHeight = originalHeight;
        if (videoRotation == 90 || videoRotation == 270) {
            exportWidth = originalHeight;
            exportHeight = originalWidth;
        }
        Bitmap b = Bitmap.createBitmap(exportWidth, exportHeight, Bitmap.Config.ARGB_8888);
        return mContainerView.composeBitmap(b, (float) b.getWidth() / mSurfaceView.getWidth(), (int) timeUs);
    }

    private boolean graffitiChanged;

    @Override
    public boolean isCameraPage(int type) {
        // Types 1, 3 and 6 return true; every other type returns false.
        switch (type) {
            case 1:
            case 3:
            case 6:
                return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; it opens the exit confirmation.
        showExitDialog();
    }

    private ConfirmDialog exitDialog;

    private void showExitDialog() {

        // The dialog is built once and then reused. Its positive button finishes the activity, its
        // negative button only dismisses it, and back can cancel it while outside touches cannot.
        // Fonts are applied after the first show.
        if (exitDialog == null) {

            ConfirmDialog.DialogBuilder builder = new ConfirmDialog.DialogBuilder(this);
            builder.setNegativeButton(R.string.image_edit_exit_dialog_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    exitDialog.dismiss();
                }
            });
            builder.setPositiveButton(R.string.image_edit_exit_dialog_save, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });

            builder.setTitle(R.string.image_edit_exit_dialog_title);
            builder.setMessage(R.string.video_stash_exit_dialog_message);
            exitDialog = builder.create();
            exitDialog.setCancelable(true);
            exitDialog.setCanceledOnTouchOutside(false);
            exitDialog.show();
            FontHelper.apply(exitDialog);
        } else {
            exitDialog.show();
        }
    }

    /**
     * Lets a checked Throwable escape without a throws clause. At the call site T is inferred as
     * RuntimeException, and the cast is erased at runtime, so the original throwable is thrown
     * unchanged. The RuntimeException return type allows callers to write throw
     * rethrowUnchecked(e) for flow analysis.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
