/*
 * Loads one photo, either from CameraCapture or from the intent's data URI, then applies a one-key
 * beauty effect and saves or returns the result. Loading runs on a background task. Once the image
 * is loaded and the window has gained focus, the handler starts a frame animation and a blur task.
 * When both are under way it shows the blurred bitmap through a white-balance and tone-curve
 * filter. A three-step selector picks a level that drives both the blur radius and the filter
 * parameters, and bitmapLock guards the bitmaps shared between the UI thread and the tasks.
 */
package com.melbera.camera.ui.beauty;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.b1.b2.b3.receiver.ScreenStatusBroadcastReceiver;
import com.ox.component.log.DLog;
import com.ox.gpuimage.AdjustGPUImageView;
import com.ox.gpuimage.EnLargerFilter;
import com.ox.gpuimage.GPUImage;
import com.ox.gpuimage.GPUImageFilter;
import com.ox.gpuimage.GPUImageToneCurveFilter;
import com.ox.gpuimage.GPUImageWhiteBalanceAndToneCurveFilter;
import com.ox.gpuimage.GPUImageWhiteBalanceFilter;
import com.ox.gpuimage.TwinEnLargerFilter;
import com.melbera.camera.R;
import com.melbera.camera.app.XActivity;
import com.melbera.camera.model.BitmapBean;
import com.melbera.camera.ui.image.ImageEditActivity;
import com.melbera.camera.ui.image.PicturePreviewActivity;
import com.melbera.camera.util.AsyncTask;
import com.melbera.camera.widget.CircleProgressView;

import defaultpackage.ApkFileUtils;
import defaultpackage.FileUtils;
import defaultpackage.ImageHelper;
import defaultpackage.PathUtils;
import defaultpackage.CameraCapture;
import defaultpackage.BitmapUtils;
import defaultpackage.FastBlur2;

import java.io.IOException;
import java.io.OutputStream;

public class BeautyActivity extends XActivity {

    /**
     * Guards bitmap and blurredBitmap. The load, blur and save tasks hold it on background
     * threads, while the handler, the load task's onPostExecute and onDestroy hold it on the UI
     * thread.
     */
    private Object bitmapLock = new Object();
    /**
     * The working image: the decoded source at first, then replaced during save by the GPU view's
     * current bitmap and by the watermarked or scaled copy.
     */
    private Bitmap bitmap;
    /** The blur of bitmap at the selected level, shown once the filter task is done. */
    private Bitmap blurredBitmap;
    private ImageView previewImageView;
    private AdjustGPUImageView adjustImageView;
    private boolean ready;
    private ImageButton cancelButton;
    private ImageButton saveButton;
    private View onekeyBeautyView;
    private CustomSeekButton seekButton;

    private GPUImageFilter filter;
    private GPUImageWhiteBalanceAndToneCurveFilter beautyFilter;
    private FilterAdjuster filterAdjuster;
    private AsyncTask filterTask;

    private BitmapBean bitmapBean;
    private AnimationDrawable animationDrawable;
    /**
     * Cleared by whichever of the load task and onWindowFocusChanged finds the other condition
     * already met, so the first apply and animation messages are sent only once.
     */
    private boolean startPending = true;
    private boolean imageLoaded = false;
    private boolean windowFocused = false;
    private View animatorView;
    private ProgressDialog progressDialog;
    private CircleProgressView progressView;
    private boolean secureMode;

    /**
     * The three codes drive one beauty run: start the animation, start the blur task, and finally
     * show the result once both have happened.
     */
    private final int MSG_START_ANIMATION = 1001;
    private final int MSG_SHOW_IMAGE = 1002;
    private final int MSG_APPLY_FILTER = 1003;

    private boolean filterApplied = false;// 标记美化效果是否生效
    private boolean filterReady = false;// 标记美化效果是否准备好,准备生效等动画停止
    private boolean animationStarted = false;// 标记动画是否已经开始运行
    private boolean messageScheduled = false;// 标记延迟消息是否已经发过,

