/*
 * A bottom bar that switches between two horizontal lists: background categories, and the
 * backgrounds in one category, plus a button that either picks a random background or goes back to
 * the categories. A category tap runs selectCategory, which fades the categories out and fills the
 * background list through showFilterList and loadFilterList; showCategories reverses this. Every
 * accepted choice goes through selectBackground, which checks the version, updates the category
 * adapter, notifies the listener and stores the choice on its category. BackgroundDeleteEvent
 * posts from EventBus rebuild the lists in refreshCategories. While a transition is running
 * (animating, cleared after 320ms), the event is kept in pendingEvent and applied when the
 * transition ends.
 */
package com.melbera.camera.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbera.camera.R;
import com.melbera.camera.db.BackgroundBean;
import com.melbera.camera.db.BackgroundCategoryBean;
import com.melbera.camera.store.activity.BackgroundStoreActivity;
import com.melbera.camera.widget.HRecyclerView;

import defaultpackage.BackgroundDeleteEvent;
import defaultpackage.CategoryAdapter;
import defaultpackage.DensityUtil;
import org.greenrobot.eventbus.EventBus;
import defaultpackage.FilterAdapter2;
import defaultpackage.FilterItemAnimator;
import defaultpackage.FontHelper;
import defaultpackage.ItemClickHelper;
import defaultpackage.RandomPicker;
import defaultpackage.ResourceManager;
import org.greenrobot.eventbus.Subscribe;
import defaultpackage.VersionChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 背景分类栏
 */
public class BackgroundBarView extends LinearLayout implements View.OnClickListener {
    private FilterListener listener;
    private HRecyclerView categoryListView;
    private HRecyclerView filterListView;
    private FilterAdapter2 filterAdapter = null;
    private CategoryAdapter categoryAdapter = null;
    private TextView randomFilterText;
    private ImageView randomFilterIcon;
    private FilterItemAnimator filterAnimator;
    /**
     * True from the start of a category/background transition until its 320ms runnable finishes.
     * While it is set, toggleRandomFilter ignores taps and onRefreshBackgroundCategory defers
     * events.
     */
    private boolean animating;
    private RandomPicker randomPicker;
    private ArrayList<BackgroundBean> allBackgrounds;
    private List<BackgroundCategoryBean> categories;
    /**
     * The current choice. loadFilterList uses it to pre-select a row, and toggleRandomFilter uses
     * it to avoid picking the same background again.
     */
    private BackgroundBean selectedBackground;

    private boolean initialized;
    private int sourceType = 1;
    /**
     * Only the latest deferred event is kept; an event that arrives while another is pending
     * replaces it.
     */
    private BackgroundDeleteEvent pendingEvent;
    /**
     * Set after each category tap. animateItemsIn uses it to find which visible category the
     * others slide in around.
     */
    private long lastCategoryId;

    private Context context;

    public BackgroundBarView(Context context) {
        super(context);
        this.context = context;
    }

    public BackgroundBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * This overload takes a FilterListener, not a View.OnClickListener. It supplies the search,
     * local and background-selection callbacks.
     */
    public void setOnClickListener(FilterListener l) {
        this.listener = l;
    }

