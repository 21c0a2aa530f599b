/*
 * Shows one store goods cell: an icon loaded from the bean's banner, plus an optional name, free
 * tag and animated download button. bind swaps in a bean and starts the image load, and clicks on
 * the icon or download area go to the StoreItemListener with a type from resolveType. While
 * attached, a cell with download controls registers with EventBus and DownloadManager. Their
 * callbacks and the attach-time state check all funnel into updateProgress, which drives the
 * progress view.
 */
package com.melbera.camera.ui.entrance.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ox.component.ui.widget.ripple.RippleRelativeLayout;
import com.melbera.camera.R;
import com.melbera.camera.store.module.PackageReceiver;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.ui.DownloadAnimProgressView;
import com.melbera.camera.ui.RoundSketchImageView;

import defaultpackage.AdRewardController;
import defaultpackage.StickerEvent;
import defaultpackage.AnimatedDrawable;
import defaultpackage.DrawableUnwrapper;
import defaultpackage.ImageLoader;
import defaultpackage.Analytics;
import defaultpackage.StoreDataManager;
import defaultpackage.DownloadManager;
import defaultpackage.StoreItemListener;
import defaultpackage.DownloadListener;
import org.greenrobot.eventbus.Subscribe;
import defaultpackage.StoreEvent;
import defaultpackage.ImageInfo;
import defaultpackage.HomepageManager;
import defaultpackage.FontHelper;
import defaultpackage.ImageRequest;
import org.greenrobot.eventbus.EventBus;
import defaultpackage.BaseConfigManager;
import defaultpackage.DisplayListener;

import me.xiaopan.sketch.request.CancelCause;
import me.xiaopan.sketch.request.ErrorCause;
import me.xiaopan.sketch.request.ImageFrom;

import org.greenrobot.eventbus.ThreadMode;

public class GoodsItem extends LinearLayout {
    private static final String TAG = GoodsItem.class.getName();

    /**
     * A value of 0 routes type lookups to HomepageManager and any other value to StoreDataManager;
     * it is set by bind.
     */
    private int listMode;
    private int itemType;
    private TextView nameView;
    private ImageView shadowView;
    private View iconContainer;
    private StoreOnlineBean bean;

    private RoundSketchImageView iconView;
    private RoundSketchImageView iconSelector;
    private RippleRelativeLayout downloadContainer;
    private DownloadAnimProgressView downloadProgress;
    /**
     * True when the cell was built with showDownload false. In that case nameView, freeTag,
     * downloadContainer and downloadProgress are never looked up and stay null, so code that
     * touches them checks this flag first.
     */
    private boolean hideDownload;
    private TextView freeTag;
    private int position;

    /**
     * The single listener this cell keeps registered with DownloadManager; each re-registration
     * replaces it rather than adding another.
     */
    private DownloadListener downloadListener;

    private Activity activity;
    private int lineIndex = 0;

    private StoreItemListener clickListener;

    public GoodsItem(Context context, int width, int height, int itemType,
                     StoreItemListener itemClickListener, boolean showDownload, int position) {
        super(context);
        // The cast requires an Activity context, which is later used for UI-thread posting and for
        // failure toasts.
        activity = (Activity) context;
        this.clickListener = itemClickListener;
        this.itemType = itemType;
        this.hideDownload = !showDownload;
        this.position = position;

        initViews(width, height);
    }

