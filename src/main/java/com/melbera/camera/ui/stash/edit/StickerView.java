/*
 * A bottom sticker panel: a horizontal strip of package buttons sits above a ViewPager of sticker
 * pages, with a per-package page indicator. loadStickers waits until the StickerManager reports it
 * is loaded, showing a loading dialog until then. It then runs initViews, which builds or rebuilds
 * the pages through EditState.buildPages together with packageMap, and selectPackage, which moves
 * the pager to a package's first page. Page changes go through onPageChanged to buildIndicator or
 * updateIndicatorSelection. Emoji and gif picks, show, hide and the more button are reported to a
 * StickerViewListener. Pending values such as selectedPackageName, gifTitle and the two auto
 * scroll positions are reset after the next build or selection uses them.
 */
package com.melbera.camera.ui.stash.edit;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.b1.b2.b3.ui.view.RoundImageView;
import com.ox.component.ui.widget.ripple.RippleImageView;
import com.melbera.camera.R;
import com.melbera.camera.model.EmojiBean;
import com.melbera.camera.ui.image.StickerGifBarView;
import com.melbera.camera.ui.image.edit.StickerIndicatorView;
import com.melbera.camera.ui.image.emoji.EmojiCheckableItem;
import com.melbera.camera.ui.image.emoji.EmojiItem;
import com.melbera.camera.widget.LineIndicator;
import com.melbera.camera.widget.LoadingView;

