/*
 * Binds one of two category lists into the same item views. Background categories are used while a
 * list has been given through setCategories; otherwise the filter categories from setData are
 * used. The mode is read again in getItemCount, onCreateViewHolder and onBindViewHolder, and
 * setData clears the background list so that filter mode applies again. One selected position is
 * kept: selectItem stores it and rebinds every item. Binding then records the selected item's view
 * and colours its name with the accent colour, while the other names are white.
 */
package defaultpackage;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbera.camera.R;
import com.melbera.camera.db.BackgroundCategoryBean;
import com.melbera.camera.db.FilterCategoryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The category row of the filter bar (filter categories, setData) or of the background bar
 * (background categories, setCategories): one icon and name per category, one of them
 * selected.
 */
public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Never null, because setData replaces null with an empty list, so filter mode always has a
     * list to count.
     */
    private List<FilterCategoryBean> data = new ArrayList<FilterCategoryBean>();
    /**
     * A non-null value switches the adapter to background categories. setCategories does not clear
     * data, so this list takes precedence until setData sets it back to null.
     */
    private List<BackgroundCategoryBean> categories;
    private int selectedPosition = 0;
    /**
     * Replaced by onBindViewHolder whenever the item at the selected position is bound.
     */
    private View selectedView;
    private boolean enabled = true;
    private int sourceType = 1;

    /** Holder of a filter category; offsetX is the slide applied while the row animates. */
    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        /**
         * Set on every bind to the adapter position the holder shows.
         */
        public int position;
        public int offsetX;
        public String categoryId;
        final ImageView icon;
        final TextView name;

        CategoryViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewWithTag("icon");
            name = (TextView) itemView.findViewWithTag("name");
        }
    }

    /** Holder of a background category. */
    public static class ViewHolder extends CategoryViewHolder {
        /**
         * Hides the String categoryId of CategoryViewHolder and is reached only through a
         * ViewHolder reference, so filter binding still writes the String field.
         */
        public Long categoryId;

        ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void setData(List<FilterCategoryBean> data) {
        this.data = data != null ? data : new ArrayList<FilterCategoryBean>();
        categories = null;
        notifyDataSetChanged();
    }

    public List<FilterCategoryBean> getData() {
        return data;
    }

    public void setCategories(List<BackgroundCategoryBean> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    public List<BackgroundCategoryBean> getCategories() {
        return categories;
    }

    public void setItemClickHelper(ItemClickHelper helper) {
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Does not notify the adapter, so the dimming shows only after the items are bound again, for
     * example after selectItem.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Rebinds all items so that both the old and the new selection recolour their names.
     */
    public void selectItem(int position, View view) {
        selectedPosition = position;
        selectedView = view;
        notifyDataSetChanged();
    }

    public void setSelected(int position, View view) {
        selectItem(position, view);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public View getSelectedView() {
        return selectedView;
    }

    /** Position of the filter category, 0 when it is not listed. */
    public int findPosition(String categoryId) {
        for (int i = 0; i < data.size(); i++) {
            if (TextUtils.equals(data.get(i).getCategoryId(), categoryId)) {
                return i;
            }
        }
        return 0;
    }

    public FilterCategoryBean findCategory(String categoryId) {
        for (FilterCategoryBean bean : data) {
            if (TextUtils.equals(bean.getCategoryId(), categoryId)) {
                return bean;
            }
        }
        return null;
    }

    /** Position of the background category, 0 when it is not listed. */
    public int findCategoryPosition(Long categoryId) {
        if (categories != null) {
            for (int i = 0; i < categories.size(); i++) {
                // Entries with a null id are skipped, and a null categoryId matches nothing, so
                // both cases fall through to 0.
                if (categories.get(i).getId() != null && categories.get(i).getId().equals(categoryId)) {
                    return i;
                }
            }
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        // For example, three background categories and ten filter categories give a count of 3.
        return categories != null ? categories.size() : data.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Item views are built in code rather than inflated, and the holders find the icon and
        // name through these tags.
        LinearLayout item = new LinearLayout(parent.getContext());
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER);
        int size = parent.getResources().getDimensionPixelSize(R.dimen.filter_item_size);
        item.setLayoutParams(new RecyclerView.LayoutParams(size, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView icon = new ImageView(parent.getContext());
        icon.setTag("icon");
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The icon is three quarters of the item size: a filter_item_size of 80 pixels gives an
        // icon of 60 by 60.
        item.addView(icon, new LinearLayout.LayoutParams(size * 3 / 4, size * 3 / 4));
        TextView name = new TextView(parent.getContext());
        name.setTag("name");
        name.setTextSize(11);
        name.setSingleLine();
        item.addView(name);
        // The holder type follows the mode at the time the holder is created. ViewHolder extends
        // CategoryViewHolder, so the cast in onBindViewHolder holds in either mode.
        return categories != null ? new ViewHolder(item) : new CategoryViewHolder(item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryViewHolder vh = (CategoryViewHolder) holder;
        vh.position = position;
        boolean selected = position == selectedPosition;
        if (selected) {
            selectedView = holder.itemView;
        }
        if (categories != null) {
            BackgroundCategoryBean bean = categories.get(position);
            // A holder created in filter mode can be bound here after a switch to background
            // categories, so the Long id is set only on a ViewHolder.
            if (vh instanceof ViewHolder) {
                ((ViewHolder) vh).categoryId = bean.getId();
            }
            vh.name.setText(bean.getName());
            // A null or zero resource clears the icon, so a recycled view does not keep an earlier
            // category's picture.
            if (bean.getResId() != null && bean.getResId() != 0) {
                vh.icon.setImageResource(bean.getResId());
            } else {
                vh.icon.setImageDrawable(null);
            }
        } else {
            FilterCategoryBean bean = data.get(position);
            vh.categoryId = bean.getCategoryId();
            vh.name.setText(bean.getName());
        }
        int accent = holder.itemView.getResources().getColor(R.color.accent_color);
        vh.name.setTextColor(selected ? accent : Color.WHITE);
        // Disabled items are dimmed to 40 percent opacity and their views are disabled.
        holder.itemView.setAlpha(enabled ? 1f : 0.4f);
        holder.itemView.setEnabled(enabled);
    }
}
