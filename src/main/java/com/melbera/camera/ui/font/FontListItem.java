/*
 * Shows one font as a list cell: the font's icon, a selection highlight, and a download progress
 * ring with a download badge. bind stores the StoreOnlineBean, loads its icon, sets the highlight
 * and logs a display event. Attaching to a window registers a DownloadCallback for the bean's
 * package with DownloadManager and sets the first progress state, and detaching unregisters it.
 * Download events can arrive on any thread, so the callback posts them to the UI thread through
 * ThreadPool.runUITask and holds the item only weakly. bind must run before the view is attached,
 * because onAttachedToWindow reads bean.
 */
package com.melbera.camera.ui.font;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ox.component.ui.widget.image.RoundImageView;
import com.ox.component.utils.thread.ThreadPool;
import com.melbera.camera.R;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.widget.CircleFillProgressView;

import defaultpackage.Analytics;
import defaultpackage.DownloadManager;
import defaultpackage.DownloadListener;
import defaultpackage.FontManager;

import java.lang.ref.WeakReference;

public class FontListItem extends RelativeLayout {
    public ImageView iconView;

    public CircleFillProgressView progressView;

    public View selectEffectView;

    public StoreOnlineBean bean;

    private DownloadListener callback;

    public ImageView downloadIconView;

    public FontListItem(Context context) {
        super(context);
        initViews();
    }

    /**
     * Called again each time a recycled cell shows another font, so the display event is logged on
     * every rebind. The stored bean is later read by onAttachedToWindow and createCallback.
     */
    public void bind(StoreOnlineBean bean, boolean isSelected) {
        this.bean = bean;
        FontManager.loadIcon(bean, iconView);
        if (isSelected) {
            selectEffectView.setVisibility(VISIBLE);
        } else {
            selectEffectView.setVisibility(GONE);
        }
        reportShow(bean);
    }

    private void reportShow(StoreOnlineBean bean) {
        Analytics.logEvent("edit_font_display", "show", bean.getPkgName());
    }

    public void setSel(boolean isSel) {
        if (isSel) {
            selectEffectView.setVisibility(VISIBLE);
        } else {
            selectEffectView.setVisibility(GONE);
        }
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.fontlist_item, this, true);
        iconView = (RoundImageView) findViewById(R.id.iv_icon);
        progressView = (CircleFillProgressView) findViewById(R.id.progress_view);
        selectEffectView = findViewById(R.id.sel_effect);
        downloadIconView = (ImageView) findViewById(R.id.iv_download_icon);
        // A hardware layer is only requested when the window is hardware accelerated, because
        // without acceleration it could not take effect.
        if (isHardwareAccelerated()) {
            this.setLayerType(LAYER_TYPE_HARDWARE, null);
        }
    }

    /**
     * Maps a progress value to the ring and badge. A value of 0 is raised to 1, so a download that
     * just started shows a ring with no badge. -1 shows an empty ring with the badge, 50 fills the
     * ring halfway and hides the badge, and 100 or more hides both. Once the ring is hidden here,
     * later values do not make it visible again; only onAttachedToWindow does that.
     */
    public void updateProgress(int progress) {
        if (progress == 0) {
            progress = 1;
        }

        if (progress < 0) {
            progressView.setProgress(0);
            downloadIconView.setVisibility(View.VISIBLE);
        } else if (progress >= 0 && progress < 100) {
            progressView.setProgress(progress);
            downloadIconView.setVisibility(View.GONE);
        } else if (progress >= 100) {
            progressView.setVisibility(View.GONE);
            downloadIconView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A bean of type 1, or a font already on disk, has nothing to download, so the ring and
        // badge stay hidden.
        if (bean.getType() == 1 || FontManager.isDownloaded(bean)) {
            progressView.setVisibility(View.GONE);
            downloadIconView.setVisibility(View.GONE);
        } else {
            progressView.setVisibility(View.VISIBLE);
            downloadIconView.setVisibility(View.VISIBLE);
            if (bean != null) {
                final String pkgName = bean.getPkgName();
                // Any earlier listener is removed before a new one is made, so each item has at
                // most one listener registered. The new callback takes the package name of the
                // current bean, which matters when the cell was rebound to another font.
                if (null == callback) {
                    callback = createCallback();
                } else {
                    DownloadManager.getInstance().removeListener(callback);
                    callback = createCallback();
                }
                DownloadManager.getInstance().addListener(callback);
                // Sets the starting state from what DownloadManager already knows. A status of 1
                // is shown the same way as a failure: an empty ring with the badge.
                if (FontManager.isDownloaded(bean)) {
                    updateProgress(100);
                } else if (DownloadManager.getInstance().getStatus(pkgName) == 1) {
                    updateProgress(-1);
                } else {
                    updateProgress(DownloadManager.getInstance().getProgress(pkgName));
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops DownloadManager from sending events to a cell that is off
        // screen.
        DownloadManager.getInstance().removeListener(callback);
    }

    private DownloadListener createCallback() {
        return new DownloadCallback(bean.getPkgName(), this);
    }

    /**
     * Static and holding only a WeakReference, so a listener left in DownloadManager does not keep
     * the view and its Context alive.
     */
    static class DownloadCallback implements DownloadListener {
        private String pkgName;
        private WeakReference<FontListItem> itemRef;

        public DownloadCallback(String pkgName, FontListItem view) {
            this.pkgName = pkgName;
            itemRef = new WeakReference<FontListItem>(view);
        }

        @Override
        public String getPkgName() {
            return pkgName;
        }

        @Override
        public void onProgress(String pkg, final int progress) {
            // Events for other packages are ignored. The item is checked here so that no task is
            // posted for a view that has already been collected, and it is checked again inside
            // the task, because the view may be gone by the time the task runs.
            if (!TextUtils.isEmpty(pkg) && pkgName.equals(pkg) && itemRef != null && itemRef.get() != null) {

                ThreadPool.runUITask(new Runnable() {
                    @Override
                    public void run() {
                        FontListItem item = itemRef.get();
                        if (item != null) {
                            item.updateProgress(progress);
                        }
                    }
                });
            }
        }

        @Override
        public void onFailed(String pkg) {
            if (!TextUtils.isEmpty(pkg) && pkgName.equals(pkg) && itemRef != null && itemRef.get() != null) {

                ThreadPool.runUITask(new Runnable() {
                    @Override
                    public void run() {
                        FontListItem item = itemRef.get();
                        if (item == null) {
                            return;
                        }
                        // Shows a short failure toast, then returns the cell to the empty ring
                        // with the badge so that another download can be started.
                        Toast.makeText(item.getContext(), item.getContext().getResources().getString(R.string.filter_download_failed), Toast.LENGTH_SHORT).show();
                        item.updateProgress(-1);
                    }
                });
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Turns on anti-aliasing and bitmap filtering for everything the children draw; a new
        // filter is created on every frame.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        super.dispatchDraw(canvas);
    }
}
