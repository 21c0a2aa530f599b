/*
 * Shows a photo from a file path for editing and saving. onCreate decodes the file, hands the
 * bitmap to the GPU view and sets up the watermark, stickers and filter bar. A layout listener
 * keeps the container's bounds on the fitted photo, and stickers, text and the doodle use those
 * bounds. applyFilters rebuilds the filter chain whenever the beauty level or the colour filter
 * changes, and the sticker, doodle and text panels are inflated from stubs on first use. Save and
 * share both go through saveResult, which combines the GPU output, doodle, container contents and
 * watermark into one bitmap and writes it to the gallery.
 */
package com.melbera.camera.ui.stash;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.melbera.camera.R;
import com.melbera.camera.db.FilterBean;
import com.melbera.camera.model.BitmapBean;
import com.melbera.camera.model.EmojiBean;
import com.melbera.camera.store.activity.StoreActivity;
import com.melbera.camera.ui.collage.CollageActivity;
import com.melbera.camera.ui.image.FilterBarView;
import com.melbera.camera.ui.image.MediaEditBaseActivity;
import com.melbera.camera.ui.image.watermark.Watermark;
import com.melbera.camera.ui.main.camera.LinearBlurTipView;
import com.melbera.camera.ui.main.camera.RadialBlurTipView;
import com.melbera.camera.ui.share.ShareActivity;
import com.melbera.camera.ui.stash.container.ContainerView;
import com.melbera.camera.ui.stash.edit.StickerView;
import com.melbera.camera.ui.stash.edit.TextEditView;
import com.melbera.camera.ui.stash.view.GraffitiLayout;
import com.melbera.camera.widget.ClipAnimationRelativeLayout;
import com.ox.component.ui.widget.ripple.RippleImageView;
import com.ox.component.ui.widget.ripple.RippleRelativeLayout;
import com.ox.gpuimage.AdjustGPUImageView;
import com.ox.gpuimage.BeautyFilter;
import com.ox.gpuimage.GPUImage;
import com.ox.gpuimage.GPUImageFilter;
import com.ox.gpuimage.GPUImageFilterGroup;
import com.ox.graffiti.GraffitoView;

import defaultpackage.StickerManager;
import defaultpackage.StickerReadyCallback;
import defaultpackage.TextItem;
import defaultpackage.ViewBounds;
import defaultpackage.WatermarkManager;

import java.io.File;
import java.io.Serializable;

/**
 * The review of a photo just taken: filter, beauty, vignette and tilt-shift blur, stickers, doodle,
 * text and a watermark over it, then save it to the gallery or share it.
 */
public class ImageStashActivity extends MediaEditBaseActivity {
    /**
     * The only extra the screen needs: without a readable file it closes in onCreate.
     */
    public static final String EXTRA_FILE_PATH = "com.melbera.camera.extra.FILE_PATH";
    public static final String EXTRA_FILTER = "com.melbera.camera.extra.FILTER_PKGNAME";
    public static final String EXTRA_BEAUTY_LEVEL = "com.melbera.camera.extra.BEAUTY_LEVEL";
    /** Beauty level the beauty button turns on. */
    private static final int DEFAULT_BEAUTY_LEVEL = 3;
    /**
     * Passed with the path to CollageActivity.decodeBean. The bitmap it returns is the source for
     * every edit and for the blurred sticker background.
     */
    private static final int MAX_SIDE = 2048;

    /**
     * Bound by ButterKnife in onCreate. All of them stay null when onCreate leaves early, which is
     * why onDestroy checks the two it releases.
     */
    ViewGroup mViewRoot;
    ContainerView mContainerView;
    RelativeLayout mTopLayout;
    RelativeLayout mBottomLayout;
    View mVignetteBtn;
    View mTiltshift;
    ClipAnimationRelativeLayout mFilterLayout;
    RippleImageView mCancelBtn;
    RippleImageView mBeautyBtn;
    RippleImageView mStickerBtn;
    RippleImageView mDoodleBtn;
    RippleImageView mTextBtn;
    ImageView mFilterIv;
    ImageView mSaveIv;
    RippleRelativeLayout mFilterBg;
    RippleRelativeLayout mSaveBg;
    RadialBlurTipView mRadialBlurTipView;
    LinearBlurTipView mLinearBlurTipView;
    View mBottomMask;
    ImageView mImageViewCover;
    AdjustGPUImageView mAdjustGPUImageView;
    ImageView mGraffitiPreview;
    GraffitoView mGraffitiView;
    FilterBarView mFilterView;
    LottieAnimationView mLoadingView;
    View mBeautyAnimView;

