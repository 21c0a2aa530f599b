/*
 * Runs a single-image editor. It takes an image URI from the launching intent, decodes it on a
 * background task, and lets the user open one tool at a time over it: filter, adjust, crop,
 * rotate, stickers, text, doodle, eraser, mixer, tilt-shift, beauty, mirror or watermark. The
 * current result lives in imageDrawable. selectTool opens a tool and applyToolPreview hands that
 * bitmap to the tool's view; confirmTool swaps in the tool's rendered bitmap and sets changed,
 * while cancelTool drops the tool's work, and both return to the no-tool state where currentToolId
 * is -1. currentToolId also decides which surface showToolViews makes visible and which bar
 * showToolBar shows, and most bars are inflated from ViewStubs on first use. Saving goes through
 * createSaveTask and then onImageSaved, run through runWhenReady, which routes to sharing,
 * publishing, a preview screen or a plain result depending on the launch action.
 */
package com.melbera.camera.ui.image;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ox.component.utils.thread.ThreadPool;
import com.ox.gpuimage.AdjustGPUImageView;
import com.ox.gpuimage.GPUImage;
import com.ox.gpuimage.GPUImageFilter;
import com.ox.graffiti.GraffitoView;
import com.melbera.camera.R;
import com.melbera.camera.app.AppApplication;
import com.melbera.camera.controller.UseEffectInfo;
import com.melbera.camera.db.FilterCategoryBean;
import com.melbera.camera.image.collage.templet.Ratio;
import com.melbera.camera.model.BitmapBean;
import com.melbera.camera.model.EmojiBean;
import com.melbera.camera.store.activity.StoreActivity;
import com.melbera.camera.ui.beauty.BigEyesView;
import com.melbera.camera.ui.beauty.BreastView;
import com.melbera.camera.ui.beauty.RepairView;
import com.melbera.camera.ui.beauty.TailImageView;
import com.melbera.camera.ui.collage.CollageRelativeLayout;
import com.melbera.camera.ui.collage.MagazineChildRectfView;
import com.melbera.camera.ui.community.ConfirmUploadActivity;
import com.melbera.camera.ui.gallery.GalleryActivity;
import com.melbera.camera.ui.image.brush.BrushView;
import com.melbera.camera.ui.image.brush.MopiBrushView;
import com.melbera.camera.ui.image.brush.WhitenBrushView;
import com.melbera.camera.ui.image.compose.CanvasEditTextView;
import com.melbera.camera.ui.image.edit.AdjustBarView;
import com.melbera.camera.ui.image.edit.BeautyBarView;
import com.melbera.camera.ui.image.edit.CropBarView;
import com.melbera.camera.ui.image.edit.DoodleBarView;
import com.melbera.camera.ui.image.edit.EmojiBarView;
import com.melbera.camera.ui.image.edit.EraserBarView;
import com.melbera.camera.ui.image.edit.FrameBarView;
import com.melbera.camera.ui.image.edit.MirrorBarView;
import com.melbera.camera.ui.image.edit.MixerBarView;
import com.melbera.camera.ui.image.edit.OtherBarView;
import com.melbera.camera.ui.image.edit.RotateBarView;
import com.melbera.camera.ui.image.edit.StickerSettingTopView;
import com.melbera.camera.ui.image.edit.StickerSettingView;
import com.melbera.camera.ui.image.edit.TextBarView;
import com.melbera.camera.ui.image.edit.TileShiftBarView;
import com.melbera.camera.ui.image.emoji.CanvasEditEmojiView;
import com.melbera.camera.ui.image.eraser.EraserBgView;
import com.melbera.camera.ui.image.eraser.ImageEraserView;
import com.melbera.camera.ui.image.frame.PhotoFrameView;
import com.melbera.camera.ui.image.hair.Color_view;
import com.melbera.camera.ui.image.lip.LipView;
import com.melbera.camera.ui.image.magazine.EditMagazineCollageRelativeLayout;
import com.melbera.camera.ui.image.magazine.EditMagazineTempletBar;
import com.melbera.camera.ui.image.mixer.ImageMixerView;
import com.melbera.camera.ui.image.watermark.Watermark;
import com.melbera.camera.ui.image.watermark.WatermarkLinearLayout;
import com.melbera.camera.ui.image.watermark.WatermarkSelectView;
import com.melbera.camera.ui.main.camera.LinearBlurTipView;
import com.melbera.camera.ui.main.camera.RadialBlurTipView;
import com.melbera.camera.ui.settings.GuideManualActivity;
import com.melbera.camera.ui.share.ShareActivity;
import com.melbera.camera.ui.stash.edit.StickerView;
import com.melbera.camera.util.AsyncTask;
import com.melbera.camera.util.CameraDrawable;
import com.melbera.camera.widget.BottomInsideBarView;
import com.melbera.camera.widget.CustomNumSeekBar;
import com.melbera.camera.widget.LoadingView;
import com.melbera.camera.widget.RotationImageView;

import defaultpackage.AppLifecycleCleaner;
import defaultpackage.StickerReadyCallback;
import defaultpackage.StickerEvent;
import defaultpackage.DialogFactory;
import defaultpackage.DelayedTask;
import defaultpackage.RateHelper;
import defaultpackage.Analytics;
import defaultpackage.MagazineItem;
import defaultpackage.RenderScriptBlur;
import defaultpackage.AppContext;
import defaultpackage.ApkFileUtils;
import defaultpackage.FilterSortEvent;
import defaultpackage.FileUtils;
import defaultpackage.FilterHelper;
import defaultpackage.FilterUsageCallback;
import defaultpackage.AppCallback;
import defaultpackage.Templet;
import defaultpackage.EmojiItem2;
import defaultpackage.EmojiSticker;
import defaultpackage.ImageHelper;
import defaultpackage.TextItem;
import defaultpackage.PathUtils;
import defaultpackage.TempletSelectListener;
import defaultpackage.GuideHelper;
import defaultpackage.BaseListener;
import org.greenrobot.eventbus.Subscribe;
import defaultpackage.OnEditTextClickListener;
import defaultpackage.CanvasListener;
import defaultpackage.StickerManager;
import defaultpackage.ViewBounds;
import defaultpackage.BitmapExchangeListener;
import defaultpackage.ConfirmDialog;
import defaultpackage.ImageCompressor;
import defaultpackage.GifSticker;
import defaultpackage.CollageChildView;
import defaultpackage.WatermarkManager;
import defaultpackage.FastBlur;
import defaultpackage.CameraSettings;
import defaultpackage.SeekBarListener;
import defaultpackage.ImageLoader3;
import defaultpackage.ShapeTable;
import defaultpackage.AppEventHelper;
import defaultpackage.DensityUtil;
import defaultpackage.FontHelper;
import defaultpackage.BitmapUtils;
import defaultpackage.MagazineDragListener;
import defaultpackage.GifExporter;
import defaultpackage.FilterCategoryEvent;
import org.greenrobot.eventbus.EventBus;
import defaultpackage.DrawableListener;
import defaultpackage.EditState;
import defaultpackage.EditExitHelper;
import defaultpackage.BaseSticker;
import defaultpackage.BitmapOverlayFilter;
import defaultpackage.VideoExporter;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the click listener for the exit, save and watermark views, the inside bottom bar and
 * the other-tools bar, so onClick dispatches by view id, and any id without its own branch is
 * treated as a tool id and passed to selectTool. It also receives sticker-edit callbacks from the
 * emoji canvas and the collage callbacks of BitmapExchangeListener, most of which have empty
 * bodies in this class.
 */
public class ImageEditActivity extends MediaEditBaseActivity implements View.OnClickListener, CanvasEditEmojiView.StickerEditListener, BitmapExchangeListener {
  /**
   * Distance in pixels that animateCover slides coverLayout up when a tool opens and back down
   * when it closes. It is read from resources through the application context when the class is
   * loaded, so that context must already exist by then.
   */
  public static final float selectBarHeight = AppContext.getContext().getResources().getDimension(R.dimen.image_eidt_select_bar_height);
  // view
  private AnimationCropImageView cropImageView;
  /**
   * Renders the GPU previews for filter, adjust, tilt-shift and beauty. fitImageToView,
   * fitPreviewToSize and syncImageLayout size it to the displayed image, so its output lines up
   * with the cover and crop views drawn in the same place.
   */
  private AdjustGPUImageView gpuImageView;
  /**
   * Static copy of the current bitmap, shown while no tool is open and while the cover slides. Its
   * first layout pass triggers watermark placement in initWatermark, and its bounds are what
   * updateWatermark lays the overlay against.
   */
  private ImageView coverImage;
  /**
   * Overlay that setFilter hides and clears as soon as a filter whose class is not the base
   * GPUImageFilter is applied. The beauty bar also receives it, and animateCover skips refreshing
   * coverImage while it is visible.
   */
  private ImageView gpuCoverView;
  /**
   * Path of the opened image, used to decide encryptedPath and passed as the source path in rate
   * bundles and to the video editor; cleared in onDestroy.
   */
  private String sourcePath;
  private LinearLayout bottomLayout;
  private View beautyAnimView;
  private TextView exitText;
  private TextView saveText;
  // bar
  private FilterBarView filterBar;
  /**
   * Inside bottom bar holding the title, confirm, cancel and the progress slider. createBottomBar
   * inflates it from a stub on first need, so every method that touches it checks for null first,
   * except getProgress.
   */
  private BottomInsideBarView bottomBar;
  private AdjustBarView adjustBar;
  private CropBarView cropBar;
  private RotateBarView rotateBar;
  private EmojiBarView emojiBar;
  private TextBarView textBar;
  private DoodleBarView doodleBar;
  private TileShiftBarView tiltShiftBar;
  private BeautyBarView beautyBar;
  private MirrorBarView mirrorBar;
  private MixerBarView mixerBar;
  private EraserBarView eraserBar;
  private OtherBarView otherBar;
  /**
   * Inflated by onEditFinished on first use and shown in place of the emoji bar until its close
   * callback brings the emoji bar back.
   */
  private StickerSettingView stickerSettingView;
  private EditMagazineTempletBar magazineTempletBar;
  private FrameBarView frameBar;
  private View topLayout;
  /**
   * Container of all tool bars. showToolBar hides every child before showing the bar for the tool,
   * and the slider listener fades it out while the slider is being dragged.
   */
  private ViewGroup editOperationView;
  /**
   * Holds the inside bottom bar; showOperationBar slides it in when a tool opens and
   * hideOperationBar slides it out when the tool closes.
   */
  private ViewGroup bottomOperationView;
  /**
   * Recreated by each animateCover call; it moves coverLayout vertically between 0 and minus
   * selectBarHeight over 250 ms.
   */
  ObjectAnimator translateAnimator;
  // view
  private View progressLayout;
  private TextView progressText;
  /**
   * Preview for the rotate tool; confirmTool reads the rotated result from it and rotateBar drives
   * it.
   */
  private RotationImageView rotateView;
  /**
   * Sticker canvas whose beans are the placed stickers. confirmTool flattens them with
   * renderToBitmap, or hands over to exportVideo when any of them is animated.
   */
  private CanvasEditEmojiView emojiView;
  private CanvasEditTextView textEditView;
  private GraffitoView graffitiView;
  /**
   * Edits either the current image for the eraser tool or, inside the mixer, the mixer's erase
   * bitmap (see toggleEraserMode); eraserBgView is bound to it in initViews.
   */
  private ImageEraserView eraserView;
  private EraserBgView eraserBgView;
  /**
   * Blends a second picked image over the current one; onActivityResult supplies that image and
   * confirmTool reads the blended bitmap back.
   */
  private ImageMixerView mixerView;
  /**
   * Collage layout used in single-bitmap mirror mode; template and ratio choices come from the
   * mirror bar through templetListener.
   */
  private CollageRelativeLayout mirrorView;
  private Color_view hairColorView;
  private BigEyesView bigEyesView;
  private TailImageView tailView;
  private LipView lipView;
  private RepairView repairView;
  private BrushView whitenTeethView;
  private MopiBrushView mopiBrushView;
  private WhitenBrushView whitenView;
  private PhotoFrameView photoFrameView;
  private EditMagazineCollageRelativeLayout magazineView;
  private StickerSettingTopView stickerTopView;
  /**
   * Full-screen guide overlay. Tapping it hides it only if the guide setting was enabled when
   * initViews ran; back key handling in the beauty tool also hides it.
   */
  private RelativeLayout guideLayout;
  /**
   * This view and buttocksView are two instances of the same view type, and both report to
   * breastListener.
   */
  private BreastView breastView;
  private BreastView buttocksView;
  private RadialBlurTipView radialBlurTip;
  private LinearBlurTipView linearBlurTip;
  /**
   * Container placed over the image by layoutWatermark; watermarkImage sits inside it, offset by
   * the padding, and shows the rendered watermark.
   */
  private RelativeLayout watermarkLayout;
  private ImageView watermarkImage;
  /**
   * Watermark picker bar inflated from a stub by getWatermarkBar and filled with one item per
   * watermark.
   */
  private View watermarkBar;
  /**
   * Holds the watermark list and the current choice. It is created at the start of onCreate
   * because initViews already asks it whether a watermark exists.
   */
  private WatermarkManager watermarkManager;


  // listener
  private SeekBarListener progressListener;

  // data
  private CameraDrawable imageDrawable;
  /**
   * Staging drawable for drawableCallback: applyPending promotes it to imageDrawable and
   * revertPending discards it.
   */
  private CameraDrawable pendingDrawable;
  /**
   * Action strings matched in onCreate: EDIT_ACTION and ACTION_SEND set externalAction, and each
   * of the others sets exactly one mode flag.
   */
  private static final String EDIT_ACTION = "android.intent.action.EDIT";
  private static final String EDIT_AND_SHARE_ACTION = "com.melbera.camera.action.IAMGE_EDIT_AND_SHARE";
  private static final String EDIT_AND_PUBLISH_ACTION = "com.melbera.camera.action.IAMGE_EDIT_AND_PUBLISH";
  private static final String PICK_TO_EDIT_ACTION = "com.melbera.camera.action.PICK_TO_EDIT";
  private static final String PICK_TO_ADD_STICKER_EDIT_ACTION = "com.melbera.camera.action.PICK_TO_ADD_STICKER_EDIT";
  private static final String PICK_TO_APPLY_FILTER_ACTION = "com.melbera.camera.action.PICK_TO_APPLY_FILTER";
  private static final String PICK_TO_BEAUTY_EDIT_ACTION = "com.melbera.camera.action.PICK_TO_BEAUTY_EDIT";
  private static final String EXTRA_TOPIC_ID = "com.melbera.camera.extra.TOPIC_ID"; // int
  private static final String EXTRA_PACKAGE_NAME = "com.melbera.camera.extra.PACKAGE_NAME"; // String
  private static final String EXTRA_GIF_TITLE = "com.melbera.camera.extra.GIF_TITLE"; // String
  private static final String EXTRA_AUTO_SCROLL_POSITION = "com.melbera.camera.extra.EXTRA_AUTO_SCROLL_POSITION"; // int
  private static final String EXTRA_CATEGORY_ID = "com.melbera.camera.extra.CATEGORY_ID"; // String
  /**
   * Copied into mainBtnEntrance; when it is non-empty, entrance analytics events are reported on
   * exit and on save.
   */
  private static final String EXTRA_MAIN_BTN_ENTRANCE = "EXTRA_MAIN_BTN_ENTRANCE"; // String
  /**
   * Key under which only bitmapBean is saved; edits are not kept across recreation, and
   * onRestoreInstanceState decodes the original again.
   */
  private static final String BUNDLE_IMAGE_BEAN_KEY = "bean";
  /**
   * Describes the opened image. It is restored from the saved state after recreation and reused as
   * the single source bean for the mirror tool.
   */
  private BitmapBean bitmapBean;
  /**
   * True for share and edit intents from outside. Together with pickMode, stickerMode, beautyMode
   * and filterMode, it makes a successful save open the preview screen.
   */
  private boolean externalAction = false;
  /**
   * Set by every confirmed tool and by setHasChanges. It decides whether exit and back ask for
   * confirmation and, with watermarkEdited, whether save is enabled.
   */
  private boolean changed = false;
  /**
   * Set for the edit-and-publish action; save then writes a compressed copy and goes on to the
   * upload screen.
   */
  private boolean publishMode = false;
  private boolean shareMode = false;
  private boolean pickMode = false;
  /**
   * Opens straight into the beauty tool with no top bar; in this mode cancel leaves the editor and
   * confirm saves at once.
   */
  private boolean beautyMode = false;
  /**
   * Set for the add-sticker action; the sticker tool opens after load if a package name came with
   * the intent.
   */
  private boolean stickerMode = false;
  /**
   * Pending scroll targets for the emoji bar, with -1 meaning none. Whichever one the launch or
   * event fills is consumed once by the bar and then reset to -1.
   */
  private int gifScrollPosition = -1;
  private int stickerScrollPosition = -1;
  /**
   * Set for the apply-filter action; with both filterCategoryId and filterPackageName present,
   * onCreate posts a FilterCategoryEvent after load.
   */
  private boolean filterMode = false;
  private String filterCategoryId = null;
  private String filterPackageName = null;
  /**
   * Entrance name from the launcher; empty or null turns off entrance step reporting.
   */
  private String mainBtnEntrance;

  /**
   * Id of the open tool, or -1 for none. initViews sets it to -1 right away because selectTool
   * ignores a request for the tool that is already current.
   */
  private int currentToolId = R.id.filter;

  /**
   * These animations are loaded or built on first request and reset on later ones, so a reused
   * instance restarts from its beginning.
   */
  private AlphaAnimation fadeInAnim;
  private AlphaAnimation fadeOutAnim;
  private Animation bottomInAnim;
  private Animation bottomOutAnim;
  private Animation topInAnim;
  private Animation topOutAnim;

  /**
   * Pending package to select in the emoji bar. inflateEmojiBar reads it, and the sticker ready
   * callback clears it after pushing it to the bar.
   */
  private String stickerPackName;
  private String gifTitle;
  /**
   * When true, saved file names go through PathUtils.encryptName, and the image starts without a
   * watermark because watermarkEdited is computed as false.
   */
  private boolean encryptedPath;
  /**
   * Screen-wide blurred strip for the emoji panel, built on the background thread in
   * buildStickerBackground; recycled in onDestroy.
   */
  private Bitmap stickerBackground;
  /**
   * Full blurred miniature drawn at low alpha, used as the backdrop behind the image; recycled in
   * onDestroy.
   */
  private Bitmap blurredBitmap;
  /**
   * Tracks how the editor was left. It is started in onCreate, given an exit type by each exit
   * path, and used by runWhenReady to run work after the exit.
   */
  private EditExitHelper trackingHelper;
  /**
   * Loads the sticker packages; its ready callback, set in initViews, refreshes the emoji bar.
   */
  public StickerManager stickerManager;

  /**
   * Decode task for images picked for the mixer; only the latest one is kept in this field.
   */
  private AsyncTask imageTask;
  /**
   * Save task kept so onDestroy can cancel it.
   */
  private AsyncTask saveTask;

  // effect info
  private UseEffectInfo effectInfo;
  /**
   * Names of confirmed filters and stickers, matched in reportEditStats against the target name of
   * a FilterUsageCallback.
   */
  private List<String> usedFilterNames;

  /**
   * Both dialogs are built once on first use and shown again on later calls.
   */
  private ConfirmDialog exitDialog;
  private ConfirmDialog confirmDialog;
  /**
   * Whether the watermark overlay may be visible; updateWatermark reads it on every layout.
   */
  private boolean watermarkShown;
  /**
   * Set once the watermark tool is confirmed. Until then, cancelling the watermark tool on an
   * encrypted path restores no watermark.
   */
  private boolean watermarkCleared = false;

  /**
   * Set by runWhenReady, so finish does not report the exit to trackingHelper a second time.
   */
  private boolean exitHandled;

