/*
 * Shows a horizontally paging banner carousel that advances on its own. The pager is sized from
 * the screen width and, in padded mode, clipped to rounded corners. setData copies the items,
 * builds or updates the pager adapter and starts the timer. scheduleAutoScroll posts a task on the
 * pager that calls scrollToNextPage, and each page selection or idle scroll state posts it again.
 * Window visibility and the public pause and resume calls go through a main-looper handler that,
 * one second later, either reschedules or removes the pending task. Page selections and clicks
 * become analytics events named from the banner's module, whose type depends on setIsFromMainPage.
 */
package com.melbera.camera.store.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melbera.camera.R;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.ui.entrance.view.AdItemBean;

import defaultpackage.Analytics;
import defaultpackage.AppInitializer2;
import defaultpackage.BannerItem;
import defaultpackage.BannerPagerAdapter;
import defaultpackage.DensityUtil;
import defaultpackage.HomepageManager;
import defaultpackage.ModuleItem;
import defaultpackage.ScreenUtils;
import defaultpackage.StoreDataManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class StoreBannerHeaderView extends FrameLayout {
    /**
     * Delay in milliseconds before advancing from a normal banner; it is static, so every instance
     * shares it.
     */
    private static long defaultInterval = 5000;
    /**
     * Delay for ad banners; each setData call replaces it for all instances with the value from
     * AppInitializer2.getAdInterval().
     */
    private static long adInterval = 5000;
    private ViewPager viewPager;
    private List<BannerItem> items;
    private LinearLayout indicatorLayout;
    private OnClickListener itemClickListener;
    private BannerPagerAdapter adapter;
    private boolean saveLayerClip = false;
    private Path clipPath;
    private Paint clipPaint;
    private boolean fromMainPage = false;
    // 为了适配大屏，左右有边距
    private boolean paddedLayout = false;
    // 是否裁剪自己的背景，适配小屏
    private boolean clipToPath = false;
    public static String mainPageType = "mainpage";

    public static String stickerType = "sticker";
    public static String filterType = "filter";
    public static String templateType = "template";
    public static String backgroundType = "background";

    private String fromWhere;

    private BannerClickListener bannerClickListener;

    /**
     * Real index saved by setData when data is replaced; the next scrollToNextPage jumps to the
     * page after it, then resets this to -1.
     */
    private int pendingPosition = -1;
    /**
     * Pager height computed in initViews and handed to the adapter as a fixed item height.
     */
    private int pagerHeight = 0;
    // 当前显示的item 位置，对应viewPager 虚拟位置
    private int currentRealPosition = -1;

    /**
     * Posted on the viewPager rather than on handler, so removeCallbacks on the pager is what
     * cancels it.
     */
    private Runnable autoScrollTask;
    private Handler handler;
    /**
     * Checked by scheduleAutoScroll; pauseAutoScroll clears it at once and resumeAutoScroll sets
     * it again.
     */
    private boolean autoScrollEnabled = true;

    /**
     * Runs on the main looper and holds the view weakly, so queued messages do not keep the view
     * alive. Message 0 reschedules the auto scroll task and message 1 removes it from the pager.
     */
    static class AutoScrollHandler extends Handler {
        WeakReference<StoreBannerHeaderView> viewRef;

        public AutoScrollHandler(StoreBannerHeaderView view) {
            super(Looper.getMainLooper());
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            StoreBannerHeaderView view = viewRef.get();
            if (view == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    view.scheduleAutoScroll();
                    break;
                case 1:
                    if (view.viewPager != null) {
                        view.viewPager.removeCallbacks(view.autoScrollTask);
                    }
                    break;
            }
        }
    }

    /**
     * Advances the banner by one page when it fires, as long as the view has not been collected.
     */
    static class AutoScrollTask implements Runnable {
        WeakReference<StoreBannerHeaderView> viewRef;

        public AutoScrollTask(StoreBannerHeaderView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().scrollToNextPage();
            }
        }
    }

    public StoreBannerHeaderView(Context context) {
        this(context, null);
    }

    public StoreBannerHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoreBannerHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.StoreBannerHeaderView);
            // Index 0 of the styleable array turns on the padded layout and index 1 the pre-21
            // path clip; both default to false.
            paddedLayout = ta.getBoolean(0, false);
            clipToPath = ta.getBoolean(1, false);
        }
        // 为避免内部类持有较大的运行周期长的对象（比如Activity），导致泄露，需要用Static
        autoScrollTask = new AutoScrollTask(this);
        handler = new AutoScrollHandler(this);
        initViews();
    }

    /**
     * Returns the real index of the shown banner. While it is still -1, it is derived from the
     * pager's current virtual item, so it stays -1 until both the pager and the adapter exist.
     */
    public int getCurrentRealPosition(){
        if (currentRealPosition == -1 && viewPager != null && adapter != null) {
            currentRealPosition = adapter.toRealPosition(viewPager.getCurrentItem());
        }
        return currentRealPosition;
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.store_banner_layout, this, true);
        viewPager = findViewById(R.id.store_banner_pager);

        ViewGroup.LayoutParams vParams = viewPager.getLayoutParams();
        // The pager fills the screen width with a 234:166 aspect; for a 1080 px width the height
        // is 1080 * 166 / 234 = 766 px after integer division.
        vParams.width = DensityUtil.getScreenWidth(getContext());
        vParams.height = vParams.width * 166 / 234;
        pagerHeight = vParams.height;

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Last virtual position selected, used when scrolling goes idle to detect the
            // stretched list's edges.
            private int lastPage = -1;
            // Set while the listener itself repositions the pager, so those selections neither
            // restart the timer nor report a show event.
            private boolean suppressSelect = false;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // With no items there is no real position to map.
                if (items.size() == 0) {
                    return;
                }
                currentRealPosition = adapter.toRealPosition(position);

                lastPage = position;
                if (!suppressSelect) {
                    // A real selection restarts the delay from zero and logs the banner show.
                    scheduleAutoScroll();
                    reportPosition(currentRealPosition);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A drag cancels the pending advance, so the timer cannot move the page while the
                // user is dragging.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    // DRAGGING
                    viewPager.removeCallbacks(autoScrollTask);
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // IDLE
                    // 滚动完成 开启下一次轮播
                    scheduleAutoScroll();
                    // 拨动过程结束，若当前的页面为拉伸列表的首、末处，则直接切换到无限轮播的中间
                    if (lastPage != -1 && (lastPage <= 2 || lastPage >= adapter.getCount() - 3)) {
                        // Within three pages of either end of the adapter's virtual range, the
                        // pager moves to the same real item shifted by the adapter's page offset;
                        // for example, real position 2 with an offset of 100 lands on virtual item
                        // 102.
                        int nextPos = adapter.toRealPosition(lastPage);
                        nextPos += adapter.getPageOffset();
                        suppressSelect = true;
                        // Both moves are unanimated and run under suppressSelect. Going through
                        // nextPos - 1 first means the final move always changes the item, so
                        // onPageSelected still updates lastPage and currentRealPosition to
                        // nextPos.
                        viewPager.setCurrentItem(nextPos - 1, false);
                        viewPager.setCurrentItem(nextPos, false);
                        suppressSelect = false;
                    }
                }
            }
        });
        indicatorLayout = findViewById(R.id.indicator_layout);
        items = new ArrayList<>();
        // Click handler given to the adapter; it acts only when the clicked view's tag is a
        // ModuleItem and a BannerClickListener is set.
        itemClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bannerClickListener != null && v.getTag() instanceof ModuleItem) {
                    StoreOnlineBean item = ((ModuleItem) v.getTag()).getModule();
                    // An unknown position (-1) is passed on as 0.
                    bannerClickListener.onBannerClick(item, fromWhere, currentRealPosition == -1 ? 0 : currentRealPosition);
                    String eventName = "";
                    // Type 1 gives a filter event name and type 3 a sticker one; any other type
                    // leaves the name empty.
                    if (getModuleType(item) == 1) {
                        eventName = "filter_banner_" + item.getName();
                    }
                    if (getModuleType(item) == 3) {
                        String realName = item.getName();
                        // Without a banner image, the sticker name comes from the first child
                        // module, or on the main page from that child's first child. For example,
                        // a main-page module with children [A], where A has children [B], logs
                        // sticker_banner_ plus B's name.
                        if (TextUtils.isEmpty(item.getBanner())) {
                            ArrayList<StoreOnlineBean> secondChildren = item.getChildModules();
                            if (secondChildren != null && secondChildren.size() > 0) {
                                StoreOnlineBean secondChild = secondChildren.get(0);
                                if (fromMainPage) {
                                    ArrayList<StoreOnlineBean> thirdChildren = secondChild.getChildModules();
                                    if (thirdChildren != null && thirdChildren.size() > 0) {
                                        StoreOnlineBean thirdChild = thirdChildren.get(0);
                                        if (thirdChild != null) {
                                            realName = thirdChild.getName();
                                        }
                                    }
                                } else {
                                    if (secondChild != null) {
                                        realName = secondChild.getName();
                                    }
                                }
                            }
                        }
                        eventName = "sticker_banner_" + realName;
                    }
                    if (fromMainPage) {
                        Analytics.logEvent(eventName);
                    } else {
                        Analytics.logEvent(eventName);
                    }
                    // The position-specific click event needs a source, while the plain click
                    // count is logged on every click.
                    if (!TextUtils.isEmpty(fromWhere)) {
                        Analytics.logBannerClick(fromWhere, currentRealPosition != -1 ? currentRealPosition : 0);
                    }
                    Analytics.logBannerClick();
                }
            }
        };
    }


    private void scrollToNextPage() {
        // A position saved by setData takes priority: the pager jumps, unanimated, to the item
        // after it; for example, pending 3 with page offset 100 gives 104. Otherwise the pager
        // smooth-scrolls one item forward, and onPageSelected then schedules the next run.
        boolean hasPending = pendingPosition != -1 ? true : false;
        if (hasPending) {
            int nextPos = pendingPosition;
            nextPos += adapter.getPageOffset();
            nextPos += 1;
            viewPager.setCurrentItem(nextPos, false);
            pendingPosition = -1;
        } else {
            int nextPos = viewPager.getCurrentItem();
            nextPos++;
            viewPager.setCurrentItem(nextPos, true);
        }
    }

    public void setData(List<BannerItem> bList) {
        // Only a replacement of non-empty data remembers where the carousel was, so the next tick
        // continues after that banner instead of from the adapter's start.
        if (items != null && items.size() > 0) {
            pendingPosition = currentRealPosition;
        }
        // Copied, so later changes to the caller's list do not reach the adapter.
        items = new ArrayList<>(bList);
        int margin = getResources().getDimensionPixelSize(R.dimen.store_indicator_margin);
        int len = items.size();
        if (len > 1) {
            indicatorLayout.removeAllViews();
            indicatorLayout.setVisibility(GONE);
            if (indicatorLayout.getVisibility() == VISIBLE) {
                for (int j = 0; j < len; j++) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER_VERTICAL;
                    ImageView indicatorView = new ImageView(getContext());
                    indicatorView.setScaleType(ImageView.ScaleType.CENTER);
                    if (j != len - 1) {
                        params.rightMargin = margin;
                    }
                    indicatorLayout.addView(indicatorView, params);
                }
            }

        } else {
            // A single banner, or none, needs no indicator.
            indicatorLayout.setVisibility(GONE);
        }
        // Refreshes the shared ad delay before the timer is restarted below.
        adInterval = AppInitializer2.getAdInterval();
        // Cancels any advance still pending for the old data.
        viewPager.removeCallbacks(autoScrollTask);
        // The adapter is built only once; later calls hand it the new list through updateData.
        if (adapter == null) {
            adapter = new BannerPagerAdapter(getContext(), items, itemClickListener);
            // 写死item 高度
            adapter.setItemHeight(pagerHeight);
            viewPager.setAdapter(adapter);
            if (items.size() > 0) {
                // Starts at the adapter's page offset, the same shift used when jumping back from
                // the edges.
                int startPos = adapter.getPageOffset();
                viewPager.setCurrentItem(startPos);
            }
        } else {
            adapter.updateData(items);
        }
        scheduleAutoScroll();
    }

    private void scheduleAutoScroll() {
        // Does nothing until initViews has set up the pager and the list.
        if (viewPager == null || items == null) {
            return;
        }
        if (autoScrollEnabled) {
            // Two or more items start the timer. A single item never scrolls and instead logs one
            // show event per call, and an empty list does nothing.
            if (items.size() > 1) {
                viewPager.removeCallbacks(autoScrollTask);
                BannerItem currentItem = null;
                // The current item's class picks the delay: an AdItemBean waits adInterval and
                // anything else waits defaultInterval. An unknown position (-1) falls back to the
                // default.
                if (currentRealPosition >= 0 && currentRealPosition < items.size()) {
                    currentItem = items.get(currentRealPosition);
                }
                if (currentItem != null && currentItem instanceof AdItemBean) {
                    viewPager.postDelayed(autoScrollTask, adInterval);
                } else {
                    viewPager.postDelayed(autoScrollTask, defaultInterval);
                }
            } else if (items.size() == 1) {
                if (!TextUtils.isEmpty(fromWhere)) {
                    Analytics.logBannerShow(fromWhere, 0);
                }
                Analytics.logBannerShow();
            }
        }
    }

    private void reportPosition(int position) {
        // only report while the window has focus
        if (!hasWindowFocus()) {
            return;
        }
        // The bounds check drops positions that fall outside the current list.
        int size = items.size();
        if (position >= 0 && position < size) {
            reportBanner(items.get(position));
        }
    }

    /**
     * Uses the same naming as the click handler: module type 1 logs filter_banner_ plus the name,
     * and type 3 logs sticker_banner_ plus the name, or a child's name when there is no banner
     * image. Items that are not a ModuleItem log nothing.
     */
    private void reportBanner(BannerItem item) {
        if (item instanceof ModuleItem) {
            StoreOnlineBean module = ((ModuleItem) item).getModule();
            String eventName = "";
            if (getModuleType(module) == 1) {
                eventName = "filter_banner_" + module.getName();
            } else if (getModuleType(module) == 3) {
                String realName = module.getName();
                if (TextUtils.isEmpty(module.getBanner())) {
                    ArrayList<StoreOnlineBean> secondChildren = module.getChildModules();
                    if (secondChildren != null && secondChildren.size() > 0) {
                        StoreOnlineBean secondChild = secondChildren.get(0);
                        if (fromMainPage) {
                            ArrayList<StoreOnlineBean> thirdChildren = secondChild.getChildModules();
                            if (thirdChildren != null && thirdChildren.size() > 0) {
                                StoreOnlineBean thirdChild = thirdChildren.get(0);
                                if (thirdChild != null) {
                                    realName = thirdChild.getName();
                                }
                            }
                        } else {
                            if (secondChild != null) {
                                realName = secondChild.getName();
                            }
                        }
                    }
                }
                eventName = "sticker_banner_" + realName;
            }
            if (fromMainPage) {
                Analytics.logEvent(eventName);
            } else {
                Analytics.logEvent(eventName);
            }
            if (!TextUtils.isEmpty(fromWhere)) {
                // Logged with currentRealPosition, which onPageSelected has just set to the
                // reported position.
                Analytics.logBannerShow(fromWhere, currentRealPosition);
            }
            Analytics.logBannerShow();
        }
    }

    /**
     * The type comes from HomepageManager or StoreDataManager depending on fromMainPage, so
     * setIsFromMainPage must be called before clicks and selections for event names to use the
     * right source.
     */
    public int getModuleType(StoreOnlineBean storeOnlineBean) {
        if (fromMainPage) {
            return HomepageManager.getInstance().getType(storeOnlineBean);
        } else {
            return StoreDataManager.getInstance().getType(storeOnlineBean);
        }
    }

    public void setFromWhere(String fromWhere) {
        this.fromWhere = fromWhere;
    }

    public void setIsFromMainPage(boolean fromMainPage) {
        this.fromMainPage = fromMainPage;
    }

    public void setBannerClickListener(BannerClickListener bannerClickListener) {
        this.bannerClickListener = bannerClickListener;
    }

    /**
     * Cancels the pending advance and every queued handler message without changing
     * autoScrollEnabled, so a later page selection or setData can start the timer again.
     */
    public void stopAutoScroll() {
        viewPager.removeCallbacks(autoScrollTask);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Sets the pager to the screen width, less 48 dp when padded, and to the given height;
     * pagerHeight and the adapter's item height stay as set in initViews.
     */
    public void setBannerHeight(int mPhotoHeight) {
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        if (paddedLayout) {
            params.width = ScreenUtils.screenWidth - DensityUtil.dpToPx(getContext(), 48.0F);
        } else {
            params.width = ScreenUtils.screenWidth;
        }
        params.height = mPhotoHeight;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (saveLayerClip && clipPath != null) {
            int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            super.dispatchDraw(canvas);
            canvas.drawPath(clipPath, clipPaint);
            canvas.restoreToCount(count);
            return;
        }
        // Before API 21, the children are clipped to the rounded path when clipToPath is set, and
        // the padded layout adds an anti-aliasing and bitmap-filtering draw filter. clipPath
        // exists only after onSizeChanged has run in padded mode.
        if (Build.VERSION.SDK_INT < 21 && clipPath != null) {
            if (clipToPath) {
                canvas.clipPath(clipPath);
            }
            if (paddedLayout) {
                PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                canvas.setDrawFilter(pfd);
            }
        }
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilt on each size change so the rounded rectangle matches the new bounds; all eight
        // radii (x and y for four corners) are 5.5 dp.
        if (paddedLayout) {
            clipPath = new Path();
            int r = DensityUtil.dpToPx(getContext(), 5.5f);
            float[] rArray = new float[8];
            for (int i = 0; i < 8; i++) {
                rArray[i] = r;
            }
            clipPath.addRoundRect(new RectF(0, 0, w, h), rArray, Path.Direction.CW);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Only VISIBLE and GONE are handled; INVISIBLE leaves the timer as it is.
        if (visibility == View.VISIBLE) {
            resumeAutoScroll();
        } else if (visibility == GONE) {
            pauseAutoScroll();
        }
    }

    /**
     * Disables scheduling at once but removes the already posted task only after 1000 ms, through
     * message 1; any queued resume message is dropped first.
     */
    public void pauseAutoScroll() {
        handler.removeMessages(0);
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 1000);
        autoScrollEnabled = false;
    }

    /**
     * Ignored unless the window is visible. Otherwise it re-enables scheduling and restarts the
     * timer 1000 ms later through message 0, dropping any queued pause removal.
     */
    public void resumeAutoScroll() {
        if (getWindowVisibility() == VISIBLE) {
            handler.removeMessages(0);
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(0, 1000);
            autoScrollEnabled = true;
        }
    }


    public interface BannerClickListener {
        void onBannerClick(StoreOnlineBean storeOnlineBean, String fromWhere, int position);
    }
}