    /**
     * Non-null for as long as the screen gets past onCreate, since a failed decode finishes before
     * anything uses it.
     */
    private Bitmap sourceBitmap;
    /**
     * Set only when a doodle session ends with a bitmap; composeResult stretches it over the whole
     * photo.
     */
    private Bitmap graffitiBitmap;
    /**
     * Kept so that applyFilters can rebuild the chain when beauty is toggled without losing the
     * colour filter.
     */
    private GPUImageFilter colorFilter;
    /**
     * 0 means beauty is off; any other value becomes the BeautyFilter level.
     */
    private int beautyLevel;
    private boolean watermarkEnabled;
    private WatermarkManager watermarkManager;
    private ImageView watermarkImage;
    private StickerManager stickerManager;
    private StickerView stickerView;
    private TextEditView textEditView;
    private GraffitiLayout graffitiLayout;
    /**
     * Stored by showProgress and returned by getProgress; it starts at 100.
     */
    private int progress = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra(EXTRA_FILE_PATH);
        BitmapBean bean = new BitmapBean();
        bean.path = path;
        // A null path, or one that is not a regular file, skips decoding. Either way a null bitmap
        // ends the screen before setContentView.
        sourceBitmap = path != null && new File(path).isFile() ? CollageActivity.decodeBean(bean, MAX_SIDE) : null;
        if (sourceBitmap == null) {
            finish();
            return;
        }
        setContentView(R.layout.stash_image_activity);
        ButterKnife.bind(this);