  /**
   * Mode passed to every DelayedTask this activity schedules through runWhenReady.
   */
  private static final int DELAY_MODE_RECREATE = 1;

  private Handler handler;

  private int selectedMagazineIndex;
  private boolean firstShow = true;
  private boolean firstLayout = true;
  private boolean paused = false;

  /**
   * Confirm and cancel fallback for tool ids that have no branch of their own in confirmTool and
   * cancelTool.
   */
  private DrawableListener drawableCallback = new DrawableListener() {
    @Override
    public void applyPending() {
      // The identity check keeps changed from being set when nothing new is staged.
      if (pendingDrawable != null && pendingDrawable != imageDrawable) {
        if (imageDrawable != null) {
        }
        imageDrawable = pendingDrawable;
        changed = true;
        pendingDrawable = null;
      }
    }

    @Override
    public void revertPending() {
      // Puts the committed image back into the crop view and drops the staged one; does nothing
      // before an image has loaded.
      if (imageDrawable != null) {
        cropImageView.setImageDrawable(imageDrawable);
        if (pendingDrawable != null) {
        }
        pendingDrawable = null;
      }
    }
  };

  /**
   * Passed to the mirror bar in getMirrorBar; it forwards template and ratio choices straight to
   * mirrorView.
   */
  private TempletSelectListener templetListener = new TempletSelectListener() {
    @Override
    public void onTempletSelected(Templet templet) {
      mirrorView.setTemplet(templet);
    }

    @Override
    public void onRatioSelected(Ratio.RATIO ratio) {
      mirrorView.setType(ratio);
    }
  };

  private BaseListener baseListener = new BaseListener() {
  };

  /**
   * Replaces the bitmap of the selected collage item; magazineItems must hold an entry at the
   * given index.
   */
  private MagazineDragListener magazineDragListener = new MagazineDragListener() {
    @Override
    public void onBitmapSelected(Object obj, int index, float percent) {
      // Only Bitmap payloads are applied; any other object is ignored.
      if (obj != null && obj instanceof Bitmap) {
        selectedMagazineIndex = index;
        magazineView.replaceItemBitmap(percent, index, magazineItems.get(index), (Bitmap) obj);
      }
    }

    @Override
    public void onDragFinished() {
    }

    @Override
    public void onItemClick(int index) {
    }
  };

