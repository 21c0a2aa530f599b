/*
 * Turns a list of BannerItems into three view types: section titles inflated from a layout, and
 * GIF rows and card containers built in code. Binding dispatches on the item's class a second
 * time, and ModuleData is first converted into a sized StoreContentData. The page feeds in the
 * scroll direction and the visible range; binding then compares each row against them to decide
 * whether the row is logged as shown and whether it slides up into place. The animation flag
 * should be set before attach, which reads it only once.
 */
package defaultpackage;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melbera.camera.R;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.store.view.StoreGifItem;
import com.melbera.camera.store.view.item.StoreItemContainer;
import com.melbera.camera.ui.entrance.view.GifItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a store page: group titles, rows of cards, GIF rows, spacers and ads. Rows can slide in
 * as the list scrolls down, and the rows shown can be logged; the page tells it which rows are on
 * screen and which way the list scrolls.
 */
public class ListHelper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_ROW = 1;
    private static final int TYPE_GIF = 2;

    /**
     * Receives module selections from title rows and is handed to every GIF and card view built
     * here.
     */
    private final StoreItemListener callback;
    /**
     * Tags both module selections and the names of logged row events.
     */
    private final int pageId;
    /**
     * Starts empty, so getItemCount works before setData.
     */
    private List<BannerItem> data = new ArrayList<>();
    private boolean trackingEnabled = true;
    private boolean animationEnabled = true;
    private boolean scrollingDown;
    private int firstVisiblePosition;
    /**
     * With the first position at 0, a last position of -1 means nothing is visible yet, so every
     * bound row counts as outside the range.
     */
    private int lastVisiblePosition = -1;

    public ListHelper(StoreItemListener callback, int pageId) {
        this.callback = callback;
        this.pageId = pageId;
    }

    public void setTrackingEnabled(boolean enabled) {
        trackingEnabled = enabled;
    }

    public void setAnimationEnabled(boolean enabled) {
        animationEnabled = enabled;
    }

    public void setData(List<BannerItem> data) {
        this.data = data;
        // setData keeps the caller's list itself, so later changes to that list need another
        // notify. Every row rebinds, and rows outside the stored visible range are logged again.
        notifyDataSetChanged();
    }

    /** Ties the rows to their list; without animation the list's own item animations stop too. */
    public void attach(RecyclerView recyclerView) {
        if (!animationEnabled) {
            // With the animator removed, rebinding rows shows no change fades either.
            recyclerView.setItemAnimator(null);
        }
    }

    public void setScrollingDown(boolean scrollingDown) {
        this.scrollingDown = scrollingDown;
    }

    public void setFirstVisiblePosition(int position) {
        firstVisiblePosition = position;
    }

    public void setLastVisiblePosition(int position) {
        lastVisiblePosition = position;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends on the item's class; anything that is neither a header nor a GIF bean,
        // ModuleData included, gets the card row.
        BannerItem item = data.get(position);
        if (item instanceof SectionHeaderItem) {
            return TYPE_TITLE;
        } else if (item instanceof GifItemBean) {
            return TYPE_GIF;
        }
        return TYPE_ROW;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_TITLE) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_section_title, parent, false);
        } else if (viewType == TYPE_GIF) {
            view = new StoreGifItem(parent.getContext(), callback, 1);
        } else {
            view = new StoreItemContainer(parent.getContext(), -1, callback);
        }
        // A layout inflated with its parent already has layout params, but views built in code
        // have none, so they get full width and wrapped height.
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // ViewHolder is abstract, so one empty anonymous subclass serves every view type.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BannerItem item = data.get(position);
        View view = holder.itemView;
        if (item instanceof SectionHeaderItem) {
            // Final so the click listener below can capture it.
            final StoreOnlineBean module = ((SectionHeaderItem) item).getModule();
            TextView title = view.findViewById(R.id.title_name);
            title.setText(module.getName());
            FontHelper.applyFontPair(title, view.findViewById(R.id.title_more));
            // The listener is set again on every bind, so a recycled title always opens the module
            // it currently shows.
            view.findViewById(R.id.title_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onBeanSelected(module, pageId);
                }
            });
        } else if (item instanceof GifItemBean) {
            ((StoreGifItem) view).bindItem((GifItemBean) item, 1);
        } else if (item instanceof ModuleData) {
            ((StoreItemContainer) view).bind(toRow((ModuleData) item), position);
        } else {
            ((StoreItemContainer) view).bind(item, position);
        }
        // A row counts as newly shown when it is bound outside the range last reported as visible.
        // With visible rows 0 to 5, binding row 6 logs store_row_show_(page)_6, while rebinding
        // row 3 logs nothing.
        if (trackingEnabled && (position < firstVisiblePosition || position > lastVisiblePosition)) {
            Analytics.logEvent("store_row_show_" + pageId + "_" + position);
        }
        // Only rows arriving below the last visible one while scrolling down slide in; scrolling
        // up or rebinding visible rows leaves them still.
        if (animationEnabled && scrollingDown && position > lastVisiblePosition) {
            // Starts 48dp lower, which is 144 pixels at density 3, and animates back to 0 over 300
            // ms.
            view.setTranslationY(view.getResources().getDisplayMetrics().density * 48);
            view.animate().translationY(0).setDuration(300).start();
        }
    }

    /** A row of cards: as many as the row's layout style says, in equal widths with 8dp gaps. */
    private static StoreContentData toRow(ModuleData row) {
        // The layout style is used as the column count, with a minimum of 1, so a style of 0 or
        // less gives one full-width card and avoids division by zero.
        int span = Math.max(1, row.getLayoutStyle());
        int gap = DensityUtil.dpToPx(8f);
        // Gaps sit before, between and after the cards, span + 1 in all. A 1080-pixel screen with
        // 3 columns and 24-pixel gaps gives (1080 - 96) / 3 = 328, and integer division drops any
        // leftover pixels.
        int width = (ScreenUtils.screenWidth - gap * (span + 1)) / span;
        StoreContentData content = new StoreContentData(row.getModule().getChildModules());
        content.setSpanCount(span);
        content.setItemWidth(width);
        // Height equals width, so every card is square.
        content.setItemHeight(width);
        content.setRowIndex(row.getLineIndex());
        content.setContentType(row.getType());
        return content;
    }
}