    private void initViews(int width, int height) {
        // Inflates with this view as root and attaches the result, so the views found below are
        // descendants of this LinearLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.goods_item, this, true);

        // Blocks focus from reaching the children, so the cell acts as one focus target.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        setOrientation(LinearLayout.VERTICAL);
        iconContainer = findViewById(R.id.icon_container);
        iconView = findViewById(R.id.store_icon);
        int radius = getResources().getDimensionPixelOffset(R.dimen.store_radius);
        iconView.setRadius(radius);
        // Width and height from the constructor size the icon container in pixels; the params
        // object is changed in place during construction.
        LayoutParams params = (LayoutParams) iconContainer
                .getLayoutParams();
        params.width = width;
        params.height = height;

        shadowView = (ImageView) findViewById(R.id.item_shadow);

        iconSelector = (RoundSketchImageView) findViewById(R.id.store_icon_selector);
        iconSelector.setRadius(radius);
        iconSelector.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The type is resolved at click time from the bean bound at that moment, so a
                // rebind changes what the click reports.
                int type = resolveType(bean);
                if (clickListener != null) {
                    clickListener.onDetailClick(bean, iconView, type, false);
                }

                // A filter click logs filter_filter_<name> and filter_line_<lineIndex>, and a
                // sticker click logs the matching sticker events.
                if(type == 1) {
                	Analytics.logEvent("filter"+"_"+"filter"+"_"+bean.getName());
                	Analytics.logEvent("filter" + "_" + "line" + "_" + lineIndex);
				}else if (resolveType(bean) == 3) {
					Analytics.logEvent("sticker"+"_"+"sticker"+"_"+bean.getName());
					Analytics.logEvent("sticker" + "_" + "line" + "_" + lineIndex);
				}
            }
        });

        if (!hideDownload) {
            nameView = (TextView) findViewById(R.id.store_name);
            freeTag = (TextView) findViewById(R.id.tag_free);
            // The name label gets the same width as the icon, so its text fits within the cell.
            LayoutParams textParams = (LayoutParams) nameView.getLayoutParams();
            textParams.width = width;
            nameView.setLayoutParams(textParams);
            nameView.setVisibility(View.VISIBLE);
            freeTag.setVisibility(View.VISIBLE);

            downloadContainer = findViewById(R.id.rl_download_progress_parent);
            downloadProgress = (DownloadAnimProgressView) findViewById(R.id.download_progress_icon);
            downloadProgress.setAnimated(false);
            downloadContainer.setVisibility(View.VISIBLE);
            downloadContainer.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onDownloadClick(bean, iconView, null, resolveType(bean));
                    }
                }

            });

            FontHelper.applyFont(nameView, freeTag);
        }
    }

    /**
     * For the same bean, the result can differ between modes because mode 0 asks HomepageManager
     * and every other mode asks StoreDataManager.
     */
    public int resolveType(StoreOnlineBean bean) {
        int listMode = this.listMode;
        int type = 0;
        if (listMode == 0) {
            type = HomepageManager.getInstance().getType(bean);
        } else {
            type = StoreDataManager.getInstance().getType(bean);
        }
        return type;
    }

    /**
     * When a reused cell is rebound, the previous image load is cleared and any unfinished request
     * cancelled before resetImage shows the placeholder, so a late result for the old bean does
     * not land on the new one.
     */
    public void bind(StoreOnlineBean bean, int lineIndex, int listMode) {
        this.bean = bean;
        this.lineIndex = lineIndex;
        itemType = bean.getType();
        this.listMode = listMode;

        if (bean != null) {
            ImageLoader.with((Activity) getContext()).clear(iconView);
            ImageRequest request = DrawableUnwrapper.getRequest(iconView);
            if (request != null && !request.isFinished()) {
                request.cancel(CancelCause.BE_CANCELLED);
            }
            resetImage();

            String banner = bean.getBanner();
            // The query string is stripped only to test the extension; the banner URL that gets
            // displayed still includes its query.
            final String cleanBanner = StoreOnlineBean.removeQueryString(banner);
            if (!TextUtils.isEmpty(cleanBanner) && cleanBanner.endsWith(".gif")) {
                iconView.getOptions().setDecodeGif(true);
                // GIF banners turn on GIF decoding and, once loaded, set a loop count on the
                // unwrapped AnimatedDrawable; in both branches the shadow is revealed only after a
                // completed load.
                iconView.setDisplayListener(new DisplayListener() {
                    @Override
                    public void onStarted() {
                    }

                    @Override
                    public void onError(ErrorCause cause) {
                    }

                    @Override
                    public void onCancelled(CancelCause cause) {
                    }

                    @Override
                    public void onCompleted(Drawable drawable, ImageFrom from, ImageInfo info) {
                        // The callback's drawable argument is replaced with the drawable actually
                        // on the view, unwrapped, because the view may hold a wrapper around it.
                        drawable = DrawableUnwrapper.unwrap(iconView.getDrawable());
                        if (drawable != null && drawable instanceof AnimatedDrawable) {
                            ((AnimatedDrawable) drawable).setLoopCount(65535);
                        }

                        if (shadowView != null) {
                            shadowView.setVisibility(VISIBLE);
                        }
                    }
                });
                iconView.displayImage(banner);

            } else {
                // Decoding is turned off explicitly because the options object stays on the view
                // across binds, and an earlier GIF bind would have left it on.
                iconView.getOptions().setDecodeGif(false);
                iconView.setDisplayListener(new DisplayListener() {
                    @Override
                    public void onStarted() {
                    }

                    @Override
                    public void onCompleted(Drawable drawable, ImageFrom from, ImageInfo info) {
                        if (shadowView != null) {
                            shadowView.setVisibility(VISIBLE);
                        }
                    }

                    @Override
                    public void onError(ErrorCause cause) {
                    }

                    @Override
                    public void onCancelled(CancelCause cause) {
                    }

                });
                iconView.displayImage(banner);
            }

            if (!hideDownload) {
                nameView.setText(bean.getName());
            }

            // Modes 0 and 1 log the same show events by type, and any other listMode logs nothing.
            // Types 1, 3, 4 and 5 each have their own event names.
            if (listMode == 0) {
                if (resolveType(this.bean) == 1) {
                    Analytics.logEvent("filter"+"_"+"filter"+"_"+this.bean.getName());
                } else if (resolveType(this.bean) == 3) {
                    Analytics.logEvent("sticker"+"__"+this.bean.getName());
                    Analytics.logEvent("sticker"+"__"+this.bean.getName());
                    Analytics.logEvent("sticker"+"_"+"sticker"+"_"+this.bean.getName());
                } else if (resolveType(this.bean) == 4) {
                    Analytics.logEvent("background"+"__"+this.bean.getName());
                } else if (resolveType(this.bean) == 5) {
                    Analytics.logEvent("template"+"__"+this.bean.getName());
                    Analytics.logEvent("template"+"__"+this.bean.getName());
                    Analytics.logEvent("template"+"_"+"show"+"_"+this.bean.getName());
                }
            } else if (1 == listMode) {
                if (resolveType(this.bean) == 1) {
                    Analytics.logEvent("filter"+"_"+"filter"+"_"+this.bean.getName());
                } else if (resolveType(this.bean) == 3) {
                    Analytics.logEvent("sticker"+"__"+this.bean.getName());
                    Analytics.logEvent("sticker"+"__"+this.bean.getName());
                    Analytics.logEvent("sticker"+"_"+"sticker"+"_"+this.bean.getName());
                } else if (resolveType(this.bean) == 4) {
                    Analytics.logEvent("background"+"__"+this.bean.getName());
                } else if (resolveType(this.bean) == 5) {
                    Analytics.logEvent("template"+"__"+this.bean.getName());
                    Analytics.logEvent("template"+"__"+this.bean.getName());
                    Analytics.logEvent("template"+"_"+"show"+"_"+this.bean.getName());
                }
            }
        }
    }

    /**
     * Shows the default drawable as the background with no bitmap; the cell keeps this look until
     * the new banner loads.
     */
    public void resetImage() {
        if (iconView != null) {
            iconView.setBackgroundResource(R.drawable.default_image);
            iconView.setImageBitmap(null);
        }
    }

    public StoreOnlineBean getData() {
        return bean;
    }

    /**
     * Each callback reads the bean field when it fires rather than a captured copy, so events are
     * matched against whatever bean is bound at that moment.
     */
    private DownloadListener createDownloadListener() {
        return new DownloadListener() {

            @Override
            public String getPkgName() {
                return bean.getPkgName();
            }

            @Override
            public void onProgress(String pkgName, final int progress) {
                // Progress for other packages is ignored; matching updates move to the UI thread
                // unless the activity is finishing.
                if (!TextUtils.isEmpty(pkgName) && bean.getPkgName().equals(pkgName)) {
                    if (!activity.isFinishing()) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateProgress(progress, false);
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailed(String pkgName) {
                if (TextUtils.isEmpty(pkgName) || !bean.getPkgName().equals(pkgName)) {
                    return;
                }
                // post runs the work on this view's UI thread. The failure path shows a toast,
                // rebinds the same bean to reload the cell, and resets the progress view with -1.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (activity != null && !activity.isFinishing()) {
                            Toast.makeText(activity, getResources().getString(R.string.filter_download_failed), Toast.LENGTH_SHORT).show();
                            bind(bean, lineIndex, listMode);
                            updateProgress(-1, false);
                        }
                    }
                });
            }
        };
    }

    // 刷新贴图
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshSticker(StickerEvent event) {
        // A type 3 event for this package resets the button and re-registers a fresh download
        // listener. A type 1 event shows finished or idle depending on BaseConfigManager's
        // downloaded flag.
        if (bean != null) {
            if (TextUtils.equals(event.pkgName, bean.getPkgName())) {
                if (event.type == 3) {
                    updateProgress(-1, false);
                    if (downloadListener == null) {
                        downloadListener = createDownloadListener();
                    } else {
                        // The old listener is removed before the new one is added, so
                        // DownloadManager does not keep a stale listener for this cell.
                        DownloadManager.getInstance().removeListener(downloadListener);
                        downloadListener = createDownloadListener();
                    }
                    DownloadManager.getInstance().addListener(downloadListener);
                } else if (event.type == 1) {
                    if (BaseConfigManager.isDownloaded(bean.getPkgName())) {
                        updateProgress(100, false);
                    } else {
                        updateProgress(-1, false);
                    }
                }
            }
        }
    }

    // 刷新模板
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshTemplate(StoreEvent storeEvent) {
        if (bean != null) {
            // Only type 3 StoreEvents are handled here, and they get the same treatment as a type
            // 3 sticker event.
            if (storeEvent.type == 3) {
                if (TextUtils.equals(storeEvent.pkgName, bean.getPkgName())) {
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
        }
    }

    // 更新下载状态栏
    public void updateProgress(int progress, boolean isAttach) {
        getResources();

        // Progress values map to states: below 0 is idle, 0 starts the view, 1 to 99 animates
        // towards the value, and 100 or more is finished. For example, a listener reporting 40
        // while not attaching calls animateTo(40) unless an animation is already running.
        if (progress < 0) {
            downloadProgress.setState(0);
            if (isAttach) {
                downloadProgress.reset();
            }

            // A type of 0 from HomepageManager falls back to StoreDataManager.
            int type = HomepageManager.getInstance().getType(bean);
            if (type == 0) {
                type = StoreDataManager.getInstance().getType(bean);
            }

            if (!AdRewardController.canUse(bean, type)) {
            }

            // A bean with isDownloadOnGP whose package is already installed shows as finished even
            // in the idle state.
            if (bean.isDownloadOnGP() && PackageReceiver.isInstalled(bean.getPkgName())) {
                downloadProgress.setProgress(100);
                downloadProgress.showFinished(false);
            }
        } else if (progress == 0) {
            if (!downloadProgress.isStarted()) {
                downloadProgress.start();
            }
        } else if (progress >= 0 && progress < 100) {
            // isAttach is true only when called from onAttachedToWindow, where the view has just
            // been shown and its animation is restarted.
            if(isAttach) {
                downloadProgress.startAnimation();
            }
            if (!downloadProgress.isAnimating()) {
                downloadProgress.animateTo(progress);
            }
        } else if (progress >= 100) {
            // For an isDownloadOnGP package that is not yet installed, reaching 100 hands off to
            // PackageReceiver instead of showing finished. The type comes from the package name,
            // sticker as 3 and template as 5, and any other name is skipped.
            if (bean.isDownloadOnGP() && !PackageReceiver.isInstalled(bean.getPkgName())) {
                String pkgName = bean.getPkgName();
                int type = -1;
                if (pkgName.contains("com.melbera.plugin.sticker")) {
                    type = 3;
                } else if (pkgName.contains("com.melbera.plugin.template")) {
                    type = 5;
                }
                if (type != -1) {
                    PackageReceiver.runTask(pkgName, type, 3);
                }
            } else {
                downloadProgress.setProgress(100);
                // On attach, progress is cleared and showFinished receives false; a live update
                // passes true instead.
                if(isAttach) {
                    downloadProgress.clearProgress();
                    downloadProgress.showFinished(false);
                }else {
                	downloadProgress.showFinished(true);
                }
            }
        }
    }
    

    public void setImageResource(int res) {
        if (iconView != null) {
            iconView.setImageResource(res);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registration mirrors onDetachedFromWindow; attach and detach must stay paired or
        // EventBus keeps a reference to a detached view.
        if (!hideDownload) {
            EventBus.getDefault().register(this);

            // Nothing is registered with DownloadManager until a bean is bound. The state check
            // shows finished when BaseConfigManager reports the package downloaded, idle when the
            // manager's status is 1, and otherwise the manager's current progress.
            if (bean != null) {
                String rootId = bean.getPkgName();
                if (downloadListener == null) {
                    downloadListener = createDownloadListener();
                } else {
                    DownloadManager.getInstance().removeListener(downloadListener);
                    downloadListener = createDownloadListener();
                }
                DownloadManager.getInstance().addListener(downloadListener);

                if (BaseConfigManager.isDownloaded(rootId)) {
                    updateProgress(100, true);
                } else {
                    if (DownloadManager.getInstance().getStatus(rootId) == 1) {
                        updateProgress(-1, true);
                    } else {
                        updateProgress(DownloadManager.getInstance()
                                .getProgress(rootId), true);
                    }
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (!hideDownload) {
            EventBus.getDefault().unregister(this);
        }
        // The listener is removed whatever hideDownload is, while EventBus unregistration is
        // limited to cells that registered on attach.
        DownloadManager.getInstance().removeListener(downloadListener);
    }

}