    /**
     * Once selectCategoryByName sets this, later calls to it return at once, since nothing in this
     * class clears it.
     */
    private boolean categoryLoading;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // init looks up child views by id, so it must run after super.onFinishInflate has added
        // the inflated children.
        init();
        initialized = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with the attach/detach lifecycle, so events are delivered only
        // while the view is in a window.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    private void bindViews() {
        categoryListView = (HRecyclerView) findViewById(R.id.filter_category_list);
        filterListView = (HRecyclerView) findViewById(R.id.filter_listview);
        randomFilterIcon = (ImageView) findViewById(R.id.random_filter);
        randomFilterText = (TextView) findViewById(R.id.tv_random_filter);
        // The random/back icon, search and local buttons all route through onClick below.
        randomFilterIcon.setOnClickListener(this);
        findViewById(R.id.iv_search).setOnClickListener(this);
        findViewById(R.id.iv_local).setOnClickListener(this);
    }

    public void init() {
        bindViews();
        refreshBackground();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                if (listener != null) {
                    listener.onSearchClick();
                }
                break;
            case R.id.iv_local:
                if (listener != null) {
                    listener.onLocalClick();
                }
                break;
            case R.id.random_filter:
                toggleFilterView();
                break;
            default:
                break;
        }
    }

    /**
     * With the background list showing, this always returns to the categories, even mid-animation.
     * Otherwise it goes to toggleRandomFilter, which does check animating.
     */
    void toggleFilterView() {
        if (filterListView.getVisibility() == View.VISIBLE) {
            showCategories();
        } else {
            toggleRandomFilter();
        }
    }

    private void setupCategories() {
        allBackgrounds = ResourceManager.getInstance().getAllBackgrounds();
        categoryAdapter = new CategoryAdapter();
        categories = ResourceManager.getInstance().getBackgroundCategories();
        BackgroundCategoryBean storeJumpBean = new BackgroundCategoryBean();
        storeJumpBean.setStoreJumpBean(true);
        storeJumpBean.setType(2);
        storeJumpBean.setResId(R.drawable.background_more);
        storeJumpBean.setName(getResources().getString(R.string.setting_more));
        // The store entry is appended last. The category click handler treats the last adapter
        // position as this entry, so nothing may be added after it.
        categories.add(storeJumpBean);
        categoryAdapter.setCategories(categories);
        categoryListView.setAdapter(categoryAdapter);
        ItemClickHelper helper = new ItemClickHelper(categoryListView, categoryAdapter);
        categoryAdapter.setItemClickHelper(helper);
        helper.setOnItemClickListener(new ItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View view, int position, long id) {
                // The last position opens the background store instead of selecting a category;
                // the context is cast to Activity to set the opening transition.
                if (position == (categoryAdapter.getItemCount() - 1)) {
                    Intent intent = new Intent(getContext(), BackgroundStoreActivity.class);
                    getContext().startActivity(intent);
                    ((Activity) getContext()).overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_no_animation);
                } else {
                    BackgroundCategoryBean curCategory = categoryAdapter.getCategories().get(position);
                    selectCategory(curCategory.getId(), position, view);
                    lastCategoryId = curCategory.getId();
                }
            }
        });

        setupFilterList();
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Timeline: at once, visible categories fade and slide away from the tapped one while the
     * background list appears. At 100ms the category list is hidden and its offsets undone. At
     * 320ms sliding is switched off, animating is cleared and any deferred event is applied.
     */
    private void selectCategory(final long categoryId, final int position, View categoryView) {
        animating = true;
        showFilterList(categoryId, position, categoryView);

        int count = categoryListView.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = categoryListView.getChildAt(i);
            CategoryAdapter.ViewHolder vh = (CategoryAdapter.ViewHolder) categoryListView.getChildViewHolder(child);
            if (vh != null) {
                int offset = 0;
                // For example, tapping position 3 slides items 0 to 2 left by 20dp and items 4 and
                // up right by 20dp, while item 3 only fades in place.
                if (vh.position < position) {
                    offset = DensityUtil.dpToPx(getContext(), -20);
                } else if (vh.position > position) {
                    offset = DensityUtil.dpToPx(getContext(), 20);
                }
                // The offset is stored on the holder so resetCategoryOffsets can undo exactly the
                // translation applied here.
                vh.offsetX = offset;
                ViewCompat.animate(child).alpha(0.f).translationXBy(offset).setDuration(100).start();
            }
        }

        postDelayed(new Runnable() {
            @Override
            public void run() {
                categoryListView.setVisibility(View.INVISIBLE);
                resetCategoryOffsets();
            }
        }, 100);

        postDelayed(new Runnable() {
            @Override
            public void run() {
                filterAnimator.setSlideEnabled(false);
                animating = false;
                applyPendingEvent();
            }
        }, 320);
    }

    /**
     * Marks the adapter as loading for 100ms and sets the slide origin to the tapped category's
     * visible left edge, so the new backgrounds animate in from that point.
     */
    private void showFilterList(long categoryId, int position, View categoryView) {
        filterListView.setVisibility(View.VISIBLE);
        filterAdapter.setLoading(true);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                filterAdapter.setLoading(false);
            }
        }, 100);

        Rect rect = new Rect();
        Point point = new Point();
        categoryListView.getChildVisibleRect(categoryView, rect, point);
        filterAnimator.setSlideEnabled(true);
        filterAnimator.setOffset(rect.left);

        loadFilterList(categoryId);
        updateFilterButton();
    }

    private void resetCategoryOffsets() {
        for (int i = 0; i < categoryListView.getChildCount(); i++) {
            View child = categoryListView.getChildAt(i);
            CategoryAdapter.ViewHolder vh = (CategoryAdapter.ViewHolder) categoryListView.getChildViewHolder(child);
            if (vh != null) {
                int offset = vh.offsetX;
                vh.offsetX = 0;
                // A 1ms duration restores alpha and position almost instantly while the list is
                // invisible, so the next showCategories starts from a clean layout.
                ViewCompat.animate(child).alpha(1.f).translationXBy(-offset).setDuration(1)
                        .start();
            }
        }
    }

    private void showCategories() {
        animating = true;
        int pos = categoryAdapter.getSelectedPosition();
        // The selected category's position becomes the slide origin only if the background list
        // still shows that category, checked by comparing the first background's category id with
        // the selected category's id; otherwise the previous offset is kept.
        if (pos >= 0 && categoryAdapter.getSelectedView() != null && filterAdapter.getBackgrounds() != null && filterAdapter.getBackgrounds().size() > 0 && filterAdapter.getBackgrounds().get(0).getCategoryId().equals(categoryAdapter.getCategories().get(pos).getId())) {
            Rect rect = new Rect();
            Point point = new Point(0, 0);
            categoryListView.getChildVisibleRect(categoryAdapter.getSelectedView(), rect, point);
            filterAnimator.setOffset(rect.left);
        }

        // Marks every row changed so the item animator, with sliding now on, animates the
        // background rows out.
        filterAdapter.notifyRangeChanged(0, filterAdapter.getItemCount());
        filterAnimator.setSlideEnabled(true);

        postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < categoryListView.getChildCount(); i++) {
                    // Alpha is set to 0 before the list becomes visible, so categories do not
                    // flash before animateItemsIn fades them in.
                    ViewCompat.setAlpha(categoryListView.getChildAt(i), 0.f);
                }

                categoryListView.setVisibility(View.VISIBLE);
                animateItemsIn(0);
            }
        }, 100);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                filterAnimator.setSlideEnabled(false);
                filterListView.setVisibility(View.INVISIBLE);
                updateFilterButton();
                animating = false;
                applyPendingEvent();
            }
        }, 320);
    }

    /**
     * selectedPos starts at count, so every child before the one matching lastCategoryId slides in
     * from -20dp. The match slides from 0 and later children from +20dp. Example with five
     * children and a match at index 2: children 0 and 1 start at -20dp, child 2 at 0, children 3
     * and 4 at +20dp. With no match, all start from the left.
     */
    private void animateItemsIn(int delayMillis) {
        int count = categoryListView.getChildCount();
        int selectedPos = count;

        for (int i = 0; i < categoryListView.getChildCount(); i++) {
            View child = categoryListView.getChildAt(i);
            CategoryAdapter.ViewHolder vh = (CategoryAdapter.ViewHolder) categoryListView.getChildViewHolder(child);
            if (vh != null) {
                if (vh.categoryId != null && lastCategoryId == vh.categoryId) {
                    selectedPos = i;
                }

                float offset = 0;
                if (i < selectedPos) {
                    offset = DensityUtil.dpToPx(getContext(), -20);
                } else if (i > selectedPos) {
                    offset = DensityUtil.dpToPx(getContext(), 20);
                }
                ObjectAnimator oa = ObjectAnimator.ofFloat(child, "translationX", offset, 0);
                oa.setDuration(100).setStartDelay(delayMillis);
                oa.start();

                oa = ObjectAnimator.ofFloat(child, "alpha", 0, 1);
                oa.setDuration(100).setStartDelay(delayMillis);
                oa.start();
            }
        }
    }

    private void setupFilterList() {
        filterAdapter = new FilterAdapter2();
        // An empty list gives the adapter a non-null backing list before any category is chosen.
        filterAdapter.setBackgrounds(new ArrayList<BackgroundBean>());
        filterListView.setAdapter(filterAdapter);

        filterAnimator = new FilterItemAnimator(filterListView);
        // 220ms add/remove animations finish inside the 320ms window before sliding is switched
        // off.
        filterAnimator.setAddDuration(220);
        filterAnimator.setRemoveDuration(220);
        filterListView.setItemAnimator(filterAnimator);

        ItemClickHelper helper = new ItemClickHelper(filterListView, filterAdapter);
        filterAdapter.setItemClickHelper(helper);
        helper.setOnItemClickListener(new ItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View view, int position, long id) {
                if (filterAdapter.getBackgrounds() == null) {
                    return;
                }
                // A tap on the row that is already selected, or on an index outside the list,
                // changes nothing.
                if (position == filterAdapter.getSelectedPosition()) {
                    return;
                }
                if (position >= filterAdapter.getBackgrounds().size()) {
                    return;
                }
                if (position >= filterAdapter.getBackgrounds().size() || position < 0 || position >= filterAdapter.getBackgrounds().size()) {
                    return;
                }
                BackgroundBean selectedBackground = filterAdapter.getBackgrounds().get(position);

                // type 4: local background file
                if (selectedBackground.getType() == 4 && !new File(selectedBackground.getLocalPath()).exists()) {
                    return;
                }
                // The adapter highlight moves only if selectBackground accepted the background; a
                // version rejection leaves the old row selected.
                boolean select = selectBackground(selectedBackground);
                if (select) {
                    filterAdapter.setSelected(position, view);

                    if (listener != null) {
                        listener.onBackgroundSelected(selectedBackground);
                    }
                }
            }
        });
    }

    /**
     * Replaces the rows with this category's backgrounds. The current background is pre-selected
     * only if it belongs to this category; otherwise -1 clears the selection and the scroll
     * target.
     */
    private void loadFilterList(long categoryId) {
        filterAdapter.updateBackgrounds(ResourceManager.getInstance().getBackgroundsByCategoryId(categoryId));

        if (selectedBackground != null && selectedBackground.getCategoryId().equals(categoryId)) {
            int pos = filterAdapter.findPosition(selectedBackground.getId());
            filterAdapter.setSelectedPosition(pos);
            filterListView.setSelectionNoAni(pos);
        } else {
            filterAdapter.setSelectedPosition(-1);
            filterListView.setSelectionNoAni(-1);
        }
    }

    public void refreshBackground() {
        View ivDivider = getChildAt(0);
        // The first child gets the edit-bar background drawable; the layout must provide a child
        // at index 0.
        ivDivider.setBackground(getResources().getDrawable(R.drawable.image_edit_sencond_bg));

        // setupCategories also calls setupFilterList, so each refresh replaces both adapters and
        // the item animator.
        setupCategories();
        if (randomFilterText != null) {
            randomFilterText.setTextColor(randomFilterText.getResources().getColor(R.color.white_bg_text_color));
            randomFilterText.setShadowLayer(0, 0, 0, 0);
        }
        FontHelper.applyFont(randomFilterText);
        if (categories != null && allBackgrounds != null && categories.size() > 0 && allBackgrounds.size() > 0) {
            // select the first category and background on startup
            post(new Runnable() {
                @Override
                public void run() {
                    // The first overall background may belong to another category. In that case
                    // refreshCategories finds no name match and falls back to that category's
                    // first background.
                    selectCategoryByName(categories.get(0).getName(), allBackgrounds.get(0).getName());
                }
            });
        }
    }

    /**
     * Outside the background list, this picks a random background from all categories. If the pick
     * equals the current one, it re-picks once, and the result may still match.
     */
    private void toggleRandomFilter() {
        if (animating) {
            return;
        }
        if (filterListView.getVisibility() == View.VISIBLE) {
            showCategories();
        } else {
            int lastIndex = allBackgrounds.size() - 1;
            if (allBackgrounds.size() > 0) {
                if (randomPicker == null) {
                    randomPicker = new RandomPicker();
                }
                int index = randomPicker.pick(lastIndex);
                BackgroundBean f = allBackgrounds.get(index);
                if (selectedBackground != null && f.getId().equals(selectedBackground.getId())) {
                    index = randomPicker.pick(lastIndex);
                }
                f = allBackgrounds.get(index);

                // A local file background whose file is missing is skipped without picking
                // another.
                if (f.getType() == 4 && !new File(f.getLocalPath()).exists()) {
                    return;
                }
                boolean select = selectBackground(f);
                if (select) {
                    // After a successful pick, the category list scrolls to the category holding
                    // the new background; the background list stays hidden.
                    index = categoryAdapter.findCategoryPosition(selectedBackground.getCategoryId());
                    categoryListView.setSelection(index);
                }
            }
        }
    }

    /**
     * Returns false and changes nothing for a null background or one whose version is not allowed.
     * On success it highlights the owning category, stores the choice, notifies the listener and
     * stores the choice on the category.
     */
    public boolean selectBackground(BackgroundBean background) {
        if (background != null) {
            boolean versionSupported = isVersionSupported(background);
            if (!versionSupported) {
                return false;
            }
        } else {
            return false;
        }

        categoryAdapter.setSelected(categoryAdapter.findCategoryPosition(background.getCategoryId()), null);
        selectedBackground = background;
        categoryAdapter.notifyDataSetChanged();

        if (listener != null) {
            listener.onBackgroundSelected(selectedBackground);
        }
        markSelected(background);
        return true;
    }

    private boolean isVersionSupported(BackgroundBean background) {
        Activity activity = (Activity) getContext();
        boolean result = VersionChecker.isVersionAllowed(activity, 4, background.getVersion());
        return result;
    }

    /**
     * Stores the background on the first category with a matching id and calls update on it. The
     * category then remembers its last choice, which refreshCategories falls back to when an event
     * names no background.
     */
    private void markSelected(BackgroundBean filter) {
        if (filter == null || categoryAdapter == null || categoryAdapter.getCategories() == null || categoryAdapter.getCategories().size() == 0) {
            return;
        }

        for (BackgroundCategoryBean category : categoryAdapter.getCategories()) {
            if (category.getId() != null && category.getId().equals(filter.getCategoryId())) {
                category.setSelectedBackground(filter);
                category.setSelectedId(filter.getId());
                category.update();
                categoryAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    /**
     * While backgrounds are shown, the button reads back; otherwise it reads random.
     */
    private void updateFilterButton() {
        if (filterListView.getVisibility() == View.VISIBLE) {
            randomFilterText.setText(R.string.back);
            randomFilterIcon.setImageResource(R.drawable.share_back);
        } else {
            randomFilterText.setText(R.string.random_filter);
            randomFilterIcon.setImageResource(R.drawable.filter_bar_random);
        }
    }

    /**
     * Called at the end of both transitions, so an event deferred during animation is applied once
     * the lists are stable.
     */
    public void applyPendingEvent() {
        if (pendingEvent != null) {
            refreshCategories(pendingEvent);
            pendingEvent = null;
        }
    }

    public interface FilterListener {
        void onBackgroundSelected(BackgroundBean filterBean);
        void onSearchClick();
        void onLocalClick();
    }

    /**
     * Reloads categories and backgrounds and re-appends the store entry, then takes one of three
     * paths. A deleted category other than the selected background's keeps the current selection.
     * Deleting the selected background's category falls back to the first background overall and
     * shows the categories. With no deletion, a given categoryId opens that category and selects
     * the named, remembered or first background.
     */
    private void refreshCategories(BackgroundDeleteEvent event) {
        allBackgrounds = ResourceManager.getInstance().getAllBackgrounds();
        categories = ResourceManager.getInstance().getBackgroundCategories();
        BackgroundCategoryBean storeJumpBean = new BackgroundCategoryBean();
        storeJumpBean.setStoreJumpBean(true);
        storeJumpBean.setType(2);
        storeJumpBean.setResId(R.drawable.background_more);
        storeJumpBean.setName(getResources().getString(R.string.setting_more));
        categories.add(storeJumpBean);
        if (event.deletedCategoryId != null) {
            if (selectedBackground == null || !selectedBackground.getCategoryId().equals(event.deletedCategoryId)) {
                categoryAdapter.setCategories(categories);
                if (selectedBackground != null) {
                    int position = categoryAdapter.findCategoryPosition(selectedBackground.getCategoryId());
                    categoryAdapter.setSelected(position, null);
                    categoryListView.setSelection(position);
                } else {
                    categoryAdapter.setSelected(0, null);
                    categoryListView.setSelection(0);
                }
                categoryAdapter.notifyDataSetChanged();
            } else { // deleted selected category
                // Falling back to the first background overall needs a non-empty background list.
                selectedBackground = allBackgrounds.get(0);
                selectBackground(selectedBackground);
                categoryAdapter.setCategories(categories);
                categoryAdapter.setSelected(0, null);
                categoryAdapter.notifyDataSetChanged();
                categoryListView.setSelection(0);

                if (getVisibility() == View.VISIBLE && filterListView.getVisibility() == View.VISIBLE) {
                    filterListView.setVisibility(View.INVISIBLE);
                    categoryListView.setVisibility(View.VISIBLE);
                    updateFilterButton();

                    filterAdapter.clearSelection();
                    filterAdapter.setSelectedPosition(-1);
                }
            }

        } else {
            categoryAdapter.setCategories(categories);
            int pos = 0;
            if (event.categoryId != null) {
                pos = categoryAdapter.findCategoryPosition(event.categoryId);
                // findCategoryPosition's result is used directly as an index into categories.
                BackgroundCategoryBean category = categories.get(pos);
                categoryListView.setSelection(pos);
                categoryAdapter.setSelected(pos, null);
                BackgroundBean selectedFilter = null;
                List<BackgroundBean> filters = ResourceManager.getInstance().getBackgroundsByCategoryId(event.categoryId);
                filterAdapter.setBackgrounds(filters);
                if (event.backgroundName != null) {
                    // When a name is given, pos resets to 0. If no background has that name,
                    // selectedFilter stays null and the first background is used below.
                    pos = 0;
                    for (int i = 0; i < filters.size(); i++) {
                        BackgroundBean filter = filters.get(i);
                        if (filter != null && TextUtils.equals(filter.getName(), event.backgroundName)) {
                            selectedFilter = filter;
                            pos = i;
                            break;
                        }
                    }
                } else {
                    // The category's remembered background is selected, but the highlighted row
                    // and scroll stay at 0 wherever that background sits in the list.
                    selectedFilter = category.getSelectedBackground();
                    pos = 0;
                }
                // For an empty category, selectedFilter stays null and selectBackground returns
                // false, leaving the previous selection in place.
                if (selectedFilter == null && filters.size() > 0) {
                    selectedFilter = filters.get(0);
                }
                filterAdapter.setSelectedPosition(pos);
                filterAdapter.notifyDataSetChanged();
                filterListView.setSelection(pos);
                selectBackground(selectedFilter);

                filterAdapter.setLoading(false);

                // restore filter view
                if (getVisibility() == View.VISIBLE && filterListView.getVisibility() != View.VISIBLE) {
                    filterListView.setVisibility(View.VISIBLE);
                    categoryListView.setVisibility(View.INVISIBLE);
                }

                updateFilterButton();
            }

            categoryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Selects a given background from outside the bar by matching its id within its category, then
     * shows the background list. If the id is not found, selectBackground gets null and returns
     * false, but selectedBackground has already been set.
     */
    public void setFilter(BackgroundBean filterBean) {
        if (filterBean != null) {
            selectedBackground = filterBean;
            int pos = categoryAdapter.findCategoryPosition(filterBean.getCategoryId());
            categoryListView.setSelection(pos);
            categoryAdapter.setSelected(pos, null);

            BackgroundBean selectedFilter = null;
            List<BackgroundBean> filters = ResourceManager.getInstance().getBackgroundsByCategoryId(filterBean.getCategoryId());
            filterAdapter.setBackgrounds(filters);
            pos = 0;
            for (int i = 0; i < filterAdapter.getBackgrounds().size(); i++) {
                if (filterAdapter.getBackgrounds().get(i).getId().equals(filterBean.getId())) {
                    selectedFilter = filterAdapter.getBackgrounds().get(i);
                    pos = i;
                    break;
                }
            }

            filterAdapter.setSelectedPosition(pos);
            filterAdapter.notifyDataSetChanged();
            filterListView.setSelection(pos);
            selectBackground(selectedFilter);

            filterAdapter.setLoading(false);

            // restore filter view
            if (getVisibility() == View.VISIBLE && filterListView.getVisibility() != View.VISIBLE) {
                filterListView.setVisibility(View.VISIBLE);
                categoryListView.setVisibility(View.INVISIBLE);
            }

            updateFilterButton();

        }
    }

    /**
     * MAIN delivers on the UI thread, so list updates here run there. During a transition the
     * event is deferred rather than applied mid-animation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshBackgroundCategory(BackgroundDeleteEvent event) {
        if (animating) {
            pendingEvent = event;
        } else {
            refreshCategories(event);
        }
    }

    /**
     * Returns an empty string when no adapter, no categories or no valid selection exists. The
     * store entry is counted in categories.
     */
    public String getSelectedBackgroundCategoryName() {
        String categoryName = "";
        if (categoryAdapter != null && categories != null && !categories.isEmpty()) {
            int selectedPosition = categoryAdapter.getSelectedPosition();
            if (selectedPosition >=0 && selectedPosition < categories.size()) {
                BackgroundCategoryBean categoryBean = categories.get(selectedPosition);
                categoryName = categoryBean.getName();
            }
        }
        return categoryName;
    }

    /**
     * If several categories share the name, the last match wins because the loop does not break.
     * With no match nothing is refreshed, but categoryLoading is still set.
     */
    public void selectCategoryByName(String categoryName, String backgroundName) {
        if (categories == null || categoryLoading) {
            return;
        }
        categoryLoading = true;
        Long id = null;
        for (BackgroundCategoryBean category : categories) {
            if (TextUtils.equals(category.getName(), categoryName)) {
                id = category.getId();
            }
        }
        if (id != null) {
            onRefreshBackgroundCategory(new BackgroundDeleteEvent(id, backgroundName));
        }
    }

}
