/*
 * Horizontal filter picker for the media editor. It shows a row of categories; tapping one swaps
 * that row for the category's filters, with slide and fade animations. Every path that chooses a
 * filter goes through selectFilter: taps, the random button, next and previous stepping, setFilter
 * and refresh events. selectFilter records currentFilter, updates the category icon, builds a
 * GPUImageFilter and passes it to the hosting MediaEditBaseActivity. While a row transition runs,
 * the switching flag is set. Sort and category events that arrive during it are stored, then
 * replayed by applyPending when the transition's 320 ms callback fires.
 */
package com.melbera.camera.ui.image;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ox.component.utils.thread.ThreadPool;
import com.ox.gpuimage.GPUImageFilter;
import com.ox.gpuimage.IDynamicFilter;
import com.melbera.camera.R;
import com.melbera.camera.db.FilterBean;
import com.melbera.camera.db.FilterCategoryBean;
import com.melbera.camera.store.activity.StoreActivity;
import com.melbera.camera.widget.HRecyclerView;
import com.melbera.camera.widget.MultiToggleImageButton;

import defaultpackage.RandomPicker;
import defaultpackage.Analytics;
import defaultpackage.FilterSortEvent;
import defaultpackage.FilterHelper;
import defaultpackage.ItemClickHelper;
import defaultpackage.CategoryAdapter;
import defaultpackage.FilterAdapter3;
import defaultpackage.VersionChecker;
import defaultpackage.ConfirmDialog;
import defaultpackage.ResourceManager;
import defaultpackage.DensityUtil;
import defaultpackage.FontHelper;
import defaultpackage.FilterCategoryEvent;
import defaultpackage.FilterItemAnimator;

import java.io.File;
import java.util.ArrayList;

/**
 * Acts as its own click listener for the random, vignette and tilt-shift buttons. The constructor
 * casts the Context to MediaEditBaseActivity, so inflating this view under any other Context
 * throws ClassCastException.
 */
public class FilterBarView extends LinearLayout implements View.OnClickListener {

    HRecyclerView categoryListView;
    HRecyclerView filterListView;

    MultiToggleImageButton vignetteButton;

    MultiToggleImageButton tiltShiftButton;

    ImageView randomButton;
    TextView randomText;

    /**
     * Flat list of every filter from ResourceManager. Random picking and next/previous stepping
     * walk this list; refreshCategories reloads it.
     */
    private ArrayList<FilterBean> allFilters;
    private RandomPicker randomPicker;

    /**
     * Plain pass-through filter. It is shown when no filter is chosen, while the compare touch is
     * held, and when the bar becomes visible.
     */
    private GPUImageFilter defaultFilter;
    /**
     * Most recent filter built by selectFilter. It is kept so its intensity can be reset when
     * replaced, restored after a compare touch, and adjusted by setIntensity.
     */
    private GPUImageFilter appliedFilter;
    private FilterAdapter3 filterAdapter = null;
    private CategoryAdapter categoryAdapter = null;
    /**
     * Null stands for the original, unfiltered image throughout this class.
     */
    public FilterBean currentFilter = null;
    private OnFilterSwitchListener switchListener;

    /**
     * Name for the bottom bar. selectFilter and refreshCategories keep it in step with
     * currentFilter, but reset leaves it untouched.
     */
    private String currentFilterName = FilterHelper.originalFilterName;

    private FilterItemAnimator filterAnimator;
    private boolean initialized = false;

    /**
     * Read from the layout attribute. With value 2, setFilterUpdateOn switches off updates on
     * every dynamic filter this view builds.
     */
    private int filterMode = 2;

    /**
     * True from the start of a category/filter row transition until its 320 ms callback. It blocks
     * random picking and defers reload requests.
     */
    private boolean switching = false;
    /**
     * Each pending slot holds one event, so a later request during the same transition replaces an
     * earlier one.
     */
    private FilterCategoryEvent pendingCategoryEvent = null;
    private FilterSortEvent pendingSortEvent = null;
    /**
     * Category last opened by a tap. animateItemsIn uses it to decide which side each category
     * item slides in from.
     */
    private String lastCategoryId = null;
    /**
     * Entry-point code. It chooses the store entrance extra and the analytics event names; values
     * 2 and 3 count as temp-filter sources.
     */
    private int sourceType = 1;

    private MediaEditBaseActivity activity;

