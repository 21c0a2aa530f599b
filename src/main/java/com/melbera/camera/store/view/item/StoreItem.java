/*
 * One downloadable store entry: a rounded banner icon, its name and free tag, a detail tap target,
 * and a download button with an animated progress view. bindData stores the entry, type and row,
 * cancels any earlier image load and starts the new one. When attached, the item registers with
 * EventBus; for types 3 and 7 it also adds a DownloadListener and sets the first progress state.
 * Detaching undoes both. Download callbacks and sticker or template events all end in
 * updateProgress, which maps a progress number onto the progress view's states.
 */
package com.melbera.camera.store.view.item;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ox.component.ui.widget.ripple.RippleRelativeLayout;
import com.melbera.camera.R;
import com.melbera.camera.store.module.PackageReceiver;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.ui.DownloadAnimProgressView;
import com.melbera.camera.ui.RoundSketchImageView;
import com.melbera.camera.ui.collage.ShapeImageView;

import defaultpackage.AdRewardController;
import defaultpackage.Analytics;
import defaultpackage.BaseConfigManager;
import defaultpackage.DisplayListener;
import defaultpackage.DownloadListener;
import defaultpackage.DownloadManager;
import defaultpackage.DrawableUnwrapper;
import org.greenrobot.eventbus.EventBus;
import defaultpackage.FontHelper;
import defaultpackage.HomepageManager;
import defaultpackage.ImageInfo;
import defaultpackage.ImageLoader;
import defaultpackage.ImageRequest;
import defaultpackage.StickerEvent;
import defaultpackage.StoreDataManager;
import defaultpackage.StoreEvent;
import defaultpackage.StoreItemListener;
import org.greenrobot.eventbus.Subscribe;

import me.xiaopan.sketch.request.CancelCause;
import me.xiaopan.sketch.request.ErrorCause;
import me.xiaopan.sketch.request.ImageFrom;

import org.greenrobot.eventbus.ThreadMode;

public class StoreItem extends LinearLayout {

    private final static String TAG = StoreItem.class.getName();

    /**
     * Cast from the constructor's context, so the item must be built with an Activity context.
     * Download callbacks use it to reach the UI thread and to show toasts.
     */
    private Activity activity;
    private StoreItemListener clickListener;

    /**
     * Row index set by bindData and used only in analytics event names.
     */
    private int lineIndex = 0;

    private StoreOnlineBean data;

    /**
     * The listener this item has added to DownloadManager, if any. Each place that replaces it
     * removes the old one first, so the item keeps at most one.
     */
    private DownloadListener downloadListener;
    private DownloadAnimProgressView progressView;
    private RippleRelativeLayout rippleLayout;
    private RoundSketchImageView iconView;
    private ImageView shadowView;
    private View iconContainer;
    private TextView nameText;
    private TextView freeTag;
    private ShapeImageView selectorView;
    /**
     * Content type from bindData. Types 1 and 3 pick the analytics names; types 3 and 7 also show
     * the name and tag and turn on download tracking when attached.
     */
    private int type = 1;

    public StoreItem(Context context, int width, int height, StoreItemListener listener) {
        super(context);
        this.activity = (Activity) context;
        this.clickListener = listener;
        initViews(width, height);
    }

