/*
 * Runs the beauty tab of the image editor. It manages a scrollable row of tool buttons, one lazily
 * inflated control panel per tool, and a set of preview views that are handed in from outside and
 * shown or hidden as needed. A tap goes through onClick, which inflates the tool's panel, then
 * showPanel, which sets currentMode and visibility, then prepareMode, which loads the current
 * source bitmap into that tool's view. applyEdit copies the tool's result into srcBitmap and
 * cancelEdit discards it; both tear the tool down with resetPanel(id) and then return to the
 * button row with resetPanel(-1). The onekey and mopi tools blur the source on a background task
 * and coordinate a loading indicator through Handler messages and shared ready flags. Every
 * preview view, the loading views and the cover image must be passed in through the setters before
 * init and the first click, because this class creates none of them.
 */
package com.melbera.camera.ui.image.edit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ox.gpuimage.AdjustGPUImageView;
import com.ox.gpuimage.EnLargerFilter;
import com.ox.gpuimage.GPUImageFilter;
import com.ox.gpuimage.GPUImageToneCurveFilter;
import com.ox.gpuimage.GPUImageWhiteBalanceAndToneCurveFilter;
import com.ox.gpuimage.GPUImageWhiteBalanceFilter;
import com.ox.gpuimage.TwinEnLargerFilter;
import com.ox.graffiti.IndicativeHorizontalScrollView;
import com.melbera.camera.R;
import com.melbera.camera.ui.beauty.BeautyActivity;
import com.melbera.camera.ui.beauty.BigEyesView;
import com.melbera.camera.ui.beauty.BreastView;
import com.melbera.camera.ui.beauty.CustomSeekButton;
import com.melbera.camera.ui.beauty.RepairView;
import com.melbera.camera.ui.beauty.TailImageView;
import com.melbera.camera.ui.image.ImageEditActivity;
import com.melbera.camera.ui.image.brush.BrushView;
import com.melbera.camera.ui.image.brush.MopiBrushView;
import com.melbera.camera.ui.image.brush.WhitenBrushView;
import com.melbera.camera.ui.image.hair.Color_view;
import com.melbera.camera.ui.image.hair.CustomSizeSeekBar;
import com.melbera.camera.ui.image.lip.LipView;
import com.melbera.camera.ui.settings.GuideManualActivity;
import com.melbera.camera.util.AsyncTask;
import com.melbera.camera.widget.CustomNumSeekBar;
import com.melbera.camera.widget.HorizontalListView;
import com.melbera.camera.widget.LoadingView;

import defaultpackage.HairColorProvider;
import defaultpackage.HairColorItem;
import defaultpackage.OperationListener;
import defaultpackage.Analytics;
import defaultpackage.AppContext;
import defaultpackage.ColorItem;
import defaultpackage.ScreenUtils;
import defaultpackage.LipColorItem;
import defaultpackage.LipColorProvider;
import defaultpackage.GuideHelper;
import defaultpackage.StrokeChangeListener;
import defaultpackage.CameraSettings;
import defaultpackage.SeekBarListener;
import defaultpackage.DimensionUtils;
import defaultpackage.FontHelper;
import defaultpackage.SizeSeekBarListener;
import defaultpackage.ColorListAdapter;
import defaultpackage.FastBlur2;

/**
 * Acts as the click listener for every tool button, every paint and erase switch, and the shared
 * undo and reset buttons, so onClick dispatches on the clicked view's id.
 */
public class BeautyBarView extends RelativeLayout implements View.OnClickListener {
    /**
     * GPU preview used by the onekey and complexion tools and on the button row; every other tool
     * hides it and draws in its own view instead.
     */
    private AdjustGPUImageView gpuImageView;
    private Color_view hairColorView;
    private LipView lipView;
    private BigEyesView bigEyesView;
    private RepairView repairView;
    private BrushView whiteTeethView;
    private WhitenBrushView whitenView;
    private MopiBrushView mopiView;
    private TailImageView tailView;
    private BreastView boobjobView;
    private BreastView buttocksView;
    /**
     * Holds the unfiltered source while the preview is pressed in the onekey and complexion tools
     * (see onCoverTouch); prepareMode fills it on entry.
     */
    private ImageView coverView;

    private IndicativeHorizontalScrollView buttonScrollView;
    private FrameLayout operationPanel;
    private LinearLayout buttonLayout;
    /**
     * Used only by playOneKeyAnimation on the first onekey run.
     */
    private View loadingOverlay;

    private View onekeyPanel;
    private View complexionPanel;
    private View eyesPanel;
    private View hairPanel;
    private View lipPanel;
    private View mopiPanel;
    private View tailPanel;
    private View whitenPanel;
    private View repairPanel;
    private View boobjobPanel;
    private View buttocksPanel;
    private View whitenTeethPanel;

    private HorizontalListView hairColorList;
    private HorizontalListView lipColorList;
    private CustomNumSeekBar eyesSeekBar;
    private CustomSeekButton oneKeySeekButton;

    private CustomTabButton retouchButton;
    private CustomTabButton hairButton;
    private CustomTabButton lipButton;
    private CustomTabButton eyesButton;
    private CustomTabButton tailButton;
    private CustomTabButton mopiButton;
    private CustomTabButton whitenButton;
    private CustomTabButton complexionButton;
    private CustomTabButton boobjobButton;
    private CustomTabButton buttocksButton;
    private CustomTabButton whitenTeethButton;
    private CustomTabButton repairButton;

    private LoadingView loadingView;
    private TextView eyesText1;
    private TextView eyesText2;

    /**
     * colorUndoButton and colorSwitchButton are shared by every tool. Each tool's listeners show
     * or hide them, and each listener first checks currentMode so that a callback from another
     * tool's view cannot change them.
     */
    private View colorUndoButton;
    private View colorSwitchButton;
    /**
     * Belongs to the tail tool, though the boobjob and buttocks teardown also hides it.
     */
    private View tailResetButton;
    private CustomNumSeekBar tailSeekBar;
    private CustomNumSeekBar complexionSeekBar;
    private CustomNumSeekBar boobjobSeekBar;
    private CustomNumSeekBar buttocksSeekBar;
    /**
     * Kept so resetPanel can cancel the onekey animation when the tool is left while it is still
     * playing.
     */
    private  AnimatorSet animatorSet;

    private ImageView hairPaintSwitch;
    private ImageView hairEraseSwitch;
    private ImageView lipPaintSwitch;
    private ImageView lipEraseSwitch;
    private ImageView mopiPaintSwitch;
    private ImageView mopiEraseSwitch;
    private ImageView whitenPaintSwitch;
    private ImageView whitenEraseSwitch;
    private ImageView whiteTeethPaintSwitch;
    private ImageView whiteTeethEraseSwitch;

    private CustomSizeSeekBar hairStrokenSeekBar;
    private CustomSizeSeekBar lipStrokenSeekBar;
    private CustomSizeSeekBar mopiStrokenSeekBar;
    private CustomSizeSeekBar whitenStrokenSeekBar;
    private CustomSizeSeekBar whitenTeethStrokenSeekBar;
    private CustomSizeSeekBar repairSeekBar;

    private ColorListAdapter hairAdapter;
    private ColorListAdapter lipAdapter;

    /**
     * Becomes true once a onekey result is on screen. The strength selector ignores changes while
     * it is false, and each new run clears it.
     */
    private boolean oneKeyReady = false;

    /**
     * Pixel width used to turn the scroll offset into a button page for analytics; it is computed
     * once, when the class loads.
     */
    private static final int ITEM_WIDTH = DimensionUtils.dp(62);

    /**
     * The committed image that every tool starts from; applyEdit replaces it with a tool's result.
     * onClick does nothing while this field is null.
     */
    private Bitmap srcBitmap;
    /**
     * Blurred copy produced by runBeautyTask(true); MSG_FINISH puts it into the GPU view.
     */
    private Bitmap oneKeyBitmap;

    private TextView complexionText1;
    private TextView complexionText2;

    /**
     * MSG_LOADING shows the spinner, MSG_FINISH hides it and shows the result, and MSG_ONEKEY_ON
     * and MSG_ONEKEY_OFF start the blur task for the onekey and mopi tools.
     */
    private final int MSG_LOADING = 1001;
    private final int MSG_FINISH = 1002;
    private final int MSG_ONEKEY_ON = 1003;
    private final int MSG_ONEKEY_OFF = 1004;
    /**
     * bitmapReady and loadingDone record which of the two preconditions for MSG_FINISH has
     * happened. finishScheduled ensures that only the later of the two posts MSG_FINISH, and only
     * once per run.
     */
    private boolean bitmapReady = false;
    private boolean loadingDone = false;
    private boolean finishScheduled = false;

    /**
     * Each filter is paired with a FilterAdjuster that sets its parameters. The
     * white-balance-and-curve pair drives the onekey tool and the white-balance pair drives the
     * complexion tool.
     */
    private BeautyActivity.FilterAdjuster whiteBalanceCurveHolder;
    private GPUImageWhiteBalanceAndToneCurveFilter whiteBalanceCurveFilter;

    private BeautyActivity.FilterAdjuster whiteBalanceHolder;
    private GPUImageWhiteBalanceFilter whiteBalanceFilter;

    private BeautyActivity.FilterAdjuster toneCurveHolder;
    private GPUImageToneCurveFilter toneCurveFilter;

    private BeautyActivity.FilterAdjuster twinEnlargerHolder;
    private TwinEnLargerFilter twinEnlargerFilter;

    private BeautyActivity.FilterAdjuster enlargerHolder;
    private EnLargerFilter enlargerFilter;



    /**
     * The most recent blur task, kept so resetPanel can cancel it.
     */
    private AsyncTask bitmapTask;
    /**
     * Pass-through filter that resetPanel puts back on the GPU view when the onekey or complexion
     * tool is left.
     */
    private GPUImageFilter noFilter;

    /**
     * Id of the active tool button, or -1 on the button row; almost every branch in this class
     * dispatches on it.
     */
    private int currentMode = -1;
    /**
     * Cleared by the first onekey MSG_FINISH, so the overlay animation plays only on this view's
     * first onekey run.
     */
    private boolean firstRun = true;
    /**
     * Created with the default constructor, so it is bound to the looper of the thread that builds
     * the view, and these messages run on that thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Reached when the spinner has been shown and the blur task has finished, and reached
            // again from the end or cancel callback of the overlay animation.
            if (msg.what == MSG_FINISH) {
                if (loadingView != null) {
                    loadingView.hide();
                }
                // On the first onekey finish the result is held back while the overlay animation
                // plays. The animation's callback sends MSG_FINISH again, and with firstRun now
                // false the else branch below shows the bitmap. The mopi tool always takes the
                // else branch and leaves firstRun unchanged.
                if(firstRun && currentMode != R.id.mopi_beauty_button){
                    firstRun = false;
                    playOneKeyAnimation();
                }else
                {
                    // If the blur ran out of memory, oneKeyBitmap is null and the GPU view keeps
                    // its current image.
                    if (oneKeyBitmap != null && !oneKeyBitmap.isRecycled()) {
                        gpuImageView.getGPUImage().deleteImage();
                        gpuImageView.setImage(oneKeyBitmap);
                    }
                    
                    // In mopi mode the blurred bitmap went to mopiView, so the onekey flag and the
                    // confirm button are left alone.
                    if(currentMode!=R.id.mopi_beauty_button){
                    	oneKeyReady = true;
                    	editActivity.setConfirmEnabled(true);
                    }
                }
            }else if (msg.what == MSG_LOADING){
                // If the blur finished before the spinner appeared, this message is the later of
                // the two and schedules MSG_FINISH 700 ms out.
                loadingView.show();
                loadingDone = true;
                if(!finishScheduled&&bitmapReady)
                {
                    finishScheduled = true;
                    handler.sendEmptyMessageDelayed(MSG_FINISH,700);
                }
            }else if (msg.what == MSG_ONEKEY_ON) {
                // Starts the blur at the selected onekey strength; MSG_ONEKEY_OFF below runs it
                // for mopi at the fixed strength 70.
                runBeautyTask(true);
            }else if (msg.what == MSG_ONEKEY_OFF) {
                runBeautyTask(false);
            }
        }

    };
    /**
     * Becomes true once any tool has been committed through applyEdit. cancelEdit restores the
     * confirm button and the change state from it, and getCurrentBitmap returns null while it is
     * false. Only resetEdit clears it.
     */
    private boolean edited;
    private ImageEditActivity editActivity;
    /**
     * Per-tool commit flags read by reportEditActions. applyEdit sets them and nothing here clears
     * them. whitenApplied is set by the teeth tool and glowApplied by the whitening tool.
     */
    private boolean repairApplied;
    private boolean whitenApplied;
    private boolean mopiApplied;
    private boolean glowApplied;
    private boolean blushApplied;
    private boolean onekeyApplied;
    private boolean hairColorApplied;
    private boolean lipstickApplied;
    private boolean eyesApplied;
    private boolean tailApplied;
    private boolean boobjobApplied;
    private boolean buttocksApplied;