        mImageViewCover.setImageBitmap(sourceBitmap);
        mAdjustGPUImageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        mAdjustGPUImageView.setImage(sourceBitmap);
        // The cover is filled and then hidden straight away, so the GPU view is what shows the
        // photo.
        mImageViewCover.setVisibility(View.GONE);
        mViewRoot.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Stickers, text and the doodle keep to where the photo is shown: fitted in the middle.
                RectF view = ViewBounds.getBounds(v);
                // Worked example: for a 1080×1920 root at the origin and a 2048×1536 photo, the
                // scale is min(0.527, 1.25) = 0.527. That gives half sizes of 540 and 405 and a
                // bound rect of (0, 555, 1080, 1365).
                float scale = Math.min(view.width() / sourceBitmap.getWidth(), view.height() / sourceBitmap.getHeight());
                float halfWidth = sourceBitmap.getWidth() * scale / 2f;
                float halfHeight = sourceBitmap.getHeight() * scale / 2f;
                mContainerView.setBoundRect(new RectF(view.centerX() - halfWidth, view.centerY() - halfHeight,
                        view.centerX() + halfWidth, view.centerY() + halfHeight));
            }
        });

        watermarkManager = new WatermarkManager(this);
        watermarkImage = (ImageView) findViewById(R.id.watermark);
        // The watermark starts on only if the manager reports one; after that, each
        // watermark_layout click flips it.
        watermarkEnabled = watermarkManager.hasWatermark();
        showWatermark();

        stickerManager = new StickerManager(this);
        // Once the packs are in, an open panel hides its loading and shows them.
        stickerManager.setReadyCallback(new StickerReadyCallback() {
            @Override
            public void onReady() {
                // Packs can arrive before the sticker panel has ever been opened, and then there
                // is no panel to update yet.
                if (stickerView != null) {
                    stickerView.hideLoading();
                    stickerView.reloadStickers();
                }
            }
        });
        mFilterView.setSourceType(3);
        // Anything other than a FilterBean, including a missing extra, leaves the filter bar at
        // its default.
        Serializable filter = getIntent().getSerializableExtra(EXTRA_FILTER);
        if (filter instanceof FilterBean) {
            mFilterView.setFilter((FilterBean) filter);
        }
        beautyLevel = getIntent().getIntExtra(EXTRA_BEAUTY_LEVEL, 0);
        // Runs once here so that the starting beauty level is applied before any user action.
        applyFilters();
    }

    void onClick(View view) {
        switch (view.getId()) {
            case R.id.exit:
                finish();
                break;
            case R.id.vignette_button:
                // Radial (vignette) and tilt-shift blur exclude each other: each button turns the
                // other off and flips its own state. So with radial on, a tilt-shift press leaves
                // only the linear blur on and hides the radial tip.
                boolean radial = !mAdjustGPUImageView.isSelectiveBlurEnable();
                mAdjustGPUImageView.setTiltShiftEnable(false);
                mAdjustGPUImageView.setSelectiveBlurEnable(radial);
                mRadialBlurTipView.setVisibility(radial ? View.VISIBLE : View.INVISIBLE);
                mLinearBlurTipView.setVisibility(View.INVISIBLE);
                mAdjustGPUImageView.requestRender();
                break;
            case R.id.tiltshift_button:
                boolean linear = !mAdjustGPUImageView.isTiltShiftEnable();
                mAdjustGPUImageView.setSelectiveBlurEnable(false);
                mAdjustGPUImageView.setTiltShiftEnable(linear);
                mLinearBlurTipView.setVisibility(linear ? View.VISIBLE : View.INVISIBLE);
                mRadialBlurTipView.setVisibility(View.INVISIBLE);
                mAdjustGPUImageView.requestRender();
                break;
            case R.id.riv_stash_beauty:
                // Toggles between off and DEFAULT_BEAUTY_LEVEL, so a starting level from the
                // intent, such as 5, drops to 0 on the first press.
                beautyLevel = beautyLevel == 0 ? DEFAULT_BEAUTY_LEVEL : 0;
                applyFilters();
                AlphaAnimation flash = new AlphaAnimation(1f, 0f);
                flash.setDuration(300);
                mBeautyAnimView.startAnimation(flash);
                // The view fades from full to clear over 300 ms and is marked invisible, so it
                // stays hidden once the fade ends.
                mBeautyAnimView.setVisibility(View.INVISIBLE);
                break;
            case R.id.riv_stash_add_sticker:
                showStickerPanel();
                break;
            case R.id.riv_stash_graffiti:
                startDoodle();
                break;
            case R.id.riv_stash_add_text:
                // Each press starts a new, empty text item placed in the container's current rect.
                showTextEdit(new TextItem("", mContainerView.getRect()));
                break;
            case R.id.riv_stash_filter:
                if (mFilterLayout.getVisibility() == View.VISIBLE) {
                    // The hide animation gets 100 ms, and the layout turns invisible only after
                    // that same delay, so the animation is seen before the layout goes.
                    mFilterLayout.startHideAnimation(100);
                    mFilterLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mFilterLayout.setVisibility(View.INVISIBLE);
                        }
                    }, 100);
                } else {
                    mFilterLayout.setVisibility(View.VISIBLE);
                    mFilterLayout.startShowAnimation(200);
                }
                break;
            case R.id.riv_stash_save:
                // Every press writes a new gallery file. saveResult already shows the failure
                // toast, so only success is announced here.
                if (saveResult() != null) {
                    Toast.makeText(this, R.string.stash_save, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.riv_stash_share:
                // Sharing first writes a new gallery copy and then passes its URI as a picture; if
                // the save fails, nothing is opened.
                Uri uri = saveResult();
                if (uri != null) {
                    ShareActivity.start(this, uri, ShareActivity.TYPE_IMAGE, null);
                }
                break;
            case R.id.watermark_layout:
                watermarkEnabled = !watermarkEnabled;
                showWatermark();
                break;
        }
    }

    private void showWatermark() {
        Watermark watermark = watermarkManager.getCurrentWatermark();
        // The watermark shows only when it is switched on, the manager has a current one and that
        // one is not the no-watermark choice; otherwise the image is cleared with null.
        // composeResult uses the same test.
        boolean show = watermarkEnabled && watermark != null && !watermarkManager.isNoWatermark(watermark);
        watermarkImage.setImageBitmap(show ? watermarkManager.renderWatermark(watermark) : null);
    }

    /** The filter chain: beauty (when on), then the chosen colour filter. */
    private void applyFilters() {
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        // The first slot always holds a filter, a plain GPUImageFilter when beauty is off, so the
        // group is never empty and the colour filter always comes second.
        group.addFilter(beautyLevel != 0 ? new BeautyFilter(beautyLevel) : new GPUImageFilter());
        if (colorFilter != null) {
            group.addFilter(colorFilter);
        }
        mAdjustGPUImageView.setFilter(group);
        mAdjustGPUImageView.requestRender();
    }

    private void showStickerPanel() {
        if (stickerView == null) {
            // Inflated once from its stub, with a blurred copy of the photo as its background;
            // later calls only show the existing panel again.
            stickerView = (StickerView) ((ViewStub) findViewById(R.id.viewstub_add_sticker_layout)).inflate();
            stickerView.setSourceType(3);
            stickerView.setVisibility(View.GONE);
            stickerView.setStickerManager(stickerManager);
            stickerView.setStickerBackground(blurBitmap(sourceBitmap));
            stickerView.setStickerViewListener(new StickerView.StickerViewListener() {
                @Override
                public void onShow() {
                    // The bottom bar is hidden while the panel is up and comes back when the panel
                    // goes.
                    mBottomLayout.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onHide() {
                    mBottomLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onEmojiSelected(EmojiBean emojiBean) {
                    mContainerView.addEmoji(emojiBean);
                }

                @Override
                public void onGifSelected(String url) {
                    mContainerView.addText(url);
                }

                @Override
                public void onMoreClick() {
                    startActivity(new Intent(ImageStashActivity.this, StoreActivity.class).putExtra("extra_store_entrance", 19));
                }
            });
            stickerView.refresh();
        } else {
            stickerView.setPanelVisible(true, true);
        }
    }

    private void startDoodle() {
        // Inflated once, and the finish listener is attached only then, so the same listener
        // serves every later session.
        if (graffitiLayout == null) {
            graffitiLayout = (GraffitiLayout) ((ViewStub) findViewById(R.id.viewstub_graffiti)).inflate();
            graffitiLayout.setSourceType(3);
            graffitiLayout.setGraffitoView(mGraffitiView);
            graffitiLayout.setOnGraffitiEditFinishListener(new GraffitiLayout.OnGraffitiEditFinishListener() {
                @Override
                public void onEditFinished(boolean changed, Bitmap resultBitmap) {
                    // A null bitmap, or one that arrives while the screen is finishing, is
                    // ignored. Only a bitmap that is accepted brings back the preview, the bottom
                    // bar and container touch.
                    if (resultBitmap != null && !isFinishing()) {
                        graffitiBitmap = resultBitmap;
                        mGraffitiPreview.setImageBitmap(resultBitmap);
                        mGraffitiPreview.setVisibility(View.VISIBLE);
                        mBottomLayout.setVisibility(View.VISIBLE);
                        mContainerView.setTouchable(true);
                    }
                }
            });
        }
        mBottomLayout.setVisibility(View.INVISIBLE);
        mGraffitiPreview.setVisibility(View.GONE);
        // Stickers and text stop taking touches so that strokes reach the doodle view.
        mContainerView.setTouchable(false);
        RectF shown = mContainerView.getBoundRect();
        // Each session starts on a blank ARGB_8888 canvas the size of the shown photo, rounded and
        // at least 1×1 px; the 1080×810 rect from the example above gives 1080×810. Earlier
        // strokes are not loaded back, and the previous result stays in graffitiBitmap until a new
        // one replaces it.
        graffitiLayout.loadEditBitmap(Bitmap.createBitmap(Math.max(1, Math.round(shown.width())), Math.max(1, Math.round(shown.height())), Bitmap.Config.ARGB_8888), 0);
        graffitiLayout.show();
    }

    private void showTextEdit(TextItem item) {
        if (textEditView == null) {
            textEditView = (TextEditView) ((ViewStub) findViewById(R.id.viewstub_add_text_layout)).inflate();
            textEditView.setSourceType(3);
            textEditView.setContainerView(mContainerView);
            textEditView.setTextViewListener(new TextEditView.TextEditListener() {
                @Override
                public void onEditStarted() {
                    mBottomLayout.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onEditFinished() {
                    mBottomLayout.setVisibility(View.VISIBLE);
                }
            });
            textEditView.initViews();
        }
        // The item is bound on every call, but the view is set up only the first time.
        textEditView.bindTextData(item);
    }

    /**
     * The photo with everything on it: filters, doodle, stickers and text, and the watermark in the
     * bottom right corner.
     */
    Bitmap composeResult() {
        // Starts from the GPU view's rendered output and falls back to the unfiltered photo when
        // there is none. The copy is mutable so the canvas can draw on it.
        Bitmap filtered = mAdjustGPUImageView.getCurrentBitmap();
        Bitmap base = (filtered != null ? filtered : sourceBitmap).copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(base);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        if (graffitiBitmap != null && !graffitiBitmap.isRecycled()) {
            // The doodle was drawn at on-screen size, so a null source rect with the full
            // destination stretches it to the photo's pixels.
            canvas.drawBitmap(graffitiBitmap, null, new Rect(0, 0, base.getWidth(), base.getHeight()), paint);
        }
        if (mContainerView.getBoundRect() != null) {
            // The scale is photo pixels per on-screen pixel: a 2048 px wide photo shown 1080 px
            // wide gives about 1.9. composeBitmap returns the bitmap to work on next, so the
            // canvas is rebuilt on it for the watermark.
            base = mContainerView.composeBitmap(base, base.getWidth() / mContainerView.getBoundRect().width(), 0);
            canvas = new Canvas(base);
        }
        Watermark watermark = watermarkManager.getCurrentWatermark();
        if (watermarkEnabled && watermark != null && !watermarkManager.isNoWatermark(watermark)) {
            Bitmap mark = watermarkManager.renderWatermark(watermark);
            if (mark != null) {
                // The mark is a quarter of the photo's width and keeps its own aspect ratio, inset
                // by a fortieth of the width. On a 2048×1536 photo a 400×100 mark becomes 512×128
                // with a 51.2 px margin, drawn at (1484.8, 1356.8, 1996.8, 1484.8).
                float width = base.getWidth() / 4f;
                float height = width * mark.getHeight() / mark.getWidth();
                float margin = base.getWidth() / 40f;
                canvas.drawBitmap(mark, null, new RectF(base.getWidth() - margin - width, base.getHeight() - margin - height,
                        base.getWidth() - margin, base.getHeight() - margin), paint);
            }
        }
        return base;
    }

    private Uri saveResult() {
        // The current watermark is saved before composing, whether or not the gallery write later
        // succeeds.
        watermarkManager.saveCurrentWatermark();
        // The name carries the current time in milliseconds, so saves made at different moments
        // get different names.
        Uri uri = CollageActivity.saveToGallery(this, composeResult(), "IMG_" + System.currentTimeMillis());
        if (uri == null) {
            Toast.makeText(this, R.string.video_stash_save_failed, Toast.LENGTH_SHORT).show();
        } else {
            // A caller that started this screen for a result gets RESULT_OK with the saved URI as
            // data; a later save replaces it.
            setResult(RESULT_OK, new Intent().setData(uri));
        }
        return uri;
    }

    /**
     * A soft, blurred copy of the picture (for panel backgrounds): shrunk to an eighth and drawn
     * back up with filtering. Null for no picture.
     */
    public static Bitmap blurBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        // Worked example: a 2048×1536 picture is scaled to 256×192, then 128×96, then back up to
        // 512×384, each step with filtering. The two shrinks lose the detail, and the result ends
        // at a quarter of the original width and height.
        int w = Math.max(1, bitmap.getWidth() / 8);
        int h = Math.max(1, bitmap.getHeight() / 8);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true);
        Bitmap smaller = Bitmap.createScaledBitmap(small, Math.max(1, w / 2), Math.max(1, h / 2), true);
        Bitmap result = Bitmap.createScaledBitmap(smaller, w * 2, h * 2, true);
        Canvas canvas = new Canvas(result);
        // Lays a light translucent black, alpha 40 of 255, over the whole blurred bitmap.
        canvas.drawColor(Color.argb(40, 0, 0, 0));
        return result;
    }

    @Override
    public void showProgress(int progress, int max) {
        // Only the last progress value is kept; max is not stored.
        this.progress = progress;
    }

    @Override
    protected void setFilter(GPUImageFilter filter) {
        colorFilter = filter;
        // Rebuilding the whole chain keeps beauty first and puts the new colour filter second.
        applyFilters();
    }

    @Override
    public void setBottomBarName(String name) {
    }

    @Override
    public void setConfirmEnabled(boolean enabled) {
    }

    @Override
    public void setBottomBarVisible(boolean visible, int id) {
    }

    @Override
    public int getProgress() {
        return progress;
    }

    @Override
    protected void requestRender() {
        mAdjustGPUImageView.requestRender();
    }

    /** As on the video review screen: types 1, 3 and 6. */
    @Override
    public boolean isCameraPage(int type) {
        switch (type) {
            case 1:
            case 3:
            case 6:
                return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mContainerView != null) {
            // Runs only for views bound in onCreate; when the screen closed early they are null
            // and skipped.
            mContainerView.release();
        }
        if (mGraffitiView != null) {
            mGraffitiView.release();
        }
    }
}
