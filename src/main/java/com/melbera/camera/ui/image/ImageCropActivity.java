/*
 * Opens an image passed in by an intent, shows it in a crop view and saves the cropped result as a
 * JPEG that is returned to the caller. onCreate takes the Uri from EXTRA_STREAM for ACTION_SEND,
 * or from the intent data otherwise, and builds a BitmapBean from it. A background task then
 * decodes the image and prepares a faint blurred copy. Once loading ends, the crop tool is
 * selected, which inflates the bottom bar and crop bar from their ViewStubs. Confirm starts a save
 * task whose media-insert callback reaches finishWithResult, and the confirmPending flag decides
 * whether cancel or back shows the exit dialog or finishes at once.
 */
package com.melbera.camera.ui.image;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.ox.component.utils.thread.ThreadPool;
import com.melbera.camera.R;
import com.melbera.camera.app.XActivity;
import com.melbera.camera.controller.UseEffectInfo;
import com.melbera.camera.model.BitmapBean;
import com.melbera.camera.ui.image.edit.CropBarView;
import com.melbera.camera.util.AsyncTask;
import com.melbera.camera.util.CameraDrawable;
import com.melbera.camera.widget.BottomInsideBarView;
import com.melbera.camera.widget.CustomNumSeekBar;
import com.melbera.camera.widget.LoadingView;

import defaultpackage.AppLifecycleCleaner;
import defaultpackage.DialogFactory;
import defaultpackage.DelayedTask;
import defaultpackage.RateHelper;
import defaultpackage.Analytics;
import defaultpackage.RenderScriptBlur;
import defaultpackage.AppContext;
import defaultpackage.ApkFileUtils;
import defaultpackage.FileUtils;
import defaultpackage.AppInitializer;
import defaultpackage.ImageHelper;
import defaultpackage.PathUtils;
import defaultpackage.ConfirmDialog;
import defaultpackage.FastBlur;
import defaultpackage.CameraSettings;
import defaultpackage.SeekBarListener;
import defaultpackage.FontHelper;
import defaultpackage.EditState;

import me.xiaopan.sketch.Sketch;