    private void initViews(int width, int height) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.store_item, this, true);

        // Descendants cannot take focus, so the cell does not pass focus to its inner views.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        setBackgroundResource(R.color.transpant);
        setOrientation(LinearLayout.VERTICAL);

        iconContainer = findViewById(R.id.icon_container);

        iconView = (RoundSketchImageView) findViewById(R.id.store_icon);
        iconView.setRadius(getResources().getDimensionPixelOffset(R.dimen.store_radius));

        // The icon container is made square, width by width.
        LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) iconContainer.getLayoutParams();
        iconParams.width = width;
        iconParams.height = width;

        shadowView = (ImageView) findViewById(R.id.store_item_shadow);

        selectorView = (ShapeImageView) findViewById(R.id.store_icon_selector);
        selectorView.setShapeResouce(R.drawable.shape_image_view_bg_radius);

        nameText = (TextView) findViewById(R.id.store_name);
        freeTag = (TextView) findViewById(R.id.tag_free);
        rippleLayout = (RippleRelativeLayout) findViewById(R.id.rl_download_progress_parent);
        progressView = (DownloadAnimProgressView) findViewById(R.id.download_progress_icon);
        progressView.setAnimated(false);
        rippleLayout.setVisibility(View.VISIBLE);

        // Opens the detail view through the listener and logs the item name and row. It reads data
        // and type at click time, so it follows the latest bindData.
        selectorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onDetailClick(data, iconView, 0 ,false);
                }
                if (type == 1) {
                    Analytics.logEvent("filter_filter_" + data.getName());
                    Analytics.logEvent("filter_line_" + lineIndex);
                } else if (type == 3) {
                    Analytics.logEvent("sticker_sticker_" + data.getName());
                    Analytics.logEvent("sticker_line_" + lineIndex);
                }
            }
        });
        // Passes the entry, the icon and its current status from HomepageManager to the listener.
        rippleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    int status = getStatus(data);
                    clickListener.onDownloadClick(data, iconView, null, status);
                }
            }
        });

        FontHelper.applyFont(nameText, freeTag);
    }

    /**
     * Acts only on events for the bound package. Type 3 resets the button to not-downloaded and
     * swaps in a new DownloadListener so later progress reaches this item. Type 1 shows downloaded
     * or not-downloaded according to BaseConfigManager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshSticker(StickerEvent event) {
        if (data != null && TextUtils.equals(event.pkgName, data.getPkgName())) {
            if (event.type == 3) {
                updateProgress(-1, false);
                if (downloadListener == null) {
                    downloadListener = createDownloadListener();
                } else {
                    // Removing before adding keeps a single listener for this item in
                    // DownloadManager.
                    DownloadManager.getInstance().removeListener(downloadListener);
                    downloadListener = createDownloadListener();
                }
                DownloadManager.getInstance().addListener(downloadListener);
            } else if (event.type == 1) {
                if(BaseConfigManager.isDownloaded(data.getPkgName())) {
                    updateProgress(100, false);
                } else {
                    updateProgress(-1, false);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshTemplate(StoreEvent event) {
        // Follows the same reset-and-relisten path as a type 3 sticker event, but for template
        // StoreEvents.
        if (data != null && event.type == 3 && TextUtils.equals(event.pkgName, data.getPkgName())) {
            updateProgress(-1, false);
            if (downloadListener == null) {
                downloadListener = createDownloadListener();
            } else {
                DownloadManager.getInstance().removeListener(downloadListener);
                downloadListener = createDownloadListener();
            }
            DownloadManager.getInstance().addListener(downloadListener);
        }
    }

    public int getStatus(StoreOnlineBean data) {
        return HomepageManager.getInstance().getType(data);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the register in onAttachedToWindow, so a detached item receives no events or
        // progress.
        EventBus.getDefault().unregister(this);
        DownloadManager.getInstance().removeListener(downloadListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
        // An unbound item gets no download setup, though the EventBus registration above still
        // happens.
        if (data != null) {
            // Drops any listener left from an earlier attach before a new one may be added.
            DownloadManager.getInstance().removeListener(downloadListener);
            if (type == 3 || type == 7) {
                nameText.setVisibility(VISIBLE);
                freeTag.setVisibility(VISIBLE);
                String pkgName = data.getPkgName();
                downloadListener = createDownloadListener();
                DownloadManager.getInstance().addListener(downloadListener);
                // First state: downloaded shows finished, DownloadManager status 1 shows
                // not-downloaded, and anything else shows the stored progress. Each call passes
                // isFirstInit true, so updateProgress treats it as a fresh display.
                if(BaseConfigManager.isDownloaded(pkgName)) {
                    updateProgress(100, true);
                } else if (DownloadManager.getInstance().getStatus(pkgName) == 1) {
                    updateProgress(-1, true);
                } else {
                    updateProgress(DownloadManager.getInstance().getProgress(pkgName), true);
                }
            } else {
                nameText.setVisibility(GONE);
                freeTag.setVisibility(GONE);
            }
        }
    }

    /**
     * Leaves the progress view alone, since attach and download events set it. With null data,
     * only the null, the type and the line are stored.
     */
    public void bindData(int type, StoreOnlineBean data, int line) {
        this.data = data;
        this.lineIndex = line;
        this.type = type;
        if (data != null) {
            // Clearing the view and cancelling an unfinished request stops an earlier load from
            // landing on this reused icon.
            ImageLoader.with((Activity) getContext()).clear(iconView);
            ImageRequest request = DrawableUnwrapper.getRequest(iconView);
            if (request != null && !request.isFinished()) {
                request.cancel(CancelCause.BE_CANCELLED);
            }
            resetIcon();


            final String banner = data.getBanner();
            // The query string is stripped only for the extension check, so a banner such as
            // a.gif?w=2 is decoded as GIF while the full URL is still loaded.
            final String removed = StoreOnlineBean.removeQueryString(banner);
            if (!TextUtils.isEmpty(removed) && removed.endsWith(".gif")) {
                iconView.getOptions().setDecodeGif(true);
                iconView.setDisplayListener(new DisplayListener() {
                    @Override
                    public void onStarted() {
                    }
                    @Override
                    public void onCompleted(Drawable drawable, ImageFrom from, ImageInfo recordInfo) {
                        // The shadow appears only once an image has finished loading.
                        if(shadowView != null) {
                            shadowView.setVisibility(VISIBLE);
                        }
                    }
                    @Override
                    public void onError(ErrorCause errorCause) {
                    }
                    @Override
                    public void onCancelled(CancelCause cancelCause) {
                    }
                });
                iconView.displayImage(banner);
            } else {
                iconView.getOptions().setDecodeGif(false);
                iconView.setDisplayListener(new DisplayListener() {
                    @Override
                    public void onStarted() {
                    }
                    @Override
                    public void onCompleted(Drawable drawable, ImageFrom from, ImageInfo recordInfo) {
                        if(shadowView != null) {
                            shadowView.setVisibility(VISIBLE);
                        }
                    }
                    @Override
                    public void onError(ErrorCause errorCause) {
                    }
                    @Override
                    public void onCancelled(CancelCause cancelCause) {
                    }
                });
                iconView.displayImage(banner);
            }

            nameText.setText(data.getName());

            // Type 1 logs a filter event with the name; type 3 logs sticker events with the name.
            if (this.type == 1) {
                Analytics.logEvent("filter_filter_" + this.data.getName());
            } else if (this.type == 3) {
                Analytics.logEvent("sticker_sticker_" + this.data.getName());
                Analytics.logEvent("sticker__" + this.data.getName());
                Analytics.logEvent("sticker__" + this.data.getName());
            }
        }
    }

    /**
     * Shows the placeholder background and drops the current bitmap, so the previous entry's image
     * is not seen.
     */
    public void resetIcon() {
        if(iconView != null) {
            iconView.setBackgroundResource(R.drawable.default_image);
            iconView.setImageBitmap(null);
        }
    }

    public StoreOnlineBean getData() {
        return data;
    }

    /**
     * Makes both the icon and the selector a square of the first argument's size.
     */
    public void setIconSize(int size, int width) {
        RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
        iconParams.width = size;
        iconParams.height = size;
        iconView.setLayoutParams(iconParams);

        RelativeLayout.LayoutParams selectorParams = (RelativeLayout.LayoutParams) selectorView.getLayoutParams();
        selectorParams.width = size;
        selectorParams.height = size;
        selectorView.setLayoutParams(selectorParams);
    }

    /**
     * Each call makes a new listener tied to this item. getPkgName and the callbacks read the data
     * field when they run, so after a rebind they follow the new entry.
     */
    private DownloadListener createDownloadListener() {
        DownloadListener listener = new DownloadListener() {
            @Override
            public String getPkgName() {
                return data.getPkgName();
            }

            @Override
            public void onProgress(String s, final int i) {
                // Progress for other packages is ignored. The update moves to the UI thread and is
                // skipped once the activity is finishing.
                if (!TextUtils.isEmpty(s) && data.getPkgName().equals(s)) {
                    if (!activity.isFinishing()) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateProgress(i, false);
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailed(String pkgName) {
                // The failure is handled on this view's message queue: it shows a toast, rebinds
                // the same entry to reload the icon, and resets the button to not-downloaded.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (activity != null && !activity.isFinishing()) {
                            Toast.makeText(activity, getResources().getString(R.string.filter_download_failed), Toast.LENGTH_SHORT).show();
                            bindData(type, data, lineIndex);
                            updateProgress(-1, false);
                        }
                    }
                });
            }
        };
        return listener;
    }

    // p < 0: not downloaded, 0: waiting, 1..99: downloading, >= 100: downloaded
    public void updateProgress(int p, boolean isFirstInit) {
        // Resources are read only for the tag strings in the not-downloaded branch.
        Resources res = getResources();
        if (p < 0) {
            progressView.setState(0);
            if (isFirstInit) {
                progressView.reset();
            }
            // HomepageManager's type is used unless it is 0, in which case StoreDataManager's is
            // tried. The result decides between the reward label and the free label.
            int status = HomepageManager.getInstance().getType(data);
            if (status == 0) {
                status = StoreDataManager.getInstance().getType(data);
            }
            String tag;
            if(AdRewardController.isRewardRequired(data, status)) {
                tag = res.getString(R.string.store_get);
            } else {
                tag = res.getString(R.string.store_free);
            }

            // An isDownloadOnGP entry whose package is installed shows as finished, even in this
            // branch.
            if (data.isDownloadOnGP() && PackageReceiver.isInstalled(data.getPkgName())) {
                progressView.setProgress(100);
                progressView.showFinished(false);
            }
        } else if (p == 0) {
            // The waiting state starts the view only once, so repeated 0 updates do nothing.
            if (!progressView.isStarted()) {
                progressView.start();
            }
        } else if (p >= 0 && p < 100) {
            // A first display starts the animation. Later values go through animateTo only while
            // no animation is running, so a value that arrives mid-animation is skipped.
            if (isFirstInit) {
                progressView.startAnimation();
            }
            if (!progressView.isAnimating()) {
                progressView.animateTo(p);
            }
        } else if (p >= 100) {
            // An isDownloadOnGP entry that is not yet installed gets a plugin type from its
            // package name (sticker 3, template 5), and PackageReceiver's task runs for it. Other
            // names do nothing, and the view stays as it was.
            if (data.isDownloadOnGP() && !PackageReceiver.isInstalled(data.getPkgName())) {
                String packageName = data.getPkgName();

                int pluginType = -1;
                if (packageName.contains("com.melbera.plugin.sticker")) {
                    pluginType = 3;
                } else if (packageName.contains("com.melbera.plugin.template")) {
                    pluginType = 5;
                }

                if (pluginType != -1) {
                    PackageReceiver.runTask(packageName, pluginType, 3);
                }
            } else {
                progressView.setProgress(100);
                // A first display shows the finished state without animation; a live update shows
                // it animated.
                if (isFirstInit) {
                    progressView.clearProgress();
                    progressView.showFinished(false);
                } else {
                    progressView.showFinished(true);
                }
            }
        }
    }

    /**
     * Sets the icon directly, apart from the URL loading in bindData.
     */
    public void setImageResource(int id) {
        if (iconView != null) {
            iconView.setImageResource(id);
        }
    }
}