    /**
     * The context must be an ImageEditActivity, because it is cast here and used as the editor
     * host throughout. The filters and their adjusters are built once here and reused on every
     * run.
     */
    public BeautyBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        editActivity = (ImageEditActivity) context;
        whiteBalanceCurveFilter = new GPUImageWhiteBalanceAndToneCurveFilter();
        whiteBalanceCurveHolder = new BeautyActivity.FilterAdjuster(whiteBalanceCurveFilter);


        whiteBalanceFilter = new GPUImageWhiteBalanceFilter();
        whiteBalanceHolder = new BeautyActivity.FilterAdjuster(whiteBalanceFilter);

        toneCurveFilter = new GPUImageToneCurveFilter();
        toneCurveHolder = new BeautyActivity.FilterAdjuster(toneCurveFilter);

        twinEnlargerFilter = new TwinEnLargerFilter(0.8f,0.1f,new PointF(0.3f,0.5f),0.8f,0.1f,new PointF(0.7f,0.5f));
        twinEnlargerHolder = new BeautyActivity.FilterAdjuster(twinEnlargerFilter);

        enlargerFilter = new EnLargerFilter(0.8f, 0.1f, new PointF(0.5f, 0.5f));
        enlargerHolder = new BeautyActivity.FilterAdjuster(enlargerFilter);