    /**
     * filterMode comes from attribute index 0 of the FilterBarView styleable and defaults to 2
     * when absent.
     */
    public FilterBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.FilterBarView);
            filterMode = typedArray.getInt(0, 2);
        }
        activity = (MediaEditBaseActivity) context;
    }

    public FilterBarView(Context context) {
        this(context, null);
    }

    /**
     * Child views exist only once inflation has finished, so lookups and adapter setup must happen
     * here and not in the constructor.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
        initialized = true;
    }

    private void findViews() {
        categoryListView = (HRecyclerView) findViewById(R.id.filter_category_list);
        filterListView = (HRecyclerView) findViewById(R.id.filter_listview);

        vignetteButton = (MultiToggleImageButton) findViewById(R.id.vignette_button);
        tiltShiftButton = (MultiToggleImageButton) findViewById(R.id.tiltshift_button);
        randomButton = (ImageView) findViewById(R.id.random_filter);
        randomText = (TextView) findViewById(R.id.tv_random_filter);

        randomButton.setOnClickListener(this);
        vignetteButton.setOnClickListener(this);
        tiltShiftButton.setOnClickListener(this);
    }

    /**
     * Order matters. findViews must run before initControls, which uses the buttons and lists, and
     * initControls creates filterAdapter, which the base-bitmap step needs.
     */
    public void initView() {
        defaultFilter = new GPUImageFilter();
        findViews();
        initControls();
        if (bmpBase != null)
            filterAdapter.setBaseBitmap(bmpBase);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.random_filter:
                toggleRandomFilter();
                break;
            case R.id.vignette_button:
                onVignetteClick();
                break;
            case R.id.tiltshift_button:
                onTiltShiftClick();
                break;
        }
    }

    /**
     * The random button doubles as a back button. While the filter row is showing, a tap returns
     * to the category row instead of picking.
     */
    void toggleRandomFilter() {
        if (filterListView.getVisibility() == VISIBLE) {
            hideFilterList();
        } else {
            applyRandomFilter();
            if(sourceType == 3)
                Analytics.logEvent(" temp_filter_random_click");
            else if(sourceType == 2)
                Analytics.logEvent(" temp_filter_random_click");
        }
    }

    void onVignetteClick() {
    }

    void onTiltShiftClick() {
    }

    /**
     * Category positions have fixed roles: the last position opens the store, position 0 is the
     * original image, and everything between opens a filter row. Example: with 5 items, tapping 4
     * opens the store, 0 clears the filter, and 1 to 3 open filters.
     */
    private void initCategoryList() {
        allFilters = ResourceManager.getInstance().getAllFilters();
        categoryAdapter = new CategoryAdapter();
        categoryAdapter.setData(FilterHelper.getCategories(activity, false));
        categoryListView.setAdapter(categoryAdapter);
        ItemClickHelper itemClickHelper = new ItemClickHelper(categoryListView, categoryAdapter);
        categoryAdapter.setItemClickHelper(itemClickHelper);
        itemClickHelper.setOnItemClickListener(new ItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position, long id) {
                if (position ==
                        categoryAdapter.getItemCount() - 1) {
                    Intent storeIntent = new Intent(getContext(), StoreActivity.class);

                    // Entrance extra: temp sources get 20; source 4 gets 10; source 5 gets 10 plus
                    // the no-scroll flag; every other source gets 3.
                    if (isTempFilterSource())
                        storeIntent.putExtra("extra_store_entrance", 20);
                    else if (sourceType == 4)
                        storeIntent.putExtra("extra_store_entrance", 10);
                    else if (sourceType == 5) {
                        storeIntent.putExtra("extra_store_entrance", 10);
                        storeIntent.putExtra("EXTRA_CAN_NOT_SCROLL", true);
                    }else {
                        storeIntent.putExtra("extra_store_entrance", 3);
                    }
                    getContext().startActivity(storeIntent);
                    ((Activity) getContext()).overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_no_animation);
                    if(sourceType == 3)
                        Analytics.logEvent(" temp_filter_more_click");
                    else if(sourceType == 2)
                        Analytics.logEvent(" temp_filter_more_click");
                    else
                        Analytics.logEvent("campage_fliter_more");
                } else if (position != 0) {
                    // lastCategoryId is recorded after selectCategory so that hiding the row later
                    // slides items back around this category.
                    FilterCategoryBean category = categoryAdapter.getData().get(position);
                    selectCategory(category.getCategoryId(), position, view);
                    lastCategoryId = category.getCategoryId();
                } else {
                    // The original item only highlights itself. A filter change happens only when
                    // one is set, which avoids rebuilding the default for nothing.
                    categoryAdapter.selectItem(position, view);
                    if (currentFilter != null) {
                        selectFilter(null);
                    }
                }
            }
        });
        // The filter list is built last because category taps call into filterAdapter and
        // filterAnimator.
        initFilterList();
    }

    private boolean isTempFilterSource() {
        return sourceType == 3 || sourceType == 2;
    }

    /**
     * Values 1 and 4 switch both adapters to their source type 2 and redraw them; other values
     * only store the field. Before inflation the adapters are null, so only the field changes.
     */
    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;

        if (sourceType == 1 || sourceType == 4) {
            if (categoryAdapter != null) {
                categoryAdapter.setSourceType(2);
                categoryAdapter.notifyDataSetChanged();
            }
            if (filterAdapter != null) {
                filterAdapter.setSourceType(2);
                filterAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Timeline: at 0 ms the filter row appears and the category items fade out while sliding away
     * from the tapped one. At 100 ms the category row is hidden and the offsets are undone. At 320
     * ms sliding is turned off, switching is cleared and deferred events are applied.
     */
    private void selectCategory(String categoryId, int position, View view) {
        switching = true;
        showFilterList(categoryId, position, view);
        int visibleCount = categoryListView.getChildCount();
        for (int i = 0; i < visibleCount; i++) {
            View itemView = categoryListView.getChildAt(i);
            CategoryAdapter.CategoryViewHolder holder = (CategoryAdapter.CategoryViewHolder) categoryListView.getChildViewHolder(itemView);
            if (holder == null) {
                continue;
            }
            // Example: tapping position 3 moves items 0 to 2 by -20 dp and items 4 onward by +20
            // dp, while item 3 only fades.
            int offset = 0;
            if (holder.position < position) {
                offset = DensityUtil.dipToPx(getContext(), -20);
            } else if (holder.position > position) {
                offset = DensityUtil.dipToPx(getContext(), 20);
            }
            // The offset is stored on the holder so resetItemOffsets can translate back by exactly
            // the same amount.
            holder.offsetX = offset;
            ViewCompat.animate(itemView)
                    .alpha(0f)
                    .translationXBy(offset)
                    .setDuration(100).start();
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                categoryListView.setVisibility(INVISIBLE);
                resetItemOffsets();
            }
        }, 100);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                filterAnimator.setSlideEnabled(false);
                switching = false;
                applyPending();
            }
        }, 320);
    }

    /**
     * The adapter is marked selectable only for the first 100 ms after the row appears. The slide
     * offset is the tapped category's left edge inside the category list, so the item animator
     * slides filter items in from there.
     */
    private void showFilterList(String categoryId, int position, View view) {
        filterListView.setVisibility(VISIBLE);
        filterAdapter.setSelectable(true);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                filterAdapter.setSelectable(false);
            }
        }, 100);
        Rect rect = new Rect();
        categoryListView.getChildVisibleRect(view, rect, new Point());
        filterAnimator.setSlideEnabled(true);
        filterAnimator.setOffset(rect.left);
        updateFilterList(categoryId);
        updateRandomButton();
    }

    /**
     * Reverses each stored offset with a 1 ms animation and restores full alpha while the row is
     * invisible. The row is then in place for the next time it is shown.
     */
    private void resetItemOffsets() {
        int visibleCount = categoryListView.getChildCount();
        for (int i = 0; i < visibleCount; i++) {
            View itemView = categoryListView.getChildAt(i);
            CategoryAdapter.CategoryViewHolder holder = (CategoryAdapter.CategoryViewHolder) categoryListView.getChildViewHolder(itemView);
            if (holder != null) {
                int offset = -holder.offsetX;
                holder.offsetX = 0;
                ViewCompat.animate(itemView)
                        .alpha(1f)
                        .translationXBy(offset)
                        .setDuration(1).start();
            }
        }
    }

    /**
     * The slide offset is taken from the selected category view only when the filter row still
     * shows that category's filters, checked through the first item's category id. Otherwise the
     * previous offset stays. A selected position or view that is missing also keeps the old
     * offset.
     */
    public void hideFilterList() {
        switching = true;
        int position = categoryAdapter.getSelectedPosition();
        if (position >= 0 && categoryAdapter.getSelectedView() != null
                && filterAdapter.getData() != null && filterAdapter.getData().size() > 0) {
            FilterBean filter = filterAdapter.getData().get(0);
            FilterCategoryBean category = categoryAdapter.getData().get(position);
            if (filter.getCategoryId().equals(category.getCategoryId())) {
                Rect rect = new Rect();
                categoryListView.getChildVisibleRect(categoryAdapter.getSelectedView(), rect
                        , new Point(0, 0));
                filterAnimator.setOffset(rect.left);
            }
        }
        filterAdapter.setItemRange(0, filterAdapter.getItemCount());
        filterAnimator.setSlideEnabled(true);
        // At 100 ms every category item is set to alpha 0 before the row is shown, so nothing
        // flashes before animateItemsIn fades them in.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < categoryListView.getChildCount(); i++) {
                    ViewCompat.setAlpha(categoryListView.getChildAt(i), 0f);
                }
                categoryListView.setVisibility(VISIBLE);
                animateItemsIn(0);
            }
        }, 100);
        // At 320 ms the filter row is hidden and the random button label flips back. Only then is
        // switching cleared, and deferred events are replayed.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                filterAnimator.setSlideEnabled(false);
                filterListView.setVisibility(INVISIBLE);
                updateRandomButton();
                switching = false;
                applyPending();
            }
        }, 320);
    }

    /**
     * selectedPosition starts at the child count. Until lastCategoryId is matched, every item
     * counts as "before" it, so when no visible item matches, all items slide in from the left.
     */
    private void animateItemsIn(int startDelay) {
        CategoryAdapter.CategoryViewHolder holder;
        View itemView;
        int selectedPosition = categoryListView.getChildCount();
        for (int i = 0; i < categoryListView.getChildCount(); i++) {
            itemView = categoryListView.getChildAt(i);
            holder = (CategoryAdapter.CategoryViewHolder) categoryListView.getChildViewHolder(itemView);
            if (holder == null) {
                continue;
            }
            // items before the last opened category slide in from the left, items after it from the right
            if (!TextUtils.isEmpty(lastCategoryId) && lastCategoryId.equals(holder.categoryId)) {
                selectedPosition = i;
            }
            ObjectAnimator animator =
                    ObjectAnimator.ofFloat(itemView, "translationX",
                            i < selectedPosition ? DensityUtil.dipToPx(getContext(), -20) :
                                    i > selectedPosition ? DensityUtil.dipToPx(getContext(), 20) : 0, 0f);
            // Translation and fade use the same duration and delay so both finish together.
            animator.setDuration(100)
                    .setStartDelay(startDelay);
            animator.start();

            animator =
                    ObjectAnimator.ofFloat(itemView, "alpha",
                            0f, 1f);
            animator.setDuration(100)
                    .setStartDelay(startDelay);
            animator.start();
        }
    }

    /**
     * The custom item animator gets 220 ms move and add durations. Whether it slides, and from
     * which offset, is set by showFilterList and hideFilterList.
     */
    private void initFilterList() {
        filterAdapter = new FilterAdapter3(activity, 1);
        filterAdapter.setData(new ArrayList<FilterBean>());
        filterListView.setAdapter(filterAdapter);
        filterAnimator = new FilterItemAnimator(filterListView);
        filterAnimator.setMoveDuration(220);
        filterAnimator.setAddDuration(220);
        filterListView.setItemAnimator(filterAnimator);
        ItemClickHelper itemClickHelper = new ItemClickHelper(filterListView, filterAdapter);
        filterAdapter.setItemClickHelper(itemClickHelper);
        itemClickHelper.setOnItemClickListener(new ItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View v, int pos, long id) {
                if (filterAdapter.getData() == null) {
                    return;
                }
                // Tapping the item that is already selected does nothing, so the filter is not
                // rebuilt.
                if (pos == filterAdapter.getSelectedPosition()) {
                    return;
                }
                if (pos >= filterAdapter.getData().size()) {
                    return;
                }
                if (pos < 0 || pos >= filterAdapter.getData().size()) {
                    return;
                }
                FilterBean filter = filterAdapter.getData().get(pos);
                // Type 3 filters need the file at getApkUri. If that file is missing, the tap is
                // ignored without feedback.
                if (filter.getType() == 3
                        && !new File(filter.getApkUri()).exists()) {
                    return;
                }
                // The highlight moves only when selectFilter accepts the filter, so a filter
                // rejected by the version check stays unhighlighted.
                if (selectFilter(filter)) {
                    filterAdapter.selectItem(pos, v);
                    if(sourceType == 3)
                        Analytics.logEvent(" temp_filter_click_" + filter.getName());
                    else if(sourceType == 2)
                        Analytics.logEvent(" temp_filter_click_" + filter.getName());
                    else
                        Analytics.logEvent("editor_filter_" + filter.getName());
                }
            }
        });
    }

    /**
     * An empty id leaves the list untouched. If the current filter belongs to this category, it is
     * highlighted and scrolled to without animation; otherwise the highlight is cleared with -1.
     */
    private void updateFilterList(String categoryId) {
        if (!TextUtils.isEmpty(categoryId)) {
            filterAdapter.updateData(FilterHelper.getFiltersForCategory(getContext(), categoryId));
            if (currentFilter != null && currentFilter.getCategoryId().equals(categoryId)) {
                int position = filterAdapter.findPositionByPackage(currentFilter.getPackageName());
                filterAdapter.setSelectedPosition(position);
                filterListView.setSelectionNoAni(position);
            } else {
                filterAdapter.setSelectedPosition(-1);
                filterListView.setSelectionNoAni(-1);
            }
        }
    }

    /**
     * Clears the first child's background to transparent. The vignette button gets two states and
     * the tilt-shift button three. initCategoryList also builds the filter list.
     */
    public void initControls() {
        getChildAt(0).setBackgroundColor(0);

        FontHelper.applyFont(randomText);
        vignetteButton.setImageResources(new int[]{R.drawable.icon_lucency_vignette_off,
                R.drawable.icon_lucency_vignette_on});
        vignetteButton.setState(0);
        tiltShiftButton.setImageResources(new int[]{R.drawable.icon_lucency_blur_off,
                R.drawable.icon_lucency_blur_on, R.drawable.icon_lucency_blur_line});

        initCategoryList();

        if(randomText != null)
            randomText.setTextColor(randomText.getResources().getColor(R.color.white_bg_text_color));
    }

    /**
     * Ignored while a transition runs. size is the last valid index, one less than the list
     * length, and it is what pick receives.
     */
    private void applyRandomFilter() {
        if (switching) {
            return;
        }
        if (filterListView.getVisibility() == VISIBLE) {
            hideFilterList();
        } else {
            int size = allFilters.size() - 1;
            // With no filters at all, the user is offered the store instead.
            if (allFilters.size() <= 0) {
                showGoToStoreDialog();
            } else {
                if (randomPicker == null) {
                    randomPicker = new RandomPicker();
                }
                int randomIndex = randomPicker.pick(size);
                FilterBean filterBean = allFilters.get(randomIndex);
                // If the pick equals the current filter, one more pick is made; a second match is
                // accepted as is.
                if (currentFilter != null && filterBean.getPackageName().equals(currentFilter.getPackageName())) {
                    randomIndex = randomPicker.pick(size);
                    filterBean = allFilters.get(randomIndex);
                }
                if (filterBean.getType() == 3
                        && !new File(filterBean.getApkUri()).exists()) {
                    return;
                }
                // After a successful selectFilter, currentFilter is the picked bean, so the
                // category row can scroll to its category.
                if (selectFilter(filterBean)) {

                    int categoryPosition = categoryAdapter.findPosition(currentFilter.getCategoryId());
                    categoryListView.setSelection(categoryPosition);
                }
            }
        }
    }

    /**
     * The positive button opens the store without an entrance extra. The negative button's handler
     * does nothing beyond the dialog's own behaviour.
     */
    private void showGoToStoreDialog() {
        new ConfirmDialog.Builder(activity)
                .setTitle(R.string.tip)
                .setMessage(R.string.go_to_filter_store_tips)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton(R.string.go_to_filter_store, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent storeIntent = new Intent(getContext(), StoreActivity.class);
                        getContext().startActivity(storeIntent);
                        ((Activity) getContext()).overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_no_animation);
                    }
                }).show();
    }

    /**
     * GONE rather than INVISIBLE, so the icon frees its space in the layout.
     */
    public void hideLeftIcon() {
        findViewById(R.id.left_icon).setVisibility(View.GONE);
    }

    /**
     * Central selection step. It returns false only when a non-null filter fails the version
     * check, and then nothing changes; null selects the original and always succeeds. If
     * createFilter returns null, the host keeps its current filter, but currentFilter, the name
     * and the listener are still updated.
     */
    public boolean selectFilter(FilterBean filterBean) {
        if (filterBean != null) {
            if (!checkVersion(filterBean)) {
                return false;
            }
            categoryAdapter.selectItem(categoryAdapter.findPosition(filterBean
                    .getCategoryId()), null);
            activity.setBottomBarName(currentFilterName);
        }
        currentFilter = filterBean;
        if (currentFilter == null) {
            currentFilterName = FilterHelper.originalFilterName;
        } else {
            currentFilterName = currentFilter.getName();
        }
        categoryAdapter.notifyDataSetChanged();
        updateCategoryIcon(filterBean);
        // The outgoing filter's intensity is reset before the new filter is built.
        if (appliedFilter != null) {
            FilterHelper.resetIntensity(appliedFilter);
        }
        GPUImageFilter gpuImageFilter = FilterHelper.createFilter(activity, currentFilter);
        if (gpuImageFilter != null) {
            appliedFilter = gpuImageFilter;
            setFilterUpdateOn(appliedFilter);
            activity.setFilter(appliedFilter);
            if (currentFilter != null && appliedFilter.isSupportIntensity()) {
                // Intensity is a fraction scaled to percent, e.g. 0.75 becomes 75, shown with the
                // filter's colour. Filters without intensity support get the name in the bottom
                // bar instead.
                int progress = (int) (FilterHelper.getIntensity(gpuImageFilter) * 100);
                activity.showProgress(progress, currentFilter.getColor());
            } else {
                activity.setBottomBarName(currentFilterName);
            }
            activity.setConfirmEnabled(true);
        }
        // The listener hears every accepted selection, including a switch to the original (null).
        if (switchListener != null) {
            switchListener.onFilterSwitched(currentFilter);
        }
        return true;
    }

    /**
     * Only the first category whose id matches is changed, and it takes the filter's icon URL. A
     * type 3 category remembers the chosen filter. Other categories remember their first filter,
     * looked up by package (null if none), and take a built-in icon resource when packageIcons
     * maps this package to an Integer. A null filter returns early, so returning to the original
     * leaves icons as they were.
     */
    private void updateCategoryIcon(FilterBean filterBean) {
        if (filterBean == null || categoryAdapter == null ||
                categoryAdapter.getData() == null || categoryAdapter.getData().size() == 0) {
            return;
        }
        for (FilterCategoryBean categoryBean : categoryAdapter.getData()) {
            if (categoryBean.getCategoryId() != null
                    && categoryBean.getCategoryId().equals(filterBean.getCategoryId())) {

                categoryBean.setIconUrl(filterBean.getIcon());

                if (categoryBean.getType() == 3) {
                    categoryBean.setSelFilterBean(filterBean);
                } else {
                    if (!TextUtils.isEmpty(categoryBean.getFirstFilterId())) {
                        FilterBean fb = ResourceManager.getInstance().findFilterByPackage(categoryBean.getFirstFilterId());
                        categoryBean.setSelFilterBean(fb);
                    } else {
                        categoryBean.setSelFilterBean(null);
                    }

                    Object icon = FilterHelper.packageIcons.get(filterBean.getPackageName());
                    if (icon instanceof Integer) {
                        categoryBean.setIconResId((Integer) icon);
                    }
                }
                categoryAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Clears the selection, highlights category 0 and shows the default filter. currentFilter is
     * cleared only once the filter adapter exists, and currentFilterName is not touched.
     */
    public void reset() {
        if (filterAdapter != null) {
            currentFilter = null;
            filterAdapter.setSelectedPosition(-1);
        }
        if (categoryAdapter != null) {
            categoryAdapter.selectItem(0, null);
            categoryAdapter.notifyDataSetChanged();
        }
        activity.setFilter(defaultFilter);
    }

    /**
     * Derived from currentFilter. It can differ from getCurrentFilterName2, e.g. after reset.
     */
    public String getCurrentFilterName() {
        return currentFilter != null ? currentFilter.getName() : FilterHelper.originalFilterName;
    }

    public String getCurrentFilterName2() {
        return currentFilterName;
    }

    /**
     * An empty string stands for the original image.
     */
    public String getCurrentFilterPkgName() {
        return currentFilter != null ? currentFilter.getPackageName() : "";
    }

    public FilterBean getCurrentFilterBean() {
        return currentFilter;
    }

    /**
     * Null when no filter is chosen; otherwise the category adapter's entry for the filter's
     * category id.
     */
    public FilterCategoryBean getCurrentFilterCategoryBean() {
        if (currentFilter != null) {
            FilterCategoryBean categoryBean;
            String categoryId = currentFilter.getCategoryId();
            categoryBean = categoryAdapter.findCategory(categoryId);
            return categoryBean;
        }
        return null;
    }

    /**
     * Each time the bar becomes visible, the preview reverts to the default filter unless
     * saveStatus is set. The null check covers calls made before the constructor has stored the
     * activity.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (!saveStatus && visibility == VISIBLE && activity != null) {
            activity.setFilter(defaultFilter);
        }
    }

    private boolean saveStatus = false;

    public void setSaveStatus(boolean saveStatus) {
        this.saveStatus = saveStatus;
    }

    /**
     * Press-and-hold comparison: down shows the default filter, up restores the applied one. It
     * does nothing while the original is selected.
     */
    public void onCompareTouch(View v, MotionEvent event) {
        if (currentFilter != null) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                activity.setFilter(defaultFilter);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                if (appliedFilter != null) {
                    activity.setFilter(appliedFilter);
                }
            }
        }
    }

    /**
     * Builds a fresh filter instead of returning appliedFilter. With no selection it builds from a
     * bare bean of type 4. Intensity comes from the host's progress percent, e.g. 60 becomes 0.6.
     */
    public GPUImageFilter createOutputFilter() {
        GPUImageFilter filter;
        if (currentFilter != null) {
            filter = FilterHelper.createFilter(activity, currentFilter);
        } else {
            FilterBean fb = new FilterBean();
            fb.setType(4);
            filter = FilterHelper.createFilter(activity, fb);
        }
        setFilterUpdateOn(filter);
        FilterHelper.setIntensity(filter, activity.getProgress() / 100f);
        return filter;
    }

    /**
     * Takes a percent (0 to 100) and scales it by 1/100, then asks the host to redraw. Nothing
     * happens before any filter has been built.
     */
    public void setIntensity(int intensity) {
        if (appliedFilter != null) {
            FilterHelper.setIntensity(appliedFilter, intensity / 100f);
            activity.requestRender();
        }
    }

    private Bitmap bmpBase;

    public void setBaseBitmap(Bitmap base) {
    }

    public Bitmap getBaseBitmap() {
        return bmpBase;
    }

    public void refreshFilterList() {
        if (filterAdapter != null) {
            filterAdapter.refresh();
        }
    }

    /**
     * Only in mode 2, and only for filters implementing IDynamicFilter, are updates switched off;
     * other filters are left as created.
     */
    private void setFilterUpdateOn(GPUImageFilter filter) {
        if (filterMode == 2 && filter instanceof IDynamicFilter) {
            ((IDynamicFilter) filter).setUpdateOn(false);
        }
    }

    /**
     * Must run after any change to the filter row's visibility, because the button's label and
     * icon follow it: back while the row shows, random otherwise.
     */
    private void updateRandomButton() {
        if (filterListView.getVisibility() == VISIBLE) {
            randomText.setText(R.string.back);
            randomButton.setImageResource(R.drawable.share_back);
        } else {
            randomText.setText(R.string.random_filter);
            randomButton.setImageResource(R.drawable.filter_bar_random);
        }
    }

    /**
     * The sort reload runs before the category refresh, so the refresh works on freshly loaded
     * categories. Each slot is cleared after use.
     */
    public void applyPending() {
        if (pendingSortEvent != null) {
            reloadCategories(pendingSortEvent);
            pendingSortEvent = null;
        }
        if (pendingCategoryEvent != null) {
            refreshCategories(pendingCategoryEvent);
            pendingCategoryEvent = null;
        }
    }

    private boolean checkVersion(FilterBean filter) {
        return VersionChecker.isVersionAllowed(((Activity) getContext()), 1,
                filter.getVersionCode());
    }

    /**
     * Deferred while switching. Otherwise it is posted to the UI thread, reloads the categories
     * and reselects the current filter's category, or category 0 for the original.
     */
    public void reloadCategories(final FilterSortEvent event) {
        if (switching) {
            pendingSortEvent = event;
        } else {
            ThreadPool.runUITask(new Runnable() {
                @Override
                public void run() {
                    categoryAdapter.setData(FilterHelper.getCategories(activity, false));
                    if (currentFilter != null) {
                        int position = categoryAdapter.findPosition(currentFilter.getCategoryId());
                        categoryAdapter.selectItem(position, null);
                        categoryListView.setSelection(position);
                    } else {
                        categoryAdapter.selectItem(0, null);
                        categoryListView.setSelection(0);
                    }
                    categoryAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Stores the event while switching and runs it at once otherwise.
     */
    public void requestCategoryUpdate(FilterCategoryEvent pendingEvent) {
        if (switching) {
            this.pendingCategoryEvent = pendingEvent;
        } else {
            final FilterCategoryEvent event = pendingEvent;
            refreshCategories(event);
        }
    }

    /**
     * Three cases. A removed category holding the current filter resets everything to the original
     * and closes the filter row. A removal elsewhere reloads and keeps the selection. No removal
     * but a categoryId opens that category's row and selects the filter named by packageName.
     */
    private void refreshCategories(final FilterCategoryEvent event) {
        ThreadPool.runUITask(new Runnable() {
            @Override
            public void run() {
                allFilters = ResourceManager.getInstance().getAllFilters();
                if (!TextUtils.isEmpty(event.removedCategoryId)) {
                    if (currentFilter != null && currentFilter.getCategoryId().equals(event.removedCategoryId)) {
                        currentFilter = null;
                        selectFilter(null);
                        categoryAdapter.setData(FilterHelper.getCategories(activity, false));
                        categoryAdapter.selectItem(0, null);
                        categoryAdapter.notifyDataSetChanged();
                        categoryListView.setSelection(0);
                        // Rows are swapped only when the bar itself is visible; otherwise only the
                        // data and selection change.
                        if (getVisibility() == VISIBLE) {
                            if (filterListView.getVisibility() == VISIBLE) {
                                filterListView.setVisibility(INVISIBLE);
                                categoryListView.setVisibility(VISIBLE);
                                updateRandomButton();
                                filterAdapter.clearSelection();
                                filterAdapter.setSelectedPosition(RecyclerView.NO_POSITION);
                            }
                        }
                        activity.setFilter(defaultFilter);
                        currentFilterName = FilterHelper.originalFilterName;
                        activity.setConfirmEnabled(true);
                    } else {
                        categoryAdapter.setData(FilterHelper.getCategories(activity, false));
                        if (currentFilter != null) {
                            int position = categoryAdapter.findPosition(currentFilter.getCategoryId());
                            categoryAdapter.selectItem(position, null);
                            categoryListView.setSelection(position);
                        } else {
                            categoryAdapter.selectItem(0, null);
                            categoryListView.setSelection(0);
                        }
                        categoryAdapter.notifyDataSetChanged();
                    }
                } else {
                    categoryAdapter.setData(FilterHelper.getCategories(activity, false));

                    if (!TextUtils.isEmpty(event.categoryId)) {
                        int   _position = categoryAdapter.findPosition(event.categoryId);
                        categoryListView.setSelection(_position);
                        categoryAdapter.selectItem(_position, null);
                        filterAdapter.setData(FilterHelper.getFiltersForCategory(getContext(), event.categoryId));

                        // When no filter in the category matches packageName, position stays 0 and
                        // fb stays null. The first item is highlighted while selectFilter(null)
                        // switches to the original.
                        FilterBean fb = null;
                        int position = 0;
                        for (int i = 0; i < filterAdapter.getData().size(); i++) {
                            if (filterAdapter.getData().get(i).getPackageName().equals(event.packageName)) {
                                fb = filterAdapter.getData().get(i);
                                position = i;
                                break;
                            }
                        }

                        filterAdapter.setSelectedPosition(position);
                        filterAdapter.notifyDataSetChanged();
                        filterListView.setSelection(position);
                        selectFilter(fb);

                        filterAdapter.setSelectable(false);
                        if (getVisibility() == VISIBLE) {
                            if (filterListView.getVisibility() != VISIBLE) {
                                filterListView.setVisibility(VISIBLE);
                                categoryListView.setVisibility(INVISIBLE);
                            }
                        }
                        updateRandomButton();
                    }
                    categoryAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Same flow as the category-open branch of refreshCategories, driven by a bean directly. Null
     * is ignored. currentFilter is set before the lookup, and selectFilter then replaces it with
     * the matched bean.
     */
    public void setFilter(FilterBean filterBean) {
        if (filterBean != null) {
            FilterBean fb = filterBean;
            this.currentFilter = fb;
            int _position = categoryAdapter.findPosition(fb.getCategoryId());
            categoryListView.setSelection(_position);
            categoryAdapter.selectItem(_position, null);
            filterAdapter.setData(FilterHelper.getFiltersForCategory(getContext(), fb.getCategoryId()));

            FilterBean matched = null;
            int position = 0;
            for (int i = 0; i < filterAdapter.getData().size(); i++) {
                if (filterAdapter.getData().get(i).getPackageName().equals(fb.getPackageName())) {
                    matched = filterAdapter.getData().get(i);
                    position = i;
                    break;
                }
            }
            filterAdapter.setSelectedPosition(position);
            filterAdapter.notifyDataSetChanged();
            filterListView.setSelection(position);
            selectFilter(matched);
            filterAdapter.setSelectable(false);
            if (getVisibility() == VISIBLE) {
                if (filterListView.getVisibility() != VISIBLE) {
                    filterListView.setVisibility(VISIBLE);
                    categoryListView.setVisibility(INVISIBLE);
                }
            }
            updateRandomButton();
        }
    }

    /**
     * position counts items up to and including the match, so it ends as the index of the next
     * filter. Example: current at index 2 gives position 3 and allFilters.get(3). When current is
     * last or absent, position equals the size and the original is chosen. Steps therefore cycle
     * original, first, …, last, original.
     */
    public void selectNextFilter() {
        FilterBean fb = null;
        if (currentFilter != null) {
            int position = 0;
            for (FilterBean filter : allFilters) {
                position++;
                if (filter.getPackageName().equals(currentFilter.getPackageName())) {
                    break;
                }
            }
            if (position == allFilters.size()) {
                fb = null;
            } else {
                fb = allFilters.get(position);
            }
        } else {
            // With no filters there is nothing to step to.
            if (allFilters.isEmpty()) {
                return;
            }
            fb = allFilters.get(0);
        }
        // A type 3 filter whose file is missing stops the step, leaving the current selection.
        if (fb != null && fb.getType() == 3
                && !new File(fb.getApkUri()).exists()) {
            return;
        }
        // After a change the category row scrolls to the new category. If the filter row is open,
        // its highlight follows the package's index there.
        if(selectFilter(fb)){
            if (currentFilter != null) {
                int position = categoryAdapter.findPosition(currentFilter.getCategoryId());
                categoryListView.setSelection(position);
                if (filterListView.getVisibility() == VISIBLE) {
                    int index = filterAdapter.indexOfPackage(currentFilter.getPackageName());
                    filterAdapter.setSelectedPosition(index);
                    filterAdapter.notifyDataSetChanged();
                }
            } else {
                categoryListView.setSelection(0);
                categoryAdapter.selectItem(0, null);
                categoryAdapter.notifyDataSetChanged();
                if (filterListView.getVisibility() == VISIBLE) {
                    filterAdapter.setSelectedPosition(RecyclerView.NO_POSITION);
                    filterAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * position stops at the match's index and is then decremented. Example: current at 0 gives -1,
     * which selects the original; current at 3 gives 2. A current filter not in the list leaves
     * position at the size, so the last filter is chosen.
     */
    public void selectPreviousFilter() {
        FilterBean fb;
        if (currentFilter == null) {
            // From the original, going back selects the last filter. An empty list does nothing.
            if (allFilters.isEmpty()) {
                return;
            }
            fb = allFilters.get(allFilters.size() - 1);
        } else {
            int position = 0;
            for (FilterBean filter : allFilters) {
                if (filter.getPackageName().equals(currentFilter.getPackageName())) {
                    break;
                }
                position++;
            }
            position--;
            if (position < 0) {
                fb = null;
            } else {
                fb = allFilters.get(position);
            }
        }
        if (fb != null && fb.getType() == 3
                && !new File(fb.getApkUri()).exists()) {
            return;
        }
        if (selectFilter(fb)) {
            if (currentFilter != null) {
                int position = categoryAdapter.findPosition(currentFilter.getCategoryId());
                categoryListView.setSelection(position);
                if (filterListView.getVisibility() == VISIBLE) {
                    int index = filterAdapter.indexOfPackage(currentFilter.getPackageName());
                    filterAdapter.setSelectedPosition(index);
                    filterAdapter.notifyDataSetChanged();
                }
            } else {
                categoryListView.setSelection(0);
                categoryAdapter.selectItem(0, null);
                categoryAdapter.notifyDataSetChanged();
                if (filterListView.getVisibility() == VISIBLE) {
                    filterAdapter.setSelectedPosition(RecyclerView.NO_POSITION);
                    filterAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Toggles both adapters and recolours the random label. The white-background colour is used
     * when disabled, matching initControls, and the transparent-background colour when enabled.
     * Null adapters are skipped.
     */
    public void setFilterEnabled(boolean enabled) {
        if (!enabled) {
            if (filterAdapter != null) {
                filterAdapter.setEnabled(false);
                filterAdapter.notifyDataSetChanged();
            }
            if (categoryAdapter != null) {
                categoryAdapter.setEnabled(false);
                categoryAdapter.notifyDataSetChanged();
            }
            if(randomText != null)
                randomText.setTextColor(randomText.getResources().getColor(R.color.white_bg_text_color));
        } else {
            if (filterAdapter != null) {
                filterAdapter.setEnabled(true);
                filterAdapter.notifyDataSetChanged();
            }
            if (categoryAdapter != null) {
                categoryAdapter.setEnabled(true);
                categoryAdapter.notifyDataSetChanged();
            }
            if(randomText != null)
                randomText.setTextColor(randomText.getResources().getColor(R.color.transparent_bg_text_color));
        }
    }

    /**
     * The same pass-through instance used for the original and compare views.
     */
    public GPUImageFilter getDefaultFilter() {
        return defaultFilter;
    }

    /**
     * Called after every accepted selectFilter with the new bean, or null for the original.
     */
    public interface OnFilterSwitchListener {

        void onFilterSwitched(FilterBean filterBean);
    }

    public void setOnFilterSwitchListener(OnFilterSwitchListener listener) {
        this.switchListener = listener;
    }

}