import defaultpackage.StickerDirectory;
import defaultpackage.Analytics;
import defaultpackage.AppContext;
import defaultpackage.StickerPage;
import defaultpackage.ItemClickHelper;
import defaultpackage.StickerInfo;
import defaultpackage.GuideHelper;
import defaultpackage.StickerPagerAdapter;
import defaultpackage.StickerManager;
import defaultpackage.CameraSettings;
import defaultpackage.PackageInfo2;
import defaultpackage.DensityUtil;
import defaultpackage.EditState;
import defaultpackage.StickerButtonAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class StickerView extends LinearLayout implements StickerPagerAdapter.SelectedPackageProvider {
    /**
     * Keyed by package name and read after each buildPages call for that package's start index in
     * the pager and its page count; LinkedHashMap keeps insertion order, so its first key is the
     * fallback package when the current one disappears after a rebuild.
     */
    private LinkedHashMap<String, PackageInfo2> packageMap;
    /**
     * One entry per ViewPager position, so stickerPages.get(i).getPackageName() tells which
     * package pager item i belongs to.
     */
    private ArrayList<StickerPage> stickerPages;
    /**
     * Updated only after onPageChanged returns, so while onPageChanged runs it still holds the
     * previously selected position.
     */
    private int currentPage;
    private ViewPager stickerPager;
    private LinearLayout indicatorLayout;
    private RecyclerView buttonList;
    private StickerButtonAdapter buttonAdapter;
    private LinearLayoutManager buttonLayoutManager;
    private StickerIndicatorView stickerIndicatorView;
    private Animation bottomInAnimation;
    private Animation bottomOutAnimation;
    private View bottomBgView;

    /**
     * Guards the one-time view lookup and listener wiring in initViews; reloadStickers returns
     * early while it is false.
     */
    private boolean initialized;
    private static final String DEFAULT_PKGNAME = "com.melbera.photoeditor.sticker.inside.emoji";
    /**
     * Records which kind of indicator buildIndicator last put into indicatorLayout;
     * updateIndicatorSelection uses it to decide how to cast the layout's children.
     */
    private boolean useLineIndicator = false;
    private StickerViewListener viewListener;
    private StickerManager stickerManager;
    /**
     * Only read by the dismiss button handler.
     */
    private int sourceType = 3;
    private Activity activity;
    /**
     * Empty means no pending choice; selectPackage clears it, so a value set by setSelectPakName
     * is applied once.
     */
    private String selectedPackageName = "";
    private StickerPagerAdapter pagerAdapter;
    private GuideHelper stickerDialog;
    /**
     * Must be set before the first initViews, because the panel's light or dark styling is chosen
     * only during that first pass.
     */
    private Bitmap stickerBackground;
    public void setStickerBackground(Bitmap bg) {
        this.stickerBackground = bg;
    }
    public void setSourceType(int type) {
        this.sourceType = type;
    }
    private String gifTitle = "";
    private LineIndicator lineIndicator;
    private RippleImageView moreButton;
    private RippleImageView dismissButton;
    /**
     * Counts showLoading calls not yet matched by hideLoading; the dialog is dismissed only when
     * the count drops back to zero.
     */
    private AtomicInteger loadingCount = new AtomicInteger(0);                 // 加载中的计数器
    private ProgressDialog loadingDialog;                                 // 加载中
    /**
     * -1 means nothing pending; otherwise it is handed to the pager adapter on the next page build
     * and then reset.
     */
    private int gifAutoScrollPosition = -1;
    /**
     * -1 means nothing pending; otherwise it is an item position that selectPackage turns into a
     * page by dividing by 8.
     */
    private int stickerAutoScrollPosition = -1;
    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The context is cast to Activity, so inflating this view with a non-Activity context throws
     * ClassCastException.
     */
    public StickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        activity = (Activity) context;
        packageMap = new LinkedHashMap<>();
    }

    public void refresh() {
        loadStickers();
    }

    /**
     * The single entry point for filling and showing the panel; refresh and the loading dialog's
     * dismiss listener both call it.
     */
    private void loadStickers() {
        // If the manager is missing or not yet loaded, only the loading dialog is shown; its
        // dismiss listener calls loadStickers again, so the build resumes once hideLoading brings
        // the counter to zero.
        if (stickerManager == null || !stickerManager.isLoaded()) {
            showLoading();
            return;
        }
        initViews();
        // With no packages nothing is selected, but the panel is still shown; otherwise a pending
        // selectedPackageName wins only if the button strip contains it, else the first button's
        // package is used.
        if (EditState.getInstance().getStickerPackages().size() != 0) {
            if (hasSelectedPackage() && buttonAdapter.getPackageNames().contains(selectedPackageName)) {
                selectPackage(selectedPackageName, true);
            }else{
                selectPackage(buttonAdapter.getPackageNames().get(0), true);
            }
        }
        setPanelVisible(true, true);
    }

    private void initViews() {
        if (!initialized) {
            stickerIndicatorView = (StickerIndicatorView) findViewById(R.id.sticker_indicator_view);
            bottomBgView = findViewById(R.id.sticker_bottom_bg);
            moreButton = (RippleImageView) findViewById(R.id.btn_sticker_more);

            // A background bitmap selects the translucent style, with the blurred image, a masked
            // bottom bar and the dark add icon; without one, the blur view is hidden and solid
            // colors are used.
            if (stickerBackground != null) {
                ((RoundImageView)findViewById(R.id.sticker_panel_blur_bg)).setImageBitmap(stickerBackground);
                stickerIndicatorView.setBg(stickerBackground);
                stickerIndicatorView.setVisibility(View.VISIBLE);
                bottomBgView.setBackgroundColor(getResources().getColor(R.color.white_top_mask_color));
                moreButton.setBackgroundColor(getResources().getColor(R.color.white_top_mask_color));
                moreButton.setImageResource(R.drawable.icon_sticker_add_black);
            }else{
                findViewById(R.id.sticker_panel_blur_bg).setVisibility(View.GONE);
                bottomBgView.setBackgroundColor(getResources().getColor(R.color.sticker_bg));
                moreButton.setBackgroundColor(getResources().getColor(R.color.transpant));
                moreButton.setImageResource(R.drawable.icon_sticker_add);
            }

            stickerPager = (ViewPager) findViewById(R.id.vp_stash_sticker);
            indicatorLayout = (LinearLayout) findViewById(R.id.indicator_layout);
            dismissButton = (RippleImageView) findViewById(R.id.iv_sticker_dismiss);
            buttonList = (RecyclerView) findViewById(R.id.sticker_button_list);
            buttonLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
            buttonList.setLayoutManager(buttonLayoutManager);
            // Shifts the indicator view by the opposite of each horizontal scroll, so it stays
            // under its button as the strip moves.
            buttonList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    stickerIndicatorView.scrollBy((float) -dx);
                }
            });

            buttonAdapter = new StickerButtonAdapter();
            buttonAdapter.setData(EditState.getInstance().getStickerPackages());
            // With a background bitmap, the checked and normal button states share one drawable,
            // so only the indicator view marks the choice.
            if (stickerBackground != null) {
                buttonAdapter.setItemBackgrounds(activity.getResources().getDrawable(R.drawable.sticker_btn_normal_bg), activity.getResources().getDrawable(R.drawable.sticker_btn_normal_bg));
            }else{
                buttonAdapter.setItemBackgrounds(activity.getResources().getDrawable(R.drawable.sticker_btn_normal_bg), activity.getResources().getDrawable(R.drawable.sticker_btn_check_bg));
            }
            // Clicks on the checked button or on any view that is not an EmojiCheckableItem are
            // ignored; otherwise the button is checked, the strip scrolls to it and selectPackage
            // runs with scrollIndicator false, because the strip is already being scrolled here.
            new ItemClickHelper(buttonList, buttonAdapter).setOnItemClickListener(new ItemClickHelper.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView parent, View view, int position, long id) {
                    if (!(view instanceof EmojiCheckableItem) || position == buttonAdapter.getCheckedPosition()) {
                        return;
                    }
                    EmojiCheckableItem item = (EmojiCheckableItem) view;
                    buttonAdapter.setCheckedPosition(position);
                    stickerIndicatorView.setCurrentIndex(position);
                    buttonList.smoothScrollToPosition(position);
                    selectPackage(item.getPackageName(), false);
                }
            });
            buttonList.setAdapter(buttonAdapter);

            // Returns true for every event, so touches on this area never reach views below it,
            // and only ACTION_DOWN hides the panel.
            findViewById(R.id.touch_outside).setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        setPanelVisible(false, true);
                    }
                    return true;
                }
            });

            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewListener != null) {
                        viewListener.onMoreClick();
                    }
                }
            });

            dismissButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setPanelVisible(false, true);

                    if (sourceType == 3) {
                        Analytics.logEvent(" temp_stickers_down_click");
                    }
                    else {
                        Analytics.logEvent(" temp_stickers_down_click");
                    }
                }
            });
            // onPageChanged runs before currentPage is updated, because it compares the old
            // position with the new one.
            stickerPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    onPageChanged(position);
                    currentPage = position;
                    //表示选择的是下载emoji的页面，则打一次点
                    if (position == stickerPages.size() - 1) {
                        Analytics.logEvent(" sticker_emoji_download_show");
                    }
                }
            });

            // The StickerInfo is looked up by the emoji's package name, and only emojis whose
            // package is available reach the listener; the analytics event fires only for pages
            // past index 12 that are not the last page.
            AdapterView.OnItemClickListener emojiListener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (view instanceof EmojiItem) {
                        EmojiBean bean = ((EmojiItem) view).getItemData();
                        StickerInfo stickerInfo = EditState.getInstance().getStickerInfoMap().get(bean.getPackageName());
                        if (stickerInfo.isAvailable()) {
                            if (viewListener != null) {
                                viewListener.onEmojiSelected(bean);
                            }
                            if (currentPage > 12 && currentPage != stickerPages.size() - 1) {
                                Analytics.logEvent(" sticker_emoji_download_emoji_click");
                            }
                        }
                    }
                }
            };

            StickerGifBarView.OnGifItemClickListener gifListener = new StickerGifBarView.OnGifItemClickListener() {
                @Override
                public void onGifSelected(String url) {
                    if (viewListener != null) {
                        viewListener.onGifSelected(url);
                    }
                }
            };

            // Rebuilds the page list and passes packageMap with it; everything after this reads
            // start indices and page counts from packageMap.
            stickerPages = EditState.getInstance().buildPages(StickerDirectory.load(activity), packageMap);

            // Assumes buildPages returned at least one page, since get(0) throws on an empty list.
            EditState.getInstance().setDefaultPage(stickerPages.get(0));

            pagerAdapter = new StickerPagerAdapter(getContext(), stickerPages, emojiListener, gifListener, this);
            // The gif auto scroll position is passed on once and reset to -1, so later rebuilds do
            // not apply it again.
            pagerAdapter.setGifAutoScrollPosition(gifAutoScrollPosition);
            gifAutoScrollPosition = -1;
            stickerPager.setAdapter(pagerAdapter);
            initialized = true;
        } else {
            buttonAdapter.setData(EditState.getInstance().getStickerPackages());

            // Example: the pager is at item 7 and its package starts at 5, so itemIdx is 2; if the
            // package starts at 9 after the rebuild, selectPackagePage goes to item 11.
            int currentItem = stickerPager.getCurrentItem();
            StickerPage page = stickerPages.get(currentItem);

            //这个packageName表示当前widget显示的是哪一个贴纸包/
            String packageName = page.getPackageName();

            //currentItem表示当前widget的显示位置的索引，packageMap.get(packageName).getStartIndex()表示当前widget显示的包在底层排列顺序中的起始索引
            int itemIdx = currentItem - packageMap.get(packageName).getStartIndex();

            stickerPages = EditState.getInstance().buildPages(StickerDirectory.load(activity), packageMap);

            // Detaching the adapter before setPages and attaching it again makes the ViewPager
            // drop its old pages and create them again from the new list.
            stickerPager.setAdapter(null);
            pagerAdapter.setPages(stickerPages);
            pagerAdapter.setGifAutoScrollPosition(gifAutoScrollPosition);
            gifAutoScrollPosition = -1;
            stickerPager.setAdapter(pagerAdapter);

            // If the package is gone after the rebuild, the first key in packageMap's iteration
            // order is used and the pager moves to absolute item 0; an empty map leaves the
            // selection unchanged.
            PackageInfo2 packageInfo = packageMap.get(packageName);
            if(packageInfo != null)
                selectPackagePage(packageName, packageInfo.getStartIndex() + itemIdx);
            else {

                packageInfo = packageMap.get(packageName);
                if(packageInfo == null) {
                    Iterator<String> pkgNames = packageMap.keySet().iterator();

                    boolean result = pkgNames.hasNext();
                    String pkgName = DEFAULT_PKGNAME;
                    if (result) {
                        pkgName = pkgNames.next();
                        packageInfo = packageMap.get(pkgName);
                    }
                    if (packageInfo != null) {
                        selectPackagePage(pkgName, 0);
                    }
                }else{
                    selectPackagePage("com.melbera.photoeditor.sticker.inside.emoji", 0);
                }
            }
        }
    }

    /**
     * scrollPage is an absolute pager position; the indicator gets it relative to the package's
     * start index, and the pager jumps there without a smooth scroll.
     */
    private void selectPackagePage(String packageName, int scrollPage) {
        // 这个scrollPage 是在底层的排列顺序
        buildIndicator(packageName, scrollPage - packageMap.get(packageName).getStartIndex(), true);
        stickerPager.setCurrentItem(scrollPage, false);
    }

    /**
     * The indicator is built for page 0 of the package before any pending auto scroll offset is
     * added to the pager position.
     */
    public void selectPackage(String packageName, boolean scrollIndicator) {
        buildIndicator(packageName, 0, scrollIndicator);
        int scrollPage = packageMap.get(packageName).getStartIndex();
        if (stickerAutoScrollPosition != -1) {
            // The position becomes a page by integer division by 8 and is used only if that page
            // exists. Example: position 20 gives page 2 (20 / 8); a package with at least 3 pages
            // goes to start + 2, one with fewer stays at its start.
            scrollPage += (stickerAutoScrollPosition / 8 + 1 > packageMap.get(packageName).getPageCount() ? 0 : (stickerAutoScrollPosition / 8));
            stickerAutoScrollPosition = -1;
        }
        stickerPager.setCurrentItem(scrollPage, false);
        // Clears the pending choice so the next load or reload does not apply it again.
        if (hasSelectedPackage()) {
            selectedPackageName = "";
        }

        // For the gif package with a pending title, the keyword is applied after 100 ms, and the
        // pager's first child is cast to StickerGifBarView; the title is cleared once it has been
        // applied.
        if ("com.melbera.photoeditor.sticker.gif".equals(packageName) && !TextUtils.isEmpty(this.gifTitle)) {
            stickerPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    StickerGifBarView gifBarView = (StickerGifBarView) stickerPager.getChildAt(0);
                    gifBarView.applyKeyword(gifTitle);
                    gifTitle = "";
                }
            }, 100);
        }
    }

    // 这里的position 代表的是目前所在的最外层的view的所在的索引
    private void onPageChanged(int position) {
        // Position 0 hides the dots and only syncs the button strip. For later positions, two
        // pages belong to the same package when their packages share a start index; then only the
        // highlight moves, otherwise the indicator is rebuilt. A currentPage past the end of a
        // shrunk page list also forces a rebuild. The dot index is position minus the start index,
        // so with a package starting at 4, position 6 lights dot 2.
        if (position == 0) {
            indicatorLayout.setVisibility(View.GONE);
            scrollButtonTo(stickerPages.get(position).getPackageName());
        } else if (position > 0) {
            indicatorLayout.setVisibility(View.VISIBLE);
            if (currentPage >= 0) {
                if (currentPage >= stickerPages.size()) {
                    StickerPage page = stickerPages.get(position);
                    buildIndicator(page.getPackageName(), position - packageMap.get(page.getPackageName()).getStartIndex(), true);
                } else {
                    StickerPage lastPage = stickerPages.get(currentPage);
                    StickerPage page = stickerPages.get(position);
                    if (packageMap.get(lastPage.getPackageName()).getStartIndex() == packageMap.get(page.getPackageName()).getStartIndex()) {
                        // 表示在同一个列表中
                        updateIndicatorSelection(position - packageMap.get(page.getPackageName()).getStartIndex());
                    } else {
                        buildIndicator(page.getPackageName(), position - packageMap.get(page.getPackageName()).getStartIndex(), true);
                    }
                }
            } else {
                StickerPage page = stickerPages.get(position);
                updateIndicatorSelection(position - packageMap.get(page.getPackageName()).getStartIndex());
            }
        }
    }

    // 构建页面指示器：少于20页用点指示，否则用位移线指示器
    private void buildIndicator(final String packageName, int currentPage, boolean scrollBar) {
        // scrollBar also scrolls the button strip to the package; the gif package gets no
        // indicator at all.
        if (scrollBar) {
            scrollButtonTo(packageName);
        }
        // 表示这个整个的是gif
        if ("com.melbera.photoeditor.sticker.gif".equals(packageName)) {
            indicatorLayout.setVisibility(View.GONE);
        } else {
            indicatorLayout.setVisibility(View.VISIBLE);
            int count = packageMap.get(packageName).getPageCount();
            // Old indicator views are removed before the page count check, so a one-page package
            // leaves an empty but visible layout, and useLineIndicator keeps its previous value.
            indicatorLayout.removeAllViews();
            // For these two packages, dot 0 uses the recent icon instead of the normal one.
            boolean recently = packageName.equals("com.melbera.camera.extra.emoji") || packageName.equals("com.melbera.emoji");
            if (count == 1) {
                return;
            }
            // 如果指示器的个数不少于20的话，则使用LineIndicator指示
            // 表示如果小于20的话，则使用点指示
            if (count < 20) {
                useLineIndicator = false;
                int margin = getResources().getDimensionPixelSize(R.dimen.image_edit_emoji_indicator_margin);
                // Every dot except the last gets the right margin, so the row has no trailing gap;
                // the on icon goes to the dot whose index equals currentPage.
                for (int i = 0; i < count; i++) {
                    if (i != count - 1) {
                        ImageView indicatorView = new ImageView(getContext());
                        indicatorView.setScaleType(ImageView.ScaleType.CENTER);

                        // 表示现在在当前页面，则展示点亮的点点点
                        if (i == currentPage) {
                            // 如果在最近更新的数组中的话，则在最近更新的数组中设置点亮的图标
                            if (recently && i == 0) {
                                indicatorView.setImageResource(R.drawable.stash_emoji_indicator_recent_on);
                            } else {
                                indicatorView.setImageResource(R.drawable.stash_emoji_indicator_current_on);
                            }
                        } else {
                            if (recently && i == 0) {
                                indicatorView.setImageResource(R.drawable.stash_emoji_indicator_recent_off);
                            } else {
                                indicatorView.setImageResource(R.drawable.stash_emoji_indicator_current_off);
                            }
                        }
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.rightMargin = margin;
                        indicatorLayout.addView(indicatorView, params);
                    } else {
                        ImageView indicatorView = new ImageView(getContext());
                        indicatorView.setScaleType(ImageView.ScaleType.CENTER);
                        if (i == currentPage) {
                            if (recently && i == 0) {
                                indicatorView.setImageResource(R.drawable.stash_emoji_indicator_recent_on);
                            } else {
                                indicatorView.setImageResource(R.drawable.stash_emoji_indicator_current_on);
                            }
                        } else {
                            if (recently && i == 0) {
                                indicatorView.setImageResource(R.drawable.stash_emoji_indicator_recent_off);
                            } else {
                                indicatorView.setImageResource(R.drawable.stash_emoji_indicator_current_off);
                            }
                        }
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        indicatorLayout.addView(indicatorView, params);
                    }
                }
                // 如果触摸到点点点点区域的话，则直接使用禁止滑动操作，不使用滑动切换。
                indicatorLayout.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
            } else {
                useLineIndicator = true;
                // A new LineIndicator replaces the field each time, so lineIndicator refers to the
                // most recently built one; its width is the screen width minus 40 dp.
                lineIndicator = new LineIndicator(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.width = DensityUtil.getScreenWidth(AppContext.get()) - DensityUtil.dip2px(AppContext.get(), 40.0F);
                lineIndicator.setLayoutParams(params);
                lineIndicator.setCurrentPage(currentPage);
                lineIndicator.setPageCount(count);
                lineIndicator.setPkgName(packageName);

                lineIndicator.setColors(getResources().getColor(R.color.indicator_cursor_color_white), getResources().getColor(R.color.indicator_cursor_color_white));
                // The package name is read from the indicator itself, so its pages map back to the
                // pager as that package's start index plus position.
                lineIndicator.setOnPageChangeListener(new LineIndicator.OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        stickerPager.setCurrentItem(packageMap.get(lineIndicator.getPkgName()).getStartIndex() + position);
                    }
                });
                indicatorLayout.addView(lineIndicator);
                // Touches on the layout are forwarded to the line indicator, which lets a drag on
                // it choose a page.
                indicatorLayout.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return lineIndicator.onTouchEvent(event);
                    }
                });
            }
        }
    }


    /**
     * Posted so it runs after any pending layout, such as new adapter data; a package missing from
     * the strip, where getPositionOf gives -1, moves nothing.
     */
    public void scrollButtonTo(final String packageName) {
        buttonList.post(new Runnable() {
            @Override
            public void run() {
                int currentIndex = buttonAdapter.getPositionOf(packageName);
                if (currentIndex != -1) {
                    buttonList.smoothScrollToPosition(currentIndex);
                    stickerIndicatorView.setCurrentIndex(currentIndex);
                }
            }
        });
    }

    // 更新当前视图颜色索引
    private void updateIndicatorSelection(int index) {
        // The package is taken from the pager's current item rather than passed in, so this must
        // run after the pager has moved.
        String packageName = stickerPages.get(stickerPager.getCurrentItem()).getPackageName();
        // Dots are recolored by index, with the same recent-icon rule as buildIndicator; for the
        // line indicator, child 0 is assumed to be the LineIndicator that buildIndicator added.
        if (!useLineIndicator) {
            int count = indicatorLayout.getChildCount();
            boolean recently = packageName.equals("com.melbera.camera.extra.emoji") || packageName.equals("com.melbera.emoji");
            for (int i = 0; i < count; i++) {
                if (i == index) {
                    if (recently && i == 0) {
                        ((ImageView) indicatorLayout.getChildAt(i)).setImageResource(R.drawable.stash_emoji_indicator_recent_on);
                    } else {
                        ((ImageView) indicatorLayout.getChildAt(i)).setImageResource(R.drawable.stash_emoji_indicator_current_on);
                    }
                } else {
                    if (recently && i == 0) {
                        ((ImageView) indicatorLayout.getChildAt(i)).setImageResource(R.drawable.stash_emoji_indicator_recent_off);
                    } else {
                        ((ImageView) indicatorLayout.getChildAt(i)).setImageResource(R.drawable.stash_emoji_indicator_current_off);
                    }
                }
            }
        } else {
            ((LineIndicator) indicatorLayout.getChildAt(0)).jumpToPage(index);
        }
    }


    /**
     * Does nothing before initViews has run once. The checked package is read before setData
     * replaces the strip's data; the selection order is the pending selectedPackageName, then the
     * previously checked package, then the first button, each used only if the strip still
     * contains it.
     */
    public void reloadStickers() {
        if (!initialized) {
            return;
        }
        String lastSelectPkgName = buttonAdapter.getCheckedPackageName();
        buttonAdapter.setData(EditState.getInstance().getStickerPackages());
        stickerPages = EditState.getInstance().buildPages(StickerDirectory.load(activity), packageMap);
        stickerPager.setAdapter(null);
        pagerAdapter.setPages(stickerPages);
        pagerAdapter.setGifAutoScrollPosition(gifAutoScrollPosition);
        gifAutoScrollPosition = -1;
        stickerPager.setAdapter(pagerAdapter);
        if (hasSelectedPackage() && buttonAdapter.getPackageNames().contains(selectedPackageName)) {
            selectPackage(selectedPackageName, true);
        } else if (!TextUtils.isEmpty(lastSelectPkgName) && buttonAdapter.getPackageNames().contains(lastSelectPkgName)) {
            selectPackage(lastSelectPkgName, true);
        } else {
            selectPackage(buttonAdapter.getPackageNames().get(0), true);
        }
    }

    /**
     * Takes effect on the next loadStickers or reloadStickers, and only if the button strip
     * contains the name.
     */
    public void setSelectPakName(String selectPkgName) {
        selectedPackageName = selectPkgName;
    }

    /**
     * Applied by selectPackage the next time the gif package is selected.
     */
    public void setGifTitle(String gifTitle) {
        this.gifTitle = gifTitle;
    }

    /**
     * Showing only acts when the view is not already visible. On first use the guide dialog is
     * shown instead and the flag is set, and its dismiss listener calls this again after 150 ms,
     * which then takes the normal path. The 250 ms animations are loaded lazily and reused.
     */
    public void setPanelVisible(boolean visible, boolean animation) {
        if (visible) {
            if (getVisibility() != View.VISIBLE) {
                if (!CameraSettings.isHasUseSticker()) {
                    showStickerDialog();
                    CameraSettings.setHasUseSticker(true);
                } else {
                    if (bottomInAnimation == null) {
                        bottomInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_in);
                        bottomInAnimation.setDuration(250);
                    }
                    if (animation) {
                        startAnimation(bottomInAnimation);
                    }
                    if (viewListener != null) {
                        viewListener.onShow();
                    }
                    setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Hiding is skipped while the line indicator is being dragged, and the gif page's
            // keyboard is closed first; with animation, onHide and GONE wait for onAnimationEnd,
            // while without it they happen at once.
            if (getVisibility() == View.VISIBLE) {
                // 如果是emoji 位移线指示的话需要判断是否在拖动
                if (lineIndicator != null && lineIndicator.getDragging()) {
                    return;
                }
                // 如果是gif，需要关闭输入法
                if (stickerPager.getCurrentItem() == 0 && stickerPager.getChildAt(0) instanceof StickerGifBarView) {
                    ((StickerGifBarView) stickerPager.getChildAt(0)).hideKeyboard();
                }
                if (bottomOutAnimation == null) {
                    bottomOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_out);
                    bottomOutAnimation.setDuration(250);
                    bottomOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (viewListener != null) {
                                viewListener.onHide();
                            }
                            setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
                if (animation) {
                    startAnimation(bottomOutAnimation);
                } else {
                    if (viewListener != null) {
                        viewListener.onHide();
                    }
                    setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The guide dialog is created once and reused; every dismiss reopens the panel after 150 ms.
     */
    private void showStickerDialog() {
        if (stickerDialog == null) {
            stickerDialog = new GuideHelper(activity);
            stickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setPanelVisible(true, true);
                        }
                    }, 150);
                }
            });
        }
        stickerDialog.showGuide(0);
    }

    /**
     * The first call builds a non-cancelable dialog with a LoadingView as its content; later calls
     * only raise the counter and show the same dialog again. Dismissal runs loadStickers, which
     * shows the dialog again if the manager is still not loaded.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingCount.incrementAndGet();
            final LoadingView loadingView = (LoadingView) activity.getLayoutInflater().inflate(R.layout.loading_progress_view, null, false);
            loadingView.setVisibility(View.VISIBLE);

            loadingDialog = new ProgressDialog(activity, ProgressDialog.THEME_TRADITIONAL);
            loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loadingDialog.setCancelable(false);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.CENTER;
            loadingDialog.show();
            loadingDialog.setContentView(loadingView, lp);
            loadingDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    loadingView.show();
                }
            });
            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    loadingView.hide();
                    loadStickers();
                    setPanelVisible(true, true);
                }
            });
        } else {
            loadingCount.incrementAndGet();
            loadingDialog.show();
        }
    }

    /**
     * The counter is lowered only while the dialog is showing. Example: two showLoading calls then
     * two hideLoading calls lower it 2 to 1 to 0, and only the second dismisses the dialog.
     */
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            if (loadingCount.decrementAndGet() == 0) {
                loadingDialog.dismiss();
            }
        }
    }

    public void setStickerManager(StickerManager stickerManager) {
        this.stickerManager = stickerManager;
    }

    public void setStickerViewListener(StickerViewListener viewListener) {
        this.viewListener = viewListener;
    }

    /**
     * Callbacks for the panel's owner: showing and hiding, emoji and gif picks, and the more
     * button.
     */
    public interface StickerViewListener {
        void onShow();

        void onHide();

        void onEmojiSelected(EmojiBean emojiBean);

        void onGifSelected(String url);

        void onMoreClick();

    }

    /**
     * Implements the SelectedPackageProvider callback that is passed to the pager adapter as this;
     * a pending package counts as selected only until selectPackage clears it.
     */
    @Override
    public boolean hasSelectedPackage() {
        return !TextUtils.isEmpty(selectedPackageName);
    }

    /**
     * Used at the next page build in initViews or reloadStickers, then reset to -1.
     */
    public void setGifAutoScrollPosition(int position) {
        gifAutoScrollPosition = position;
    }

    /**
     * Used by the next selectPackage call, then reset to -1.
     */
    public void setStickerAutoScrollPosition(int position) {
        stickerAutoScrollPosition = position;
    }
}