        noFilter = new GPUImageFilter();

    }

    public BeautyBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BeautyBarView(Context context) {
        this(context, null);
    }

    /**
     * Finds only the children declared directly in the layout; the tool panels stay behind
     * ViewStubs until each tool is first opened.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        buttonScrollView = (IndicativeHorizontalScrollView) findViewById(R.id.button_scrollView);
        buttonLayout = (LinearLayout) findViewById(R.id.button_layout);
        retouchButton = (CustomTabButton) findViewById(R.id.onekey_beauty_button);
        mopiButton = (CustomTabButton) findViewById(R.id.mopi_beauty_button);
        whitenButton = (CustomTabButton) findViewById(R.id.whitening_beauty_button);
        complexionButton = (CustomTabButton) findViewById(R.id.complexion_beauty_button);
        hairButton = (CustomTabButton) findViewById(R.id.hair_beauty_button);
        eyesButton = (CustomTabButton) findViewById(R.id.eyes_beauty_button);
        tailButton = (CustomTabButton) findViewById(R.id.tail_beauty_button);
        lipButton = (CustomTabButton) findViewById(R.id.lip_beauty_button);
        repairButton = (CustomTabButton) findViewById(R.id.repair_button);
        whitenTeethButton = (CustomTabButton) findViewById(R.id.whiten_teeth_button);
        boobjobButton = (CustomTabButton) findViewById(R.id.boobjob_beauty_button);
        buttocksButton = (CustomTabButton) findViewById(R.id.buttocks_beauty_button);

        // The red dot on the boobjob or buttocks button stays visible until that tool's guide has
        // been shown once.
        boobjobRedDot = findViewById(R.id.boobjob_reddot);
        buttocksRedDot = findViewById(R.id.buttocks_reddot);
        if(CameraSettings.isBoobjobGuideShown()){
            boobjobRedDot.setVisibility(View.GONE);
        }
        if(CameraSettings.isButtocksGuideShown()){
            buttocksRedDot.setVisibility(View.GONE);
        }

        operationPanel = (FrameLayout) findViewById(R.id.operation_pannel);

        // The undo, reset and compare buttons send their clicks to onClick; the compare button
        // also gets a touch listener so that holding it pauses the active tool's drawing.
        colorUndoButton = (View) findViewById(R.id.color_hair_undo);
        tailResetButton = findViewById(R.id.tail_reset);
        colorSwitchButton = findViewById(R.id.color_hair_switch);
        colorUndoButton.setOnClickListener(this);
        tailResetButton.setOnClickListener(this);
        colorSwitchButton.setOnClickListener(this);

        // Pressing pauses the active tool's view, and release or cancel resumes it. Returning
        // false lets the button's normal touch handling continue, including click delivery.
        colorSwitchButton.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (currentMode == R.id.hair_beauty_button) {
                        hairColorView.pauseDrawing();
                    } else if (currentMode == R.id.eyes_beauty_button) {
                        bigEyesView.pauseDrawing();
                    } else if (currentMode == R.id.lip_beauty_button) {
                        lipView.pauseDrawing();
                    } else if (currentMode == R.id.whiten_teeth_button) {
                        whiteTeethView.pauseDrawing();
                    } else if (currentMode == R.id.tail_beauty_button) {
                        tailView.pauseDrawing();
                    } else if (currentMode == R.id.mopi_beauty_button) {
                        mopiView.pauseDrawing();
                    } else if (currentMode == R.id.whitening_beauty_button) {
                        whitenView.pauseDrawing();
                    } else if (currentMode == R.id.repair_button) {
                        repairView.pauseDrawing();
                    } else if (currentMode == R.id.boobjob_beauty_button) {
                        boobjobView.pauseDrawing();
                    } else if (currentMode == R.id.buttocks_beauty_button) {
                        buttocksView.pauseDrawing();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (currentMode == R.id.hair_beauty_button) {
                        hairColorView.resumeDrawing();
                    } else if (currentMode == R.id.eyes_beauty_button) {
                        bigEyesView.resumeDrawing();
                    } else if (currentMode == R.id.lip_beauty_button) {
                        lipView.resumeDrawing();
                    } else if (currentMode == R.id.whiten_teeth_button) {
                        whiteTeethView.resumeDrawing();
                    } else if (currentMode == R.id.tail_beauty_button) {
                        tailView.resumeDrawing();
                    } else if (currentMode == R.id.mopi_beauty_button) {
                        mopiView.resumeDrawing();
                    } else if (currentMode == R.id.whitening_beauty_button) {
                        whitenView.resumeDrawing();
                    } else if (currentMode == R.id.repair_button) {
                        repairView.resumeDrawing();
                    } else if (currentMode == R.id.boobjob_beauty_button) {
                        boobjobView.resumeDrawing();
                    } else if (currentMode == R.id.buttocks_beauty_button) {
                        buttocksView.resumeDrawing();
                    }
                }
                return false;
            }

        });

        // Each button is set to the screen width divided by 5.58, so about five and a half buttons
        // fit across; a 1080-pixel screen gives 1080 / 5.58 = 193 pixels per button.
        int scrollViewWidth = ScreenUtils.screenWidth;
        int lastWidth = (int) (scrollViewWidth / 5.58F);
        int childCount = buttonLayout.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View view = buttonLayout.getChildAt(i);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
            lp.width = lastWidth;
            view.setLayoutParams(lp);
        }
        ((IndicativeHorizontalScrollView) findViewById(R.id.button_scrollView))
                .setOnScrollXListener(new IndicativeHorizontalScrollView.OnScrollXListener() {
                    @Override
                    public void onScrollXChanged(int x, boolean isAnim) {
                        // Logs a show event when scrolling reaches the boobjob or buttocks button.
                        // An animated scroll counts pages from 1 and adds scrollOffset: with
                        // ITEM_WIDTH 186 and scrollOffset 6, x = 372 gives page 3 and index 3 + 6
                        // - 1 = 8. Pages beyond maxScrollIndex are not recorded. A non-animated
                        // scroll compares x / ITEM_WIDTH directly.
                        if (isAnim) {
                            int page = (x / ITEM_WIDTH) + 1;
                            if (lastPage != page) {
                                if (page <= maxScrollIndex) {
                                    lastPage = page;
                                    int index = lastPage + scrollOffset - 1;
                                    if(index == 7){
                                        Analytics.logEvent("beauty_boobJob_show");
                                    }else if(index == 8){
                                        Analytics.logEvent("beauty_buttocks_show");
                                    }
                                }
                            }
                        } else {
                            int page = x / ITEM_WIDTH;
                            if (lastPage != page) {
                                lastPage = page;
                                if(lastPage == 7){
                                    Analytics.logEvent("beauty_boobJob_show");
                                }else if(lastPage == 8){
                                    Analytics.logEvent("beauty_buttocks_show");
                                }
                            }
                        }
                    }
                });
        // scrollOffset is the number of whole items that fit on the screen plus one, for example
        // 1080 / 186 + 1 = 6, which makes maxScrollIndex 12 - 6 = 6.
        scrollOffset = ScreenUtils.screenWidth / ITEM_WIDTH + 1;
        maxScrollIndex = 12 - scrollOffset;
    }

    /**
     * The last page the scroll listener saw, so each page change is logged at most once.
     */
    private int lastPage = 0;
    private int scrollOffset;
    private int maxScrollIndex;

    /**
     * Every click is ignored until a source bitmap has been stored. Opening a tool always runs
     * inflate, then showPanel, then prepareMode, in that order: showPanel needs the panel view to
     * exist, and prepareMode needs the panel's seek bars and adapters.
     */
    @Override
    public void onClick(View v) {
        if (srcBitmap != null) {
            int viewId = v.getId();
            if (viewId == R.id.onekey_beauty_button) {
                inflateOneKeyPanel();
                showPanel(viewId);
                prepareMode(viewId);
            } else if (viewId == R.id.mopi_beauty_button) {
                // The first time a guided tool is opened, its guide is shown and the setting is
                // stored so later opens skip it. The index passed here is the same one showGuide
                // uses for that tool.
                if(!CameraSettings.isMopiGuideShown()){
                    CameraSettings.setMopiGuideShown(true);
                    showHint(9);
                }
                inflateMopiPanel();
                showPanel(viewId);
                prepareMode(viewId);
            } else if (viewId == R.id.repair_button) {
                if(!CameraSettings.isRepairGuideShown()){
                    CameraSettings.setRepairGuideShown(true);
                    showHint(2);
                }
                inflateRepairPanel();
                showPanel(viewId);
                prepareMode(viewId);
            } else if (viewId == R.id.whitening_beauty_button) {
                if(!CameraSettings.isWhitenGuideShown()){
                    CameraSettings.setWhitenGuideShown(true);
                    showHint(10);
                }
                inflateWhitenPanel();
                showPanel(viewId);
                prepareMode(viewId);
            } else if (viewId == R.id.complexion_beauty_button) {
                inflateComplexionPanel();
                showPanel(viewId);
                prepareMode(viewId);
            } else if (viewId == R.id.hair_beauty_button) {
                if(!CameraSettings.isHairGuideShown()){
                    CameraSettings.setHairGuideShown(true);
                    showHint(6);
                }
                inflateHairPanel();
                showPanel(viewId);
                prepareMode(viewId);
            } else if (viewId == R.id.lip_beauty_button) {
                if(!CameraSettings.isLipGuideShown()){
                    CameraSettings.setLipGuideShown(true);
                    showHint(7);
                }
                inflateLipPanel();
                showPanel(viewId);
                prepareMode(viewId);
            } else if (viewId == R.id.eyes_beauty_button) {
                if(!CameraSettings.isEyesGuideShown()){
                    CameraSettings.setEyesGuideShown(true);
                    showHint(11);
                }
                inflateEyesPanel();
                showPanel(viewId);
                prepareMode(viewId);
            } else if (viewId == R.id.tail_beauty_button) {
                if(!CameraSettings.isTailGuideShown()){
                    CameraSettings.setTailGuideShown(true);
                    showHint(8);
                }
                inflateTailPanel();
                showPanel(viewId);
                prepareMode(viewId);
            } else if (viewId == R.id.whiten_teeth_button) {
                if(!CameraSettings.isWhiteTeethGuideShown()){
                    CameraSettings.setWhiteTeethGuideShown(true);
                    showHint(3);
                }
                inflateWhiteTeethPanel();
                showPanel(viewId);
                prepareMode(viewId);
            }else if (viewId == R.id.switch_paint) {
                // The hair, lip and teeth switches change only the brush mode and the pair of
                // icons. The mopi and whitening pairs also keep a selected state, which their
                // touch listeners read.
                hairPaintSwitch.setImageResource(R.drawable.tool_icon_doodle_paint_light);
                hairEraseSwitch.setImageResource( R.drawable.tool_icon_doodle_rerser);
                hairColorView.setPaintMode();
            } else if (viewId == R.id.switch_earse) {
                hairPaintSwitch.setImageResource( R.drawable.tool_icon_doodle_paint);
                hairEraseSwitch.setImageResource( R.drawable.tool_icon_doodle_rerser_light);
                hairColorView.setEraseMode();
            } else if (viewId == R.id.lip_switch_paint) {
                lipPaintSwitch.setImageResource( R.drawable.tool_icon_doodle_paint_light);
                lipEraseSwitch.setImageResource( R.drawable.tool_icon_doodle_rerser);
                lipView.setPaintMode();
            } else if (viewId == R.id.lip_switch_earse) {
                lipPaintSwitch.setImageResource( R.drawable.tool_icon_doodle_paint);
                lipEraseSwitch.setImageResource( R.drawable.tool_icon_doodle_rerser_light);
                lipView.setEraseMode();
            } else if (viewId == R.id.whiten_teeth_switch_paint) {
                whiteTeethPaintSwitch.setImageResource( R.drawable.tool_icon_doodle_paint_light);
                whiteTeethEraseSwitch.setImageResource( R.drawable.tool_icon_doodle_rerser);
                whiteTeethView.setPaintMode();
            } else if (viewId == R.id.whiten_teeth_switch_earse) {
                whiteTeethPaintSwitch.setImageResource( R.drawable.tool_icon_doodle_paint);
                whiteTeethEraseSwitch.setImageResource( R.drawable.tool_icon_doodle_rerser_light);
                whiteTeethView.setEraseMode();
            } else if (viewId == R.id.mopi_switch_paint) {
                mopiPaintSwitch.setSelected(true);
                mopiEraseSwitch.setSelected(false);
                mopiPaintSwitch.setImageResource( R.drawable.tool_icon_doodle_paint_light);
                mopiEraseSwitch.setImageResource( R.drawable.tool_icon_doodle_rerser);
                mopiView.setPaintMode();
            } else if (viewId == R.id.mopi_switch_earse) {
                mopiPaintSwitch.setSelected(false);
                mopiEraseSwitch.setSelected(true);
                mopiPaintSwitch.setImageResource( R.drawable.tool_icon_doodle_paint);
                mopiEraseSwitch.setImageResource( R.drawable.tool_icon_doodle_rerser_light);
                mopiView.setEraseMode();
            } else if (viewId == R.id.whiten_switch_paint) {
                whitenPaintSwitch.setSelected(true);
                whitenEraseSwitch.setSelected(false);
                whitenPaintSwitch.setImageResource( R.drawable.tool_icon_doodle_paint_light);
                whitenEraseSwitch.setImageResource( R.drawable.tool_icon_doodle_rerser);
                whitenView.setPaintMode();
            } else if (viewId == R.id.whiten_switch_earse) {
                whitenPaintSwitch.setSelected(false);
                whitenEraseSwitch.setSelected(true);
                whitenPaintSwitch.setImageResource( R.drawable.tool_icon_doodle_paint);
                whitenEraseSwitch.setImageResource( R.drawable.tool_icon_doodle_rerser_light);
                whitenView.setEraseMode();
            } else if (viewId == R.id.color_hair_undo) {
                // Undo applies to whichever tool is active; the tail tool uses tail_reset instead.
                if (currentMode == R.id.hair_beauty_button) {
                    hairColorView.undo();
                } else if (currentMode == R.id.eyes_beauty_button) {
                    bigEyesView.undo();
                } else if (currentMode == R.id.lip_beauty_button) {
                    lipView.undo();
                } else if (currentMode == R.id.whiten_teeth_button) {
                    whiteTeethView.undo();
                } else if (currentMode == R.id.mopi_beauty_button) {
                    mopiView.undo();
                } else if (currentMode == R.id.whitening_beauty_button) {
                    whitenView.undo();
                } else if (currentMode == R.id.repair_button) {
                    repairView.undo();
                }
            } else if (viewId == R.id.tail_reset) {
                // Returns the tail view to its start and hides reset and compare until the next
                // user drag shows them again.
                tailView.resetState();
                tailResetButton.setVisibility(View.GONE);
                colorSwitchButton.setVisibility(View.GONE);
            }else if (viewId == R.id.boobjob_beauty_button) {
                if(!CameraSettings.isBoobjobGuideShown()){
                    CameraSettings.setBoobjobGuideShown(true);
                    showHint(4);
                }
                // Opening the tool also hides its red dot for this session; the stored guide flag
                // keeps the dot hidden when the layout is inflated again.
                boobjobRedDot.setVisibility(View.GONE);
                inflateBoobjobPanel();
                showPanel(viewId);
                prepareMode(viewId);
                Analytics.logEvent("beauty_boobJob_click");
            } else if (viewId == R.id.buttocks_beauty_button) {
                if(!CameraSettings.isButtocksGuideShown()){
                    CameraSettings.setButtocksGuideShown(true);
                    showHint(5);
                }
                buttocksRedDot.setVisibility(View.GONE);
                inflateButtocksPanel();
                showPanel(viewId);
                prepareMode(viewId);
                Analytics.logEvent("beauty_buttocks_click");
            }
        }
    }

    /**
     * Sets currentMode and visibility only; loading data is left to prepareMode. Every child of
     * the operation panel is hidden first, so only the chosen tool's panel shows. Tool views are
     * shown here but hidden only by the -1 branch, which is why applyEdit and cancelEdit always
     * finish with resetPanel(-1).
     */
    private void showPanel(int id) {
        currentMode = id;
        int childCount = operationPanel.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            operationPanel.getChildAt(i).setVisibility(View.GONE);
        }

        // The onekey and complexion tools render through the GPU view; every other tool hides it
        // and draws in its own view.
        if (currentMode == R.id.onekey_beauty_button) {
            gpuImageView.setVisibility(VISIBLE);
            buttonScrollView.setVisibility(View.GONE);
            onekeyPanel.setVisibility(View.VISIBLE);
        } else if (currentMode == R.id.whitening_beauty_button) {
            gpuImageView.setVisibility(View.GONE);
            buttonScrollView.setVisibility(View.GONE);
            whitenPanel.setVisibility(View.VISIBLE);
            whitenView.setVisibility(VISIBLE);
        } else if (currentMode == R.id.complexion_beauty_button) {
            gpuImageView.setVisibility(VISIBLE);
            buttonScrollView.setVisibility(View.GONE);
            complexionPanel.setVisibility(View.VISIBLE);
        } else if (currentMode == R.id.mopi_beauty_button) {
            gpuImageView.setVisibility(View.GONE);
            mopiView.setVisibility(View.VISIBLE);
            buttonScrollView.setVisibility(View.GONE);
            mopiPanel.setVisibility(View.VISIBLE);
        } else if (currentMode == R.id.hair_beauty_button) {
            gpuImageView.setVisibility(View.GONE);
            hairColorView.setVisibility(View.VISIBLE);
            buttonScrollView.setVisibility(View.GONE);
            hairPanel.setVisibility(View.VISIBLE);
        } else if (currentMode == R.id.lip_beauty_button) {
            gpuImageView.setVisibility(View.GONE);
            lipView.setVisibility(View.VISIBLE);
            buttonScrollView.setVisibility(View.GONE);
            lipPanel.setVisibility(View.VISIBLE);
        } else if (currentMode == R.id.eyes_beauty_button) {
            gpuImageView.setVisibility(View.GONE);
            bigEyesView.setVisibility(View.VISIBLE);
            buttonScrollView.setVisibility(View.GONE);
            eyesPanel.setVisibility(View.VISIBLE);
        } else if (currentMode == R.id.tail_beauty_button) {
            gpuImageView.setVisibility(View.GONE);
            tailView.setVisibility(View.VISIBLE);
            buttonScrollView.setVisibility(View.GONE);
            tailPanel.setVisibility(View.VISIBLE);
        } else if (currentMode == R.id.repair_button) {
            gpuImageView.setVisibility(View.GONE);
            repairView.setVisibility(View.VISIBLE);
            buttonScrollView.setVisibility(View.GONE);
            repairPanel.setVisibility(View.VISIBLE);
        } else if (currentMode == R.id.whiten_teeth_button) {
            gpuImageView.setVisibility(View.GONE);
            whiteTeethView.setVisibility(View.VISIBLE);
            buttonScrollView.setVisibility(View.GONE);
            whitenTeethPanel.setVisibility(View.VISIBLE);
        }else if (currentMode == R.id.boobjob_beauty_button) {
            gpuImageView.setVisibility(View.GONE);
            boobjobView.setVisibility(View.VISIBLE);
            buttonScrollView.setVisibility(View.GONE);
            boobjobPanel.setVisibility(View.VISIBLE);
        }else if (currentMode == R.id.buttocks_beauty_button) {
            gpuImageView.setVisibility(View.GONE);
            buttocksView.setVisibility(View.VISIBLE);
            buttonScrollView.setVisibility(View.GONE);
            buttocksPanel.setVisibility(View.VISIBLE);
        }
        else {
            hairColorView.setVisibility(View.GONE);
            lipView.setVisibility(View.GONE);
            bigEyesView.setVisibility(View.GONE);
            tailView.setVisibility(View.GONE);
            repairView.setVisibility(View.GONE);
            whiteTeethView.setVisibility(View.GONE);
            whitenView.setVisibility(View.GONE);
            mopiView.setVisibility(View.GONE);
            boobjobView.setVisibility(View.GONE);
            buttocksView.setVisibility(View.GONE);
            gpuImageView.setVisibility(View.VISIBLE);
            buttonScrollView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the current source into the chosen tool and sets the host's title, help icon and
     * confirm button. Undo and compare start visible only when the tool already holds edits,
     * because the tool views keep their state between visits.
     */
    private void prepareMode(int id) {
        if(id==R.id.onekey_beauty_button){
            // Onekey: the cover receives the source for press-to-compare, the source is reloaded
            // into the GPU view under the white-balance-and-curve filter, then the spinner is
            // posted at 200 ms and the blur at 400 ms. Confirm stays disabled until MSG_FINISH
            // marks the result ready.
            oneKeyReady = false;
            bitmapReady = false;
            coverView.setImageBitmap(getSrcBitmap());
            setSrcBitmap(getSrcBitmap());
            gpuImageView.setFilter(whiteBalanceCurveFilter);
            handler.sendEmptyMessageDelayed(MSG_LOADING, 200);
            handler.sendEmptyMessageDelayed(MSG_ONEKEY_ON,400);
            editActivity.setConfirmEnabled(false);
            editActivity.setBarTitle(R.string.image_edit_beauty_onekey_beauty, -1);
        }else if(id==R.id.whitening_beauty_button){
            if (whitenView.canUndo()) {
                colorUndoButton.setVisibility(View.VISIBLE);
                colorSwitchButton.setVisibility(View.VISIBLE);
            } else {
                colorUndoButton.setVisibility(View.GONE);
                colorSwitchButton.setVisibility(View.GONE);
            }
            // The whitening view takes the committed source on every visit; whether it can already
            // undo decides the buttons above.
            whitenView.setSourceBitmap(srcBitmap);
            editActivity.setConfirmEnabled(true);
            editActivity.setBarTitle(R.string.image_edit_beauty_brighten, R.drawable.tool_icon_help);
        }else if(id==R.id.complexion_beauty_button){
            // The bar is reset before applyWhiteBalance reads its progress, so the filter starts
            // from the bar's default value.
            coverView.setImageBitmap(getSrcBitmap());
            complexionSeekBar.reset();
            setSrcBitmap(getSrcBitmap());
            gpuImageView.setFilter(whiteBalanceFilter);
            applyWhiteBalance( complexionSeekBar.getProgress());
            gpuImageView.requestRender();
            editActivity.setConfirmEnabled(true);
            editActivity.setBarTitle(R.string.image_edit_beauty_complexion, -1);
        }else if(id==R.id.mopi_beauty_button){
        	// Mopi posts the blur first, at 10 ms, and the spinner at 50 ms. The blurred result
        	// becomes mopiView's effect bitmap, and the committed source below becomes its base.
        	oneKeyReady = false;
            bitmapReady = false;
            handler.sendEmptyMessageDelayed(MSG_LOADING, 50);
            handler.sendEmptyMessageDelayed(MSG_ONEKEY_OFF, 10);
            if (mopiView.canUndo()) {
                colorUndoButton.setVisibility(View.VISIBLE);
                colorSwitchButton.setVisibility(View.VISIBLE);
            } else {
                colorUndoButton.setVisibility(View.GONE);
                colorSwitchButton.setVisibility(View.GONE);
            }
            mopiView.setSourceBitmap(srcBitmap);
            editActivity.setConfirmEnabled(true);
            editActivity.setBarTitle(R.string.image_edit_beauty_mopi, R.drawable.tool_icon_help);
        }else if(id==R.id.hair_beauty_button){
            if (hairColorView.isCreate()) {
                colorUndoButton.setVisibility(View.VISIBLE);
                colorSwitchButton.setVisibility(View.VISIBLE);
            } else {
                colorUndoButton.setVisibility(View.GONE);
                colorSwitchButton.setVisibility(View.GONE);
            }
            // The brush starts with the first palette colour, matching resetPanel, which selects
            // index 0 again.
            ColorItem item = hairAdapter.getItem(0);
            if (item instanceof HairColorItem) {
                HairColorItem hairColorItem = (HairColorItem) item;
                int color = hairColorItem.getColor();
                hairColorView.setHairColorSource(srcBitmap,color);
            }
            editActivity.setConfirmEnabled(true);
            editActivity.setBarTitle(R.string.image_edit_beauty_hair, R.drawable.tool_icon_help);
            // While the setting allows it, a tip is added, centred, to the host's guide layer; the
            // lip branch below uses the same tip and the same setting.
            if(CameraSettings.isEditShowHairColorTip()){
                RelativeLayout parent =  editActivity.showGuide();
                View tip = editActivity.getLayoutInflater().inflate(R.layout.image_edit_beauty_hair_color_tip, null);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                parent.addView(tip,lp);
            }
        }else if(id==R.id.lip_beauty_button) {
            // Same flow as hair, except that lip items carry an intensity as well as a colour.
            if (lipView.isCreate()) {
                colorUndoButton.setVisibility(View.VISIBLE);
                colorSwitchButton.setVisibility(View.VISIBLE);
            } else {
                colorUndoButton.setVisibility(View.GONE);
                colorSwitchButton.setVisibility(View.GONE);
            }
            ColorItem item = lipAdapter.getItem(0);
            if (item instanceof LipColorItem) {
                LipColorItem hairColorItem = (LipColorItem) item;
                lipView.setSourceBitmap(srcBitmap, hairColorItem.getColor(), hairColorItem.getIntensity());
            }
            editActivity.setConfirmEnabled(true);
            editActivity.setBarTitle(R.string.image_edit_beauty_lip, R.drawable.tool_icon_help);
            if(CameraSettings.isEditShowHairColorTip()){
                RelativeLayout parent =  editActivity.showGuide();
                View tip = editActivity.getLayoutInflater().inflate(R.layout.image_edit_beauty_hair_color_tip, null);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                parent.addView(tip,lp);
            }
        }else if(id==R.id.eyes_beauty_button){
            if (bigEyesView.hasEdits()) {
                colorUndoButton.setVisibility(View.VISIBLE);
                colorSwitchButton.setVisibility(View.VISIBLE);
            } else {
                colorUndoButton.setVisibility(View.GONE);
                colorSwitchButton.setVisibility(View.GONE);
            }
            // The bar is reset, and the original and working bitmaps are both set to the source,
            // so each visit warps from the committed image.
            eyesSeekBar.reset();
            bigEyesView.setOriginalBitmap(srcBitmap);
            bigEyesView.setSourceBitmap(srcBitmap,true);
            editActivity.setConfirmEnabled(true);
            editActivity.setBarTitle(R.string.image_edit_beauty_big_eyes, R.drawable.tool_icon_help);
        }else if(id==R.id.tail_beauty_button){
            if (tailView.hasEdits()) {
                tailResetButton.setVisibility(View.VISIBLE);
                colorSwitchButton.setVisibility(View.VISIBLE);
            } else {
                tailResetButton.setVisibility(View.GONE);
                colorSwitchButton.setVisibility(View.GONE);
            }
            // Both the bar and the view start from the committed source on each visit.
            tailSeekBar.reset();
            tailView.setSourceBitmap(srcBitmap,true);
            editActivity.setConfirmEnabled(true);
            editActivity.setBarTitle(R.string.image_edit_beauty_tail, R.drawable.tool_icon_help);
        }
        else if(id==R.id.whiten_teeth_button){
            if (whiteTeethView.canUndo()) {
                colorUndoButton.setVisibility(View.VISIBLE);
                colorSwitchButton.setVisibility(View.VISIBLE);
            } else {
                colorUndoButton.setVisibility(View.GONE);
                colorSwitchButton.setVisibility(View.GONE);
            }
            whiteTeethView.setSourceBitmap(srcBitmap);
            editActivity.setConfirmEnabled(true);
            editActivity.setBarTitle(R.string.image_edit_beauty_whiten_teeth, R.drawable.tool_icon_help);
        }
        else if(id==R.id.repair_button){
            if (repairView.hasEdits()) {
                colorUndoButton.setVisibility(View.VISIBLE);
                colorSwitchButton.setVisibility(View.VISIBLE);
            } else {
                colorUndoButton.setVisibility(View.GONE);
                colorSwitchButton.setVisibility(View.GONE);
            }
            // Like eyes, both the original and working bitmaps start from the committed source.
            repairView.setOriginalBitmap(srcBitmap);
            repairView.setSourceBitmap(srcBitmap,true);
            editActivity.setConfirmEnabled(true);
            editActivity.setBarTitle(R.string.image_edit_beauty_repair, R.drawable.tool_icon_help);
        } else if(id==R.id.boobjob_beauty_button){
            // These two tools have no undo; compare is shown from the start.
            colorSwitchButton.setVisibility(View.VISIBLE);
            boobjobView.setOriginalBitmap(srcBitmap);
            boobjobView.setSourceBitmap(srcBitmap,true);
            editActivity.setConfirmEnabled(true);
            editActivity.setBarTitle(R.string.image_edit_beauty_boobjob, R.drawable.tool_icon_help);
        } else if(id==R.id.buttocks_beauty_button){
            colorSwitchButton.setVisibility(View.VISIBLE);
            buttocksView.setOriginalBitmap(srcBitmap);
            buttocksView.setSourceBitmap(srcBitmap,true);
            editActivity.setConfirmEnabled(true);
            editActivity.setBarTitle(R.string.image_edit_beauty_buttocks, R.drawable.tool_icon_help);
        }else{
            // For -1: the committed source is reloaded into the GPU view, after the previous GPU
            // image is released.
            gpuImageView.getGPUImage().deleteImage();
            gpuImageView.setImage(getSrcBitmap());
        }
    }

    /**
     * Tears down one tool's temporary state: cancels pending work, restores the defaults on its
     * controls and hides the shared buttons. currentMode changes only for -1, which returns to the
     * button row through showPanel(-1) and prepareMode(-1). Callers store any result before
     * calling this, because the onekey and complexion branches reload the source into the GPU
     * view.
     */
    private void resetPanel(int id) {

        if(id==R.id.onekey_beauty_button){
            // Cancels the pending blur and removes only the messages this tool posts, so timers
            // from this run do not fire after the tool is closed.
            if(bitmapTask !=null&& !bitmapTask.isCancelled())
                bitmapTask.cancel(true);
            handler.removeMessages(MSG_LOADING);
            handler.removeMessages(MSG_ONEKEY_ON);
            handler.removeMessages(MSG_FINISH);
            if(loadingView!=null)
                loadingView.hide();
            if( animatorSet !=null && animatorSet.isRunning())
                animatorSet.cancel();
            // Puts the pass-through filter back and reloads the source, so the button row shows
            // the image without the onekey tint.
            gpuImageView.setFilter(noFilter);
            setSrcBitmap(getSrcBitmap());
            oneKeyBitmap = null;
            oneKeyReady = false;
            bitmapReady = false;
            loadingDone = false;
            finishScheduled = false;
        }else if(id==R.id.whitening_beauty_button){
            // Brush size returns to 50 and paint is selected again, the same state the panel gets
            // when first inflated.
            whitenStrokenSeekBar.setProgress(50);
            whitenView.resetState();
            whitenPaintSwitch.setSelected(true);
            whitenEraseSwitch.setSelected(false);
            whitenPaintSwitch.setImageResource(R.drawable.tool_icon_doodle_paint_light);
            whitenEraseSwitch.setImageResource(R.drawable.tool_icon_doodle_rerser);
            colorUndoButton.setVisibility(View.GONE);
            colorSwitchButton.setVisibility(View.GONE);
        }else if(id==R.id.complexion_beauty_button){
            gpuImageView.setFilter(noFilter);
            setSrcBitmap(getSrcBitmap());
        }else if(id==R.id.mopi_beauty_button){
            if (bitmapTask != null && !bitmapTask.isCancelled())
                bitmapTask.cancel(true);
            handler.removeMessages(MSG_LOADING);
            handler.removeMessages(MSG_ONEKEY_OFF);
            handler.removeMessages(MSG_FINISH);
            if (loadingView != null) {
                loadingView.hide();
            }
            // Clears the same ready flags as the onekey branch, because MSG_FINISH reads them in
            // both tools.
            oneKeyBitmap = null;
            oneKeyReady = false;
            bitmapReady = false;
            loadingDone = false;
            finishScheduled = false;
            mopiStrokenSeekBar.setProgress(50);
            mopiView.resetState();
            mopiPaintSwitch.setSelected(true);
            mopiEraseSwitch.setSelected(false);
            mopiPaintSwitch.setImageResource(R.drawable.tool_icon_doodle_paint_light);
            mopiEraseSwitch.setImageResource( R.drawable.tool_icon_doodle_rerser);
            colorUndoButton.setVisibility(View.GONE);
            colorSwitchButton.setVisibility(View.GONE);
        }else if(id==R.id.hair_beauty_button){
            hairStrokenSeekBar.setProgress(50);
            hairAdapter.setSelectedIndex(0);
            hairColorView.resetState();
            hairPaintSwitch.setImageResource( R.drawable.tool_icon_doodle_paint_light);
            hairEraseSwitch.setImageResource( R.drawable.tool_icon_doodle_rerser);
            colorUndoButton.setVisibility(View.GONE);
            colorSwitchButton.setVisibility(View.GONE);
        }else if(id==R.id.lip_beauty_button){
            lipStrokenSeekBar.setProgress(50);
            lipAdapter.setSelectedIndex(0);
            lipView.resetState();
            lipPaintSwitch.setImageResource( R.drawable.tool_icon_doodle_paint_light);
            lipEraseSwitch.setImageResource( R.drawable.tool_icon_doodle_rerser);
            colorUndoButton.setVisibility(View.GONE);
            colorSwitchButton.setVisibility(View.GONE);
        }else if(id==R.id.eyes_beauty_button){
            bigEyesView.resetState();
            colorUndoButton.setVisibility(View.GONE);
            colorSwitchButton.setVisibility(View.GONE);
        }else if(id==R.id.tail_beauty_button){
            tailView.resetState();
            tailResetButton.setVisibility(View.GONE);
            colorSwitchButton.setVisibility(View.GONE);
        }
        else if(id==R.id.whiten_teeth_button){
            whitenTeethStrokenSeekBar.setProgress(50);
            whiteTeethView.resetState();
            whiteTeethPaintSwitch.setImageResource( R.drawable.tool_icon_doodle_paint_light);
            whiteTeethEraseSwitch.setImageResource( R.drawable.tool_icon_doodle_rerser);
            colorUndoButton.setVisibility(View.GONE);
            colorSwitchButton.setVisibility(View.GONE);
        }
        else if(id==R.id.repair_button){
            repairView.resetState();
            colorUndoButton.setVisibility(View.GONE);
            colorSwitchButton.setVisibility(View.GONE);
        } else if(id==R.id.boobjob_beauty_button){
            // The boobjob bar returns to 0 and the buttocks bar to 50, the same defaults set at
            // inflation and by resetSeekBar.
            boobjobView.resetState();
            boobjobSeekBar.setProgress(0);
            tailResetButton.setVisibility(View.GONE);
            colorSwitchButton.setVisibility(View.GONE);
        } else if(id==R.id.buttocks_beauty_button){
            buttocksView.resetState();
            buttocksSeekBar.setProgress(50);
            tailResetButton.setVisibility(View.GONE);
            colorSwitchButton.setVisibility(View.GONE);
        } else{
            // Returning to the button row also runs prepareMode(-1), which reloads the committed
            // source into the GPU view.
            currentMode = -1;
            showPanel(-1);
            prepareMode(-1);
        }
    }

    /**
     * Forgets that anything was committed and returns to the button row; the per-tool flags read
     * by reportEditActions are kept.
     */
    public void resetEdit() {
        edited = false;
        resetPanel(-1);
    }


    /**
     * Commits the active tool's output as the new source and returns to the button row. Returns
     * false when a tool was committed and true when no tool was open, leaving the caller to handle
     * that level. The result is stored before resetPanel runs, because the onekey and complexion
     * teardown swaps in the pass-through filter and reloads getSrcBitmap into the GPU view.
     */
    public boolean applyEdit() {
        if (currentMode == R.id.onekey_beauty_button) {
            // Reads the filtered frame before resetPanel replaces the filter.
            setSrcBitmap(gpuImageView.getCurrentBitmap());
            edited = true;
            onekeyApplied = true;
            editActivity.setConfirmEnabled(true);
            resetPanel(R.id.onekey_beauty_button);
            // The strength selector goes back to its middle choice, as it does on cancel.
            oneKeySeekButton.setSelectedIndex(1, false);
            editActivity.setBarTitle(R.string.image_edit_beauty, -1);
            resetPanel(-1);
        } else if (currentMode == R.id.whitening_beauty_button) {
            setSrcBitmap(whitenView.getResultBitmap(true));
            edited = true;
            glowApplied = true;
            editActivity.setConfirmEnabled(true);
            resetPanel(R.id.whitening_beauty_button);
            editActivity.setBarTitle(R.string.image_edit_beauty, -1);
            resetPanel(-1);
        } else if (currentMode == R.id.complexion_beauty_button) {
            setSrcBitmap(gpuImageView.getCurrentBitmap());
            edited = true;
            blushApplied = true;
            editActivity.setConfirmEnabled(true);
            resetPanel(R.id.complexion_beauty_button);
            complexionSeekBar.setProgress(50);
            editActivity.setBarTitle(R.string.image_edit_beauty, -1);
            resetPanel(-1);
        } else if (currentMode == R.id.mopi_beauty_button) {
            // The mopi result replaces the source only when the brush view reports it was created;
            // otherwise the tool still counts as applied and the source stays the same.
            if(mopiView.isCreate())
                setSrcBitmap(mopiView.getResultBitmap(true));
            edited = true;
            mopiApplied = true;
            editActivity.setConfirmEnabled(true);
            resetPanel(R.id.mopi_beauty_button);
            editActivity.setBarTitle(R.string.image_edit_beauty, -1);
            resetPanel(-1);
        } else if (currentMode == R.id.hair_beauty_button) {
            setSrcBitmap(hairColorView.getResultBitmap(true));
            edited = true;
            hairColorApplied = true;
            editActivity.setConfirmEnabled(true);
            resetPanel(R.id.hair_beauty_button);
            editActivity.setBarTitle(R.string.image_edit_beauty, -1);
            resetPanel(-1);
        } else if (currentMode == R.id.lip_beauty_button) {
            setSrcBitmap(lipView.getResultBitmap(true));
            edited = true;
            lipstickApplied = true;
            editActivity.setConfirmEnabled(true);
            resetPanel(R.id.lip_beauty_button);
            editActivity.setBarTitle(R.string.image_edit_beauty, -1);
            resetPanel(-1);
        } else if (currentMode == R.id.eyes_beauty_button) {
            // The warp-style tools hand over getCurBitmap, while the brush tools above hand over
            // getResultBitmap(true).
            setSrcBitmap(bigEyesView.getCurBitmap());
            edited = true;
            eyesApplied = true;
            editActivity.setConfirmEnabled(true);
            resetPanel(R.id.eyes_beauty_button);
            editActivity.setBarTitle(R.string.image_edit_beauty, -1);
            eyesSeekBar.setProgress(20);
            resetPanel(-1);
        } else if (currentMode == R.id.tail_beauty_button) {
            setSrcBitmap(tailView.getCurBitmap());
            edited = true;
            tailApplied = true;
            editActivity.setConfirmEnabled(true);
            resetPanel(R.id.tail_beauty_button);
            tailSeekBar.setProgress(50);
            editActivity.setBarTitle(R.string.image_edit_beauty, -1);
            resetPanel(-1);
        } else if (currentMode == R.id.whiten_teeth_button) {
            setSrcBitmap(whiteTeethView.getResultBitmap(true));
            edited = true;
            whitenApplied = true;
            editActivity.setConfirmEnabled(true);
            resetPanel(R.id.whiten_teeth_button);
            editActivity.setBarTitle(R.string.image_edit_beauty, -1);
            resetPanel(-1);
        }  else if (currentMode == R.id.repair_button) {
            setSrcBitmap(repairView.getCurBitmap());
            edited = true;
            repairApplied = true;
            editActivity.setConfirmEnabled(true);
            resetPanel(R.id.repair_button);
            editActivity.setBarTitle(R.string.image_edit_beauty, -1);
            repairSeekBar.setProgress(50);
            resetPanel(-1);
        } else if (currentMode == R.id.boobjob_beauty_button) {
            setSrcBitmap(boobjobView.getCurBitmap());
            boobjobApplied = true;
            edited = true;
            editActivity.setConfirmEnabled(true);
            resetPanel(R.id.boobjob_beauty_button);
            boobjobSeekBar.setProgress(0);
            editActivity.setBarTitle(R.string.image_edit_beauty, -1);
            resetPanel(-1);
        } else if (currentMode == R.id.buttocks_beauty_button) {
            setSrcBitmap(buttocksView.getCurBitmap());
            buttocksApplied = true;
            edited = true;
            editActivity.setConfirmEnabled(true);
            resetPanel(R.id.buttocks_beauty_button);
            buttocksSeekBar.setProgress(50);
            editActivity.setBarTitle(R.string.image_edit_beauty, -1);
            resetPanel(-1);
        } else {
            // No tool is open, so there is nothing to commit and the host's change state is left
            // as it is.
            return true;
        }
        editActivity.setHasChanges(edited);
        return false;
    }

    /**
     * Drops the active tool's unsaved work, keeping only what earlier applyEdit calls committed.
     * The confirm button and change state are reset to whether anything was committed, because
     * entering a tool had set the confirm button to that tool's own state. Like applyEdit, returns
     * true when no tool was open.
     */
    public boolean cancelEdit() {
        editActivity.setConfirmEnabled(edited);
		editActivity.setHasChanges(edited);
        if (currentMode == R.id.onekey_beauty_button) {
            resetPanel(R.id.onekey_beauty_button);
            oneKeySeekButton.setSelectedIndex(1, false);
            editActivity.setBarTitle(R.string.image_edit_beauty, -1);
            resetPanel(-1);
        } else if (currentMode == R.id.whitening_beauty_button) {
            resetPanel(R.id.whitening_beauty_button);
            whitenStrokenSeekBar.setProgress(50);
            editActivity.setBarTitle(R.string.image_edit_beauty, -1);
            resetPanel(-1);
        } else if (currentMode == R.id.complexion_beauty_button) {
            resetPanel(R.id.complexion_beauty_button);
            complexionSeekBar.setProgress(50);
            editActivity.setBarTitle(R.string.image_edit_beauty, -1);
            resetPanel(-1);
        } else if (currentMode == R.id.mopi_beauty_button) {
            resetPanel(R.id.mopi_beauty_button);
            editActivity.setBarTitle(R.string.image_edit_beauty, -1);
            resetPanel(-1);
        } else if (currentMode == R.id.hair_beauty_button) {
            resetPanel(R.id.hair_beauty_button);
            editActivity.setBarTitle(R.string.image_edit_beauty, -1);
            resetPanel(-1);
        } else if (currentMode == R.id.lip_beauty_button) {
            resetPanel(R.id.lip_beauty_button);
            editActivity.setBarTitle(R.string.image_edit_beauty, -1);
            resetPanel(-1);
        } else if (currentMode == R.id.eyes_beauty_button) {
            resetPanel(R.id.eyes_beauty_button);
            editActivity.setBarTitle(R.string.image_edit_beauty, -1);
            eyesSeekBar.setProgress(20);
            resetPanel(-1);
        } else if (currentMode == R.id.tail_beauty_button) {
            resetPanel(R.id.tail_beauty_button);
            tailSeekBar.setProgress(50);
            editActivity.setBarTitle(R.string.image_edit_beauty, -1);
            resetPanel(-1);
        } else if (currentMode == R.id.whiten_teeth_button) {
            resetPanel(R.id.whiten_teeth_button);
            editActivity.setBarTitle(R.string.image_edit_beauty, -1);
            resetPanel(-1);
        } else if (currentMode == R.id.repair_button) {
            resetPanel(R.id.repair_button);
            repairSeekBar.setProgress(50);
            editActivity.setBarTitle(R.string.image_edit_beauty, -1);
            resetPanel(-1);
        } else if (currentMode == R.id.boobjob_beauty_button) {
            resetPanel(R.id.boobjob_beauty_button);
            boobjobSeekBar.setProgress(0);
            editActivity.setBarTitle(R.string.image_edit_beauty, -1);
            resetPanel(-1);
        } else if (currentMode == R.id.buttocks_beauty_button) {
            resetPanel(R.id.buttocks_beauty_button);
            buttocksSeekBar.setProgress(50);
            editActivity.setBarTitle(R.string.image_edit_beauty, -1);
            resetPanel(-1);
        } else {
            // At the button row outside beauty mode, the source is dropped and the edit flag
            // cleared, so no tool button responds until a new source is stored.
            if(!editActivity.isBeautyMode()){
                setSrcBitmap(null);
                resetEdit();
            }
            return true;
        }
        return false;
    }

    /*********************初始化界面部分*************************/
    public void init() {
        // Wires the tool buttons, so no tool can open before this runs; it also needs
        // onFinishInflate to have found the buttons.
        retouchButton.setOnClickListener(this);
        mopiButton.setOnClickListener(this);
        whitenButton.setOnClickListener(this);
        complexionButton.setOnClickListener(this);
        hairButton.setOnClickListener(this);
        eyesButton.setOnClickListener(this);
        tailButton.setOnClickListener(this);
        lipButton.setOnClickListener(this);
        whitenTeethButton.setOnClickListener(this);
        repairButton.setOnClickListener(this);
        boobjobButton.setOnClickListener(this);
        buttocksButton.setOnClickListener(this);

        Resources res = getResources();
        // setColorStyle affects only panels that are already inflated.
        setColorStyle(res.getColor(R.color.windowBackgroundColor), res.getColor(R.color.accent_color));

        applyTheme();
    }

    /** 懒加载一键加载的页面 */
    private void inflateOneKeyPanel() {
        // ViewStub.inflate replaces the stub in the hierarchy, so a stub can be inflated only
        // once; the null check on the panel field stops a second attempt. The three choices map to
        // strengths 20, 50 and 75 in getOneKeyBeautyProgress.
        if (onekeyPanel == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.onekey_beauty_stub);
            onekeyPanel = stub.inflate();
            oneKeySeekButton = (CustomSeekButton) onekeyPanel.findViewById(R.id.seekbt);
            Resources res = getResources();
            CustomSeekButton.Builder builder = new CustomSeekButton.Builder()
            .addItem(res.getString(R.string.image_edit_beauty_onekey_beauty_range_1))
            .addItem(res.getString(R.string.image_edit_beauty_onekey_beauty_range_2))
            .addItem(res.getString(R.string.image_edit_beauty_onekey_beauty_range_3));
            oneKeySeekButton.setOptions(builder);
            oneKeySeekButton.setSelectedIndex(1, false);
            oneKeySeekButton.setSelectedListener(new CustomSeekButton.OnSelectedListener() {

				@Override
				public boolean onSelected(boolean changed, int selectedIndex) {
					// A change made while a run is still pending reports false to the button.
					// Otherwise the onekey state is cleared and a new run is posted with the same
					// 200 ms and 400 ms delays as prepareMode. firstRun is not reset, so the
					// overlay animation does not play again.
					if (changed) {
						if (!oneKeyReady)
							return false;
						oneKeyBitmap = null;
						oneKeyReady = false;
                        bitmapReady = false;
                        loadingDone = false;
						finishScheduled = false;
                        handler.sendEmptyMessageDelayed(MSG_LOADING, 200);
                        handler.sendEmptyMessageDelayed(MSG_ONEKEY_ON,400);
                        editActivity.setConfirmEnabled(false);
					}
					return true;
				}
			});
            applyTheme();
        }
    }
    /** 懒加载磨皮的页面 */
    private void inflateMopiPanel() {
        if (mopiPanel == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.mopi_beauty_stub);
            mopiPanel = stub.inflate();
            mopiStrokenSeekBar = (CustomSizeSeekBar) mopiPanel.findViewById(R.id.mopi_stroken_seekbar);
            
            mopiPaintSwitch = (ImageView) mopiPanel.findViewById(R.id.mopi_switch_paint);
            mopiEraseSwitch = (ImageView) mopiPanel.findViewById(R.id.mopi_switch_earse);
            // Shows the shared undo and compare buttons once at least one stroke exists, but only
            // while the mopi tool is active.
            mopiView.setStrokenChangeListener(new StrokeChangeListener() {

				@Override
				public void onStrokeCountChanged(int strokenCount) {
					if (currentMode == R.id.mopi_beauty_button) {
						if (strokenCount == 0) {
							colorUndoButton.setVisibility(View.GONE);
							colorSwitchButton.setVisibility(View.GONE);
						} else {
							colorUndoButton.setVisibility(View.VISIBLE);
							colorSwitchButton.setVisibility(View.VISIBLE);
						}
					}
				}
			});
            // While a finger is on the selected paint switch the brush overlay is on, and release
            // or cancel turns it off. Returning false lets the click still reach onClick.
            mopiPaintSwitch.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (currentMode == R.id.mopi_beauty_button) {
                        boolean showHint = true;
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                showHint = false;
                                break;
                        }
                        if (mopiPaintSwitch.isSelected()) {
                            mopiView.setOverlayEnabled(showHint);
                        }
                    }
                    return false;
                }
            });
            mopiStrokenSeekBar.setProgress(50);
            // The brush view listens to the size bar itself, so size changes go straight to it.
            mopiStrokenSeekBar.setOnSeekBarChangeListener(mopiView);
            mopiPaintSwitch.setSelected(true);
            mopiEraseSwitch.setSelected(false);
            mopiPaintSwitch.setImageResource(R.drawable.tool_icon_doodle_paint_light);
            mopiEraseSwitch.setImageResource( R.drawable.tool_icon_doodle_rerser);
            mopiPaintSwitch.setOnClickListener(this);
            mopiEraseSwitch.setOnClickListener(this);
            applyTheme();
        }
    }
    /** 懒加载美白的页面 */
    private void inflateWhitenPanel() {
        if (whitenPanel == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.brighten_beauty_stub);
            whitenPanel = stub.inflate();
            whitenStrokenSeekBar = (CustomSizeSeekBar) whitenPanel.findViewById(R.id.whiten_stroken_seekbar);
            whitenPaintSwitch = (ImageView) whitenPanel.findViewById(R.id.whiten_switch_paint);
            whitenEraseSwitch = (ImageView) whitenPanel.findViewById(R.id.whiten_switch_earse);
            // Same stroke rule as mopi, gated on the whitening mode.
            whitenView.setStrokenChangeListener(new StrokeChangeListener() {

				@Override
				public void onStrokeCountChanged(int strokenCount) {
					if (currentMode == R.id.whitening_beauty_button) {
						if (strokenCount == 0) {
							colorUndoButton.setVisibility(View.GONE);
							colorSwitchButton.setVisibility(View.GONE);
						} else {
							colorUndoButton.setVisibility(View.VISIBLE);
							colorSwitchButton.setVisibility(View.VISIBLE);
						}
					}
				}
			});
            whitenPaintSwitch.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (currentMode == R.id.whitening_beauty_button) {
						boolean showHint = true;
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                            	showHint = false;
                                break;
                        }
						if (whitenPaintSwitch.isSelected()) {
							whitenView.setOverlayEnabled(showHint);
						}
					}
					return false;
				}
			});
            whitenStrokenSeekBar.setProgress(50);
            whitenStrokenSeekBar.setOnSeekBarChangeListener(whitenView);
            whitenPaintSwitch.setSelected(true);
            whitenEraseSwitch.setSelected(false);
            whitenPaintSwitch.setImageResource(R.drawable.tool_icon_doodle_paint_light);
            whitenEraseSwitch.setImageResource( R.drawable.tool_icon_doodle_rerser);
            whitenPaintSwitch.setOnClickListener(this);
            whitenEraseSwitch.setOnClickListener(this);
            applyTheme();
        }
    }

    /** 懒加载血色的页面 */
    private void inflateComplexionPanel() {
        if (complexionPanel == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.complexion_beauty_stub);
            complexionPanel = stub.inflate();
            complexionText1 = (TextView) complexionPanel.findViewById(R.id.text1);
            complexionText2 = (TextView) complexionPanel.findViewById(R.id.text2);

            FontHelper.apply(complexionText1,complexionText2);

            complexionSeekBar = (CustomNumSeekBar) complexionPanel.findViewById(R.id.seekbar);
            complexionSeekBar.setShowText(false);
            // Each move reapplies the temperature and asks the GPU view to render again, giving a
            // live preview.
            complexionSeekBar.setOnSeekBarChangeListener(new SeekBarListener() {

				@Override
				public void onProgressChanged(CustomNumSeekBar seekBar,
											  int progress, boolean fromUser) {
                    applyWhiteBalance(progress);
                    gpuImageView.requestRender();
				}

				@Override
				public void onStopTrackingTouch(CustomNumSeekBar seekBar) {
				}

				@Override
				public void onStartTrackingTouch(CustomNumSeekBar seekBar) {
				}
			});
            applyTheme();
        }
    }


    /**
     * Created on the first showHint call and reused afterwards.
     */
    private GuideHelper actionHelper;

    /** 懒加载发色的页面 */
    private void inflateHairPanel() {
        if (hairPanel == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.hair_beauty_stub);
            hairPanel = stub.inflate();
            hairStrokenSeekBar = (CustomSizeSeekBar) hairPanel.findViewById(R.id.hair_stroken_seekbar);
            hairPaintSwitch = (ImageView) hairPanel.findViewById(R.id.switch_paint);
            hairEraseSwitch = (ImageView) hairPanel.findViewById(R.id.switch_earse);
            hairColorList = (HorizontalListView) hairPanel.findViewById(R.id.hair_color_list);
            // Same stroke rule as the other brushes, gated on the hair mode.
            hairColorView.setStrokenChangeListener(new StrokeChangeListener() {

				@Override
				public void onStrokeCountChanged(int strokenCount) {
					if (currentMode == R.id.hair_beauty_button) {
						if (strokenCount == 0) {
							colorUndoButton.setVisibility(View.GONE);
							colorSwitchButton.setVisibility(View.GONE);
						} else {
							colorUndoButton.setVisibility(View.VISIBLE);
							colorSwitchButton.setVisibility(View.VISIBLE);
						}
					}
				}
			});
            // The palette comes from HairColorProvider. prepareMode reads item 0 from this
            // adapter, so the panel must be inflated before prepareMode runs for hair.
            hairAdapter = new ColorListAdapter(getContext(), HairColorProvider.getHairColors());
            hairColorList.setAdapter(hairAdapter);
            hairColorList
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            // Selecting a swatch moves the adapter's highlight and passes the
                            // colour to the hair view.
                            hairAdapter.select(position, view);
                            ColorItem item = hairAdapter.getItem(position);
                            if (item instanceof HairColorItem) {
                                HairColorItem hairColorItem = (HairColorItem) item;
                                int color = hairColorItem.getColor();
                                hairColorView.setHairColor(color);
                            }
                        }
                    });
            hairStrokenSeekBar.setProgress(50);
            hairStrokenSeekBar.setOnSeekBarChangeListener(hairColorView);
            hairPaintSwitch.setImageResource(R.drawable.tool_icon_doodle_paint_light);
            hairEraseSwitch.setImageResource( R.drawable.tool_icon_doodle_rerser);
            hairPaintSwitch.setOnClickListener(this);
            hairEraseSwitch.setOnClickListener(this);
            applyTheme();
        }
    }

    /** 懒加载唇彩的页面 */
    private void inflateLipPanel() {
        if (lipPanel == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.lip_beauty_stub);
            lipPanel = stub.inflate();
            lipStrokenSeekBar = (CustomSizeSeekBar) lipPanel.findViewById(R.id.lip_stroken_seekbar);
            lipPaintSwitch = (ImageView) lipPanel.findViewById(R.id.lip_switch_paint);
            lipEraseSwitch = (ImageView) lipPanel.findViewById(R.id.lip_switch_earse);
            lipColorList = (HorizontalListView) lipPanel.findViewById(R.id.lip_color_list);
            lipView.setStrokenChangeListener(new StrokeChangeListener() {

				@Override
				public void onStrokeCountChanged(int strokenCount) {
					if (currentMode == R.id.lip_beauty_button) {
						if (strokenCount == 0) {
							colorUndoButton.setVisibility(View.GONE);
							colorSwitchButton.setVisibility(View.GONE);
						} else {
							colorUndoButton.setVisibility(View.VISIBLE);
							colorSwitchButton.setVisibility(View.VISIBLE);
						}
					}
				}
			});
            // prepareMode reads item 0 from this adapter as the starting lip colour.
            lipAdapter = new ColorListAdapter(getContext(), LipColorProvider.getLipColors());
            lipColorList.setAdapter(lipAdapter);
            lipColorList
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            lipAdapter.select(position, view);
                            ColorItem item = lipAdapter.getItem(position);
                            if (item instanceof LipColorItem) {
                                LipColorItem hairColorItem = (LipColorItem) item;
                                int color = hairColorItem.getColor();
                                // The colour and the intensity are both taken from the selected
                                // item.
                                lipView.setLipColor(color,hairColorItem.getIntensity());
                            }
                        }
                    });
            lipStrokenSeekBar.setProgress(50);
            lipStrokenSeekBar.setOnSeekBarChangeListener(lipView);
            lipPaintSwitch.setImageResource(R.drawable.tool_icon_doodle_paint_light);
            lipEraseSwitch.setImageResource( R.drawable.tool_icon_doodle_rerser);
            lipPaintSwitch.setOnClickListener(this);
            lipEraseSwitch.setOnClickListener(this);
            applyTheme();
        }
    }
    /** 懒加载白牙的页面 */
    private void inflateWhiteTeethPanel() {
        if (whitenTeethPanel == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.whiten_teeth_beauty_stub);
            whitenTeethPanel = stub.inflate();
            whitenTeethStrokenSeekBar = (CustomSizeSeekBar) whitenTeethPanel.findViewById(R.id.whiten_teeth_stroken_seekbar);
            whiteTeethPaintSwitch = (ImageView) whitenTeethPanel.findViewById(R.id.whiten_teeth_switch_paint);
            whiteTeethEraseSwitch = (ImageView) whitenTeethPanel.findViewById(R.id.whiten_teeth_switch_earse);
            // Same stroke rule as the other brushes, gated on the teeth mode.
            whiteTeethView.setStrokenChangeListener(new StrokeChangeListener() {

				@Override
				public void onStrokeCountChanged(int strokenCount) {
					if (currentMode == R.id.whiten_teeth_button) {
						if (strokenCount == 0) {
							colorUndoButton.setVisibility(View.GONE);
							colorSwitchButton.setVisibility(View.GONE);
						} else {
							colorUndoButton.setVisibility(View.VISIBLE);
							colorSwitchButton.setVisibility(View.VISIBLE);
						}
					}
				}
			});
            whitenTeethStrokenSeekBar.setProgress(50);
            whitenTeethStrokenSeekBar.setOnSeekBarChangeListener(whiteTeethView);
            whiteTeethPaintSwitch.setImageResource(R.drawable.tool_icon_doodle_paint_light);
            whiteTeethEraseSwitch.setImageResource( R.drawable.tool_icon_doodle_rerser);
            whiteTeethPaintSwitch.setOnClickListener(this);
            whiteTeethEraseSwitch.setOnClickListener(this);
            applyTheme();
        }
    }

    /** 懒加载大眼的页面 */
    private void inflateEyesPanel() {
        if (eyesPanel == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.eyes_beauty_stub);
            eyesPanel = stub.inflate();
            eyesText1 = (TextView) eyesPanel.findViewById(R.id.text1);
            eyesText2 = (TextView) eyesPanel.findViewById(R.id.text2);

            FontHelper.apply(eyesText1,eyesText2);

            eyesSeekBar = (CustomNumSeekBar) eyesPanel.findViewById(R.id.seekbar);
            // The eyes view reports undoable steps rather than strokes; the shared buttons follow
            // the same zero or non-zero rule.
            bigEyesView.setOperationListener(new OperationListener() {

				@Override
				public void onOperationChanged(int backwardSteps) {
					if (currentMode == R.id.eyes_beauty_button) {
						if (backwardSteps == 0) {
							colorUndoButton.setVisibility(View.GONE);
							colorSwitchButton.setVisibility(View.GONE);
						} else {
							colorUndoButton.setVisibility(View.VISIBLE);
							colorSwitchButton.setVisibility(View.VISIBLE);
						}
					}
				}
			});
            // While dragging, the view's centre circle is drawn, and every change is sent to the
            // view immediately.
            eyesSeekBar.setOnSeekBarChangeListener(new SeekBarListener() {

				@Override
				public void onStopTrackingTouch(CustomNumSeekBar seekBar) {
					bigEyesView.setDrawCenterCircle(false);
				}

				@Override
				public void onStartTrackingTouch(CustomNumSeekBar seekBar) {
					bigEyesView.setDrawCenterCircle(true);
				}

				@Override
				public void onProgressChanged(CustomNumSeekBar seekBar,
						int progress, boolean fromUser) {
					bigEyesView.setProgress(progress);
				}
			});
            applyTheme();
            // The bar starts at 20, the same value applyEdit and cancelEdit restore.
            eyesSeekBar.setProgress(20);
        }
    }

    /** 懒加载长腿的页面 */
    private void inflateTailPanel() {
        if (tailPanel == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.tail_beauty_stub);
            tailPanel = stub.inflate();
            tailSeekBar = (CustomNumSeekBar) tailPanel.findViewById(R.id.seekbar);
            tailSeekBar.setOnSeekBarChangeListener(new SeekBarListener() {

				@Override
				public void onStopTrackingTouch(CustomNumSeekBar seekBar) {

				}

				@Override
				public void onStartTrackingTouch(CustomNumSeekBar seekBar) {
				}

				@Override
				public void onProgressChanged(CustomNumSeekBar seekBar,
						int progress, boolean fromUser) {
					// Only changes the bar reports as from the user reach tailView, which may
					// return an adjusted value that is written back to the bar. Once the view has
					// edits, the reset and compare buttons appear.
					if (fromUser) {
						int newProgress = tailView.adjustProgress(progress);
						if (newProgress != progress) {
							tailSeekBar.setProgress(newProgress);
							if (tailView.isAtRangeLimit()) {
							}
						}
						if (tailView.hasEdits()) {
							colorSwitchButton.setVisibility(View.VISIBLE);
							tailResetButton.setVisibility(View.VISIBLE);
						}
					}
				}
			});
            applyTheme();
            FontHelper.apply(((TextView) tailPanel.findViewById(R.id.text_left)), (TextView) tailPanel.findViewById(R.id.text_right));
            // Keeps the bar in step with progress changes that come from the tail view.
            tailView.setProgressListener(new TailImageView.ProgressListener() {

				@Override
				public void onProgressChanged(int progress) {
					tailSeekBar.setProgress(progress);
				}
			});
        }
    }
    /** 懒加载丰胸页面 */
    private void inflateBoobjobPanel() {
        if (boobjobPanel == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.boobjob_beauty_stub);
            boobjobPanel = stub.inflate();
            boobjobSeekBar = (CustomNumSeekBar) boobjobPanel.findViewById(R.id.seekbar);
            boobjobSeekBar.setShowText(false);
            boobjobSeekBar.setProgress(0);
            // The boobjob view is updated only when a drag ends, using the bar's final progress;
            // changes during the drag are not forwarded.
            boobjobSeekBar.setOnSeekBarChangeListener(new SeekBarListener() {
                @Override
                public void onStopTrackingTouch(CustomNumSeekBar seekBar) {
                    boobjobView.setProgress(seekBar.getProgress());
                }

                @Override
                public void onStartTrackingTouch(CustomNumSeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(CustomNumSeekBar seekBar,
                                              int progress, boolean fromUser) {

                }
            });
            applyTheme();
        }
    }
    /** 懒加载臀部页面 */
    private void inflateButtocksPanel() {
        if (buttocksPanel == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.buttocks_beauty_stub);
            buttocksPanel = stub.inflate();
            buttocksSeekBar = (CustomNumSeekBar) buttocksPanel.findViewById(R.id.seekbar);
            buttocksSeekBar.setProgress(50);
            // Same as boobjob: the view is updated on release only, and this bar starts at 50
            // instead of 0.
            buttocksSeekBar.setOnSeekBarChangeListener(new SeekBarListener() {
                @Override
                public void onStopTrackingTouch(CustomNumSeekBar seekBar) {
                    buttocksView.setProgress(seekBar.getProgress());
                }

                @Override
                public void onStartTrackingTouch(CustomNumSeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(CustomNumSeekBar seekBar,
                                              int progress, boolean fromUser) {

                }
            });
            applyTheme();
        }
    }
    /** 懒加载修复的页面 */
    private void inflateRepairPanel() {
        if (repairPanel == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.repair_stub);
            repairPanel = stub.inflate();
            repairSeekBar = (CustomSizeSeekBar) repairPanel.findViewById(R.id.repair_seekbar);
            // Undo and compare follow the backward step count; the source step count is not read
            // here.
            repairView.setOperationListener(new RepairView.OperationListener() {
				@Override
				public void onOperationChanged(int backwardSteps, int sourceSteps) {
					if (currentMode == R.id.repair_button) {
						if (backwardSteps == 0) {
							colorUndoButton.setVisibility(View.GONE);
							colorSwitchButton.setVisibility(View.GONE);
						} else {
							colorUndoButton.setVisibility(View.VISIBLE);
							colorSwitchButton.setVisibility(View.VISIBLE);
						}
					}
				}
			});
            // Each callback checks the mode, so bar events while another tool is active leave the
            // repair view alone; dragging shows the centre circle.
            repairSeekBar.setOnSeekBarChangeListener(new SizeSeekBarListener() {

				@Override
				public void onStartTrackingTouch(
						CustomSizeSeekBar seekBar) {
					if (currentMode == R.id.repair_button) {
						repairView.setDrawCenterCircle(true);
					}
				}

				@Override
				public void onProgressChanged(
						CustomSizeSeekBar seekBar, int progress,boolean fromUser) {
					if (currentMode == R.id.repair_button) {
						repairView.setProgress(progress);
					}
				}

				@Override
				public void onStopTrackingTouch(
						CustomSizeSeekBar seekBar) {
					if (currentMode == R.id.repair_button) {
						repairView.setDrawCenterCircle(false);
					}
				}
			});
            applyTheme();
            FontHelper.apply(((TextView) repairPanel.findViewById(R.id.text_left)), (TextView) repairPanel.findViewById(R.id.text_right));
            // The 50 set here is the value applyEdit and cancelEdit restore.
            repairSeekBar.setProgress(50);
        }
    }

    public AdjustGPUImageView getAdjustGPUImageView() {
        return gpuImageView;
    }

    /**
     * These setters only store references. init, showPanel and prepareMode assume every one of
     * them has been called.
     */
    public void setmAdjustGPUImageView(AdjustGPUImageView view) {
        gpuImageView = view;
    }
    public void setHairColorView(Color_view view) {
        hairColorView = view;
    }
    public void setLipColorView(LipView view) {
        lipView = view;
    }
    public void setBigEyesView(BigEyesView e) {
        bigEyesView = e;
    }
    public void setReapirView(RepairView e) {
        repairView = e;
    }
    public void setWhiteTeethView(BrushView view) {
        whiteTeethView = view;
    }
    public void setMopiView(MopiBrushView dk) {
        mopiView = dk;
    }
    public void setWhitenView(WhitenBrushView dk) {
        whitenView = dk;
    }
    public void setTailView(TailImageView view) {
        tailView = view;
    }
    public void setImageViewCover(ImageView cv) {
        coverView = cv;
    }
    public void setBreastView(BreastView view) {
        this.boobjobView = view;
    }
    public void setButtocksView(BreastView view) {
        this.buttocksView = view;
    }
    private View boobjobRedDot;
    private View buttocksRedDot;


    /**
     * loadingView is shown and hidden by the handler; loadingOverlay is used only by the first-run
     * animation.
     */
    public void setLoading(LoadingView loading, View loadingOverlay){
        this.loadingView = loading;
        this.loadingOverlay = loadingOverlay;
    }

    /**
     * Blurs the current source in the task's background step. bigProcess true serves onekey at the
     * selected strength; false serves mopi at a fixed 70. The strength is read only for onekey, so
     * mopi works even when the onekey panel was never inflated. The task is stored so resetPanel
     * can cancel it.
     */
    private void runBeautyTask(final boolean bigProcess){
        bitmapTask = new AsyncTask() {

        	@Override
        	protected Object doInBackground(Object[] params) {
        		return decodeBitmap(params);
        	}

        	@Override
        	protected void onPostExecute(Object result) {
        		applyResult((Bitmap) result);
        	}

        	@Override
        	protected void onPreExecute() {
        		super.onPreExecute();
        	}

        	// The blur radius is strength / 100 * 20, truncated to an int: 20 gives 4, 50 gives
        	// 10, 70 gives 14 and 75 gives 15. A null or recycled source, or running out of
        	// memory, yields null.
        	protected Bitmap decodeBitmap(Object... params) {
        		Bitmap bitmap = null;
        		try {
        			Bitmap src = (Bitmap) params[0];
        			int degree = (Integer)params[1];
        			if(src != null && !src.isRecycled()){
        				bitmap = FastBlur2.blurBitmap(src, (int)(degree/100.f *20.f));
        			}
        		} catch (OutOfMemoryError e) {
        			bitmap = null;
        			 System.gc();
        		}
        		return bitmap;

        	}

            // Called from onPostExecute. The result is dropped if this view has been hidden in the
            // meantime. Otherwise bitmapReady is set and the bitmap goes to the right tool. If the
            // spinner has already been shown, MSG_FINISH is posted 100 ms later; if not,
            // MSG_LOADING posts it when it arrives.
            protected void applyResult(Bitmap result) {
        		super.onPostExecute(result);
                if(getVisibility() == View.VISIBLE){
                	bitmapReady = true;
                	if(bigProcess){
                		oneKeyBitmap = result;
                		applyOneKeyBitmap();
                	}else{
                		mopiView.setEffectBitmap(result);
                	}
                	if(!finishScheduled&&loadingDone)
                    {
                        finishScheduled = true;
                        handler.sendEmptyMessageDelayed(MSG_FINISH,100);
                    }
                }
        	}
        }.execute(getSrcBitmap(),bigProcess?getOneKeyBeautyProgress(): 70);
    }

    /**
     * Press-to-compare for the GPU tools: pressing replaces the preview with the cover view
     * holding the unfiltered source, and lifting the finger swaps back. Other modes ignore the
     * event.
     */
    public void onCoverTouch(View v, MotionEvent event){
        if (currentMode == R.id.onekey_beauty_button || currentMode == R.id.complexion_beauty_button) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                gpuImageView.setVisibility(GONE);
                coverView.setVisibility(VISIBLE);
            }else if (event.getAction() == MotionEvent.ACTION_UP) {
                coverView.setVisibility(GONE);
                gpuImageView.setVisibility(VISIBLE);
            }
        }
    }

	/**
	 * Returns null when nothing has been committed. Otherwise it returns the GPU view's current
	 * bitmap, keeping srcBitmap as the result if that read throws.
	 */
	public Bitmap getCurrentBitmap() {
        Bitmap bitmap = null;
        if(edited){
            bitmap = srcBitmap;
            try {
	            System.gc();
	            bitmap = gpuImageView.getCurrentBitmap();
            }catch (Exception e){}
        }
        return bitmap ;
    }

    /**
     * Falls back to the host's current image until a source has been stored. onClick checks the
     * field itself, so this fallback does not enable the tools.
     */
    public Bitmap getSrcBitmap() {
        if (srcBitmap != null) {
            return srcBitmap;
        }
        return editActivity.getCurrentImage();
    }

    /**
     * When both the old and new bitmaps exist and their sizes differ, the host refits the preview
     * first; replacing 1200x1600 with 1080x1440 calls fitPreviewToSize with {1080, 1440}. A
     * non-null bitmap then replaces the GPU image after the old one is deleted, while null only
     * clears the field.
     */
    public void setSrcBitmap(Bitmap bitmap) {

        if(  bitmap != null && srcBitmap != null && ( srcBitmap.getHeight() !=  bitmap.getHeight() || srcBitmap.getWidth() !=  bitmap.getWidth() )){
            editActivity.fitPreviewToSize(new int[]{bitmap.getWidth(), bitmap.getHeight()});
        }

        srcBitmap = bitmap;
        if(srcBitmap!=null) {
            gpuImageView.getGPUImage().deleteImage();
            gpuImageView.setImage(srcBitmap);
        }
    }

    /**
     * The accent colour goes to the complexion, tail and eyes bars, but only for panels that have
     * already been inflated.
     */
    public void setColorStyle(int colorBg, int accentColor) {
        if (complexionPanel != null) {
            complexionSeekBar.setDefaultColorStyle(accentColor);
        }
        if (tailPanel != null) {
            tailSeekBar.setDefaultColorStyle(accentColor);
        }
        if (eyesPanel != null) {
            eyesSeekBar.setDefaultColorStyle(accentColor);
        }
    }


    /**
     * Each inflate method calls this again, so a newly inflated panel picks up its background,
     * text colours and seek bar drawables; panels not yet inflated are skipped. It also sets the
     * icons of the tool buttons listed below.
     */
    public void applyTheme() {
        int textColor = getResources().getColor(R.color.image_edit_sencond_text_color);
        buttonScrollView.setBackgroundResource(R.drawable.image_edit_sencond_bg);
        if (onekeyPanel != null) {
            onekeyPanel.setBackgroundResource(R.drawable.image_edit_sencond_bg);
                   }

        if (complexionPanel != null) {
            complexionPanel.setBackgroundResource(R.drawable.image_edit_sencond_bg);
            complexionText1.setTextColor(textColor);
            complexionText2.setTextColor(textColor);
            complexionSeekBar.setNumBgTumb(getResources().getDrawable(R.drawable.image_edit_seekbar_num_bg));
            complexionSeekBar.setProgressTumb(getResources().getDrawable(R.drawable.image_edit_seekbar_progress));
            complexionSeekBar.setProgressBgTumb(getResources().getDrawable(R.drawable.image_edit_seekbar_progress_bg));
            complexionSeekBar.setTextColor(getResources().getColor(R.color.white));
        }
        if (eyesPanel != null) {
            eyesPanel.setBackgroundResource(R.drawable.image_edit_sencond_bg);
            eyesText1.setTextColor(textColor);
            eyesText2.setTextColor(textColor);
            eyesSeekBar.setNumBgTumb(getResources().getDrawable(R.drawable.image_edit_seekbar_num_bg));
            eyesSeekBar.setProgressTumb(getResources().getDrawable(R.drawable.image_edit_seekbar_progress));
            eyesSeekBar.setProgressBgTumb(getResources().getDrawable(R.drawable.image_edit_seekbar_progress_bg));
            eyesSeekBar.setTextColor(getResources().getColor(R.color.white));
        }
        if (tailPanel != null) {
            tailPanel.setBackgroundResource(R.drawable.image_edit_sencond_bg);
            tailSeekBar.setNumBgTumb(getResources().getDrawable(R.drawable.image_edit_seekbar_num_bg));
            tailSeekBar.setProgressTumb(getResources().getDrawable(R.drawable.image_edit_seekbar_progress));
            tailSeekBar.setProgressBgTumb(getResources().getDrawable(R.drawable.image_edit_seekbar_progress_bg));
            tailSeekBar.setTextColor(getResources().getColor(R.color.white));
        }
        if (boobjobPanel != null) {
            boobjobPanel.setBackgroundResource(R.drawable.image_edit_sencond_bg);
        }
        if (buttocksPanel != null) {
            buttocksPanel.setBackgroundResource(R.drawable.image_edit_sencond_bg);
        }
        retouchButton.setImageResIds(R.drawable.tool_icon_beauty_retouch, -1);
        hairButton.setImageResIds(R.drawable.tool_icon_beauty_long_hair, -1);
        mopiButton.setImageResIds(R.drawable.tool_icon_beauty_smooth, -1);
        whitenButton.setImageResIds(R.drawable.tool_icon_beauty_glow, -1);
        complexionButton.setImageResIds(R.drawable.tool_icon_beauty_blush, -1);
        eyesButton.setImageResIds(R.drawable.tool_icon_beauty_eyetune, -1);
        tailButton.setImageResIds(R.drawable.tool_icon_beauty_taller, -1);
        lipButton.setImageResIds(R.drawable.tool_icon_beauty_lipstick, -1);
        boobjobButton.setImageResIds(R.drawable.icon_beauty_breasts, -1);
        buttocksButton.setImageResIds(R.drawable.icon_beauty_buttocks, -1);
    }

    /**
     * Passes the bar value to the white-balance adjuster as a temperature.
     */
    private void applyWhiteBalance(int value){
        whiteBalanceHolder.applyTemperature(value);
    }

    /**
     * Sets the temperature and the curve from the currently selected strength, the same value
     * runBeautyTask used for the blur.
     */
    private void applyOneKeyBitmap(){
        int value = getOneKeyBeautyProgress();
        whiteBalanceCurveHolder.applyTemperature(value);
        whiteBalanceCurveHolder.applyCurve(value);
    }

    /**
     * Maps selector index 0, 1 and 2 to 20, 50 and 75; any other index gives 50. The onekey panel
     * must already be inflated.
     */
    private int getOneKeyBeautyProgress(){
        int value = 50;
        if (oneKeySeekButton.getCurSelectIndex() == 0) {
            value = 20;
        }else if (oneKeySeekButton.getCurSelectIndex() == 1) {
            value = 50;
        }else if (oneKeySeekButton.getCurSelectIndex() == 2) {
            value = 75;
        }
        return value;
    }

    /**
     * All four animations end together at 1848 ms: the fade-in runs from 0 to 858 ms, both scales
     * run from 396 ms for 1452 ms, and the fade-out runs from 1320 ms for 528 ms. End or cancel
     * hides the overlay and sends MSG_FINISH, which then takes the branch that shows the result.
     */
    private void playOneKeyAnimation() {
        loadingOverlay.setVisibility(View.VISIBLE);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(loadingOverlay, "alpha", 0, 1);
        objectAnimator.setDuration(858);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(loadingOverlay, "scaleX", 1, 1.4f);
        objectAnimator2.setStartDelay(396);
        objectAnimator2.setDuration(1452);
        ObjectAnimator objectAnimator4 = ObjectAnimator.ofFloat(loadingOverlay, "scaleY", 1, 1.4f);
        objectAnimator4.setStartDelay(396);
        objectAnimator4.setDuration(1452);
        ObjectAnimator objectAnimator6 = ObjectAnimator.ofFloat(loadingOverlay, "alpha", 1, 0);
        objectAnimator6.setStartDelay(1320);
        objectAnimator6.setDuration(528);

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimator, objectAnimator2, objectAnimator4, objectAnimator6);
        animatorSet.start();

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                loadingOverlay.setVisibility(View.GONE);
                handler.sendEmptyMessage(MSG_FINISH);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                loadingOverlay.setVisibility(View.GONE);
                handler.sendEmptyMessage(MSG_FINISH);
            }
        });

    }

    public boolean isButtocksApplied() {
        return buttocksApplied;
    }

    public boolean isBoobjobApplied() {
        return boobjobApplied;
    }

    /**
     * The indices passed here are the same ones showGuide passes for each tool.
     */
    private void showHint(int index){
        if(actionHelper == null)
            actionHelper = new GuideHelper(editActivity);
        actionHelper.showGuide(index);
    }

    /**
     * Opens the manual page for the active tool; nothing happens for onekey, complexion or the
     * button row.
     */
    public void showGuide() {
        if (currentMode == R.id.whitening_beauty_button) {
            GuideManualActivity.start(AppContext.getContext(), 10);
        } else if (currentMode == R.id.mopi_beauty_button) {
            GuideManualActivity.start(AppContext.getContext(), 9);
        } else if (currentMode == R.id.hair_beauty_button) {
            GuideManualActivity.start(AppContext.getContext(), 6);
        } else if (currentMode == R.id.lip_beauty_button) {
            GuideManualActivity.start(AppContext.getContext(), 7);
        } else if (currentMode == R.id.eyes_beauty_button) {
            GuideManualActivity.start(AppContext.getContext(), 11);
        } else if (currentMode == R.id.tail_beauty_button) {
            GuideManualActivity.start(AppContext.getContext(), 8);
        }  else if (currentMode == R.id.repair_button) {
            GuideManualActivity.start(AppContext.getContext(), 2);
        }else if (currentMode == R.id.whiten_teeth_button) {
            GuideManualActivity.start(AppContext.getContext(), 3);
        }else if (currentMode == R.id.boobjob_beauty_button) {
            GuideManualActivity.start(AppContext.getContext(), 4);
        }else if (currentMode == R.id.buttocks_beauty_button) {
            GuideManualActivity.start(AppContext.getContext(), 5);
        }
    }

    /**
     * Restores the bar default of the open body tool, 0 for boobjob and 50 for buttocks; other
     * modes are untouched, and the view's own state is not changed.
     */
    public void resetSeekBar() {
        if(currentMode ==  R.id.boobjob_beauty_button){
            boobjobSeekBar.setProgress(0);
        }else if(currentMode ==  R.id.buttocks_beauty_button){
            buttocksSeekBar.setProgress(50);
        }
    }

    /**
     * Reports one step for each tool committed since this view was created; the flags are never
     * cleared, so repeated calls report the same steps again.
     */
    public void reportEditActions() {
        if (onekeyApplied) editActivity.trackEditStep("retouch");
        if (repairApplied) editActivity.trackEditStep("healing");
        if (whitenApplied) editActivity.trackEditStep("whiten");
        if (mopiApplied) editActivity.trackEditStep("smooth");
        if (glowApplied) editActivity.trackEditStep("glow");
        if (hairColorApplied) editActivity.trackEditStep("hairColor");
        if (lipstickApplied) editActivity.trackEditStep("lipstick");
        if (boobjobApplied) editActivity.trackEditStep("boobjob");
        if (buttocksApplied) editActivity.trackEditStep("buttocks");
        if (blushApplied) editActivity.trackEditStep("blush");
        if (eyesApplied) editActivity.trackEditStep("eyeTune");
        if (tailApplied) editActivity.trackEditStep("taller");
    }
}