    /**
     * Registered only in secure mode, for ScreenStatusBroadcastReceiver.actionTwo; any matching
     * broadcast simply closes the activity.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
    /**
     * Created without a Looper, so it binds to the thread that builds the activity, and every
     * message below runs on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Ends the animation and pushes the blurred bitmap to the GPU view, under the beauty
            // filter. The bitmaps are read under bitmapLock because background tasks replace or
            // recycle them.
            if (msg.what == MSG_SHOW_IMAGE) {
                if (animationDrawable != null) {
                    animationDrawable.stop();
                    animatorView.setVisibility(View.GONE);
                }

                synchronized (bitmapLock) {
                    Bitmap shown = blurredBitmap != null ? blurredBitmap : bitmap;
                    if (shown != null && !shown.isRecycled()) {
                        adjustImageView.setImage(shown);
                    }
                }

                // Lets the seek button accept user selections again and marks the end of one
                // beauty run.
                filterApplied = true;
            } else if (msg.what == MSG_START_ANIMATION) {
                // Requires animatorView's background to be an AnimationDrawable; the reference is
                // kept so SHOW and onDestroy can stop it.
                animationDrawable = (AnimationDrawable) animatorView.getBackground();
                animationDrawable.start();
                animationStarted = true;

                //下发展示消息
                if (!messageScheduled && filterReady) {
                    messageScheduled = true;
                    // When the blur finished before the animation began, this is the only place
                    // the show message is sent, and it gives the animation 700 ms to play first.
                    handler.sendEmptyMessageDelayed(MSG_SHOW_IMAGE, 700);
                }
            } else if (msg.what == MSG_APPLY_FILTER) {
                // Posted about 200 ms after the animation message in both the first run and
                // restartFilter, so the frame animation is already visible when the blur task
                // starts.
                applyBeautyFilter();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beauty);
        initViews();
        // initViews has already run, so even a missing intent leaves the views built before the
        // activity closes.
        if (getIntent() == null) {
            finish();
        } else {
            secureMode = getIntent().getBooleanExtra("secure", false);
            // Secure mode lets the activity appear over the lock screen and ties its lifetime to
            // the screen broadcast. onDestroy unregisters only under the same flag.
            if (secureMode) {
                Window window = getWindow();
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
                window.setAttributes(layoutParams);

                IntentFilter filter = new IntentFilter(ScreenStatusBroadcastReceiver.actionTwo);
                registerReceiver(screenReceiver, filter);
            }
            // 加载位图
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    synchronized (bitmapLock) {
                        Intent intent = getIntent();
                        Uri uri = intent.getData();
                        if (uri == null) {
                            // Without a data URI, the bitmap comes from the CameraCapture
                            // singleton instead of being decoded.
                            bitmap = CameraCapture.getInstance().getCapturedBitmap();
                        } else {
                            bitmapBean = new BitmapBean();
                            bitmapBean.uri = uri;
                            bitmapBean.degree = intent.getIntExtra("degree", 0);
                            try {
                                // An OutOfMemoryError leaves bitmap null, which onPostExecute
                                // turns into the load-failed toast and finish.
                                bitmap = ImageHelper.decodeBitmap(bitmapBean);
                            } catch (OutOfMemoryError error) {

                            }
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    synchronized (bitmapLock) {
                        if (bitmap == null || bitmap.isRecycled()) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.image_edit_image_load_failed_tips), Toast.LENGTH_SHORT).show();
                            finish();
                            return;
                        }

                        // Both views start with the same untouched bitmap. The preview ImageView
                        // keeps it so a press can reveal the original later.
                        adjustImageView.setImage(bitmap);
                        previewImageView.setImageBitmap(bitmap);
                        imageLoaded = true;
                        // The start sequence needs both a loaded image and window focus. Whichever
                        // of this callback and onWindowFocusChanged arrives second sends the
                        // messages: the animation at 700 ms and the blur at 900 ms.
                        if (windowFocused && startPending) {
                            startPending = false;
                            handler.sendEmptyMessageDelayed(MSG_APPLY_FILTER, 900);
                            handler.sendEmptyMessageDelayed(MSG_START_ANIMATION, 700);
                        }
                    }
                }
            }.execute();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Set on any focus change, including a loss of focus, since only the first change matters
        // for starting.
        windowFocused = true;
        if (imageLoaded && startPending) {
            startPending = false;
            handler.sendEmptyMessageDelayed(MSG_APPLY_FILTER, 900);
            handler.sendEmptyMessageDelayed(MSG_START_ANIMATION, 700);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    private void initViews() {
        ready = false;
        // 滤镜
        filter = new GPUImageFilter();
        beautyFilter = new GPUImageWhiteBalanceAndToneCurveFilter();
        // FilterAdjuster picks its adjuster from beautyFilter's runtime type. Here that is the
        // combined white-balance and curve adjuster, which sets both temperature and curve.
        filterAdjuster = new FilterAdjuster(beautyFilter);

        animatorView = findViewById(R.id.animator_view);

        adjustImageView = (AdjustGPUImageView) findViewById(R.id.gpuimageview);
        adjustImageView.setFilter(filter);

        previewImageView = (ImageView) findViewById(R.id.imageview);

        adjustImageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        cancelButton = (ImageButton) findViewById(R.id.cancel);
        saveButton = (ImageButton) findViewById(R.id.save);
        progressView = (CircleProgressView) findViewById(R.id.save_progress);

        onekeyBeautyView = findViewById(R.id.onekey_beauty);
        seekButton = (CustomSeekButton) onekeyBeautyView.findViewById(R.id.seekbt);

        Resources rs = getResources();

        CustomSeekButton.Builder builder = new CustomSeekButton.Builder()
                .addItem(rs.getString(R.string.image_edit_beauty_onekey_beauty_range_1))
                .addItem(rs.getString(R.string.image_edit_beauty_onekey_beauty_range_2))
                .addItem(rs.getString(R.string.image_edit_beauty_onekey_beauty_range_3));
        seekButton.setOptions(builder);
        // Index 1 is the middle option, which getSelectedLevel maps to level 50.
        seekButton.setSelectedIndex(1, false);
        seekButton.setSelectedListener(new CustomSeekButton.OnSelectedListener() {
            @Override
            public boolean onSelected(boolean fromUser, int selectedIndex) {
                // User selections are ignored, with false returned, until the current run has
                // shown its result. Once it has, each new selection restarts the whole animation
                // and blur with the new level. Programmatic selections return true without
                // restarting.
                if(fromUser){
                    if (!filterApplied) {
                        return false;
                    }

                    restartFilter();
                }

                return true;
            }
        });

        // 相关点击事件监听
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int viewId = v.getId();
                if (viewId == R.id.cancel) {
                    finish();
                } else if (viewId == R.id.save) {
                    String tempPath = FileUtils.getTempImagePath();
                    // The final name is the output directory plus a time-based name plus ".jpg".
                    // The save task receives the temp path and the final name as its two
                    // parameters.
                    String finalPath = ApkFileUtils.OUTPUT_DIR + ImageHelper.getTimeName(System.currentTimeMillis()) + ".jpg";
                    createSaveTask().execute(tempPath, finalPath);
                }
            }
        };
        saveButton.setOnClickListener(listener);
        cancelButton.setOnClickListener(listener);

        adjustImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The original bitmap is shown in the preview ImageView only while a finger is
                // down. The listener returns true so it keeps receiving the events up to the
                // matching up.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 按下的时候显示原图
                    previewImageView.setVisibility(View.VISIBLE);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    previewImageView.setVisibility(View.GONE);
                }
                return true;
            }
        });
            onekeyBeautyView.setBackgroundResource(R.drawable.image_edit_sencond_bg);

    }

    private void restartFilter() {
        //连续点击美化按钮后，需要重置标志
        filterApplied = false;
        messageScheduled = false;
        filterReady = false;
        animatorView.setVisibility(View.VISIBLE);

        // Puts the unfiltered bitmap back under the plain filter, so the view matches the state at
        // the start of the first run. The animation is then started at 200 ms and the blur at 400
        // ms.
        adjustImageView.setFilter(filter);
        adjustImageView.setImage(bitmap);
        handler.sendEmptyMessageDelayed(MSG_START_ANIMATION, 200);
        handler.sendEmptyMessageDelayed(MSG_APPLY_FILTER, 400);
    }

    /**
     * 返回当前待处理的位图
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    private void applyBeautyFilter() {
        // Kept in a field so onDestroy can cancel it. The bitmap and level are read on the UI
        // thread when the task starts and passed in as params.
        filterTask = new AsyncTask<Object, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Object... params) {
                synchronized (bitmapLock) {
                    Bitmap back;
                    try {
                        Bitmap bitmap = (Bitmap) params[0];
                        int level = (Integer) params[1];
                        if (bitmap == null || bitmap.isRecycled()) {
                            return null;
                        }
                        // The radius scales the level onto 0 to 20: levels 20, 50 and 75 give
                        // radius 4, 10 and 15.
                        int radius = (int) (20 * (level / 100.0f));
                        back = FastBlur2.blurBitmap(bitmap, radius);
                    } catch (OutOfMemoryError error) {
                        back = null;
                        System.gc();
                    }
                    return back;
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(Bitmap w) {
                super.onPostExecute(w);
                synchronized (bitmapLock) {
                    // The previous run's blur is recycled before being replaced. Holding the lock
                    // keeps the show handler from reading the field in the middle of the swap.
                    if (blurredBitmap != null) {
                        blurredBitmap.recycle();
                    }
                    blurredBitmap = w;
                }
                // The beauty filter is installed as soon as the blur is done, but the view keeps
                // its current bitmap until MSG_SHOW_IMAGE sets the blurred one.
                adjustImageView.setFilter(beautyFilter);
                filterReady = true;

                // 加载结束更新滤镜参数
                updateFilterAdjuster();

                //动画已经开始,且消息还没有发出,则下发展示消息;
                if (!messageScheduled && animationStarted) {
                    // When the animation is already running, only a 100 ms delay is added, because
                    // the animation has usually had its time by then.
                    messageScheduled = true;
                    handler.sendEmptyMessageDelayed(MSG_SHOW_IMAGE, 100);
                }
            }
        }.execute(getBitmap(), getSelectedLevel());
    }

    /**
     * 更新滤镜参数
     */
    private void updateFilterAdjuster() {
        // The same level drives both filter parameters. For level 50, the adjuster interpolates a
        // temperature of 5200 between 4700 and 5700, and a curve of 0.15 between 0 and 0.3.
        int level = getSelectedLevel();
        filterAdjuster.applyTemperature(level);
        filterAdjuster.applyCurve(level);
    }