public class ImageCropActivity extends XActivity implements View.OnClickListener {
    private AnimationCropImageView cropImageView;
    /**
     * Filled on the background thread by applyBlur and recycled in onDestroy.
     */
    private Bitmap blurredBitmap;
    /**
     * Set to true by the first confirm click. From then on, cancel and back open the exit dialog
     * instead of finishing directly.
     */
    private boolean confirmPending = false;
    /**
     * initViews sets this to -1 so that the first selectTool(R.id.crop) is not skipped as a repeat
     * of the current tool.
     */
    private int currentTool;
    private BitmapBean bitmapBean;
    private AsyncTask saveTask;
    private CropBarView cropBarView;
    private ProgressDialog progressDialog;
    private LoadingView loadingView;
    private BottomInsideBarView bottomBarView;
    private SeekBarListener seekBarListener;
    /**
     * True only for the "com.android.camera.action.CROP" action. finishWithResult then also opens
     * PicturePreviewActivity before finishing.
     */
    private boolean cropAction = false;
    private String filePath;
    /**
     * True when PathUtils reports the source path as encrypted. The saved file's name is then
     * passed through PathUtils.encryptName as well.
     */
    private boolean saveToExternal;
    private ConfirmDialog exitDialog;
    private ViewGroup bottomOperationView, editOperationView;
    private AlphaAnimation fadeInAnimation, fadeOutAnimation;
    private Animation bottomInAnimation;
    private UseEffectInfo effectInfo;
    /**
     * Written on the loader's background thread and read on the UI thread after onPostExecute.
     * onClick ignores every click until it holds a bitmap that has not been recycled.
     */
    private CameraDrawable cameraDrawable;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Sketch.with(this.getApplicationContext()).getConfiguration().getMemoryCache().clear();
        AppInitializer.getInstance(this.getApplicationContext()).initialize();
        Intent intent = getIntent();
        if (intent != null) {
            Uri data = null;
            String action = intent.getAction();
            // A shared image arrives in EXTRA_STREAM. For any other action, or when that extra is
            // missing, the Uri comes from getData below.
            if (action != null && Intent.ACTION_SEND.equals(action)) {
                Bundle extras = intent.getExtras();
                if (extras != null && extras.containsKey(Intent.EXTRA_STREAM)) {
                    Parcelable uri = extras.getParcelable(Intent.EXTRA_STREAM);
                    data = (Uri) uri;
                }
            }
            if (data == null) {
                data = intent.getData();
            }
            if (data != null) {
                // Actions other than the two named crop actions leave cropAction at its default of
                // false.
                if (action != null) {
                    if ("com.android.camera.action.CROP".equals(action)) {
                        cropAction = true;
                    } else if ("com.melbera.camera.action.CROP".equals(action)) {
                        cropAction = false;
                    }
                }
                try {
                    if (cropAction) {
                        bitmapBean = ImageHelper.getBitmapBean(this, data);
                    } else {
                        bitmapBean = ImageHelper.getBitmapBean(this, data);
                        if (bitmapBean != null) {
                            // The "degree" extra written by start() overrides the rotation read
                            // from the image. If the extra is absent, the bean keeps its own
                            // value.
                            bitmapBean.degree = intent.getIntExtra("degree", bitmapBean.degree);
                        }
                    }
                    // A null bean, or one of type 4, ends the activity before any layout is set,
                    // so nothing below runs.
                    if (bitmapBean == null || bitmapBean.type == 4) {
                        finish();
                        return;
                    }
                    filePath = bitmapBean.path;
                    saveToExternal = PathUtils.isEncrypted(filePath);
                    setContentView(R.layout.activity_image_crop);
                    initViews();
                    // Decoding and blurring happen off the UI thread. onPreExecute shows the
                    // loading view first, and its mask blocks touches until loading ends.
                    new AsyncTask<Void, Integer, Void>() {
                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            getLoadingView().show();
                        }

                        @Override
                        protected Void doInBackground(Void... params) {
                            cameraDrawable = new CameraDrawable(getResources(),
                                    ImageHelper.decodeBitmap(bitmapBean));
                            applyBlur(cameraDrawable.getBitmap());
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            onLoaded(result);
                        }

                        protected void onLoaded(Void result) {
                            super.onPostExecute(result);
                            // The activity can be destroyed while decoding runs, so all view work
                            // is skipped in that case.
                            if (!isDestroyed()) {
                                getLoadingView().hide();
                                if (cameraDrawable != null && cameraDrawable.getBitmap() != null && cropImageView != null) {
                                    // The drawable is set through the view's own message queue.
                                    // The crop tool is then chosen on a further UI task delayed by
                                    // 120 ms, and each step checks again that the activity is
                                    // still alive.
                                    cropImageView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!isDestroyed()) {
                                                cropImageView.setImageDrawable(cameraDrawable);
                                                ThreadPool.runUITask(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (!isDestroyed()) {
                                                            selectTool(R.id.crop);
                                                        }
                                                    }
                                                }, 120);
                                            }
                                        }
                                    });
                                } else {
                                    // If decoding gave no bitmap, or the view was never found, the
                                    // user sees a load-failure toast and the activity closes.
                                    Toast.makeText(getApplicationContext(),
                                            getResources().getString(R.string.image_edit_image_load_failed_tips),
                                            Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            }
                        }
                    }.execute();
                } catch (Throwable e) {
                    // Any Throwable from resolving the bean or setting up the views is only
                    // printed, and onCreate carries on to the lines below.
                    e.printStackTrace();
                }
                // Created whatever the outcome of the block above. finishWithResult later passes
                // it into the rate bundle.
                effectInfo = new UseEffectInfo();
                System.gc();
            } else {
                finish();
                return;
            }
        } else {
            finish();
            return;
        }

    }

    /**
     * Finds the loading view lazily. The first call also installs the touch-swallowing listener on
     * the mask. Both the load task and the save task show and hide the view through this method.
     */
    private LoadingView getLoadingView() {
        if (loadingView == null) {
            loadingView = (LoadingView) findViewById(R.id.loading_view);
            // The mask swallows all touches while loading
            findViewById(R.id.mask_view).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });
        }
        return loadingView;
    }

    /**
     * Shrinks the bitmap to a fifth of its size and blurs it with radius 25, using
     * RenderScriptBlur on API 18 and above and FastBlur below that. The blur is then drawn at
     * alpha 30 into a new ARGB_8888 bitmap. For example, a 4000x3000 source becomes 800x600, while
     * a 3x2 source is clamped by Math.max to 1x1.
     */
    private void applyBlur(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 5), Math.max(1, bitmap.getHeight() / 5), false);
            Bitmap blur;
            int radius = 25;//模糊力度
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                blur = RenderScriptBlur.blur(AppContext.getContext(), bitmap, radius);
            } else {
                blur = FastBlur.blur(bitmap, radius, true);
            }
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
            blurredBitmap = Bitmap.createBitmap(blur.getWidth(), blur.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(blurredBitmap);
            // Alpha 30 out of 255 is about 12% opacity, so blurredBitmap keeps only a faint copy
            // of the blur.
            paint.setAlpha(30);
            canvas.drawBitmap(blur, 0, 0, paint);
            // The intermediate blur is recycled once it has been copied into blurredBitmap.
            blur.recycle();
        }
    }

    /**
     * Must run after setContentView because it looks up views in the inflated layout. It also sets
     * the static EditState.mode to 1.
     */
    private void initViews() {
        currentTool = -1;
        editOperationView = (ViewGroup) findViewById(R.id.edit_operation_view);
        bottomOperationView = (ViewGroup) findViewById(R.id.bottom_operation_view);
        cropImageView = (AnimationCropImageView) findViewById(R.id.imageview);
        FontHelper.applyFont((TextView) findViewById(R.id.edit_title));
        EditState.mode = 1;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The bean is the only state saved here. onRestoreInstanceState decodes the image again
        // from it.
        outState.putParcelable("bean", bitmapBean);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Exceptions thrown by the superclass restore are swallowed so that the bean can still be
        // read back.
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception e) {
        }
        bitmapBean = savedInstanceState.getParcelable("bean");
        if (bitmapBean == null || bitmapBean.type == 4) {
            finish();
            return;
        }
        try {
            // Unlike onCreate, this decode runs synchronously on the UI thread. An
            // OutOfMemoryError leaves cameraDrawable null, and the branch below then finishes the
            // activity.
            cameraDrawable = new CameraDrawable(getResources(), ImageHelper.decodeBitmap(bitmapBean));
        } catch (OutOfMemoryError e) {
        }

        if (cameraDrawable != null && cameraDrawable.getBitmap() != null) {
            cropImageView.setImageDrawable(cameraDrawable);
            setConfirmEnabled(true);
        } else {
            finish();
        }
    }

    public void clickedButton(View v) {
    }

    /**
     * Both the layout's buttons and the inflated bottom bar send clicks here. Cancel and confirm
     * are handled directly, and any other id is treated as a tool selection.
     */
    @Override
    public void onClick(View v) {
        if (cameraDrawable == null || cameraDrawable.getBitmap() == null || cameraDrawable.getBitmap().isRecycled()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.cancel) {
            if (confirmPending) {
                showExitDialog();
            } else {
                finish();
            }
            Analytics.logEvent("editor_cancel");
        } else if (id == R.id.confirm) {
            // Set before the save starts, so a cancel or back press during or after saving opens
            // the exit dialog.
            confirmPending = true;
            if (cameraDrawable != null) {
                String path = FileUtils.getSaveFolder();
                if (confirmPending) {
                    // The file name is ApkFileUtils.namePrefix followed by a name built from the
                    // current time, with ".jpg" appended. It is encrypted afterwards when
                    // saveToExternal is set.
                    String name = ApkFileUtils.namePrefix + ImageHelper.getTimeName(System.currentTimeMillis())
                            + ".jpg";
                    if (saveToExternal) {
                        name = PathUtils.encryptName(name);
                    }
                    // The task receives the folder and name as params[0] and params[1]. Its
                    // doInBackground checks for exactly these two.
                    saveTask = createSaveTask().execute(path, name);
                }
                Analytics.logEvent("editor_save");
            }
        } else {
            selectTool(v.getId());
        }
    }

    /**
     * Selecting the tool that is already active does nothing. For the crop tool, showSeekBar
     * inflates the bottom bar first, and then showToolPanel and showBottomBars make it visible.
     */
    private void selectTool(int id) {
        if (currentTool != id) {
            currentTool = id;
            if (currentTool == R.id.crop) {
                showSeekBar(R.string.image_edit_crop, -1);
                setConfirmEnabled(true);
                Analytics.logEvent("editor_tools_crop");
            }
            showToolPanel(currentTool);
            showBottomBars();
        }
    }

    public void setConfirmEnabled(boolean enabled) {
        if (bottomBarView != null) {
            bottomBarView.setConfirmEnable(enabled);
        }
    }

    /**
     * Inflates the bottom bar on first use, then passes both arguments to setTitle and sets the
     * bar to type 1. The crop tool passes a string resource and -1.
     */
    public void showSeekBar(final int progress, final int progressMax) {
        if (bottomBarView == null) {
            initBottomBar();
        }
        bottomBarView.setTitle(progress, progressMax);
        bottomBarView.setType(1);
    }

    /**
     * A ViewStub can be inflated only once, which is why showSeekBar calls this only while
     * bottomBarView is null. Dragging the seek bar fades the edit panel out, and releasing it
     * fades the panel back in.
     */
    private void initBottomBar() {
        this.bottomBarView = (BottomInsideBarView) ((ViewStub) findViewById(R.id.bottom_layout_inside_stub)).inflate();
        seekBarListener = new SeekBarListener() {
            @Override
            public void onProgressChanged(CustomNumSeekBar numSeekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStopTrackingTouch(CustomNumSeekBar numSeekBar) {
                editOperationView.startAnimation(getFadeInAnimation());
                editOperationView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStartTrackingTouch(CustomNumSeekBar numSeekBar) {
                editOperationView.startAnimation(getFadeOutAnimation());
                editOperationView.setVisibility(View.GONE);
            }
        };
        bottomBarView.setOnProgressChangeListener(seekBarListener);
        bottomBarView.setOnClickListener(this);
    }

    /**
     * Loaded once from R.anim.bottom_in and reset on each later call, so the same instance can be
     * started again.
     */
    public Animation getBottomInAnimation() {
        if (bottomInAnimation == null) {
            bottomInAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_in);
        } else {
            bottomInAnimation.reset();
        }
        return bottomInAnimation;
    }

    /**
     * 180 ms alpha fade from transparent to opaque. It is cached and reset before reuse.
     */
    public Animation getFadeInAnimation() {
        if (fadeInAnimation == null) {
            fadeInAnimation = new AlphaAnimation(0, 1);
            fadeInAnimation.setDuration(180);
        } else {
            fadeInAnimation.reset();
        }
        return fadeInAnimation;
    }

    /**
     * 180 ms alpha fade from opaque to transparent, reused in the same way as the fade-in.
     */
    public Animation getFadeOutAnimation() {
        if (fadeOutAnimation == null) {
            fadeOutAnimation = new AlphaAnimation(1, 0);
            fadeOutAnimation.setDuration(180);
        } else {
            fadeOutAnimation.reset();
        }
        return fadeOutAnimation;
    }

    /**
     * Back follows the same rule as the cancel button and returns true to consume the event. All
     * other keys go to the superclass.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (confirmPending) {
                showExitDialog();
            } else {
                finish();
            }
        } else {
            return super.onKeyUp(keyCode, event);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        filePath = null;
        // Cancels with interruption so that a save still running does not go on to deliver a
        // result after destruction.
        if (saveTask != null) {
            saveTask.cancel(true);
        }
        if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
            blurredBitmap.recycle();
        }
        AppLifecycleCleaner.getInstance().clear();
    }

    /**
     * The dialog is built on first use and shown again on later calls. The negative button only
     * dismisses it, and the positive button calls finish without starting a save. Back can cancel
     * the dialog, but a touch outside it cannot.
     */
    private void showExitDialog() {
        if (exitDialog == null) {
            ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
            builder.setNegativeButton(R.string.image_edit_exit_dialog_cancel,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            exitDialog.dismiss();
                        }
                    });
            builder.setPositiveButton(R.string.image_edit_exit_dialog_save,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
            builder.setTitle(R.string.image_edit_exit_dialog_title);
            builder.setMessage(R.string.image_edit_exit_dialog_message);
            exitDialog = builder.create();
            exitDialog.setCancelable(true);
            exitDialog.setCanceledOnTouchOutside(false);
            exitDialog.show();
            FontHelper.applyDialogFont(exitDialog);
        } else {
            exitDialog.show();
        }
    }

    /**
     * Takes the save folder and the file name. Any other number of arguments returns false without
     * saving. The progress dialog is created on the first run and only shown again on later runs,
     * and the loading mask blocks input while saving.
     */
    private AsyncTask<String, Integer, Boolean> createSaveTask() {
        return new AsyncTask<String, Integer, Boolean>() {

            @Override
            protected void onPreExecute() {
                if (progressDialog == null) {
                    progressDialog = DialogFactory.createProgressDialog(ImageCropActivity.this);
                } else {
                    progressDialog.show();
                }
                getLoadingView().show();
            }

            @Override
            protected Boolean doInBackground(String... params) {
                Boolean result = false;
                if (params != null && params.length == 2) {
                    Bitmap bitmap = cropImageView.getCroppedImage();
                    // Only a bitmap that is a different object from the source bitmap goes through
                    // processCroppedBitmap. If the crop returns the source itself, it is saved
                    // unchanged.
                    if (bitmap != null && bitmap != cameraDrawable.getBitmap()) {
                        bitmap = ImageHelper.processCroppedBitmap(bitmap);
                    }
                    // Saved at quality 100. Once the media entry exists, the callback passes its
                    // Uri and path to finishWithResult, which builds the result and closes the
                    // activity.
                    result = ImageHelper.saveBitmap(ImageCropActivity.this, bitmap,
                            100, params[0], params[1],
                            new FileUtils.MediaInsertCallback() {
                                @Override
                                public void onMediaInserted(String path, Uri uri, int progress) {
                                    finishWithResult(uri, path);
                                }
                            });
                }
                return result;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                onSaved(result);
            }

            // On success, only the stored edit count is incremented, because the insert callback
            // handles finishing. On failure, the progress dialog is dismissed if it exists and the
            // activity is still running, and the activity finishes either way.
            protected void onSaved(Boolean result) {
                getLoadingView().hide();
                if (result) {
                    CameraSettings.setEditCount(CameraSettings.getEditCount() + 1);
                } else if (progressDialog != null && !isFinishing()) {
                    progressDialog.dismiss();
                    finish();
                } else {
                    finish();
                }
            }
        };
    }

    /**
     * Runs inside a DelayedTask. It dismisses the progress dialog, ignoring any error, and builds
     * the result intent with the saved Uri. It adds a fresh BitmapBean that keeps the source's
     * degree and type but carries the new uri and path, plus the rate bundle when effectInfo
     * exists.
     */
    private void finishWithResult(final Uri uri, final String path) {
        new DelayedTask(1) {
            @Override
            public void run() {
                try {
                    progressDialog.dismiss();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                Bundle bundle = null;
                if (effectInfo != null) {
                    bundle = RateHelper.buildSubpackageRateBundle(filePath, 0, path, 0, effectInfo);
                }
                final Intent intent = new Intent();
                intent.setData(uri);
                BitmapBean bean = new BitmapBean();
                bean.uri = uri;
                bean.path = path;
                bean.degree = bitmapBean.degree;
                bean.type = bitmapBean.type;
                intent.putExtra("bean", bean);
                if (bundle != null) {
                    intent.putExtra("INTENT_RATE_EFFECT_BUNDLE", bundle);
                }
                cropImageView.getActualCropRect();
                setResult(RESULT_OK, intent);
                // For the generic crop action, the saved image is also opened in
                // PicturePreviewActivity with the same bundle before this activity finishes.
                if (cropAction) {
                    PicturePreviewActivity.start(ImageCropActivity.this, uri, bundle, "");
                    finish();
                } else {
                    finish();
                }
            }
        }.start();
    }


    /**
     * Hides every child of the edit panel before showing the chosen tool's view, so only one tool
     * panel is visible at a time. Only the crop id shows anything: the crop bar and the crop
     * overlay.
     */
    private void showToolPanel(int id) {
        int count = editOperationView.getChildCount();
        for (int i = 0; i < count; i++) {
            editOperationView.getChildAt(i).setVisibility(View.GONE);
        }
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        if (id == R.id.crop) {
            getCropBar().setVisibility(View.VISIBLE);
            cropImageView.setCropOverlayViewVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflates the crop bar stub once, through getCropBar, and links it to the crop view. It then
     * calls resetToCustom on the bar.
     */
    private void initCropBar() {
        cropBarView = (CropBarView) ((ViewStub) findViewById(R.id.crop_bar_stub)).inflate();
        cropBarView.setAnimationCropImageView(cropImageView);
        cropBarView.resetToCustom();
    }

    /**
     * The degree put here is read back in onCreate and overrides the bean's own rotation. The
     * action picks between the two crop modes that onCreate recognises.
     */
    @SuppressWarnings("deprecation")
    public static void start(Activity activity, Uri data, int degree, String action,
                             int requestCode) {
        Intent intent = new Intent(activity, ImageCropActivity.class);
        intent.setAction(action);
        intent.setData(data);
        intent.putExtra("degree", degree);
        activity.startActivityForResult(intent, requestCode);
    }

    private View getCropBar() {
        if (cropBarView == null) {
            initCropBar();
        }
        return cropBarView;
    }

    /**
     * Expects bottomBarView to be inflated already, which showSeekBar does before this runs for
     * the crop tool. Only the operation bar slides in with the bottom_in animation.
     */
    public void showBottomBars() {
        this.bottomBarView.setVisibility(View.VISIBLE);
        this.bottomOperationView.setVisibility(View.VISIBLE);
        bottomOperationView.startAnimation(getBottomInAnimation());
    }

    @Override
    public void finish() {
        super.finish();
    }
}