  /**
   * Reads the image URI, from EXTRA_STREAM for ACTION_SEND or from the intent data otherwise, and
   * sets at most one mode flag from the action. It then builds the BitmapBean, inflates views,
   * registers on EventBus, and decodes the bitmap on a background task. Any missing URI, unusable
   * bean or failed decode finishes the activity.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ImageLoader3.init();
    watermarkManager = new WatermarkManager(this);
    // When the manager's current watermark changes, the overlay is laid out again and its bitmap
    // rendered afresh.
    watermarkManager.setListener(new WatermarkManager.WatermarkChangeListener() {
      @Override
      public void onWatermarkChanged() {
        updateWatermark();
        watermarkImage.setImageBitmap(watermarkManager.renderWatermark(watermarkManager.getCurrentWatermark()));
      }
    });

    Intent intent = getIntent();
    // Without an intent there is nothing to edit. The code after this if-else still runs and
    // creates effectInfo and the tracking helper.
    if (intent == null) {
      finish();
    } else {
      // get image uri
      Uri resourceUri = null;
      String action = intent.getAction();
      // A share intent carries the image in its extras; every other launch uses the intent data,
      // which is also the fallback when the stream is missing.
      if (action != null && Intent.ACTION_SEND.equals(action)) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
          if (extras.containsKey(Intent.EXTRA_STREAM)) {
            Uri uri = (Uri) extras.getParcelable(Intent.EXTRA_STREAM);
            resourceUri = uri;
          }
        }
      }
      if (resourceUri == null) {
        resourceUri = intent.getData();
      }
      // Returns before any view is created, so no other method may assume views exist after this
      // exit.
      if (resourceUri == null) {
        finish();
        return;
      }
      // Compared against each known action in turn, so at most one branch runs; an unknown action
      // leaves every mode flag false.
      if (action != null) {
        // from android share
        if (action.equals(Intent.ACTION_SEND)) {
          externalAction = true;
        } else if (action.equals(EDIT_ACTION)) {
          externalAction = true;
        } else if (action.equals(EDIT_AND_SHARE_ACTION)) {
          shareMode = true;
        } else if (action.equals(EDIT_AND_PUBLISH_ACTION)) {
          publishMode = true;
        } else if (action.equals(PICK_TO_EDIT_ACTION)) {
          pickMode = true;
        } else if (action.equals(PICK_TO_ADD_STICKER_EDIT_ACTION)) {
          stickerMode = true;
          stickerPackName = intent.getStringExtra(EXTRA_PACKAGE_NAME);
          gifTitle = intent.getStringExtra(EXTRA_GIF_TITLE);
          // A gif title means the scroll position targets the gif list; otherwise it targets the
          // sticker list. The position is -1 when the extra is absent.
          if (!TextUtils.isEmpty(gifTitle)) {
            gifScrollPosition = intent.getIntExtra(EXTRA_AUTO_SCROLL_POSITION, -1);
          } else {
            stickerScrollPosition = intent.getIntExtra(EXTRA_AUTO_SCROLL_POSITION, -1);
          }
        } else if (action.equals(PICK_TO_APPLY_FILTER_ACTION)) {
          filterMode = true;
          filterPackageName = intent.getStringExtra(EXTRA_PACKAGE_NAME);
          filterCategoryId = intent.getStringExtra(EXTRA_CATEGORY_ID);
        } else if (action.equals(PICK_TO_BEAUTY_EDIT_ACTION)) {
          beautyMode = true;
        }
      }

      try {
        // Both branches decode the bean the same way; only internal launches then apply the degree
        // extra, which defaults to 0.
        if (externalAction) {
          bitmapBean = ImageHelper.getBitmapBean(this, resourceUri);
        } else {
          bitmapBean = ImageHelper.getBitmapBean(this, resourceUri);
          if (bitmapBean != null) {
            bitmapBean.degree = intent.getIntExtra("degree", 0);
          }
        }
        // A missing bean or a bean of type 4 closes the editor without showing anything.
        if (bitmapBean == null || bitmapBean.type == 4) {
          finish();
        } else {
          mainBtnEntrance = intent.getStringExtra(EXTRA_MAIN_BTN_ENTRANCE);
          sourcePath = bitmapBean.path;
          // Decided once from the path; it controls file naming on save and the initial watermark
          // state.
          encryptedPath = PathUtils.isEncrypted(sourcePath);

          // Content is set before initViews because initViews looks up every view by id.
          setContentView(R.layout.activity_image_edit);
          initViews();

          // Registration comes after initViews because the sticker and filter event handlers open
          // tools and touch views.
          EventBus.getDefault().register(this);

          // Shows the loading view, decodes the bitmap and builds the sticker backgrounds in the
          // background, then sizes the views and feeds the bitmap to the crop, GPU and cover
          // views.
          AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
              super.onPreExecute();
              getLoadingView().show();
            }

            @Override
            protected Void doInBackground(Void... params) {
              // Runs off the main thread; imageDrawable written here is read in onPostExecute on
              // the UI thread.
              imageDrawable = new CameraDrawable(getResources(), ImageHelper.decodeBitmap(bitmapBean));
              buildStickerBackground(imageDrawable.getBitmap());

              return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
              super.onPostExecute(aVoid);
              getLoadingView().hide();
              // A null bitmap or a missing crop view means decode failed: the user sees a toast
              // and the editor closes.
              if (imageDrawable == null || imageDrawable.getBitmap() == null || cropImageView == null) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.image_edit_image_load_failed_tips), Toast.LENGTH_SHORT).show();
                finish();
                return;
              }

              // The activity may have been destroyed while decoding; later steps would then touch
              // released views.
              if (isDestroyed()) {
                return;
              }

              // The GPU view is sized before posting so the posted runnable sets the images after
              // the new layout params take effect.
              gpuImageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
              fitImageToView();
              gpuImageView.post(new Runnable() {

                @Override
                public void run() {
                  if (isDestroyed()) {
                    return;
                  }
                  cropImageView.setImageDrawable(imageDrawable);
                  gpuImageView.setImage(imageDrawable.getBitmap());
                  coverImage.setImageBitmap(imageDrawable.getBitmap());

                  // setupListeners needs imageDrawable, because it gives the filter bar its base
                  // bitmap.
                  setupListeners();

                  // After a 120 ms delay, picks the first visible layer. Beauty mode shows the
                  // live image content at once; other modes show the cover over a hidden image
                  // content and start the watermark overlay.
                  ThreadPool.runUITask(new Runnable() {
                    @Override
                    public void run() {
                      if (isDestroyed()) {
                        return;
                      }
                      if (beautyMode) {
                        imageContent.setVisibility(View.VISIBLE);
                        backgroundView.setImageBitmap(blurredBitmap);
                      } else {
                        if (imageContent != null) {
                          imageContent.setVisibility(View.INVISIBLE);
                          coverImage.setVisibility(View.VISIBLE);
                          backgroundView.setImageBitmap(blurredBitmap);
                        }

                        // A sticker launch with a package name opens the sticker tool straight
                        // away.
                        if (stickerMode && !TextUtils.isEmpty(stickerPackName)) {
                          selectTool(R.id.addemoji);
                        }
                      }
                      // The watermark overlay starts visible only when neither beauty nor sticker
                      // mode is set.
                      if (!beautyMode && !stickerMode) {
                        setWatermarkShown(true);
                      }

                      // The event is handled by onRefreshFilterCategory in this activity, which
                      // switches to the filter tool and opens the category.
                      if (filterMode && filterCategoryId != null && filterPackageName != null) {
                        FilterCategoryEvent event = new FilterCategoryEvent();
                        event.categoryId = filterCategoryId;
                        event.packageName = filterPackageName;
                        EventBus.getDefault().post(event);
                      }
                    }
                  }, 120L);
                }
              });

            }
          };
          task.execute();
        }
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }

    // Created on every path, including after finish was called above.
    effectInfo = new UseEffectInfo();
    usedFilterNames = new ArrayList<String>();
    trackingHelper = new EditExitHelper();
    // The tracking helper starts timing here, and the entry event is logged with the image source
    // type.
    trackingHelper.start();
    EditExitHelper.track("in", "where", "image");

    // 释放之前的资源
    System.gc();
  }

  /**
   * Looks up all views, wires the text and sticker canvas listeners, creates the sticker manager
   * and the watermark overlay, and in beauty mode opens the beauty bar with the outer bottom
   * layout hidden.
   */
  private void initViews() {
    // Clears the field's initial value so the first selectTool call for any tool, the filter
    // included, is not ignored.
    currentToolId = -1;
    coverLayout = findViewById(R.id.layout_cover);
    coverImage = (ImageView) findViewById(R.id.iv_cover);
    backgroundView = (ImageView) findViewById(R.id.iv_background);
    topLayout = findViewById(R.id.rl_top_layout);
    contentLayout = (RelativeLayout) findViewById(R.id.content);
    bottomTab = findViewById(R.id.bottom_tab);
    imageContent = findViewById(R.id.image_content);
    editOperationView = (ViewGroup) findViewById(R.id.edit_operation_view);
    bottomOperationView = (ViewGroup) findViewById(R.id.bottom_operation_view);
    cropImageView = (AnimationCropImageView) findViewById(R.id.imageview);
    rotateView = (RotationImageView) findViewById(R.id.rotate_view);
    gpuCoverView = (ImageView) findViewById(R.id.gpuimageview_cover);
    beautyAnimView = findViewById(R.id.beauty_anim_view);
    graffitiView = (GraffitoView) findViewById(R.id.graffitoview);
    textEditView = (CanvasEditTextView) findViewById(R.id.canvas_edittext_view);
    // The confirm button follows the text canvas: onEditStateChanged enables or disables it.
    textEditView.setListener(new CanvasListener() {
      @Override
      public void onEditStateChanged(boolean enable) {
        setConfirmEnabled(enable);
      }

      @Override
      public void onScale(float distance) {
      }

      @Override
      public void onDrag(float distance) {
      }

      @Override
      public void onRotate(float distance) {
      }

      // No parameters reset the text bar to its defaults, and exactly three parameters (two ints
      // and a string) restore its state; any other count is ignored.
      @Override
      public void onStateRestored(Object... params) {
        if (textBar != null) {
          if (params.length == 0) {
            textBar.resetToDefault();
          } else if (params.length == 3) {
            textBar.restoreState((Integer) params[0], (Integer) params[1], (String) params[2]);
          }
        }

      }

      @Override
      public void onStickerSelected(BaseSticker bean) {
        if (textBar != null) {
          textBar.resetToDefault();
        }

      }

      @Override
      public void onStickerDeleted(BaseSticker bean) {

      }
    });
    // Tapping a text item opens the editor preloaded with its text, or with an empty string when
    // the item has none.
    textEditView.setOnEditTextClickListener(new OnEditTextClickListener() {
      @Override
      public void onEditTextClick(TextItem item) {
        if (textBar != null) {
          if (!item.hasText()) {
            textBar.showEditor("");
          } else {
            textBar.showEditor(item.getText());
          }
        }
      }
    });

    emojiView = (CanvasEditEmojiView) findViewById(R.id.canvas_editemoji_view);
    emojiView.setStickerEditListener(this);
    emojiView.setListener(new CanvasListener() {
      @Override
      public void onEditStateChanged(boolean enable) {
        setConfirmEnabled(enable);
      }

      @Override
      public void onScale(float distance) {
      }

      // Dragging a sticker hides the emoji panel and clears the panel selection so the image is
      // not covered.
      @Override
      public void onDrag(float distance) {
        if (emojiBar != null) {
          emojiBar.setEmojiPanelVisible(false, true);
          emojiBar.resetSelection(false);
        }
      }

      @Override
      public void onRotate(float distance) {
      }

      @Override
      public void onStateRestored(Object... params) {

      }

      @Override
      public void onStickerSelected(BaseSticker bean) {
      }

      @Override
      public void onStickerDeleted(BaseSticker bean) {

      }
    });

    gpuImageView = (AdjustGPUImageView) findViewById(R.id.gpuimageview);
    // Color 0 is fully transparent, so the views behind show through where the GPU view draws
    // nothing.
    gpuImageView.setBackgroundColor(0);
    mirrorView = (CollageRelativeLayout) findViewById(R.id.mirrorview);
    mirrorView.setFromMirror(true);
    hairColorView = (Color_view) findViewById(R.id.paintview);
    bigEyesView = (BigEyesView) findViewById(R.id.big_eyes_view);
    tailView = (TailImageView) findViewById(R.id.tail_view);
    lipView = (LipView) findViewById(R.id.lipview);
    repairView = (RepairView) findViewById(R.id.repair_view);
    whitenTeethView = (BrushView) findViewById(R.id.whiten_teeth_view);
    mopiBrushView = (MopiBrushView) findViewById(R.id.mopi_view);
    whitenView = (WhitenBrushView) findViewById(R.id.whiten_view);
    photoFrameView = (PhotoFrameView) findViewById(R.id.frameview);
    magazineView = (EditMagazineCollageRelativeLayout) findViewById(R.id.magazineview);
    guideLayout = (RelativeLayout) findViewById(R.id.guide_layout);
    breastView = (BreastView) findViewById(R.id.breast_view);
    // Both body-shape views share one listener, which shows progress while processing and resets
    // the beauty slider on reshape.
    breastView.setBreastViewListener(breastListener);
    buttocksView = (BreastView) findViewById(R.id.buttocks_view);
    buttocksView.setBreastViewListener(breastListener);

    // The tap-to-dismiss listener is installed only if the guide is enabled at startup.
    if (CameraSettings.isGuideEnabled()) {
      guideLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          hideGuide();
        }
      });
    }
    filterBar = (FilterBarView) findViewById(R.id.filter_bar);
    filterBar.hideLeftIcon();
    filterBar.setSourceType(1);
    bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout_outside);
    exitText = (TextView) findViewById(R.id.exit);
    saveText = (TextView) findViewById(R.id.save);

    otherBar = (OtherBarView) findViewById(R.id.other_layout);
    otherBar.setOnClickListener(this);

    progressLayout = findViewById(R.id.progress_layout);
    progressText = (TextView) findViewById(R.id.progress_tv);
    TextView editTitle = (TextView) findViewById(R.id.edit_title);
    FontHelper.setTypeface(editTitle);
    FontHelper.setTypeface(progressText, exitText, saveText);

    loadingProgress = (ProgressBar) findViewById(R.id.loading_progress);
    // The watermark starts on only when the path is not encrypted and the manager has a watermark
    // to draw.
    watermarkEdited = (!encryptedPath && watermarkManager.hasWatermark());

    eraserView = (ImageEraserView) findViewById(R.id.eraser_view);
    eraserBgView = (EraserBgView) findViewById(R.id.eraser_bg_view);
    eraserView.setEraserBgView(eraserBgView);
    mixerView = (ImageMixerView) findViewById(R.id.mixer_view);

    EditState.mode = 1;
    stickerManager = new StickerManager(this);
    // On the first ready call only the sticker list is reloaded and refreshed. Later calls also
    // push the pending package name, gif title and scroll positions to the bar, then clear them;
    // inflateEmojiBar reads the same pending values.
    stickerManager.setReadyCallback(new StickerReadyCallback() {
      @Override
      public void onReady() {
        if (emojiBar != null) {
          EditState.mode = 1;
          emojiBar.reloadStickers();
          if (!firstLoad) {
            emojiBar.setSelectPakName(getStickerPackName());
            emojiBar.setGifTitle(getGifTitle());
            emojiBar.setStickerAutoScrollPosition(stickerScrollPosition);
            emojiBar.setGifAutoScrollPosition(gifScrollPosition);
            stickerScrollPosition = -1;
            gifScrollPosition = -1;
            clearStickerPackName();
            clearGifTitle();
          }
          emojiBar.notifyStickersChanged();
        }
        if (firstLoad) {
          firstLoad = false;
        }
      }
    });

    // Needs coverImage, which was looked up earlier in this method.
    initWatermark();

    // With no edits yet, save starts enabled only when a watermark will be added.
    setSaveEnabled(watermarkEdited);
    handler = new Handler();

    // Needs progressLayout and progressText, which were looked up earlier.
    refreshBackground();
    // Beauty mode hides the top bar and the outer bottom layout, shows the inside bar with the
    // beauty name, turns off the watermark and shows the beauty bar; selecting the tool waits for
    // setupListeners.
    if (beautyMode) {
      topLayout.setVisibility(View.GONE);
      if (bottomBar == null) {
        createBottomBar();
      }
      bottomBar.setNameText(R.string.image_edit_beauty);
      bottomBar.setType(1);
      bottomBar.setVisibility(View.VISIBLE);
      bottomOperationView.setVisibility(View.VISIBLE);
      bottomLayout.setVisibility(View.GONE);
      setWatermarkShown(false);
      showToolBar(R.id.beauty);
    }

    mirrorView.setIsSingeleBitmapMode(true);
  }

  /**
   * Called once the decoded image is set. It wires clicks, routes touches on the GPU view to the
   * open tool, selects the beauty tool in beauty mode and gives the filter bar its base bitmap.
   */
  private void setupListeners() {
    watermarkLayout.setOnClickListener(this);
    exitText.setOnClickListener(this);
    saveText.setOnClickListener(this);
    // In the filter and beauty tools, touches drive their compare views and are consumed. For any
    // other tool the listener returns false so the view handles them.
    gpuImageView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        boolean intercept = true;
        if (currentToolId == R.id.filter) {
          if (filterBar != null) {
            filterBar.onCompareTouch(v, event);
          }
        } else if (currentToolId == R.id.beauty) {
          if (beautyBar != null) {
            beautyBar.onCoverTouch(v, event);
          }
        } else {
          intercept = false;
        }
        return intercept;
      }
    });
    // The beauty tool is selected here, not in initViews, because applyToolPreview needs
    // imageDrawable.
    if (beautyMode) {
      selectTool(R.id.beauty);
    }
    filterBar.setBaseBitmap(imageDrawable.getBitmap());
    onSetupDone();
  }

  /**
   * Only the add-sticker action is handled here. With a package name, it opens the sticker tool,
   * cancelling the filter tool first if that is open. If stickers are loaded, it selects the
   * package now; otherwise the name stays in stickerPackName for the ready callback. Any throwable
   * is swallowed.
   */
  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    try {
      String action = intent.getAction();
      if (!TextUtils.isEmpty(action)) {
        if (action.equals(PICK_TO_ADD_STICKER_EDIT_ACTION)) {
          stickerMode = true;
          stickerPackName = intent.getStringExtra(EXTRA_PACKAGE_NAME);
          // Without a package name, only stickerMode is set.
          if (!TextUtils.isEmpty(stickerPackName)) {
            if (currentToolId != R.id.addemoji) {
              // Only an open filter tool is cancelled before switching; other open tools are
              // replaced without cancelling.
              if (currentToolId == R.id.filter) {
                cancelTool();
              }
              selectTool(R.id.addemoji);
            }
            if (isStickerReady()) {
              if (emojiBar != null) {
                emojiBar.selectPackage(stickerPackName, true);
              }

            }
          }
        }
      }
    } catch (Throwable e) {

    }

  }

  /**
   * Saves only the bean; unsaved edits are lost when the activity is recreated.
   */
  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putParcelable(BUNDLE_IMAGE_BEAN_KEY, bitmapBean);
  }

  /**
   * Decodes the original image again from the restored bean and feeds it to the open tool's
   * preview. A missing or type 4 bean, or a failed decode, finishes the activity.
   */
  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    // Exceptions from restoring view state are ignored so the image can still be reloaded.
    try {
      super.onRestoreInstanceState(savedInstanceState);
    } catch (Exception e) {
    }
    bitmapBean = savedInstanceState.getParcelable(BUNDLE_IMAGE_BEAN_KEY);

    if (bitmapBean == null || bitmapBean.type == 4) {
      finish();
      return;
    }

    // Out of memory leaves imageDrawable as it was; if it is still null, the check below closes
    // the editor.
    try {
      imageDrawable = new CameraDrawable(getResources(), ImageHelper.decodeBitmap(bitmapBean));
    } catch (OutOfMemoryError oom) {

    }

    if (imageDrawable == null || imageDrawable.getBitmap() == null) {
      finish();
      return;
    }

    // Confirm is enabled after reload so the open tool can be committed.
    cropImageView.setImageDrawable(imageDrawable);
    setConfirmEnabled(true);
    applyToolPreview();
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  /**
   * Switches between the mixer bar and the eraser bar inside the mixer tool, and returns true only
   * when a switch happened. Entering needs a non-null erase bitmap from the mixer. Leaving with
   * applyChanged writes the eraser result back into the mixer; leaving without it discards the
   * erasing.
   */
  public boolean toggleEraserMode(boolean eraserMode, boolean applyChanged) {
    boolean handled = false;
    // Entering is skipped if the eraser bar is already visible, so repeated calls do not rebuild
    // the eraser state.
    if (eraserMode && getEraserBar().getVisibility() != View.VISIBLE) {
      Bitmap bitmap = mixerView.getEraseBitmap();
      if (bitmap != null) {
        handled = true;
        getEraserBar().setVisibility(View.VISIBLE);
        getEraserBar().startAnimation(getBottomInAnim());
        getMixerBar().startAnimation(getBottomOutAnim());
        getMixerBar().setVisibility(View.GONE);
        setBarTitle(R.string.image_edit_eraser, -1);
        eraserView.setCropBitmap(bitmap, mixerView.getEraseOriginalRect(), mixerView.getEraseContentRect(), mixerView.getEraseBoundRect(), mixerView.getDegree());
        eraserView.setVisibility(View.VISIBLE);
        // While erasing, each refresh pushes the partial result back into the mixer so it previews
        // the erasure.
        eraserView.setEraserRefreshBitmapListener(new ImageEraserView.RefreshListener() {
          @Override
          public void onRefresh(Bitmap d, RectF s, RectF b) {
            mixerView.updateEraseBitmap(d, s, b);
          }
        });
        mixerView.setEraseMode(true);
      }
    } else if (!eraserMode && getEraserBar().getVisibility() == View.VISIBLE) {
      // Leaving resets the eraser and removes its listener, so a later entry starts clean.
      handled = true;
      getMixerBar().setVisibility(View.VISIBLE);
      getMixerBar().startAnimation(getBottomInAnim());
      getEraserBar().startAnimation(getBottomOutAnim());
      getEraserBar().setVisibility(View.GONE);
      getEraserBar().resetEditing();
      setBarTitle(R.string.image_edit_mixer, R.drawable.tool_icon_help);
      // Only a confirmed exit copies the erased bitmap into the mixer.
      if (applyChanged) {
        Bitmap result = eraserView.getDestBitmapForMixer();
        mixerView.applyErasedBitmap(result);
      }
      mixerView.setEraseMode(false);
      eraserView.setVisibility(View.GONE);
      eraserView.setEraserRefreshBitmapListener(null);
      eraserView.reset();
    }
    return handled;
  }

  /**
   * The first code picks the second image when the mixer opens; the second replaces the mix image
   * from inside the eraser.
   */
  private static final int REQUEST_CODE_ADD_IMAGE = 111;
  private static final int REQUEST_CODE_ERASE_ADD_IMAGE = 112;

  /**
   * The picked image comes back to onActivityResult under the erase request code.
   */
  public void openGallery() {
    GalleryActivity.startChangeToCollage(this, REQUEST_CODE_ERASE_ADD_IMAGE);
  }

  /**
   * For the mixer request, a cancelled or empty pick clears currentToolId. Otherwise it shows the
   * mixer UI after 200 ms and decodes the picked image in the background before handing both
   * bitmaps to the mixer. For the erase request, the decoded image replaces the mix bitmap.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == REQUEST_CODE_ADD_IMAGE) {
      // selectTool had already set currentToolId to the mixer without showing its bar, so a
      // cancelled pick must reset it to -1.
      if (data == null || resultCode != RESULT_OK) {
        currentToolId = -1;
        return;
      }
      Bundle bundle = data.getBundleExtra("images");
      BitmapBean newBean = bundle.getParcelable("images");
      if (newBean == null) {
        currentToolId = -1;
        return;
      }

      // The mixer UI is shown after a short delay instead of at once, while the gallery screen
      // closes.
      runOnUiThreadDelayed(new Runnable() {
        @Override
        public void run() {
          currentToolId = R.id.op_mixer;
          showToolBar(currentToolId);
          hideTopLayout();
          showOperationBar();
        }
      }, 200);

      // The picked bean is decoded with a size argument of 2 on the dual-thread executor, and the
      // result is passed to onPostExecute.
      imageTask = new AsyncTask<Object, Void, Bitmap>() {

        @Override
        protected void onPreExecute() {
          super.onPreExecute();
          showLoading();
        }

        @Override
        protected Bitmap doInBackground(Object... params) {
          BitmapBean bean = (BitmapBean) params[0];
          int reqSize = (int) params[1];

          Bitmap dst = ImageHelper.decodeBitmap(bean, reqSize);

          return dst;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
          super.onPostExecute(result);
          hideLoading();
          // The mixer guide is shown once and then marked as shown in the settings.
          if (!CameraSettings.isMixerGuideShown()) {
            new GuideHelper(ImageEditActivity.this).showGuide(1);
            CameraSettings.setMixerGuideShown(true);
          }
          // A failed decode leaves the mixer without its second image.
          if (result != null) {
            mixerView.setBitmaps(imageDrawable.getBitmap(), result);
          }
        }

      };
      imageTask.executeOnExecutor(AsyncTask.DUAL_THREAD_EXECUTOR, newBean, 2);
    } else if (requestCode == REQUEST_CODE_ERASE_ADD_IMAGE) {
      if (data == null || resultCode != RESULT_OK) {
        return;
      }
      Bundle bundle = data.getBundleExtra("images");
      BitmapBean newBean = bundle.getParcelable("images");
      if (newBean == null) {
        return;
      }

      imageTask = new AsyncTask<Object, Void, Bitmap>() {

        @Override
        protected void onPreExecute() {
          super.onPreExecute();
          showLoading();
        }

        @Override
        protected Bitmap doInBackground(Object... params) {
          BitmapBean bean = (BitmapBean) params[0];
          int reqSize = (int) params[1];

          Bitmap dst = ImageHelper.decodeBitmap(bean, reqSize);

          return dst;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
          super.onPostExecute(result);
          hideLoading();
          // The new mix bitmap is applied even if null, and the eraser and mixer buttons are
          // enabled again.
          mixerView.setMixBitmap(result);
          getMixerBar().setEraserAndMixerBtnEnable(true);
        }
      };
      imageTask.executeOnExecutor(AsyncTask.DUAL_THREAD_EXECUTOR, newBean, 2);
    }
  }

  public void clickedButton(View view) {
    if (filterBar != null) {
    }
  }

  /**
   * Handles the top exit and save buttons, the inside bar's confirm and cancel, the watermark
   * overlay, the sticker transform buttons and the help button; any other id is a tool button.
   */
  @Override
  public void onClick(View view) {
    // All clicks are ignored until a usable bitmap exists, and after it has been recycled.
    if (imageDrawable == null || imageDrawable.getBitmap() == null || imageDrawable.getBitmap().isRecycled()) {
      return;
    }
    final int id = view.getId();
    if (id == R.id.exit) {
      // Unsaved changes ask for confirmation first; otherwise the editor exits with exit type 8.
      if (changed) {
        showExitDialog();
      } else {
        if (trackingHelper != null) {
          trackingHelper.setExitType(8);
        }
        exitEditor();
      }
      Analytics.logEvent("editor_cancel");
    } else if (id == R.id.save) {
      // Save does something only if there are changes, a watermark to add, or publish mode;
      // otherwise the tap is ignored.
      if (changed || watermarkEdited || publishMode) {
        if (imageDrawable == null) {
          return;
        }
        // Disabled so a second tap cannot start another save while this one runs.
        saveText.setEnabled(false);
        final String folder = FileUtils.getSaveFolder();
        if (!publishMode && !shareMode) {
        }

        // An unchanged image in publish mode skips the gallery save and writes a temporary file
        // for upload instead.
        if (!changed && publishMode) {
          createPublishTask().execute();
        } else {
          // The file name is the app prefix plus the time-based name plus ".jpg"; on encrypted
          // paths, PathUtils.encryptName transforms it.
          final String fileName = ApkFileUtils.namePrefix + ImageHelper.getTimeName(System.currentTimeMillis()) + ".jpg";
          final String saveName = encryptedPath ? PathUtils.encryptName(fileName) : fileName;
          saveTask = createSaveTask().execute(folder, saveName);
        }
        final String filterName = getFilterName();
        Analytics.logEvent("editor_save");
        // The filter usage event is logged only when the filter bar's current filter is not the
        // original.
        if (!FilterHelper.originalFilterName.equals(filterName)) {
          Analytics.logEvent("editor_filter_edit_frequency" + filterName);
        }
      }
    } else if (id == R.id.cancel) {
      cancelTool();
    } else if (id == R.id.confirm) {
      confirmTool();
    } else if (id == R.id.watermark_layout) {
      // The watermark overlay opens the watermark tool, unless it is already open, and shows no
      // preview bitmap when the manager has no watermark.
      if (currentToolId != R.id.watermark) {
        currentToolId = R.id.watermark;
        showToolBar(currentToolId);
        setConfirmEnabled(true);
        setBarTitle(R.string.more_settings_watermark, -1);
        if (!watermarkManager.hasWatermark()) {
          watermarkImage.setImageBitmap(null);
        }
        hideTopLayout();
        showOperationBar();
        Analytics.logEvent("picview_editor_watermark_click");
      }
    } else if (id == R.id.flip_horizontal) {
      // Each sticker transform button acts only when at least one sticker is placed.
      if (emojiView.getBeans() != null && emojiView.getBeans().size() > 0) {
        emojiView.animateFlip(true);
      }
    } else if (id == R.id.flip_vertical) {
      if (emojiView.getBeans() != null && emojiView.getBeans().size() > 0) {
        emojiView.animateFlip(false);
      }
    } else if (id == R.id.rotate_right) {
      if (emojiView.getBeans() != null && emojiView.getBeans().size() > 0) {
        emojiView.animateRotation(90.0f);
      }
    } else if (id == R.id.layer_up) {
      if (emojiView.getBeans() != null && emojiView.getBeans().size() > 0) {
        emojiView.moveLayerUp();
      }
    } else if (id == R.id.layer_down) {
      if (emojiView.getBeans() != null && emojiView.getBeans().size() > 0) {
        emojiView.moveLayerDown();
      }
    } else if (id == R.id.type_text) {
      // The help button opens guide page 0 for stickers and page 1 for the mixer, or the beauty
      // bar's own guide.
      if (currentToolId == R.id.addemoji) {
        GuideManualActivity.start(this, 0);
      } else if (currentToolId == R.id.op_mixer) {
        GuideManualActivity.start(this, 1);
      } else if (currentToolId == R.id.beauty) {
        if (beautyBar != null) {
          beautyBar.showGuide();
        }
      }
    } else {
      // Every other id is treated as a tool id; selectTool ignores ids it does not know.
      selectTool(id);
    }
  }

  /**
   * Undoes the open tool's work, then returns to the no-tool state: currentToolId -1, top layout
   * shown, operation bar hidden, default views shown. Save is re-enabled only if there are changes
   * or a watermark. A few tools return early and stay open when cancel only backs out of a
   * sub-panel.
   */
  private void cancelTool() {
    if (currentToolId == R.id.adjust) {
      // When a single adjustment is selected, resetSelected returns true and cancel only goes back
      // to the adjustment list.
      if (getAdjustBar().resetSelected()) {
        setBarTitle(R.string.image_edit_adjust, -1);
        setProgressValue(getAdjustBar().getSelectedValue());
        return;
      }
      // Leaving the adjust tool restores the committed image in the crop view.
      drawableCallback.revertPending();
    } else if (currentToolId == R.id.filter) {
      // The filter bar's selection is reset so the next opening starts from no filter.
      filterBar.reset();
      drawableCallback.revertPending();
    } else if (currentToolId == R.id.crop) {
      drawableCallback.revertPending();
    } else if (currentToolId == R.id.rotate) {
      if (rotateBar != null) {
        rotateBar.resetRotation();
      }
      drawableCallback.revertPending();
    } else if (currentToolId == R.id.addemoji) {
      if (emojiBar != null && emojiBar.getEmojiPanelButNotInit() != null) {
        emojiBar.setEmojiPanelVisible(false, false);
        emojiBar.resetSelection(false);
      }
      // Every placed sticker is removed, so none carry over into the next sticker session.
      emojiView.clearAll();
      drawableCallback.revertPending();
    } else if (currentToolId == R.id.doodle) {
      graffitiView.resetTransform();
      drawableCallback.revertPending();
    } else if (currentToolId == R.id.op_eraser) {
      eraserView.reset();
      getEraserBar().resetEditing();
    } else if (currentToolId == R.id.op_mixer) {
      // Stays in the mixer when its bar does not exist, when cancelMixPanel returns false, or when
      // this cancel only left eraser mode without applying it.
      if (mixerBar == null || !mixerBar.cancelMixPanel() || toggleEraserMode(false, false)) {
        return;
      }
      mixerView.reset();
      getMixerBar().resetMixMode();
      syncImageLayout();
    } else if (currentToolId == R.id.tilt_shift) {
      getTiltShiftBar().reset();
      drawableCallback.revertPending();
    } else if (currentToolId == R.id.addtext) {
      textEditView.resetTextBeans();
      drawableCallback.revertPending();
    } else if (currentToolId == R.id.beauty) {
      // A false result means cancel closed a sub-edit inside the beauty tool, so the tool stays
      // open.
      if (!beautyBar.cancelEdit()) {
        return;
      }
      // In beauty mode there is no editor behind the tool: cancel asks to discard changes or
      // finishes the activity.
      if (beautyMode) {
        if (changed) {
          showExitDialog();
          return;
        } else {
          reportExitEntrance();
          finish();
          return;
        }
      }
      syncImageLayout();
      drawableCallback.revertPending();
    } else if (currentToolId == R.id.watermark) {
      Watermark watermark;
      // Restores the manager's current watermark. An encrypted path that has never confirmed a
      // watermark restores none.
      if (watermarkCleared || !encryptedPath) {
        watermark = watermarkManager.getCurrentWatermark();
      } else {
        watermark = null;
      }
      if (watermarkManager.isNoWatermark(watermark)) {
        watermarkEdited = false;
        watermarkImage.setImageBitmap(null);
      } else {
        watermarkEdited = true;
        Bitmap wbitmap = watermarkManager.renderWatermark(watermark);
        if (wbitmap != null) {
          watermarkImage.setImageBitmap(wbitmap);
        }
      }
      updateWatermark();
    } else if (currentToolId == R.id.mirror) {
      // Resets the mirror bar to its default template; the mirror result is simply not applied.
      mirrorBar.selectDefault();
    } else {
      drawableCallback.revertPending();
    }
    // The no-tool state; hideOperationBar shows no tool bar once its slide-out ends.
    currentToolId = -1;
    showTopLayout();
    hideOperationBar();
    showToolViews(currentToolId);
    // Save stays enabled when there are committed changes or a watermark to draw.
    if (!changed && !watermarkEdited) {
      setSaveEnabled(false);
    } else {
      setSaveEnabled(true);
    }
  }

  /**
   * Each tool branch reads the tool's output bitmap. If it is non-null and differs from the
   * current bitmap, it becomes imageDrawable and the tool's edited flag is set; otherwise the crop
   * view just shows the current image again. Either way changed is set. Some branches return early
   * and keep the tool open, and the filter branch finishes on another thread.
   */
  private void confirmTool() {
    if (currentToolId == R.id.adjust) {
      // A true result means one adjustment was committed inside the adjust tool, which stays open
      // on its list.
      if (getAdjustBar().commitSelected()) {
        setBarTitle(R.string.image_edit_adjust, -1);
        setProgressValue(getAdjustBar().getSelectedValue());
        return;
      }
      // The adjusted result is read from the GPU view; resetSelected then clears the bar's
      // selection.
      Bitmap bitmap = gpuImageView.getCurrentBitmap();
      getAdjustBar().resetSelected();
      if (bitmap != null && bitmap != imageDrawable.getBitmap()) {
        CameraDrawable d = new CameraDrawable(getResources(), bitmap);
        cropImageView.setImageDrawable(d);
        if (imageDrawable != null) {
        }
        imageDrawable = d;

        adjustEdited = true;
      } else {
        cropImageView.setImageDrawable(imageDrawable);
      }
      changed = true;
    } else if (currentToolId == R.id.filter) {
      // The filter is rendered at full size off the main thread. By the time the UI callback runs,
      // currentToolId is already -1, so that callback closes the tool and shows the default views.
      if (imageDrawable != null) {
        getLoadingView().show();
        // The loading view is fetched first because its first call makes mask_view consume
        // touches, so the editor cannot be used while the mask is up.
        findViewById(R.id.mask_view).setVisibility(View.VISIBLE);
        ThreadPool.runOnNonUIThread(new Runnable() {
          @Override
          public void run() {
            // The filter category is recorded for the rate bundle, and its name for the filter
            // usage callback.
            if (effectInfo != null) {
              FilterCategoryBean info = filterBar.getCurrentFilterCategoryBean();
              if (info != null) {
                effectInfo.addFilter(info);
                usedFilterNames.add(info.getName());
              }
            }

            GPUImageFilter filter = filterBar.createOutputFilter();
            // The output filter is applied to the current bitmap off screen, and the result passes
            // through BitmapUtils.saveAndReload before it becomes the new image.
            final Bitmap result = BitmapUtils.saveAndReload(gpuImageView.getCurrentBitmap(imageDrawable.getBitmap(), filter));
            ThreadPool.runUITask(new Runnable() {
              @Override
              public void run() {
                getLoadingView().hide();
                findViewById(R.id.mask_view).setVisibility(View.GONE);
                CameraDrawable d = new CameraDrawable(getResources(), result);
                cropImageView.setImageDrawable(d);
                imageDrawable = d;
                filterEdited = true;
                applyToolPreview();
                showToolViews(currentToolId);
                showTopLayout();
                hideOperationBar();
              }
            });
          }
        });
        // Set right away on the main thread, before the background render finishes.
        changed = true;
      }
    } else if (currentToolId == R.id.crop) {
      // Posts a resize of the GPU, cover, eraser and mixer views to the crop view's new displayed
      // size.
      syncImageLayout();
      Bitmap bitmap = cropImageView.getCroppedImage();
      if (bitmap != null && bitmap != imageDrawable.getBitmap()) {
        // The cropped bitmap passes through ImageHelper.processCroppedBitmap before it becomes the
        // new image.
        bitmap = ImageHelper.processCroppedBitmap(bitmap);
        CameraDrawable d = new CameraDrawable(getResources(), bitmap);
        cropImageView.setImageDrawable(d);
        if (imageDrawable != null) {
        }
        imageDrawable = d;

        cropEdited = true;
      } else {
        cropImageView.setImageDrawable(imageDrawable);
      }
      changed = true;
    } else if (currentToolId == R.id.rotate) {
      syncImageLayout();
      // The rotated bitmap is read before the bar's rotation is reset, so the reset does not
      // affect the result.
      Bitmap bitmap = rotateView.getCurrentBitmap();
      if (rotateBar != null) {
        rotateBar.resetRotation();
      }
      if (bitmap != null && bitmap != imageDrawable.getBitmap()) {
        CameraDrawable d = new CameraDrawable(getResources(), bitmap);
        cropImageView.setImageDrawable(d);
        rotateView.setImageDrawable(d);
        if (imageDrawable != null) {
        }
        imageDrawable = d;

        rotateEdited = true;
      } else {
        cropImageView.setImageDrawable(imageDrawable);
      }
      changed = true;
    } else if (currentToolId == R.id.addemoji) {
      // The sticker panel is closed and its selection cleared before the stickers are flattened.
      if (emojiBar != null && emojiBar.getEmojiPanelButNotInit() != null) {
        emojiBar.setEmojiPanelVisible(false, false);
        emojiBar.resetSelection(false);
      }
      if (emojiBar != null) {
        // Each placed non-animated emoji sticker with a bean is recorded for the rate bundle and
        // in usedFilterNames.
        if (effectInfo != null) {
          LinkedList<BaseSticker> mBeans = emojiView.getBeans();
          if (mBeans != null) {
            for (BaseSticker sticker : mBeans) {
              if (sticker instanceof EmojiItem2) {
                EmojiBean emojiBean = ((EmojiItem2) sticker).getBean();
                if (emojiBean != null) {
                  effectInfo.addSticker(emojiBean);
                  usedFilterNames.add(emojiBean.getName());
                }
              }
            }
          }
        }

        // Animated stickers cannot be flattened into one bitmap, so the result is exported as a
        // video instead. The first time, a dialog explains this and its positive button starts the
        // export. Both paths return with the tool still open.
        if (emojiView.hasAnimatedBean()) {
          if (!CameraSettings.isGifToVideoTipShown()) {
            showVideoConvertDialog();
            CameraSettings.setGifToVideoTipShown();
            return;
          }
          exportVideo();
          return;
        }

        // The stickers are drawn onto the image and then cleared, so the canvas is empty for the
        // next session.
        Bitmap result = emojiView.renderToBitmap(0);
        emojiView.clearAll();
        if (result != null && result != imageDrawable.getBitmap()) {
          CameraDrawable d = new CameraDrawable(getResources(), result);
          cropImageView.setImageDrawable(d);
          emojiView.setImageBitmap(result);
          if (imageDrawable != null) {
          }
          imageDrawable = d;

          stickerEdited = true;
        } else {
          cropImageView.setImageDrawable(imageDrawable);
        }
        changed = true;
      } else {
        emojiView.clearAll();
      }
    } else if (currentToolId == R.id.doodle) {
      Bitmap bitmap = graffitiView.getContentBitmap();
      if (bitmap != null && bitmap != imageDrawable.getBitmap()) {
        CameraDrawable d = new CameraDrawable(getResources(), bitmap);
        cropImageView.setImageDrawable(d);
        if (imageDrawable != null) {
        }
        imageDrawable = d;

        doodleEdited = true;
      } else {
        cropImageView.setImageDrawable(imageDrawable);
      }
      graffitiView.resetTransform();
      changed = true;
    } else if (currentToolId == R.id.op_eraser) {
      // Eraser result; the eraser and its bar are reset afterwards whether or not the result
      // changed the image.
      Bitmap bitmap = eraserView.getDestBitmap();
      if (bitmap != null && bitmap != imageDrawable.getBitmap()) {
        CameraDrawable d = new CameraDrawable(getResources(), bitmap);
        cropImageView.setImageDrawable(d);
        imageDrawable = d;

        eraserEdited = true;
      } else {
        cropImageView.setImageDrawable(imageDrawable);
      }
      eraserView.reset();
      getEraserBar().resetEditing();
      changed = true;
    } else if (currentToolId == R.id.op_mixer) {
      // Same early-return rules as in cancelTool, except that leaving eraser mode here applies the
      // erased bitmap.
      if (mixerBar == null || !mixerBar.confirmMixPanel() || toggleEraserMode(false, true)) {
        return;
      }
      Bitmap bitmap = mixerView.getDestBitmap();
      if (bitmap != null && bitmap != imageDrawable.getBitmap()) {
        CameraDrawable d = new CameraDrawable(getResources(), bitmap);
        cropImageView.setImageDrawable(d);
        imageDrawable = d;

        mixerEdited = true;
      } else {
        cropImageView.setImageDrawable(imageDrawable);
      }
      mixerView.reset();
      getMixerBar().resetMixMode();
      syncImageLayout();
      changed = true;
    } else if (currentToolId == R.id.tilt_shift) {
      // The tilt-shift result is whatever the GPU view currently renders with the blur filter.
      Bitmap bitmap = gpuImageView.getCurrentBitmap();
      if (bitmap != null && bitmap != imageDrawable.getBitmap()) {
        CameraDrawable d = new CameraDrawable(getResources(), bitmap);
        cropImageView.setImageDrawable(d);
        if (imageDrawable != null) {
        }
        imageDrawable = d;

        blurEdited = true;
      } else {
        cropImageView.setImageDrawable(imageDrawable);
      }
      getTiltShiftBar().reset();
      changed = true;
    } else if (currentToolId == R.id.addtext) {
      if (textBar != null) {
        // The text is drawn into the image before the text items are cleared.
        Bitmap bitmap = textEditView.getDstBitmap();
        textEditView.resetTextBeans();
        if (bitmap != null && bitmap != imageDrawable.getBitmap()) {
          CameraDrawable d = new CameraDrawable(getResources(), bitmap);
          cropImageView.setImageDrawable(d);
          textEditView.setImageBitmap(bitmap);
          if (imageDrawable != null) {
          }
          imageDrawable = d;

          textEdited = true;
        } else {
          cropImageView.setImageDrawable(imageDrawable);
        }
        changed = true;
      } else {
        textEditView.resetTextBeans();
      }
    } else if (currentToolId == R.id.watermark) {
      // Confirming keeps the chosen watermark only as an overlay drawn at save time; the image
      // bitmap itself is not changed.
      Watermark watermark = watermarkManager.getCurrentWatermark();
      if (watermarkManager.isNoWatermark(watermark)) {
        watermarkImage.setImageBitmap(null);
      } else {
        Bitmap wbitmap = watermarkManager.renderWatermark(watermark);
        if (wbitmap != null) {
          watermarkImage.setImageBitmap(wbitmap);
        }
      }
      changed = true;
      updateWatermark();
      // The choice is persisted, and watermarkCleared lets later cancels restore it on encrypted
      // paths too.
      watermarkManager.saveCurrentWatermark();
      watermarkCleared = true;
    } else if (currentToolId == R.id.beauty) {
      // A false result means confirm only applied a sub-edit inside the beauty tool, which stays
      // open.
      if (!beautyBar.applyEdit()) {
        return;
      }
      Bitmap bitmap = beautyBar.getCurrentBitmap();
      if (bitmap != null && bitmap != imageDrawable.getBitmap()) {
        CameraDrawable d = new CameraDrawable(getResources(), bitmap);
        cropImageView.setImageDrawable(d);
        if (imageDrawable != null) {
        }
        imageDrawable = d;
        beautyEdited = true;
      } else {
        cropImageView.setImageDrawable(imageDrawable);
      }
      changed = true;
      // In beauty mode, confirm saves straight away and returns without closing the tool;
      // onImageSaved then finishes the activity.
      if (beautyMode) {
        if (imageDrawable != null) {
          final String folder = FileUtils.getSaveFolder();
          final String fileName = ApkFileUtils.namePrefix + ImageHelper.getTimeName(System.currentTimeMillis()) + ".jpg";
          final String saveName = encryptedPath ? PathUtils.encryptName(fileName) : fileName;
          saveTask = createSaveTask().execute(folder, saveName);
          return;
        }
      } else {
        // Outside beauty mode the beauty bar's edit state is reset so the next opening starts
        // fresh.
        beautyBar.resetEdit();
      }
    } else if (currentToolId == R.id.mirror) {
      syncImageLayout();
      // The mirror collage is rendered into a single bitmap after the layout sync is posted.
      Bitmap bitmap = mirrorView.getCollageBitmap();
      if (bitmap != null && bitmap != imageDrawable.getBitmap()) {
        CameraDrawable d = new CameraDrawable(getResources(), bitmap);
        cropImageView.setImageDrawable(d);
        if (imageDrawable != null) {
        }
        imageDrawable = d;

        mirrorEdited = true;
      } else {
        cropImageView.setImageDrawable(imageDrawable);
      }
      mirrorBar.selectDefault();
      changed = true;
    } else {
      drawableCallback.applyPending();
    }

    // Every tool except the filter closes here; the filter closes in its background callback.
    if (currentToolId != R.id.filter) {
      currentToolId = -1;
      showToolViews(currentToolId);
      applyToolPreview();
      showTopLayout();
      hideOperationBar();
    }

    // Reached even by the filter branch, so a second confirm tap cannot re-enter the filter branch
    // while it renders.
    currentToolId = -1;
    if (!changed && !watermarkEdited) {
      setSaveEnabled(false);
    } else {
      setSaveEnabled(true);
    }
  }

  /**
   * Built once; its positive button dismisses it and starts exportVideo. The title reuses the exit
   * dialog's title string.
   */
  private void showVideoConvertDialog() {
    if (confirmDialog == null) {
      ConfirmDialog.DialogBuilder dialogBuilder = new ConfirmDialog.DialogBuilder(this);
      dialogBuilder.setPositiveButton(R.string.check_gif_to_video_sure, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          confirmDialog.dismiss();
          exportVideo();
        }
      });
      dialogBuilder.setTitle(R.string.image_edit_exit_dialog_title);
      dialogBuilder.setMessage(R.string.check_gif_to_video_message);
      confirmDialog = dialogBuilder.create();
      confirmDialog.setCancelable(true);
      confirmDialog.setCanceledOnTouchOutside(true);
      confirmDialog.show();
      FontHelper.applyDialogFont(confirmDialog);
    } else {
      confirmDialog.show();
    }
  }

  /**
   * Created by DialogFactory on first use and shown again on later uses; saveDialog covers video
   * export, loadingDialog covers image saves and body reshaping.
   */
  private ProgressDialog saveDialog;
  private ProgressDialog loadingDialog;

  /**
   * Exports the image with the animated stickers as a video. On a background thread, it renders
   * emojiView through an overlay filter at the fitted size for the canvas's frame count and
   * duration. On success it sets the result, opens VideoEditActivity and finishes; on failure it
   * resumes the sticker preview.
   */
  private void exportVideo() {
    if (saveDialog == null) {
      saveDialog = DialogFactory.createProgressDialog(this);
    } else {
      saveDialog.show();
    }
    // Counted as a sticker edit for the save analytics even if the export later fails.
    stickerEdited = true;

    CameraSettings.setSaveGif(true);
    getLoadingView().show();
    // prepareExport is called before the background export starts; stopExport or resumePreview
    // undo it on finish or failure.
    emojiView.prepareExport();
    if (textEditView != null) {
      textEditView.reportAppliedFonts();
    }
    ThreadPool.runOnNonUIThread(new Runnable() {
      @Override
      public void run() {
        // The output file is created with file type 3 in the app's output location.
        final File file = FileUtils.createOutputFile(ImageEditActivity.this, 3, false);
        BitmapOverlayFilter filter = new BitmapOverlayFilter(emojiView);
        filter.setNeedRecycle(false);
        // GifExporter.fitSize turns the current bitmap's width and height into the export width
        // and height, which the report calls also use.
        final int[] size = GifExporter.fitSize(imageDrawable.getBitmap().getWidth(), imageDrawable.getBitmap().getHeight());
        System.currentTimeMillis();
        GifExporter.export(file, filter, size[0], size[1], emojiView.getFrame(), emojiView.getDuration(), new VideoExporter.ExportListener() {

          @Override
          public void onExportFinished(File file) {
            // A file that ApkFileUtils reports as broken is treated as a failed export.
            boolean invalid = ApkFileUtils.isBrokenFile(file.getAbsolutePath());
            Analytics.reportSave(ImageEditActivity.class.getSimpleName(), !invalid, size[0], size[1]);
            if (invalid) {
              showExportFailed(file.getAbsolutePath());
            } else {
              ThreadPool.runUITask(new Runnable() {
                @Override
                public void run() {
                  // If the activity is already finishing, the UI is left alone.
                  if (isFinishing()) {
                    return;
                  }
                  if (getLoadingView() != null) {
                    getLoadingView().hide();
                  }
                  if (saveDialog != null) {
                    emojiView.stopExport();
                    saveDialog.dismiss();
                  }
                  // Runs after the tracked exit. It reports stats, sets the result with the rate
                  // bundle if present, opens the video editor with the exported file and the
                  // current watermark, and finishes.
                  DelayedTask task = new DelayedTask(DELAY_MODE_RECREATE) {
                    @Override
                    public void run() {
                      reportEditStats();
                      Bundle effectBundle = null;
                      if (effectInfo != null) {
                        effectBundle = RateHelper.buildSubpackageRateBundle(sourcePath, 0, file.getAbsolutePath(), 4, effectInfo);
                      }

                      // External and pick-style launches get a plain result. Other launches also
                      // get a "finish" extra for the caller.
                      if (externalAction || pickMode || stickerMode || beautyMode || filterMode) {
                        Intent intent = new Intent();
                        if (effectBundle != null) {
                          intent.putExtra("INTENT_RATE_EFFECT_BUNDLE", effectBundle);
                        }
                        setResult(Activity.RESULT_OK, intent);
                      } else {
                        Intent result = new Intent();
                        if (effectBundle != null) {
                          result.putExtra("INTENT_RATE_EFFECT_BUNDLE", effectBundle);
                        }
                        result.putExtra("finish", "finish");
                        setResult(RESULT_OK, result);
                      }
                      if (watermarkManager != null) {
                        VideoEditActivity.startPickToEdit(ImageEditActivity.this, file.getAbsolutePath(), watermarkManager.getCurrentWatermark(), sourcePath,
                            0, effectInfo);
                      }
                      finish();
                    }
                  };
                  runWhenReady(task);
                }
              });
            }
          }

          @Override
          public void onExportFailed() {
            // The failure is reported with the same size figures before the sticker preview is
            // restored on the UI thread.
            Analytics.reportSave(ImageEditActivity.class.getSimpleName(), false, size[0], size[1]);
            ThreadPool.runUITask(new Runnable() {
              @Override
              public void run() {
                if (emojiView != null) {
                  emojiView.resumePreview();
                  emojiView.stopExport();
                  getLoadingView().hide();
                }
                if (saveDialog != null) {
                  saveDialog.dismiss();
                }
              }
            });
          }
        });
      }

    });
  }

  /**
   * Chooses the toast by cause: low storage first, then missing write permission, otherwise an
   * unknown-reason message. It then restores the sticker preview.
   */
  private void showExportFailed(String newPath) {
    ThreadPool.runUITask(new Runnable() {
      @Override
      public void run() {
        if (ApkFileUtils.isStorageLow()) {
          Toast.makeText(AppContext.getContext(), R.string.little_sdcard_tips, Toast.LENGTH_SHORT).show();
        } else if (!ApkFileUtils.hasWritePermission()) {
          Toast.makeText(AppContext.getContext(), R.string.no_sdcard_permission, Toast.LENGTH_SHORT).show();
        } else {
          Toast.makeText(AppContext.getContext(), R.string.save_video_fail_unkonwn_reason, Toast.LENGTH_SHORT).show();
        }
        if (emojiView != null) {
          emojiView.resumePreview();
          emojiView.stopExport();
          getLoadingView().hide();
        }
        if (saveDialog != null) {
          saveDialog.dismiss();
        }
      }
    });
  }

  /**
   * Opens a tool: sets its bar title and initial confirm state, logs its analytics event, and
   * feeds the filter and mirror bars the current bitmap. For every tool except the mixer, it shows
   * the bar and preview. The mixer only starts the gallery; onActivityResult shows its UI.
   */
  private void selectTool(int toolId) {
    // Re-selecting the open tool does nothing.
    if (currentToolId != toolId) {
      currentToolId = toolId;
      if (currentToolId == R.id.adjust) {
        setBarTitle(R.string.image_edit_adjust, -1);
        setConfirmEnabled(false);
        Analytics.logEvent("editor_param");
      } else if (currentToolId == R.id.filter) {
        setBarTitle(R.string.image_edit_filter, -1);
        setConfirmEnabled(false);
        // The filter bar's base bitmap is replaced only when the image changed, so an unchanged
        // image keeps the bar's current base.
        Bitmap filterBarBitmap = filterBar.getBaseBitmap();
        if (imageDrawable != null && (filterBarBitmap == null || filterBarBitmap != imageDrawable.getBitmap())) {
          filterBar.setBaseBitmap(imageDrawable.getBitmap());
        }
        Analytics.logEvent("editor_filter");
      } else if (currentToolId == R.id.crop) {
        setBarTitle(R.string.image_edit_crop, -1);
        setConfirmEnabled(true);
        Analytics.logEvent("editor_tools_crop");
        CameraSettings.setClickCropBtn(true);
      } else if (currentToolId == R.id.rotate) {
        setBarTitle(R.string.image_edit_rotate, -1);
        setConfirmEnabled(false);
        Analytics.logEvent("editor_tools_rotate");
      } else if (currentToolId == R.id.addemoji) {
        showStickerBar();
        setConfirmEnabled(false);
        Analytics.logEvent("editor_tools_stickers");
      } else if (currentToolId == R.id.doodle) {
        setBarTitle(R.string.image_edit_doodle, -1);
        setConfirmEnabled(false);
        Analytics.logEvent("editor_tools_doodle");
      } else if (currentToolId == R.id.op_eraser) {
        setBarTitle(R.string.image_edit_eraser, -1);
        setConfirmEnabled(false);
        Analytics.logEvent("edit_eraser_click");
      } else if (currentToolId == R.id.op_mixer) {
        // The mixer bar is not shown yet; it appears after a second image is picked.
        GalleryActivity.startChangeToCollage(this, REQUEST_CODE_ADD_IMAGE);

        setBarTitle(R.string.image_edit_mixer, R.drawable.tool_icon_help);
        setConfirmEnabled(true);
        Analytics.logEvent("edit_mixer_click");
      } else if (currentToolId == R.id.tilt_shift) {
        setBarTitle(R.string.image_edit_adjust_tiltshift, -1);
        setConfirmEnabled(true);
        Analytics.logEvent("editor_tools_blur");
      } else if (currentToolId == R.id.addtext) {
        setBarTitle(R.string.image_preview_text, -1);
        setConfirmEnabled(false);
        Analytics.logEvent("editor_tools_text");
      } else if (currentToolId == R.id.watermark) {
        setBarTitle(R.string.watermark, -1);
        setConfirmEnabled(true);
        Analytics.logEvent("picview_editor_tools_watermark_click");
      } else if (currentToolId == R.id.beauty) {
        // In beauty mode, initViews already set the bar's name, so the title is not replaced.
        if (!beautyMode) {
          setBarTitle(R.string.image_edit_beauty, -1);
        }
        setConfirmEnabled(false);
        // The first opening of beauty after the setting is on clears that setting and the other
        // bar's selection.
        if (otherBar != null && CameraSettings.isShowOtherBeautyNewIcon()) {
          CameraSettings.setShowOtherBeautyNewIcon(false);
          otherBar.clearSelection();
        }
        Analytics.logEvent("editor_tools_beauty");
      } else if (currentToolId == R.id.mirror) {
        setBarTitle(R.string.image_edit_other_mirror, -1);
        setConfirmEnabled(true);
        if (mirrorBar != null) {
          // The mirror bar is given the current bitmap only if its base differs.
          if (mirrorBar.getBaseBitmap() != imageDrawable.getBitmap()) {
            mirrorBar.setBaseBitmap(imageDrawable.getBitmap(), bitmapBean);
          }
        }

        Analytics.logEvent("editor_tools_mirror");
      }

      // In normal mode, the top layout animation and cover slide show the tool views once they
      // end; in beauty mode, there is no top layout, so the views are shown at once.
      if (currentToolId != R.id.op_mixer) {
        showToolBar(currentToolId);

        if (currentToolId != R.id.adjust || currentToolId != R.id.filter) {
          applyToolPreview();
        }

        if (!beautyMode) {
          hideTopLayout();
          showOperationBar();
        } else {
          showToolViews(currentToolId);
        }
      }
    }
  }

  /**
   * Posted so the crop view's matrix reflects its new drawable after layout. The displayed size is
   * read from it, and the GPU, cover, eraser and mixer views are resized to match, centred. A zero
   * width or height falls back to fitImageToView.
   */
  private void syncImageLayout() {
    cropImageView.post(new Runnable() {
      @Override
      public void run() {
        // For example, a 2000x1500 drawable displayed at scale 0.5 gives 1000x750.
        float[] size = getImageSize(cropImageView);
        if (size[0] == 0 || size[1] == 0) {
          fitImageToView();
        } else {
          RelativeLayout.LayoutParams gpuParams = (RelativeLayout.LayoutParams) gpuImageView.getLayoutParams();
          gpuParams.width = (int) size[0];
          gpuParams.height = (int) size[1];
          gpuParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
          gpuImageView.setLayoutParams(gpuParams);
          setCoverSize((int) size[0], (int) size[1]);
          eraserView.setContentSize((int) size[0], (int) size[1]);
          mixerView.setContentSize((int) size[0], (int) size[1]);
        }
      }
    });
  }

  /**
   * Fits a content size into the crop view's area, or into the GPU view's area if the crop view is
   * not laid out yet, keeping aspect ratio. It then gives that size to the GPU, cover, eraser and
   * mixer views.
   */
  public void fitPreviewToSize(int[] size) {
    int width = cropImageView.getWidth();
    int height = cropImageView.getHeight();
    if (width == 0 || height == 0) {
      width = gpuImageView.getWidth();
      height = gpuImageView.getHeight();
    }
    // For example, area 1000x1500 and size 1920x1080: 1.78 is at least 0.67, so width stays 1000
    // and height = 1000/1920*1080+0.5 = 563.
    if (size[0] * 1.0f / size[1] >= width * 1.0f / height) {
      // scale by x
      height = (int) (width * 1.0f / size[0] * size[1] + 0.5f);
    } else {
      // scale by y
      width = (int) (height * 1.0f / size[1] * size[0] + 0.5f);
    }
    RelativeLayout.LayoutParams gpuParams = (RelativeLayout.LayoutParams) gpuImageView.getLayoutParams();
    gpuParams.width = width;
    gpuParams.height = height;
    gpuParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
    gpuImageView.setLayoutParams(gpuParams);
    setCoverSize(width, height);
    eraserView.setContentSize(width, height);
    mixerView.setContentSize(width, height);
  }

  /**
   * Computes the image's on-screen size from the screen size minus margins and bars, keeping the
   * bitmap's aspect ratio, and applies it to the GPU, cover, eraser and mixer views. It needs a
   * decoded imageDrawable.
   */
  private void fitImageToView() {
    Resources resources = getResources();
    int width = imageDrawable.getBitmap().getWidth();
    int height = imageDrawable.getBitmap().getHeight();
    // The available area is the screen minus both side margins, both top margins, the bottom bar
    // and the bottom area.
    int areaWidth = ImageHelper.screenWidth - resources.getDimensionPixelSize(R.dimen.image_edit_margin_left) * 2;
    int areaHeight = ImageHelper.screenHeight - resources.getDimensionPixelSize(R.dimen.image_edit_margin_top) * 2
        - resources.getDimensionPixelSize(R.dimen.image_edit_bottom_bar_height) - resources.getDimensionPixelSize(R.dimen.image_eidt_bottom_height);

    // For example, area 1000x1400 and image 3000x4000: 0.75 is at least 0.714, so width stays 1000
    // and height = 1000/3000*4000+0.5 = 1333.
    if (width * 1.0f / height >= areaWidth * 1.0f / areaHeight) {
      // scale by x
      areaHeight = (int) (areaWidth * 1.0f / width * height + 0.5f);
    } else {
      // scale by y
      areaWidth = (int) (areaHeight * 1.0f / height * width + 0.5f);
    }

    RelativeLayout.LayoutParams gpuParams = (RelativeLayout.LayoutParams) gpuImageView.getLayoutParams();
    gpuParams.width = areaWidth;
    gpuParams.height = areaHeight;
    gpuParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
    gpuImageView.setLayoutParams(gpuParams);
    setCoverSize(areaWidth, areaHeight);
    eraserView.setContentSize(areaWidth, areaHeight);
    mixerView.setContentSize(areaWidth, areaHeight);
  }

  /**
   * Keeps the cover the same size and centred like the GPU view, so switching between them does
   * not shift the image.
   */
  private void setCoverSize(int width, int height) {
    RelativeLayout.LayoutParams coverParams = (RelativeLayout.LayoutParams) coverImage.getLayoutParams();
    coverParams.width = width;
    coverParams.height = height;
    coverParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
    coverImage.setLayoutParams(coverParams);
  }

  /**
   * Disabled save uses the selector color instead of the plain accent color.
   */
  private void setSaveEnabled(boolean save) {
    if (save) {
      saveText.setEnabled(true);
      saveText.setTextColor(getResources().getColor(R.color.accent_color));
    } else {
      saveText.setEnabled(false);
      saveText.setTextColor(getResources().getColor(R.color.accent_color_selector));
    }
  }

  /**
   * Has no effect until the inside bottom bar has been inflated.
   */
  @Override
  public void setConfirmEnabled(boolean enable) {
    if (bottomBar != null) {
      bottomBar.setConfirmEnable(enable);
    }
  }

  /**
   * Swaps the outer bottom layout with the inside bar, animating both. When the inside bar is
   * already showing, only its type changes. The watermark overlay shows with the outer layout and
   * hides with the inside bar, unless the watermark tool is open.
   */
  @Override
  public void setBottomBarVisible(boolean visible, int type) {
    if (bottomBar == null) {
      createBottomBar();
    }

    // Only switches when the target is not already shown, so repeated calls do not restart the
    // animations.
    if (visible && bottomLayout.getVisibility() == View.GONE) {
      bottomLayout.setVisibility(View.VISIBLE);
      bottomBar.setVisibility(View.GONE);
      bottomLayout.startAnimation(getBottomInAnim());
      bottomBar.startAnimation(getTopOutAnim());
    } else if (!visible && bottomBar.getVisibility() == View.GONE) {
      bottomBar.setType(type);
      bottomBar.setVisibility(View.VISIBLE);
      bottomLayout.setVisibility(View.GONE);
      bottomLayout.startAnimation(getBottomOutAnim());
      bottomBar.startAnimation(getTopInAnim());
    } else if (!visible) {
      bottomBar.setType(type);
    }
    if (visible) {
      setWatermarkShown(true);
    } else if (currentToolId != R.id.watermark) {
      setWatermarkShown(false);
    }
  }

  /**
   * The name and title setters use bar type 1, the progress setters type 2 and the sticker bar
   * type 3.
   */
  @Override
  public void setBottomBarName(String name) {
    if (bottomBar == null) {
      createBottomBar();
    }

    bottomBar.setNameText(name);
    bottomBar.setType(1);
  }

  public void setBarTitle(int id, int resource) {
    if (bottomBar == null) {
      createBottomBar();
    }
    bottomBar.setTitle(id, resource);
    bottomBar.setType(1);
  }

  public void showStickerBar() {
    if (bottomBar == null) {
      createBottomBar();
    }
    bottomBar.setTitle(R.string.image_edit_sticker, R.drawable.tool_icon_help);
    bottomBar.setType(3);
  }

  @Override
  public void showProgress(int progress, int type) {
    if (bottomBar == null) {
      createBottomBar();
    }
    bottomBar.setProgress(progress);
    bottomBar.setType(2);
  }

  public void setProgressValue(int progress) {
    if (bottomBar == null) {
      createBottomBar();
    }
    bottomBar.setProgress(progress);
    bottomBar.setType(2);
  }

  /**
   * Assumes the inside bottom bar has already been created.
   */
  @Override
  public int getProgress() {
    return bottomBar.getProgress();
  }

  /**
   * Sets the filter on the GPU view and hides the GPU cover for any filter whose exact class is
   * not GPUImageFilter, subclasses included.
   */
  @Override
  protected void setFilter(GPUImageFilter filter) {
    if (gpuImageView != null) {
      gpuImageView.setFilter(filter);
    }
    if (gpuCoverView != null && filter.getClass() != GPUImageFilter.class) {
      gpuCoverView.setVisibility(View.INVISIBLE);
      gpuCoverView.setImageBitmap(null);
    }
  }

  @Override
  protected void requestRender() {
    if (gpuImageView != null) {
      gpuImageView.requestRender();
    }
  }

  /**
   * Inflates the inside bottom bar once; after inflation the stub leaves the view tree, which is
   * why callers check bottomBar for null before calling this. The slider listener hides the tool
   * bars while dragging and routes user changes to the filter, adjust or tilt-shift bar.
   */
  private void createBottomBar() {
    bottomBar = (BottomInsideBarView) ((ViewStub) findViewById(R.id.bottom_layout_inside_stub)).inflate();
    progressListener = new SeekBarListener() {
      @Override
      public void onStopTrackingTouch(CustomNumSeekBar seekBar) {
        editOperationView.startAnimation(getFadeInAnim());
        editOperationView.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
      }

      @Override
      public void onStartTrackingTouch(CustomNumSeekBar seekBar) {
        editOperationView.startAnimation(getFadeOutAnim());
        editOperationView.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
      }

      @Override
      public void onProgressChanged(CustomNumSeekBar seekBar, int progress, boolean fromUser) {
        // The number is updated for every change; only changes made by the user reach the open
        // tool.
        progressText.setText("" + progress);
        if (fromUser) {
          if (currentToolId == R.id.filter) {
            filterBar.setIntensity(progress);
          } else if (currentToolId == R.id.adjust) {
            adjustBar.setValue(progress);
          } else if (currentToolId == R.id.tilt_shift) {
            tiltShiftBar.setBlurAmount(progress);
          }
        }
      }
    };
    bottomBar.setOnProgressChangeListener(progressListener);
    bottomBar.setOnClickListener(this);
  }

  /**
   * Each getter returns one shared instance per animation; reset rewinds it so it starts again
   * from the beginning when reused.
   */
  public Animation getBottomInAnim() {
    if (bottomInAnim == null) {
      bottomInAnim = AnimationUtils.loadAnimation(this, R.anim.bottom_in);
    } else {
      bottomInAnim.reset();
    }
    return bottomInAnim;
  }

  public Animation getBottomOutAnim() {
    if (bottomOutAnim == null) {
      bottomOutAnim = AnimationUtils.loadAnimation(this, R.anim.bottom_out);
    } else {
      bottomOutAnim.reset();
    }
    return bottomOutAnim;
  }

  public Animation getTopInAnim() {
    if (topInAnim == null) {
      topInAnim = AnimationUtils.loadAnimation(this, R.anim.top_in);
    } else {
      topInAnim.reset();
    }
    return topInAnim;
  }

  public Animation getTopOutAnim() {
    if (topOutAnim == null) {
      topOutAnim = AnimationUtils.loadAnimation(this, R.anim.top_out);
    } else {
      topOutAnim.reset();
    }
    return topOutAnim;
  }

  /**
   * Fades in and out take 180 ms.
   */
  public Animation getFadeInAnim() {
    if (fadeInAnim == null) {
      fadeInAnim = new AlphaAnimation(0.f, 1.f);
      fadeInAnim.setDuration(180);
    } else {
      fadeInAnim.reset();
    }
    return fadeInAnim;
  }

  public Animation getFadeOutAnim() {
    if (fadeOutAnim == null) {
      fadeOutAnim = new AlphaAnimation(1.f, 0.f);
      fadeOutAnim.setDuration(180);
    } else {
      fadeOutAnim.reset();
    }
    return fadeOutAnim;
  }

  /**
   * Finds the overlay views and renders the initial watermark, then positions the overlay once
   * after the cover's first layout through a one-shot layout listener.
   */
  private void initWatermark() {
    watermarkLayout = (RelativeLayout) findViewById(R.id.watermark_layout);
    watermarkImage = (ImageView) findViewById(R.id.iv_watermark);

    // The manager's no-watermark choice leaves the overlay image empty.
    Watermark watermark = watermarkManager.getCurrentWatermark();
    if (watermarkManager.isNoWatermark(watermark)) {
      watermarkImage.setImageBitmap(null);
    } else {
      Bitmap wbitmap = watermarkManager.renderWatermark(watermark);
      if (wbitmap != null) {
        watermarkImage.setImageBitmap(wbitmap);
      }
    }
    // The listener removes itself after the first layout, because later moves are handled by
    // updateWatermark calls.
    coverImage.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
      @Override
      public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        updateWatermark();
        coverImage.removeOnLayoutChangeListener(this);
      }
    });
  }

  /**
   * Posted so view bounds are read after pending layout. The overlay is shown only with a loaded
   * image, an overlay view and watermarkShown set; it is laid out against the cover inside
   * coverLayout.
   */
  private void updateWatermark() {
    coverImage.post(new Runnable() {
      @Override
      public void run() {
        if (imageDrawable != null && watermarkLayout != null && watermarkShown) {
          RectF parent = ViewBounds.getBounds(coverLayout);
          RectF bounds = ViewBounds.getBounds(coverImage);
          layoutWatermark(parent, bounds);
          watermarkLayout.setVisibility(View.VISIBLE);
        } else {
          watermarkLayout.setVisibility(View.GONE);
        }
      }
    });
  }

  /**
   * Places the watermark inside the image rect dst. The watermark rect comes from
   * BitmapUtils.computeWatermarkRect and grows by 5 dp on each side, clamped to dst. The container
   * is positioned relative to parent, and the image sits at the padding offset inside it. Layout
   * params change only when a value differs.
   */
  private void layoutWatermark(RectF parent, RectF dst) {
    RectF dstWatermark = BitmapUtils.computeWatermarkRect(this, dst, watermarkManager.getCurrentWatermark());
    // For example, with 10 px padding, a watermark at 900..990 by 700..780 inside dst 0..1000 by
    // 0..800 gives a container of 890..1000 by 690..790, so 110x100, with the image at margin
    // 10,10.
    int padding = DensityUtil.dip2px(this, 5f);
    float left = dstWatermark.left - padding;
    if (left < dst.left) {
      left = dst.left;
    }
    float top = dstWatermark.top - padding;
    if (top < dst.top) {
      top = dst.top;
    }
    float right = dstWatermark.right + padding;
    if (right > dst.right) {
      right = dst.right;
    }
    float bottom = dstWatermark.bottom + padding;
    if (bottom > dst.bottom) {
      bottom = dst.bottom;
    }

    RectF watermarkBounds = new RectF(left, top, right, bottom);
    RelativeLayout.LayoutParams older = (RelativeLayout.LayoutParams) watermarkLayout.getLayoutParams();
    int width = (int) (watermarkBounds.width() + 0.5f);
    int height = (int) (watermarkBounds.height() + 0.5f);
    int topToParent = (int) (watermarkBounds.top - parent.top);
    int leftToParent = (int) (watermarkBounds.left - parent.left);
    // Params are only set when something changed, so repeated updates do not request a new layout.
    if (width != older.width || height != older.height || topToParent != older.topMargin || leftToParent != older.leftMargin) {
      older.width = width;
      older.height = height;
      older.topMargin = topToParent;
      older.leftMargin = leftToParent;
      watermarkLayout.setLayoutParams(older);
    }

    // The image margins are measured from the clamped container corner, so clamping shrinks the
    // margin on that side.
    RelativeLayout.LayoutParams olderImage = (RelativeLayout.LayoutParams) watermarkImage.getLayoutParams();
    width = (int) dstWatermark.width();
    height = (int) dstWatermark.height();
    topToParent = (int) (dstWatermark.top - top);
    leftToParent = (int) (dstWatermark.left - left);
    if (width != olderImage.width || height != olderImage.height || topToParent != olderImage.topMargin || leftToParent != olderImage.leftMargin) {
      olderImage.width = width;
      olderImage.height = height;
      olderImage.topMargin = topToParent;
      olderImage.leftMargin = leftToParent;
      watermarkImage.setLayoutParams(olderImage);
    }

  }

  /**
   * Stores the flag and re-lays-out the overlay.
   */
  private void setWatermarkShown(boolean show) {
    watermarkShown = show;
    updateWatermark();
  }

  private View getWatermarkBar() {
    if (watermarkBar == null) {
      inflateWatermarkBar();
    }
    return watermarkBar;
  }

  private void inflateWatermarkBar() {
    watermarkBar = ((ViewStub) findViewById(R.id.watermark_bar_stub)).inflate();
    addWatermarkItems((LinearLayout) watermarkBar.findViewById(R.id.watermark_bar_layout));
  }

  /**
   * Adds one selectable item per watermark, each one watermark_width wide and full height, and
   * marks the current one when the container is a WatermarkLinearLayout. A tap makes that
   * watermark current, toggles watermarkEdited and places the overlay over the crop view's image
   * rect.
   */
  private void addWatermarkItems(LinearLayout itemsView) {
    List<Watermark> list = watermarkManager.getWatermarks();
    watermarkBar.setBackgroundResource(R.drawable.image_edit_sencond_bg);
    int count = list.size();
    int margin = getResources().getDimensionPixelSize(R.dimen.watermark_width);
    View.OnClickListener listener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Watermark item = (Watermark) v.getTag();
        if (item != null) {
          watermarkManager.setCurrentWatermark(item);
          if (watermarkManager.isNoWatermark(item)) {
            watermarkEdited = false;
            watermarkImage.setImageBitmap(null);
          } else {
            watermarkEdited = true;
            Bitmap wbitmap = watermarkManager.renderWatermark(item);
            if (wbitmap != null) {
              watermarkImage.setImageBitmap(wbitmap);
            }
          }

          // Positions against the crop view, which is the live surface while the watermark tool is
          // open.
          RectF parent = ViewBounds.getBounds((View) cropImageView.getParent());
          RectF bounds = getImageRect(cropImageView);
          layoutWatermark(parent, bounds);
        }
      }
    };
    for (int i = 0; i < count; i++) {
      WatermarkSelectView item = new WatermarkSelectView(this);
      item.setTag(list.get(i));
      item.setBackgroundResource(R.drawable.image_edit_sencond_bg_selector);
      item.setOnClickListener(listener);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(margin, LinearLayout.LayoutParams.MATCH_PARENT);
      item.setImageResource(list.get(i).getDemoResId());
      item.setWatermarkData(watermarkManager, list.get(i));
      itemsView.addView(item, params);
      if (list.get(i) == watermarkManager.getCurrentWatermark() && itemsView instanceof WatermarkLinearLayout) {
        ((WatermarkLinearLayout) itemsView).setSelectView(item);
      }
    }
  }

  /**
   * Displayed size of the drawable: its bounds times the matrix's x and y scale values, entries 0
   * and 4 of the value array. Rotation is not taken into account, and with no drawable both values
   * stay 0.
   */
  public float[] getImageSize(AnimationCropImageView imageView) {
    float[] size = new float[] { 0.0f, 0.0f };
    Drawable drawable = imageView.getDrawable();
    if (drawable != null) {
      Rect rect = drawable.getBounds();
      int bitmapWidth = rect.width();
      int bitmapHeight = rect.height();
      Matrix matrix = imageView.getImageMatrix();
      float[] imageValues = new float[10];
      matrix.getValues(imageValues);
      size[0] = bitmapWidth * imageValues[0];
      size[1] = bitmapHeight * imageValues[4];
    }
    return size;
  }

  /**
   * Image rectangle in window coordinates, assuming it is centred in the view. For example, a view
   * at y=200 that is 1080x1400, showing an image 1080x810, gives y offset 295, top 495 and bottom
   * 1305.
   */
  public RectF getImageRect(AnimationCropImageView imageView) {
    float[] size = getImageSize(imageView);
    float viewWidth = imageView.getWidth();
    float viewHeight = imageView.getHeight();
    int[] locations = new int[2];
    imageView.getLocationInWindow(locations);
    int l = locations[0];
    int t = locations[1];
    float x = (viewWidth - size[0]) / 2.0f;
    float y = (viewHeight - size[1]) / 2.0f;
    int left = (int) (l + x + 0.5);
    int top = (int) (t + y + 0.5);
    int right = (int) (left + size[0] + 0.5f);
    int bottom = (int) (top + size[1] + 0.5f);
    RectF bounds = new RectF(left, top, right, bottom);
    return bounds;
  }

  /**
   * Shows the progress dialog and loading view while a body-shape view processes. A reshape resets
   * the beauty slider.
   */
  private BreastView.BreastViewListener breastListener = new BreastView.BreastViewListener() {
    @Override
    public void onProcessStart() {
      if (loadingDialog == null) {
        loadingDialog = DialogFactory.createProgressDialog(ImageEditActivity.this);
      } else {
        loadingDialog.show();
      }
      getLoadingView().show();
    }

    @Override
    public void onProcessEnd() {
      getLoadingView().hide();
      if (loadingDialog != null && !isFinishing()) {
        loadingDialog.dismiss();
      }

    }

    @Override
    public void onShapeChanged() {
      getBeautyBar().resetSeekBar();
    }
  };

  /**
   * Back first closes the topmost popup: the sticker panel, a doodle brush or eraser popup, or the
   * beauty guide. Otherwise it asks to discard changes or exits with exit type 4. Back is always
   * consumed; other keys go to the superclass.
   */
  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    boolean handled = false;
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (currentToolId == R.id.addemoji) {
        if (emojiBar != null && emojiBar.getEmojiPanelButNotInit() != null && emojiBar.getEmojiPanelButNotInit().getVisibility() == View.VISIBLE) {
          handled = true;
          emojiBar.setEmojiPanelVisible(false, true);
          emojiBar.resetSelection(false);
        }
      } else if (currentToolId == R.id.doodle) {
        if (doodleBar != null) {
          View brushesPopupView = doodleBar.getBrushesPopupView();
          View eraserPopupView = doodleBar.getEraserPopupView();
          if (brushesPopupView != null && brushesPopupView.getVisibility() == View.VISIBLE) {
            handled = true;
            doodleBar.setBrushesPopupView(View.GONE);
          } else if (eraserPopupView != null && eraserPopupView.getVisibility() == View.VISIBLE) {
            handled = true;
            doodleBar.setEraserPopupView(View.GONE);
          }
        }
      } else if (currentToolId == R.id.beauty) {
        if (isGuideVisible()) {
          handled = true;
          hideGuide();
        }
      }
      if (!handled) {
        if (changed) {
          showExitDialog();
          handled = true;
        } else {
          if (trackingHelper != null) {
            trackingHelper.setExitType(4);
          }
          exitEditor();
          handled = true;
        }
      }
    } else {
      // Only non-back keys reach the default handling.
      handled = super.onKeyUp(keyCode, event);
    }
    return handled;
  }

  /**
   * Unregisters from EventBus, releases the sticker manager and mirror bitmaps, cancels a running
   * save, recycles the blurred bitmaps and releases the tracking helper.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);

    sourcePath = null;
    if (stickerManager != null) {
      stickerManager.release();
    }
    if (magazineTempletBar != null) {
      magazineTempletBar.setHighlighted(true);
    }
    if (frameBar != null) {
      frameBar.setShowTemplates(true);
    }
    if (mirrorView != null) {
      mirrorView.clearSourceBitmaps();
    }
    // Cancelling with true allows the save's background thread to be interrupted.
    if (saveTask != null) {
      saveTask.cancel(true);
    }
    // Both backgrounds are owned by this activity, so they are recycled here.
    if (stickerBackground != null && !stickerBackground.isRecycled()) {
      stickerBackground.recycle();
    }
    if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
      blurredBitmap.recycle();
    }
    if (trackingHelper != null) {
      trackingHelper.release();
    }
    AppLifecycleCleaner.getInstance().clear();
  }

  /**
   * Built once. The positive button discards the edits and exits with exit type 8; the negative
   * button only closes the dialog. Touching outside does not close it.
   */
  private void showExitDialog() {
    if (exitDialog == null) {
      ConfirmDialog.DialogBuilder dialogBuilder = new ConfirmDialog.DialogBuilder(this);
      dialogBuilder.setNegativeButton(R.string.image_edit_exit_dialog_cancel, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          exitDialog.dismiss();
        }
      });
      dialogBuilder.setPositiveButton(R.string.image_edit_exit_dialog_save, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          if (shareMode) {
          }

          if (trackingHelper != null) {
            trackingHelper.setExitType(8);
          }

          exitEditor();
        }
      });
      dialogBuilder.setTitle(R.string.image_edit_exit_dialog_title);
      dialogBuilder.setMessage(R.string.image_edit_exit_dialog_message);
      exitDialog = dialogBuilder.create();
      exitDialog.setCancelable(true);
      exitDialog.setCanceledOnTouchOutside(false);
      exitDialog.show();
      FontHelper.applyDialogFont(exitDialog);
    } else {
      exitDialog.show();
    }
  }

  /**
   * Saves the current image as a JPEG under the folder and name passed in. It compresses and uses
   * quality 90 in publish mode, otherwise 100, and draws the watermark unless in beauty mode. A
   * media insert callback goes on to onImageSaved. Failure shows a toast and finishes.
   */
  private AsyncTask<String, Integer, Boolean> createSaveTask() {
    return new AsyncTask<String, Integer, Boolean>() {
      @Override
      protected void onPreExecute() {
        if (loadingDialog == null) {
          loadingDialog = DialogFactory.createProgressDialog(ImageEditActivity.this);
        } else {
          loadingDialog.show();
        }
        getLoadingView().show();
      }

      @Override
      protected Boolean doInBackground(String... params) {
        Boolean result = false;
        // Any argument count other than two leaves the result false, which is then reported as a
        // failed save.
        if (params != null && params.length == 2) {
          Bitmap baseBitmap = imageDrawable.getBitmap();
          int quality = 100;
          // Reads imageDrawable from the background thread; the save button is disabled during the
          // save, so no second save can start.
          if (publishMode) {
            baseBitmap = ImageCompressor.compress(baseBitmap);
            quality = 90;
          }
          Bitmap bitmapToSave = baseBitmap;
          // In beauty mode the watermark is not drawn, even if one is chosen.
          if (!beautyMode && watermarkEdited) {
            bitmapToSave = BitmapUtils.drawWatermark(ImageEditActivity.this, baseBitmap, watermarkManager);
          }

          // The watermark choice is persisted whether or not one is drawn.
          watermarkManager.saveCurrentWatermark();
          result = ImageHelper.saveBitmap(ImageEditActivity.this, bitmapToSave, quality, params[0], params[1], new FileUtils.MediaInsertCallback() {
            @Override
            public void onMediaInserted(String path, Uri uri, int type) {
              onImageSaved(uri, path);
            }
          });
        }
        return result;
      }

      @Override
      protected void onPostExecute(Boolean result) {
        getLoadingView().hide();
        Analytics.trackSaveResult(result);
        // On success the loading dialog stays up; onImageSaved dismisses it and decides where to
        // go.
        if (result) {
          Toast.makeText(getApplicationContext(), getResources().getString(R.string.image_edit_save_success), Toast.LENGTH_SHORT).show();
          CameraSettings.setEditCount(CameraSettings.getEditCount() + 1);
        } else {
          // The dialog is dismissed only while the activity is not finishing, so no dismiss runs
          // on a window that is going away.
          if (loadingDialog != null && !isFinishing()) {
            loadingDialog.dismiss();
          }
          Toast.makeText(getApplicationContext(), getResources().getString(R.string.image_edit_save_fail), Toast.LENGTH_SHORT).show();
          finish();
        }
      }
    };

  }

  /**
   * Writes a compressed, optionally watermarked copy to a fixed temporary file and opens the
   * upload screen with the topic id from the intent (0 if absent). It finishes the editor on
   * success and on failure.
   */
  private AsyncTask<String, Integer, Boolean> createPublishTask() {
    return new AsyncTask<String, Integer, Boolean>() {
      private String fileName;
      private String filePath;

      @Override
      protected void onPreExecute() {
      }

      @Override
      protected Boolean doInBackground(String... params) {
        Boolean result = false;
        // The name is fixed, so each publish overwrites the previous temporary file.
        fileName = "temp_publish.jpg";
        filePath = FileUtils.getTempDir(ImageEditActivity.this).getAbsolutePath();

        Bitmap baseBitmap = imageDrawable.getBitmap();
        // This task runs only in publish mode, so compression always applies here.
        if (publishMode) {
          baseBitmap = ImageCompressor.compress(baseBitmap);
        }
        Bitmap bitmapToSave = baseBitmap;
        if (watermarkEdited) {
          bitmapToSave = BitmapUtils.drawWatermark(ImageEditActivity.this, baseBitmap, watermarkManager);
        }
        result = ImageHelper.saveBitmap(ImageEditActivity.this, bitmapToSave, filePath, fileName);

        return result;
      }

      @Override
      protected void onPostExecute(Boolean result) {
        if (result) {
          ConfirmUploadActivity.start(ImageEditActivity.this, filePath + "/" + fileName, getIntent().getIntExtra(EXTRA_TOPIC_ID, 0));
        } else {
          Toast.makeText(getApplicationContext(), getResources().getString(R.string.image_edit_save_fail), Toast.LENGTH_SHORT).show();
        }
        finish();
      }
    };
  }

  /**
   * Scheduled through runWhenReady after the tracked exit. It reports stats, then opens sharing or
   * the upload screen, or sets the result with the saved URI and rate bundle. External and
   * pick-style launches also open the preview screen with the entrance name.
   */
  private void onImageSaved(final Uri uri, final String path) {
    DelayedTask task = new DelayedTask(DELAY_MODE_RECREATE) {
      @Override
      public void run() {
        reportEditStats();
        // The dismiss is guarded, so a missing or detached dialog does not stop the routing below.
        try {
          loadingDialog.dismiss();
        } catch (Throwable e) {
          e.printStackTrace();
        }
        // Share and publish modes go on to their own screens and set no result.
        if (shareMode) {
          ShareActivity.start(ImageEditActivity.this, uri, ShareActivity.TYPE_IMAGE, null);
          finish();
        } else if (publishMode) {
          ConfirmUploadActivity.start(ImageEditActivity.this, path, getIntent().getIntExtra(EXTRA_TOPIC_ID, 0));
          finish();
        } else {
          Bundle extraBundle = null;
          if (effectInfo != null) {
            extraBundle = RateHelper.buildSubpackageRateBundle(sourcePath, 0, path, 0, effectInfo);
          }

          Intent intent = new Intent();
          intent.setData(uri);
          if (extraBundle != null) {
            intent.putExtra("INTENT_RATE_EFFECT_BUNDLE", extraBundle);
          }
          setResult(RESULT_OK, intent);

          // For these launches the preview screen is opened, and the result carrying the URI is
          // set either way.
          if (externalAction || pickMode || stickerMode || beautyMode || filterMode) {
            PicturePreviewActivity.start(ImageEditActivity.this, uri, extraBundle, mainBtnEntrance);
            finish();
          } else {
            finish();
          }
        }
      }
    };

    runWhenReady(task);
  }

  /**
   * Shows the editing surface for the given tool and hides the others. The default case, used when
   * no tool is open, shows the crop view with the GPU view. The crop overlay is shown only for the
   * crop tool.
   */
  private void showToolViews(int toolId) {
    if (toolId == R.id.doodle) {
      textEditView.setVisibility(View.GONE);
      emojiView.setVisibility(View.GONE);
      cropImageView.setVisibility(View.GONE);
      graffitiView.setVisibility(View.VISIBLE);
      gpuImageView.setVisibility(View.GONE);
      rotateView.setVisibility(View.GONE);
      mirrorView.setVisibility(View.GONE);
      photoFrameView.setVisibility(View.GONE);
      magazineView.setVisibility(View.GONE);
      eraserView.setVisibility(View.GONE);
      mixerView.setVisibility(View.GONE);
    } else if (currentToolId == R.id.op_eraser) {
      textEditView.setVisibility(View.GONE);
      emojiView.setVisibility(View.GONE);
      cropImageView.setVisibility(View.GONE);
      graffitiView.setVisibility(View.GONE);
      gpuImageView.setVisibility(View.GONE);
      rotateView.setVisibility(View.GONE);
      mirrorView.setVisibility(View.GONE);
      photoFrameView.setVisibility(View.GONE);
      magazineView.setVisibility(View.GONE);
      eraserView.setVisibility(View.VISIBLE);
      mixerView.setVisibility(View.GONE);
    } else if (currentToolId == R.id.op_mixer) {
      textEditView.setVisibility(View.GONE);
      emojiView.setVisibility(View.GONE);
      cropImageView.setVisibility(View.GONE);
      graffitiView.setVisibility(View.GONE);
      gpuImageView.setVisibility(View.GONE);
      rotateView.setVisibility(View.GONE);
      mirrorView.setVisibility(View.GONE);
      photoFrameView.setVisibility(View.GONE);
      magazineView.setVisibility(View.GONE);
      eraserView.setVisibility(View.GONE);
      mixerView.setVisibility(View.VISIBLE);
    } else if (toolId == R.id.tilt_shift) {
      textEditView.setVisibility(View.GONE);
      emojiView.setVisibility(View.GONE);
      cropImageView.setVisibility(View.GONE);
      graffitiView.setVisibility(View.GONE);
      gpuImageView.setVisibility(View.VISIBLE);
      rotateView.setVisibility(View.GONE);
      mirrorView.setVisibility(View.GONE);
      photoFrameView.setVisibility(View.GONE);
      magazineView.setVisibility(View.GONE);
      eraserView.setVisibility(View.GONE);
      mixerView.setVisibility(View.GONE);
    } else if (toolId == R.id.addtext) {
      textEditView.setVisibility(View.VISIBLE);
      emojiView.setVisibility(View.GONE);
      cropImageView.setVisibility(View.GONE);
      graffitiView.setVisibility(View.GONE);
      gpuImageView.setVisibility(View.GONE);
      rotateView.setVisibility(View.GONE);
      mirrorView.setVisibility(View.GONE);
      photoFrameView.setVisibility(View.GONE);
      magazineView.setVisibility(View.GONE);
      eraserView.setVisibility(View.GONE);
      mixerView.setVisibility(View.GONE);
    } else if (toolId == R.id.addemoji) {
      textEditView.setVisibility(View.GONE);
      emojiView.setVisibility(View.VISIBLE);
      cropImageView.setVisibility(View.GONE);
      graffitiView.setVisibility(View.GONE);
      gpuImageView.setVisibility(View.GONE);
      rotateView.setVisibility(View.GONE);
      mirrorView.setVisibility(View.GONE);
      photoFrameView.setVisibility(View.GONE);
      magazineView.setVisibility(View.GONE);
      eraserView.setVisibility(View.GONE);
      mixerView.setVisibility(View.GONE);
    } else if (toolId == R.id.crop) {
      textEditView.setVisibility(View.GONE);
      emojiView.setVisibility(View.GONE);
      cropImageView.setVisibility(View.VISIBLE);
      graffitiView.setVisibility(View.GONE);
      gpuImageView.setVisibility(View.GONE);
      rotateView.setVisibility(View.GONE);
      mirrorView.setVisibility(View.GONE);
      photoFrameView.setVisibility(View.GONE);
      magazineView.setVisibility(View.GONE);
      eraserView.setVisibility(View.GONE);
      mixerView.setVisibility(View.GONE);
    } else if (toolId == R.id.rotate) {
      textEditView.setVisibility(View.GONE);
      emojiView.setVisibility(View.GONE);
      cropImageView.setVisibility(View.GONE);
      graffitiView.setVisibility(View.GONE);
      gpuImageView.setVisibility(View.GONE);
      rotateView.setVisibility(View.VISIBLE);
      mirrorView.setVisibility(View.GONE);
      photoFrameView.setVisibility(View.GONE);
      magazineView.setVisibility(View.GONE);
      eraserView.setVisibility(View.GONE);
      mixerView.setVisibility(View.GONE);

      if (rotateBar != null) {
        rotateBar.resetRotation();
      }
    } else if (toolId == R.id.beauty) {
      textEditView.setVisibility(View.GONE);
      emojiView.setVisibility(View.GONE);
      cropImageView.setVisibility(View.GONE);
      graffitiView.setVisibility(View.GONE);
      gpuImageView.setVisibility(View.VISIBLE);
      rotateView.setVisibility(View.GONE);
      mirrorView.setVisibility(View.GONE);
      photoFrameView.setVisibility(View.GONE);
      magazineView.setVisibility(View.GONE);
      eraserView.setVisibility(View.GONE);

    } else if (toolId == R.id.mirror) {
      textEditView.setVisibility(View.GONE);
      emojiView.setVisibility(View.GONE);
      cropImageView.setVisibility(View.GONE);
      graffitiView.setVisibility(View.GONE);
      gpuImageView.setVisibility(View.GONE);
      rotateView.setVisibility(View.GONE);
      mirrorView.setVisibility(View.VISIBLE);
      // The mirror gets a fresh one-item source list with the current bean and starts on the first
      // shape template.
      ArrayList<BitmapBean> beans = new ArrayList<BitmapBean>(1);
      beans.add(bitmapBean);
      mirrorView.setSourceBitmapBeans(beans);
      mirrorView.setTemplet(ShapeTable.shapes.get(0));
      photoFrameView.setVisibility(View.GONE);
      magazineView.setVisibility(View.GONE);
      eraserView.setVisibility(View.GONE);
      mixerView.setVisibility(View.GONE);
    } else {
      textEditView.setVisibility(View.GONE);
      emojiView.setVisibility(View.GONE);
      cropImageView.setVisibility(View.VISIBLE);
      graffitiView.setVisibility(View.GONE);
      gpuImageView.setVisibility(View.VISIBLE);
      rotateView.setVisibility(View.GONE);
      mirrorView.setVisibility(View.GONE);
      photoFrameView.setVisibility(View.GONE);
      magazineView.setVisibility(View.GONE);
      eraserView.setVisibility(View.GONE);
      mixerView.setVisibility(View.GONE);
    }

    // Only the crop tool shows the crop handles; every other state hides them.
    if (toolId == R.id.crop) {
      cropImageView.setCropOverlayViewVisibility(View.VISIBLE);
    } else {
      cropImageView.setCropOverlayViewVisibility(View.GONE);
    }
  }

  /**
   * Loads the current bitmap into the view of the open tool. For adjust, tilt-shift, filter and
   * the default case, the GPU image is cleared and set again, skipping a null or recycled bitmap.
   * The mixer gets nothing here, because it receives its bitmaps in onActivityResult.
   */
  private void applyToolPreview() {
    if (currentToolId == R.id.doodle) {
      graffitiView.setExtraBitmap(imageDrawable.getBitmap(), true);
      if (doodleBar != null) {
        graffitiView.setTextureMode(doodleBar.getMosaicType());
      }
    } else if (currentToolId == R.id.op_eraser) {
      eraserView.setSrcBitmap(imageDrawable.getBitmap());
    } else if (currentToolId == R.id.op_mixer) {
      // do nothing
    } else if (currentToolId == R.id.adjust || currentToolId == R.id.tilt_shift || currentToolId == R.id.filter) {
      // The GPU image is dropped first, so the view does not keep showing the previous bitmap.
      gpuImageView.getGPUImage().deleteImage();
      if (imageDrawable != null && imageDrawable.getBitmap() != null && !imageDrawable.getBitmap().isRecycled()) {
        gpuImageView.setImage(imageDrawable.getBitmap());
      }
    } else if (currentToolId == R.id.beauty) {
      beautyBar.setSrcBitmap(imageDrawable.getBitmap());
    } else if (currentToolId == R.id.addtext) {
      textEditView.setImageDrawable(imageDrawable);
    } else if (currentToolId == R.id.addemoji) {
      emojiView.setImageDrawable(imageDrawable);
    } else if (currentToolId == R.id.rotate) {
      rotateView.setImageDrawable(imageDrawable);
    } else if (currentToolId == R.id.mirror) {
      mirrorView.setSourceBitmaps(imageDrawable.getBitmap());

      ArrayList<BitmapBean> beans = new ArrayList<BitmapBean>(1);
      beans.add(bitmapBean);
      mirrorView.setSourceBitmapBeans(beans);
    } else {
      gpuImageView.getGPUImage().deleteImage();
      if (imageDrawable != null && imageDrawable.getBitmap() != null && !imageDrawable.getBitmap().isRecycled()) {
        gpuImageView.setImage(imageDrawable.getBitmap());
      }
    }
  }

  /**
   * Hides every tool bar and then shows the one for the tool, inflating it on first use. Soft
   * input resizes the window only for the sticker tool, and the keyboard starts hidden in every
   * case. With no tool, every bar stays hidden.
   */
  private void showToolBar(int toolId) {
    int child = editOperationView.getChildCount();
    for (int i = 0; i < child; i++) {
      editOperationView.getChildAt(i).setVisibility(View.GONE);
    }

    // The sticker tool resizes the window when the keyboard opens; other tools leave it unchanged.
    if (toolId == R.id.addemoji) {
      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    } else {
      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
    if (toolId == R.id.crop) {
      getCropBar().setVisibility(View.VISIBLE);
      cropImageView.setCropOverlayViewVisibility(View.VISIBLE);
    } else if (toolId == R.id.rotate) {
      getRotateBar().setVisibility(View.VISIBLE);
    } else if (toolId == R.id.filter) {
      if (filterBar != null) {
        filterBar.reset();
      }
      filterBar.setVisibility(View.VISIBLE);
    } else if (toolId == R.id.adjust) {
      getAdjustBar().setVisibility(View.VISIBLE);
    } else if (toolId == R.id.doodle) {
      getDoodleBar().setVisibility(View.VISIBLE);
    } else if (currentToolId == R.id.op_eraser) {
      getEraserBar().setVisibility(View.VISIBLE);
    } else if (currentToolId == R.id.op_mixer) {
      getEraserBar().setVisibility(View.GONE);
      getMixerBar().setVisibility(View.VISIBLE);
    } else if (toolId == R.id.addtext) {
      getTextBar().setVisibility(View.VISIBLE);
    } else if (toolId == R.id.addemoji) {
      // The sticker bar is inflated even when the setting hides it, so its listeners and manager
      // are ready.
      boolean showPanel = CameraSettings.shouldShowStickerBar();
      View emojiBar = getEmojiBar();
      if (showPanel) {
        emojiBar.setVisibility(View.VISIBLE);
      }
    } else if (toolId == R.id.watermark) {
      getWatermarkBar().setVisibility(View.VISIBLE);
    } else if (toolId == R.id.tilt_shift) {
      getTiltShiftBar().setVisibility(View.VISIBLE);
    } else if (toolId == R.id.beauty) {
      getBeautyBar().setVisibility(View.VISIBLE);
    } else if (toolId == R.id.mirror) {
      getMirrorBar().setVisibility(View.VISIBLE);
    }
  }

  /**
   * Inflated once and bound to the GPU view before init, since its sliders drive that view.
   */
  private AdjustBarView getAdjustBar() {
    if (adjustBar == null) {
      adjustBar = (AdjustBarView) ((ViewStub) findViewById(R.id.adjust_bar_stub)).inflate();
      adjustBar.setmAdjustGPUImageView(gpuImageView);
      adjustBar.init();
    }
    return adjustBar;
  }

  /**
   * The doodle bar controls the graffiti view, and its drawing state enables or disables the
   * confirm button.
   */
  private DoodleBarView getDoodleBar() {
    if (doodleBar == null) {
      doodleBar = (DoodleBarView) ((ViewStub) findViewById(R.id.doodle_bar_stub)).inflate();
      doodleBar.setGraffitoView(graffitiView);
      doodleBar.setDoodleBarViewListener(new DoodleBarView.DrawStateListener() {
        @Override
        public void onGraffitoStateChanged(boolean doodled) {
          setConfirmEnabled(doodled);
        }
      });
      doodleBar.init();
    }
    return doodleBar;
  }

  /**
   * The rotate bar drives rotateView, which confirmTool reads the result from.
   */
  private void inflateRotateBar() {
    rotateBar = (RotateBarView) ((ViewStub) findViewById(R.id.rotate_bar_stub)).inflate();
    rotateBar.setRotationImageView(rotateView);
    rotateBar.init();
  }

  /**
   * Inflates the bar on first access.
   */
  private View getRotateBar() {
    if (rotateBar == null) {
      inflateRotateBar();
    }
    return rotateBar;
  }

  private void inflateCropBar() {
    cropBar = (CropBarView) ((ViewStub) findViewById(R.id.crop_bar_stub)).inflate();
    cropBar.setAnimationCropImageView(cropImageView);
    cropBar.resetToCustom();
  }

  private View getCropBar() {
    if (cropBar == null) {
      inflateCropBar();
    }
    return cropBar;
  }

  private View getEmojiBar() {
    if (emojiBar == null) {
      inflateEmojiBar();
    }

    return emojiBar;
  }

  /**
   * Inflates the sticker bar. It passes the pending package name, gif title and scroll positions,
   * resetting the positions to -1 once applied, and wires sticker selection into the sticker
   * canvas.
   */
  private void inflateEmojiBar() {
    emojiBar = (EmojiBarView) ((ViewStub) findViewById(R.id.addemoji_bar_stub)).inflate();
    emojiBar.setManager(stickerManager);
    emojiBar.setStickerBackground(stickerBackground);
    emojiBar.setSelectPakName(getStickerPackName());
    emojiBar.setGifTitle(getGifTitle());
    // Each scroll position is applied once and then reset to -1, so it is not applied again.
    if (gifScrollPosition != -1) {
      emojiBar.setGifAutoScrollPosition(gifScrollPosition);
      gifScrollPosition = -1;
    }
    if (stickerScrollPosition != -1) {
      emojiBar.setStickerAutoScrollPosition(stickerScrollPosition);
      stickerScrollPosition = -1;
    }

    // Pop-up visibility is mirrored on the canvas, and stickers are placed at the canvas centre.
    emojiBar.setStickerViewListener(new StickerView.StickerViewListener() {
      @Override
      public void onShow() {
        emojiView.setHasPopView(true);
      }

      @Override
      public void onHide() {
        emojiView.setHasPopView(false);
      }

      @Override
      public void onEmojiSelected(EmojiBean emojiBean) {
        // A selected bean with index 0, 1 or 2 creates its sticker from the bean's holder; indexes
        // 3 and 4 create gif stickers with fixed ids; index 5 adds nothing.
        if (emojiBean.isSelected()) {
          float x = emojiView.getCenterX();
          float y = emojiView.getCenterY();
          if (emojiBean.getSelectedIndex() == 0) {
            EmojiSticker item = (EmojiSticker) emojiBean.getHolder();
            emojiView.addBean(item.createAt(x, y));
          } else if (emojiBean.getSelectedIndex() == 1) {
            EmojiSticker item = (EmojiSticker) emojiBean.getHolder();
            emojiView.addBean(item.createAt(x, y));
          } else if (emojiBean.getSelectedIndex() == 2) {
            EmojiSticker item = (EmojiSticker) emojiBean.getHolder();
            emojiView.addBean(item.createAt(x, y));
          } else if (emojiBean.getSelectedIndex() == 3) {
            GifSticker item = new GifSticker(114);
            emojiView.addBean(item.createAt(x, y));
          } else if (emojiBean.getSelectedIndex() == 4) {
            GifSticker item = new GifSticker(115);
            emojiView.addBean(item.createAt(x, y));
          } else if (emojiBean.getSelectedIndex() == 5) {
          }
        } else {
          // An unselected bean is added as a plain emoji.
          emojiView.addEmoji(emojiBean);
        }
      }

      @Override
      public void onGifSelected(String gifTitle) {
        emojiView.addAnimatedSticker(gifTitle);
      }

      // "More" opens the store with entrance 5.
      @Override
      public void onMoreClick() {
        Intent intent = new Intent(ImageEditActivity.this, StoreActivity.class);
        intent.putExtra("extra_store_entrance", 5);
        startActivity(intent);
      }
    });

    emojiBar.init();
  }

  /**
   * Priority 1 makes this run before subscribers with the default priority. Cancelling delivery is
   * only allowed from a POSTING-mode subscriber, which is why this handler uses that mode and
   * moves its work to the UI thread. An event of type 2 stores the pending package, gif title and
   * scroll position and opens the sticker tool; type 3 removes stickers tagged with the package.
   */
  @Subscribe(threadMode = ThreadMode.POSTING, priority = 1)
  public void refreshSticker(final StickerEvent event) {
    // Type 2 events are consumed here so lower-priority subscribers do not receive them.
    if (event.type == 2) {
      EventBus.getDefault().cancelEventDelivery(event);
    }
    // The tool switch and view updates run on the UI thread whatever thread posted the event.
    ThreadPool.runUITask(new Runnable() {
      @Override
      public void run() {
        if (stickerManager != null) {
          if (event.type == 2) {
            stickerPackName = event.pkgName;
            gifTitle = event.gifTitle;
            if (!TextUtils.isEmpty(gifTitle)) {
              gifScrollPosition = event.position;
            } else {
              stickerScrollPosition = event.position;
            }

            if (currentToolId != R.id.addemoji) {
              cancelTool();
            }
            selectTool(R.id.addemoji);
          } else if (event.type == 3 && emojiView != null) {
            emojiView.removeEmojiByTag(event.pkgName);
          }
          // The refresh ends in the StickerReadyCallback set in initViews. After the first load, that
          // callback pushes the pending pack name, gif title and scroll positions to the emoji bar
          // and then clears them.
          stickerManager.refreshStickers();
        }
      }
    });
  }

  /**
   * Delivered on the main thread, so the filter bar can reload its categories directly.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onSortFilterCategory(FilterSortEvent event) {
    if (filterBar != null) {
      filterBar.reloadCategories(event);
    }
  }

  /**
   * Same pattern as refreshSticker. An event with a category switches the editor to the filter
   * tool, which then opens that category and selects the event's filter in it, if any. An event
   * with a category but no filter id is consumed here; any other event is passed on to
   * lower-priority subscribers.
   */
  @Subscribe(threadMode = ThreadMode.POSTING, priority = 1)
  public void onRefreshFilterCategory(final FilterCategoryEvent event) {
    if (!TextUtils.isEmpty(event.categoryId)) {
      if (currentToolId != R.id.filter) {
        cancelTool();
      }
      selectTool(R.id.filter);
      if (TextUtils.isEmpty(event.packageName)) {
        EventBus.getDefault().cancelEventDelivery(event);
      }
    }
    // The 400 ms delay lets the filter bar appear before the category request reaches it.
    runOnUiThreadDelayed(new Runnable() {
      @Override
      public void run() {
        if (filterBar != null) {
          filterBar.requestCategoryUpdate(event);
        }
      }
    }, 400);
  }

  private View getTextBar() {
    if (textBar == null) {
      inflateTextBar();
    }
    return textBar;
  }

  /**
   * The text bar sends font, style and confirmed text changes to the text canvas's selected item.
   */
  private void inflateTextBar() {
    textBar = (TextBarView) ((ViewStub) findViewById(R.id.addtext_bar_stub)).inflate();
    textBar.setTextBarListener(new TextBarView.TextStyleListener() {

      @Override
      public void onFontChanged(Typeface typeface, String name) {
        textEditView.setSelectedTypeface(typeface, name);
      }

      @Override
      public void onTextStyleChanged(int shadowStyle, int typefaceIndex, int viewIndex, int shadowColor) {
        textEditView.updateSelectedBean(shadowStyle, typefaceIndex, viewIndex, shadowColor);
      }

      @Override
      public void onTextConfirmed(String text) {
        textEditView.setSelectedText(text);
      }
    });
    textBar.init();
  }

  private TileShiftBarView getTiltShiftBar() {
    if (tiltShiftBar == null) {
      inflateTiltShiftBar();
    }
    return tiltShiftBar;
  }

  /**
   * The tilt-shift bar drives the GPU view and shows the radial and linear blur guides over it.
   */
  private void inflateTiltShiftBar() {
    tiltShiftBar = (TileShiftBarView) ((ViewStub) findViewById(R.id.addtiltshift_bar_stub)).inflate();
    tiltShiftBar.setmAdjustGPUImageView(gpuImageView);
    radialBlurTip = (RadialBlurTipView) findViewById(R.id.radial_blur);
    linearBlurTip = (LinearBlurTipView) findViewById(R.id.linear_blur);
    tiltShiftBar.setBlurTips(radialBlurTip, linearBlurTip);
    tiltShiftBar.init();
  }

  /**
   * Returns null before the image has loaded.
   */
  public Bitmap getCurrentImage() {
    Bitmap bitmap = null;
    if (imageDrawable != null) {
      bitmap = imageDrawable.getBitmap();
    }
    return bitmap;
  }

  /**
   * Inflated once. Every beauty sub-view and the shared loading view are handed to the bar before
   * init, and the bar's preview goes through the GPU view and the GPU cover.
   */
  private BeautyBarView getBeautyBar() {
    if (beautyBar == null) {
      beautyBar = (BeautyBarView) ((ViewStub) findViewById(R.id.beauty_bar_stub)).inflate();
      beautyBar.setmAdjustGPUImageView(gpuImageView);
      beautyBar.setHairColorView(hairColorView);
      beautyBar.setLipColorView(lipView);
      beautyBar.setBigEyesView(bigEyesView);
      bigEyesView.setProgressDialog(getLoadingView());
      beautyBar.setTailView(tailView);
      beautyBar.setLoading(getLoadingView(), beautyAnimView);
      beautyBar.setImageViewCover(gpuCoverView);
      repairView.setProgressDialog(getLoadingView());
      beautyBar.setReapirView(repairView);
      beautyBar.setWhiteTeethView(whitenTeethView);
      beautyBar.setMopiView(mopiBrushView);
      beautyBar.setWhitenView(whitenView);
      beautyBar.setBreastView(breastView);
      beautyBar.setButtocksView(buttocksView);
      beautyBar.init();
    }
    return beautyBar;
  }

  /**
   * On first use, sets the mirror layout to the 1:1 ratio and shares the current image and bean
   * with the bar.
   */
  private MirrorBarView getMirrorBar() {
    if (mirrorBar == null) {
      mirrorBar = (MirrorBarView) ((ViewStub) findViewById(R.id.mirror_bar_stub)).inflate();
      Ratio.RATIO ratio = Ratio.RATIO.RATIO_1_1;
      mirrorView.setType(ratio);
      mirrorView.setMode(1);
      mirrorView.setShareOperation(true);
      mirrorBar.setTemplates(ShapeTable.shapes, ratio, templetListener);
      mirrorBar.setBaseBitmap(getCurrentImage(), bitmapBean);
    }
    return mirrorBar;
  }

  /**
   * The shared top settings view is reattached on every call, because the sticker settings panel
   * also uses it.
   */
  private EraserBarView getEraserBar() {
    if (eraserBar == null) {
      eraserBar = (EraserBarView) ((ViewStub) findViewById(R.id.eraser_bar_stub)).inflate();
      eraserBar.init();
      eraserBar.setEraserView(eraserView);
      eraserBar.setActivity(this);
    }

    eraserBar.setSettingTopView(getStickerTopView());
    return eraserBar;
  }

  /**
   * The mixer bar drives mixerView and can call back into this activity, for example through
   * toggleEraserMode and openGallery.
   */
  private MixerBarView getMixerBar() {
    if (mixerBar == null) {
      mixerBar = (MixerBarView) ((ViewStub) findViewById(R.id.mixer_bar_stub)).inflate();
      mixerBar.init();
      mixerBar.setMixerView(mixerView);
      mixerBar.setActivity(this);
    }
    return mixerBar;
  }

  /**
   * One top view is inflated once and shared between the eraser bar and the sticker settings
   * panel.
   */
  public StickerSettingTopView getStickerTopView() {
    if (stickerTopView == null) {
      stickerTopView = (StickerSettingTopView) ((ViewStub) findViewById(R.id.sticker_setting_stub_top)).inflate();
    }
    return stickerTopView;
  }

  private LoadingView loadingView;
  private ImageView backgroundView;
  private View coverLayout;
  private View imageContent;
  private View bottomTab;
  private RelativeLayout contentLayout;

  /**
   * The first call also makes mask_view consume every touch, so while the mask is shown taps do
   * not reach the editor.
   */
  private LoadingView getLoadingView() {
    if (loadingView == null) {
      loadingView = (LoadingView) findViewById(R.id.loading_view);
      findViewById(R.id.mask_view).setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
          return true;
        }
      });
    }
    return loadingView;
  }

  /**
   * Edges 1, 3 and 6 count as a camera page except in beauty mode; any other edge does not.
   */
  @Override
  public boolean isCameraPage(int edge) {
    switch (edge) {
    case 1:
    case 3:
    case 6:
      return !beautyMode;
    }
    return false;
  }

  /**
   * Falls back to the original filter name until the filter bar exists.
   */
  public String getFilterName() {
    String id = FilterHelper.originalFilterName;
    if (filterBar != null) {
      id = filterBar.getCurrentFilterName2();
    }
    return id;
  }

  /**
   * SRC_IN keeps the background's shape and paints it in the given color; clearing first stops an
   * older tint from stacking.
   */
  private void tintProgressText(int color) {
    Drawable drawable = progressText.getBackground();
    drawable.clearColorFilter();
    drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    progressText.setBackgroundDrawable(drawable);
  }

  /**
   * Restyles the progress layout and tints the progress badge with the accent color. The
   * background color it reads is not applied.
   */
  public void refreshBackground() {
    int topBackgroundColor = getResources().getColor(R.color.windowBackgroundColor);
    int accentColor = getResources().getColor(R.color.accent_color);

    if (progressLayout != null) {
      progressLayout.setBackgroundResource(R.drawable.image_edit_sencond_bg);
    }
    if (progressText != null) {
      tintProgressText(accentColor);
    }
  }

  /**
   * Internal edit with no action; the caller receives the saved URI through the result set in
   * onImageSaved.
   */
  public static void startForResult(Activity root, Uri uri, int degree, int requestCode) {
    Intent intent = new Intent(root, ImageEditActivity.class);
    intent.setData(uri);
    intent.putExtra("degree", degree);
    root.startActivityForResult(intent, requestCode);
  }

  /**
   * Launches with any action, including the pick-style actions that open the preview screen after
   * saving, and records the entrance name for analytics.
   */
  public static void startWithAction(Activity root, Uri uri, int degree, String action, int requestCode, String entranceName) {
    Intent intent = new Intent(root, ImageEditActivity.class);
    intent.setAction(action);
    intent.setData(uri);
    intent.putExtra("degree", degree);
    intent.putExtra(EXTRA_MAIN_BTN_ENTRANCE, entranceName);
    root.startActivityForResult(intent, requestCode);
  }

  /**
   * Share mode opens the share screen after saving; no result is returned to the caller.
   */
  public static void startEditAndShare(Activity root, Uri uri, int degree, boolean fromC) {
    Intent intent = new Intent(root, ImageEditActivity.class);
    intent.setAction(EDIT_AND_SHARE_ACTION);
    intent.setData(uri);
    intent.putExtra("degree", degree);
    root.startActivity(intent);
  }

  /**
   * Publish mode; the topic id is passed on to the upload screen.
   */
  public static void startEditAndPublish(Activity root, Uri uri, int degree, boolean fromC, int topicId) {
    Intent intent = new Intent(root, ImageEditActivity.class);
    intent.setAction(EDIT_AND_PUBLISH_ACTION);
    intent.setData(uri);
    intent.putExtra("degree", degree);
    intent.putExtra(EXTRA_TOPIC_ID, topicId);
    root.startActivity(intent);
  }

  /**
   * Sticker mode; the package name opens the sticker tool, and the gif title decides whether the
   * position scrolls the gif list or the sticker list.
   */
  public static void startAddSticker(Activity root, Uri uri, int degree, boolean fromC, String packageName, String gifTitle, int position) {
    Intent intent = new Intent(root, ImageEditActivity.class);
    intent.setAction(PICK_TO_ADD_STICKER_EDIT_ACTION);
    intent.setData(uri);
    intent.putExtra("degree", degree);
    intent.putExtra(EXTRA_PACKAGE_NAME, packageName);
    intent.putExtra(EXTRA_GIF_TITLE, gifTitle);
    intent.putExtra(EXTRA_AUTO_SCROLL_POSITION, position);
    root.startActivity(intent);
  }

  /**
   * Filter mode; with both category and package present, the filter tool opens on that category
   * after load.
   */
  public static void startApplyFilter(Activity root, Uri uri, String categoryId, String packageName, int degree) {
    Intent intent = new Intent(root, ImageEditActivity.class);
    intent.setAction(PICK_TO_APPLY_FILTER_ACTION);
    intent.putExtra("degree", degree);
    intent.setData(uri);
    intent.putExtra(EXTRA_CATEGORY_ID, categoryId);
    intent.putExtra(EXTRA_PACKAGE_NAME, packageName);
    root.startActivity(intent);
  }

  /**
   * Beauty mode, opening straight into the beauty tool; the entrance name is used for analytics.
   */
  public static void startBeautyEdit(Activity root, Uri uri, int degree, String entrance) {
    Intent intent = new Intent(root, ImageEditActivity.class);
    intent.setAction(PICK_TO_BEAUTY_EDIT_ACTION);
    intent.setData(uri);
    intent.putExtra("degree", degree);
    intent.putExtra(EXTRA_MAIN_BTN_ENTRANCE, entrance);
    root.startActivity(intent);
  }

  private void onSetupDone() {
  }

  /**
   * False until the sticker manager exists and has loaded.
   */
  public boolean isStickerReady() {
    if (stickerManager == null) {
      return false;
    }
    return stickerManager.isLoaded();
  }

  /**
   * True until the sticker ready callback first runs; it selects which branch that callback takes.
   */
  private boolean firstLoad = true;

  /**
   * Called once the pending package has been handed to the emoji bar, so it is not applied again.
   */
  public void clearStickerPackName() {
    stickerPackName = null;
  }

  public String getStickerPackName() {
    return stickerPackName;
  }

  public void clearGifTitle() {
    gifTitle = null;
  }

  public String getGifTitle() {
    return gifTitle;
  }

  /**
   * Returns the layout so callers can add guide content into it.
   */
  public RelativeLayout showGuide() {
    guideLayout.setVisibility(View.VISIBLE);
    return guideLayout;
  }

  /**
   * Hiding also turns the guide setting off, so the guide stays off after this.
   */
  public RelativeLayout hideGuide() {
    CameraSettings.setGuideEnabled(false);
    guideLayout.setVisibility(View.GONE);
    return guideLayout;
  }

  private ProgressBar loadingProgress;

  public void hideLoadingProgress() {
    loadingProgress.setVisibility(View.GONE);
  }

  /**
   * The back key in the beauty tool uses this to close the guide before anything else.
   */
  public boolean isGuideVisible() {
    return guideLayout.getVisibility() == View.VISIBLE;
  }

  /**
   * Items looked up by index in magazineDragListener.
   */
  private ArrayList<MagazineItem> magazineItems;

  @Override
  public void onChildTransform(CollageChildView magazine, MagazineChildRectfView view, float radius, float widthPercent, float x, float y) {
  }

  @Override
  public void onEditCanceled() {
  }

  @Override
  public void onChildRotateScale(CollageChildView magazine, MagazineChildRectfView view, float rotation, float scale) {
  }

  @Override
  public void onTouchPoint(float x, float y) {
  }

  @Override
  public void onCollageReady(CollageChildView magazine) {
  }

  @Override
  public void onChildSelected(MagazineChildRectfView view) {
  }

  @Override
  public void onChildUnselected() {
  }

  @Override
  public void onDragStart() {

  }

  @Override
  public void showLoading() {

  }

  @Override
  public void hideLoading() {

  }

  /**
   * Shows the sticker settings panel in place of the sticker bar, inflating it on first use. Its
   * close callback shows the sticker bar again.
   */
  @Override
  public void onEditFinished() {
    if (stickerSettingView == null) {
      stickerSettingView = (StickerSettingView) ((ViewStub) findViewById(R.id.sticker_setting_stub)).inflate();
      stickerSettingView.setEditStickerView(emojiView);
      stickerSettingView.setStickerSettingListener(new StickerSettingView.StickerSettingListener() {

        @Override
        public void onSettingClosed() {
          getEmojiBar().setVisibility(View.VISIBLE);
        }
      });
      stickerSettingView.setTopView(getStickerTopView());
    }
    // Only switches when the panel is hidden, so repeated calls do not reattach the top view.
    if (stickerSettingView.getVisibility() != View.VISIBLE) {
      stickerSettingView.setTopView(getStickerTopView());
      stickerSettingView.setVisibility(View.VISIBLE);
      getEmojiBar().setVisibility(View.GONE);
    }
  }

  /**
   * Shown only if hidden; the cover then slides back down.
   */
  public void showTopLayout() {
    if (topLayout.getVisibility() != View.VISIBLE) {
      topLayout.setVisibility(View.VISIBLE);
      topLayout.startAnimation(getTopInAnim());
      animateCover(false);
    }
  }

  /**
   * Hidden only if visible; the cover then slides up to make room for the tool bar.
   */
  public void hideTopLayout() {
    if (topLayout.getVisibility() == View.VISIBLE) {
      topLayout.startAnimation(getTopOutAnim());
      topLayout.setVisibility(View.GONE);
      animateCover(true);
    }
  }

  /**
   * With show true, a tool is opening: the watermark hides unless the watermark tool is open, the
   * cover slides up, and at the end the live image content replaces the cover and the tool views
   * appear. With show false, the cover is refreshed, shown over the hidden image content and slid
   * back, and at the end the watermark is shown again.
   */
  public void animateCover(final boolean show) {
    if (show) {
      // The watermark tool keeps the overlay visible while the cover moves.
      if (currentToolId != R.id.watermark) {
        setWatermarkShown(false);
      }
      translateAnimator = ObjectAnimator.ofFloat(coverLayout, "translationY", new float[] { 0, -selectBarHeight });
      translateAnimator.setInterpolator(new LinearInterpolator());
    } else {
      // While the GPU cover is visible, the cover image is not refreshed.
      if (gpuCoverView.getVisibility() != View.VISIBLE) {
        coverImage.setImageBitmap(imageDrawable.getBitmap());
      }

      imageContent.setVisibility(View.INVISIBLE);
      coverImage.setVisibility(View.VISIBLE);
      translateAnimator = ObjectAnimator.ofFloat(coverLayout, "translationY", new float[] { -selectBarHeight, 0 });
      translateAnimator.setInterpolator(new LinearInterpolator());
    }
    translateAnimator.setDuration(250);
    translateAnimator.start();
    // In the watermark tool, the overlay is re-laid-out against the crop view once the slide ends,
    // since the image has moved.
    translateAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        if (show) {
          imageContent.setVisibility(View.VISIBLE);
          coverImage.setVisibility(View.INVISIBLE);
          showToolViews(currentToolId);
          if (currentToolId == R.id.watermark) {
            RectF parent = ViewBounds.getBounds((View) cropImageView.getParent());
            RectF bounds = getImageRect(cropImageView);
            layoutWatermark(parent, bounds);
          }
        } else {
          setWatermarkShown(true);
        }
      }
    });
  }

  /**
   * Does nothing before the inside bottom bar exists.
   */
  public void showOperationBar() {
    if (bottomBar != null) {
      bottomBar.setVisibility(View.VISIBLE);
      bottomOperationView.setVisibility(View.VISIBLE);
      bottomOperationView.startAnimation(getBottomInAnim());
      bottomLayout.startAnimation(getBottomOutAnim());
      bottomLayout.setVisibility(View.GONE);
    }
  }

  /**
   * Reused slide-out whose end callback hides the operation views and shows the bar for the
   * current tool.
   */
  Animation bottomOutTrigger;

  /**
   * Slides the operation bar out and the outer bottom layout in; the end callback hides the
   * operation views and shows the bar for currentToolId, which shows no bar when it is -1.
   */
  public void hideOperationBar() {
    if (bottomOutTrigger == null) {
      bottomOutTrigger = AnimationUtils.loadAnimation(this, R.anim.bottom_out);
      bottomOutTrigger.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        // Runs after the slide, so the views are hidden only once the animation has finished.
        @Override
        public void onAnimationEnd(Animation animation) {
          bottomOperationView.setVisibility(View.GONE);
          bottomBar.setVisibility(View.GONE);
          showToolBar(currentToolId);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
      });
    }
    bottomOperationView.startAnimation(bottomOutTrigger);
    bottomLayout.setVisibility(View.VISIBLE);
    bottomLayout.startAnimation(getBottomInAnim());
  }

  /**
   * Builds both blurred backgrounds from a fifth-size copy of the image: a screen-wide strip for
   * the sticker panel taken from the bottom of the blur, and a full blurred copy at low alpha. It
   * is called on the decode task's background thread.
   */
  private void buildStickerBackground(Bitmap src) {
    if (src != null && !src.isRecycled()) {
      // Each side is divided by 5 and kept at least 1; for example, 4000x3000 becomes 800x600.
      Bitmap miniBitmap = Bitmap.createScaledBitmap(src, Math.max(1, src.getWidth() / 5), Math.max(1, src.getHeight() / 5), false);
      Bitmap realStickerBackground;
      // On API 18 and above the blur goes through RenderScript, otherwise through FastBlur; both
      // use radius 25.
      if (Build.VERSION.SDK_INT >= 18) {
        realStickerBackground = RenderScriptBlur.blur(AppContext.getContext(), miniBitmap, 25);
      } else {
        realStickerBackground = FastBlur.blur(miniBitmap, 25, true);
      }
      stickerBackground = Bitmap.createBitmap(ImageHelper.screenWidth,
          (int) AppContext.getContext().getResources().getDimension(R.dimen.image_edit_emoji_panel_height), Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(stickerBackground);
      Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
      // The strip's height in blur pixels keeps the panel's aspect ratio. For example, a 600 px
      // panel on a 1080 px screen with an 800 px wide blur gives 600*800/1080 = 444 rows, taken
      // from the bottom.
      int bottomOffset = (int) (stickerBackground.getHeight() * realStickerBackground.getWidth() * 1.0f / ImageHelper.screenWidth);
      Rect realRect = new Rect(0, realStickerBackground.getHeight() - bottomOffset, realStickerBackground.getWidth(), realStickerBackground.getHeight());
      Rect drawRect = new Rect(0, 0, stickerBackground.getWidth(), stickerBackground.getHeight());
      canvas.drawBitmap(realStickerBackground, realRect, drawRect, paint);
      canvas.drawColor(getResources().getColor(R.color.sticker_bg_cover));

      // init blurredBitmap
      blurredBitmap = Bitmap.createBitmap(realStickerBackground.getWidth(), realStickerBackground.getHeight(), Bitmap.Config.ARGB_8888);
      Canvas c = new Canvas(blurredBitmap);
      // Alpha 30 out of 255 makes the blurred copy faint.
      paint.setAlpha(30);
      c.drawBitmap(realStickerBackground, 0, 0, paint);

      // The full blur is recycled once both bitmaps have been drawn from it.
      realStickerBackground.recycle();
    }
  }

  /**
   * Exits not handled by runWhenReady are reported to the tracking helper here, after the
   * superclass call.
   */
  @Override
  public void finish() {
    super.finish();
    if (!exitHandled && trackingHelper != null) {
      trackingHelper.onFinish(null);
    }
  }

  /**
   * Logs the exit event and reports the entrance exit before finishing.
   */
  private void exitEditor() {
    EditExitHelper.track("exit", "where", "image");
    reportExitEntrance();
    AppEventHelper.clearListener();
    finish();
  }

  /**
   * Marks the exit as handled with exit type 2 and lets the tracking helper run the task after the
   * exit. Without a helper, the task runs immediately.
   */
  private void runWhenReady(DelayedTask task) {
    if (trackingHelper != null) {
      exitHandled = true;
      trackingHelper.setExitType(2);
      trackingHelper.runAfterExit(task, "image");
    } else {
      if (task != null) {
        task.runNow();
      }
    }
  }

  public boolean isBeautyMode() {
    return beautyMode;
  }

  /**
   * Lets bars mark the image as changed, which affects the exit dialog and the next save-enable
   * check.
   */
  public void setHasChanges(boolean changed) {
    this.changed = changed;
  }

  /**
   * Reported only when the editor was opened with an entrance name.
   */
  public void reportExitEntrance() {
    if (!TextUtils.isEmpty(mainBtnEntrance)) {
      Analytics.reportEntranceEvent(mainBtnEntrance, "exit");
    }
  }

  /**
   * Reports the watermark, fonts, body-shape, eraser and mixer usage and the tool steps. It then
   * notifies a FilterUsageCallback once for each used filter or sticker name equal to its target
   * name, duplicates included.
   */
  public void reportEditStats() {
    Watermark watermark = watermarkManager.getCurrentWatermark();
    // The watermark is reported only when one was drawn and the manager has a current watermark.
    if (watermarkEdited && watermark != null) {
      Analytics.logEvent(watermark.getStatisticName());
    }
    if (textEditView != null) {
      textEditView.reportAppliedFonts();
    }

    // The beauty bar is checked only if it was ever inflated.
    if (beautyBar != null && beautyBar.isBoobjobApplied()) {
      Analytics.logEvent("beauty_boobJob_save");
    }
    if (beautyBar != null && beautyBar.isButtocksApplied()) {
      Analytics.logEvent("beauty_buttocks_save");
    }

    if (eraserEdited) {
      Analytics.logEvent("edit_eraser_save");
    }
    if (mixerEdited) {
      Analytics.logEvent("edit_mixer_save");
    }
    // step flow
    reportUsedTools();
    // The application callback is used only when it is a FilterUsageCallback.
    AppCallback appCallback = AppApplication.getInstance().getCallback();
    FilterUsageCallback callback = appCallback instanceof FilterUsageCallback ? (FilterUsageCallback) appCallback : null;
    if (callback != null) {
      String targetName = callback.targetName;
      // An empty target name reports nothing.
      if (usedFilterNames != null && !TextUtils.isEmpty(targetName)) {
        for (String filterName : usedFilterNames) {
          if (targetName.equals(filterName)) {
            callback.onUsed(filterName);
          }
        }
      }
    }
  }

  /**
   * With an entrance name, reports the save step and then one step for each tool whose edited flag
   * is set. The watermark step is left out in beauty mode, and in beauty mode the beauty bar
   * reports its own actions.
   */
  public void reportUsedTools() {
    if (!TextUtils.isEmpty(mainBtnEntrance)) {
      trackEditStep("save");
      if (stickerEdited) {
        trackEditStep("sticker");
      }
      if (filterEdited) {
        trackEditStep("filter");
      }
      if (cropEdited) {
        trackEditStep("crop");
      }
      if (adjustEdited) {
        trackEditStep("adjust");
      }
      if (!beautyMode && watermarkEdited) {
        trackEditStep("watermark");
      }
      if (textEdited) {
        trackEditStep("text");
      }
      if (doodleEdited) {
        trackEditStep("doodle");
      }
      if (mixerEdited) {
        trackEditStep("mixer");
      }
      if (mirrorEdited) {
        trackEditStep("mirror");
      }
      if (blurEdited) {
        trackEditStep("blur");
      }
      if (rotateEdited) {
        trackEditStep("rotate");
      }
      if (beautyEdited) {
        trackEditStep("beauty");
      }
      if (beautyMode) {
        getBeautyBar().reportEditActions();
      }
    }
  }

  /**
   * Does nothing without an entrance name.
   */
  public void trackEditStep(String tool) {
    if (!TextUtils.isEmpty(mainBtnEntrance)) {
      Analytics.reportEntranceEvent(mainBtnEntrance, tool);
    }
  }

  /**
   * Edited flags are set when their tool's confirmed result changes the image, or for stickers
   * when a video export starts. watermarkEdited also decides whether the watermark is drawn on
   * save and whether save is enabled.
   */
  private boolean watermarkEdited;
  private boolean filterEdited;
  private boolean beautyEdited;
  private boolean stickerEdited;
  private boolean cropEdited;
  private boolean adjustEdited;
  private boolean blurEdited;
  private boolean textEdited;
  private boolean doodleEdited;
  private boolean rotateEdited;
  private boolean mirrorEdited;
  private boolean mixerEdited;
  private boolean eraserEdited;
}