    private int getSelectedLevel() {
        // Any index other than 0, 1 or 2 keeps the default of 50.
        int level = 50;
        if (seekButton.getCurSelectIndex() == 0) {
            level = 20;
        } else if (seekButton.getCurSelectIndex() == 1) {
            level = 50;
        } else if (seekButton.getCurSelectIndex() == 2) {
            level = 75;
        }

        return level;
    }

    /**
     * 创建保存图片的异步任务
     */
    private AsyncTask<String, Integer, Boolean> createSaveTask() {
        return new AsyncTask<String, Integer, Boolean>() {
            @Override
            protected Boolean doInBackground(String... params) {
                // Both the temp path and the final media name are required; any other parameter
                // count fails the save.
                if (params == null || params.length != 2) {
                    return false;
                }
                synchronized (bitmapLock) {
                    // The GPU view's current bitmap, when available and not recycled, replaces the
                    // field before watermarking, so the saved image is whatever the view produced.
                    Bitmap currentEditedBitmap = adjustImageView.getCurrentBitmap();

                    if (currentEditedBitmap != null && !currentEditedBitmap.isRecycled()) {
                        bitmap = currentEditedBitmap;
                    }
                    boolean added = PathUtils.shouldAddWatermark();

                    if (added && bitmap != null) {
                        bitmap = BitmapUtils.drawTextWatermark(bitmap, PathUtils.getWatermarkText(), 0);
                    }
                    Intent intent = getIntent();
                    //通过内容提供器启动相机
                    if (intent != null && (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction()) || MediaStore.ACTION_IMAGE_CAPTURE_SECURE.equals(intent.getAction()))) {
                        if (bitmap == null) {
                            setResult(RESULT_CANCELED);
                            finish();
                            return true;
                        }
                        OutputStream out = null;
                        Bundle myExtras = intent.getExtras();
                        Uri saveUri = null;
                        if (null != myExtras) {
                            saveUri = (Uri) myExtras.getParcelable(MediaStore.EXTRA_OUTPUT);
                        }
                        //外部存储
                        if (saveUri != null) {
                            try {
                                out = getContentResolver().openOutputStream(saveUri);
                                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)) {
                                    setResult(RESULT_OK);
                                } else {
                                    setResult(RESULT_CANCELED);
                                }
                            } catch (Throwable ex) {
                                DLog.e("", "", ex);
                                setResult(RESULT_CANCELED);
                            } finally {
                                if (out != null) {
                                    try {
                                        out.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else {//内设存储
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();
                            // Without an output URI the bitmap travels inside the result intent,
                            // so it is scaled to 128 pixels wide. For example, 1024x768 uses scale
                            // 0.125 and gives 128x96. The source is recycled only when
                            // createBitmap returned a new object.
                            if (width > 128) { //限制图片大小
                                float scale = 128f / width;
                                Matrix matrix = new Matrix();
                                matrix.postScale(scale, scale);
                                Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                                if (scaled != bitmap) {
                                    bitmap.recycle();
                                    bitmap = scaled;
                                }
                            }
                            // The scaled bitmap goes back under the "data" extra, which is where
                            // ACTION_IMAGE_CAPTURE callers look when they supply no output URI.
                            Intent data = new Intent("inline-data").putExtra("data", bitmap);
                            setResult(RESULT_OK, data);
                        }
                        finish();
                        return true;
                    } else {// 非摄像头 camera 存储
                        String mediaName = params[1];
                        if (added) {
                            // When a watermark was added, the media name is also passed through
                            // PathUtils.encryptName before saving.
                            mediaName = PathUtils.encryptName(mediaName);
                        }
                        // The callback hops to the UI thread and then posts the follow-up 10 ms
                        // later. That follow-up dismisses the progress dialog and opens the next
                        // screen for the URI that was just inserted.
                        return ImageHelper.saveImage(BeautyActivity.this, bitmap, params[0], mediaName, new FileUtils.MediaInsertCallback() {
                            @Override
                            public void onMediaInserted(final String tempPath, final Uri uri, int size) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 延迟, 显示之后再跳转
                                        Runnable postOp = new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    progressDialog.dismiss();
                                                } catch (Throwable throwable) {
                                                    throwable.printStackTrace();
                                                }
                                                Intent intent = getIntent();
                                                // The intent action chooses where the saved image
                                                // goes next: edit-and-share, edit-and-publish with
                                                // the topic id extra (default 0), or a plain
                                                // preview. The preview is skipped in secure mode.
                                                if (intent != null && "com.melbera.camera.action.IMAGE_CAPTURE_AND_SHARE".equals(intent.getAction())) {
                                                    ImageEditActivity.startEditAndShare(BeautyActivity.this, uri, 0, false);
                                                } else if (intent != null && "com.melbera.camera.action.CAPTURE_TO_EDIT_AND_PUBLISH".equals(intent.getAction())) {
                                                    int topicId = intent.getIntExtra("com.melbera.camera.extra.TOPIC_ID", 0);
                                                    ImageEditActivity.startEditAndPublish(BeautyActivity.this, uri, 0, false, topicId);
                                                } else {
                                                    if (!secureMode) {
                                                        PicturePreviewActivity.startPreview(BeautyActivity.this, uri);
                                                    }
                                                }
                                                finish();
                                            }
                                        };

                                        handler.postDelayed(postOp, 10);
                                    }
                                });
                            }
                        });
                    }
                }
            }

            @Override
            protected void onPreExecute() {
                // The dialog is built once and reused on later saves. Its content is replaced by
                // an inflated layout whose progress bar is hidden, while the circular progressView
                // animates from 0 to 100 over 1500 ms.
                if (progressDialog == null) {
                    View progressBar = getLayoutInflater().inflate(R.layout.progress_bar, null, false);
                    progressDialog = new ProgressDialog(BeautyActivity.this, R.style.Dialog_Fullscreen);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setCancelable(false);

                    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    params.gravity = Gravity.CENTER;

                    progressDialog.show();
                    progressBar.setVisibility(View.GONE);
                    progressDialog.setContentView(progressBar, params);
                } else {
                    progressDialog.show();
                }

                progressView.setVisibility(View.VISIBLE);
                ObjectAnimator anim = ObjectAnimator.ofInt(progressView, "progress", 0, 100);
                anim.setDuration(1500);
                anim.start();
            }

            @Override
            protected void onPostExecute(Boolean result) {
                Intent intent = getIntent();
                // For capture and share actions nothing is shown here, because those paths already
                // finish or hand off to another screen elsewhere.
                if (intent != null && (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction()) || MediaStore.ACTION_IMAGE_CAPTURE_SECURE.equals(intent.getAction()) || "com.melbera.camera.action.IMAGE_CAPTURE_AND_SHARE".equals(intent.getAction()))) {
                    return;
                }
                // 提示保存成功
                if (result) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.image_edit_save_success), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.image_edit_save_fail), Toast.LENGTH_SHORT).show();

                    try {
                        progressDialog.dismiss();
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }

                    finish();
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending messages are removed so none of them touch the views or bitmaps after teardown.
        // The running blur task is cancelled for the same reason.
        handler.removeMessages(MSG_START_ANIMATION);
        handler.removeMessages(MSG_SHOW_IMAGE);
        handler.removeMessages(MSG_APPLY_FILTER);

        if (filterTask != null && !filterTask.isCancelled()) {
            filterTask.cancel(true);
        }

        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
            animatorView.setVisibility(View.GONE);
        }

        // Both bitmaps are recycled under the lock so a blur or save task still holding it
        // finishes before they are freed.
        synchronized (bitmapLock) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmap = null;
            if (blurredBitmap != null) {
                blurredBitmap.recycle();
                blurredBitmap = null;
            }
        }

        if (secureMode) {
            unregisterReceiver(screenReceiver);
        }
    }

    /**
     * Wraps one filter and forwards level percentages to an adjuster chosen by the filter's
     * runtime type. When no type matches, adjuster is null and both apply methods do nothing.
     */
    public static class FilterAdjuster {
        private final Adjuster<? extends GPUImageFilter> adjuster;

        public FilterAdjuster(GPUImageFilter filter) {
            // The combined white-balance and tone-curve filter is tested before the single-purpose
            // types, and TwinEnLargerFilter before EnLargerFilter. So if a filter is an instance
            // of both classes in a pair, the earlier branch decides.
            if (filter instanceof GPUImageWhiteBalanceAndToneCurveFilter) {
                adjuster = new WhiteBalanceCurveAdjuster().bind(filter);
            } else if (filter instanceof GPUImageWhiteBalanceFilter) {
                adjuster = new WhiteBalanceAdjuster().bind(filter);
            } else if (filter instanceof GPUImageToneCurveFilter) {
                adjuster = new ToneCurveAdjuster().bind(filter);
            } else if (filter instanceof TwinEnLargerFilter) {
                adjuster = new TwinEnlargerAdjuster().bind(filter);
            }else if (filter instanceof EnLargerFilter) {
                adjuster = new EnlargerAdjuster().bind(filter);
            }else {
                adjuster = null;
            }
        }

        public void applyTemperature(int percentage) {
            if (adjuster != null) {
                adjuster.applyTemperature(percentage);
            }
        }

        public void applyCurve(int percentage) {
            if (adjuster != null) {
                adjuster.applyCurve(percentage);
            }
        }

        /**
         * Non-static inner classes, so each adjuster belongs to the FilterAdjuster that created
         * it. Subclasses nested in the same outer class can still reach the private constructor.
         */
        abstract class Adjuster<T extends GPUImageFilter> {
            private T filter;

            private Adjuster() {
            }

            @SuppressWarnings("unchecked")
            public Adjuster<T> bind(GPUImageFilter filter) {
                // The cast is unchecked because of erasure. A filter of the wrong type would fail
                // only when a subclass calls a typed method on getFilter's result.
                this.filter = (T) filter;
                return this;
            }

            public T getFilter() {
                return filter;
            }

            public abstract void applyTemperature(int percentage);

            public abstract void applyCurve(int percentage);

            protected float interpolate(int percentage, float min, float max) {
                // Maps 0 to 100 percent linearly onto min to max. For example, 20 percent of 4700
                // to 5700 gives 4900, and 75 percent of 0 to 0.3 gives 0.225.
                return ((max - min) * percentage / 100.0f + min);
            }
        }

        class WhiteBalanceCurveAdjuster extends Adjuster<GPUImageWhiteBalanceAndToneCurveFilter> {
            private WhiteBalanceCurveAdjuster() {
                super();
            }

            @Override
            public void applyTemperature(int percentage) {
                // Levels 20, 50 and 75 give temperatures of 4900, 5200 and 5450.
                getFilter().setTemperature(interpolate(percentage, 4700.0f, 5700.0f));
            }

            @Override
            public void applyCurve(int percentage) {
                // Levels 20, 50 and 75 give curve values of 0.06, 0.15 and 0.225.
                getFilter().setCurve(interpolate(percentage, 0, 0.3f));
            }
        }

        class WhiteBalanceAdjuster extends Adjuster<GPUImageWhiteBalanceFilter> {
            private WhiteBalanceAdjuster() {
                super();
            }

            @Override
            public void applyTemperature(int percentage) {
                getFilter().setTemperature(interpolate(percentage, 4700.0f, 5700.0f));
            }

            @Override
            public void applyCurve(int percentage) {
                // Do nothing
            }
        }

        class ToneCurveAdjuster extends Adjuster<GPUImageToneCurveFilter> {
            private ToneCurveAdjuster() {
                super();
            }

            @Override
            public void applyTemperature(int percentage) {
                // Do nothing
            }

            @Override
            public void applyCurve(int percentage) {
                getFilter().setCurve(interpolate(percentage, 0, 0.3f));
            }
        }

        /**
         * Both enlarger adjusters accept the calls and leave their filters unchanged, so binding
         * such a filter has no effect on temperature or curve.
         */
        class EnlargerAdjuster extends Adjuster<EnLargerFilter> {
            private EnlargerAdjuster() {
                super();
            }

            public void applyTemperature(int percentage) {
                // Do nothing
            }

            public void applyCurve(int percentage) {
                // Do nothing
            }
        }
        class TwinEnlargerAdjuster extends Adjuster<TwinEnLargerFilter> {
            private TwinEnlargerAdjuster() {
                super();
            }

            public void applyTemperature(int percentage) {
                // Do nothing
            }

            public void applyCurve(int percentage) {
                // Do nothing
            }
        }
    }
}
