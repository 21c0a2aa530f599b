/*
 * Binds a list of StoreOnlineBean fonts to FontListItem rows, each told whether it is highlighted.
 * The list is kept by reference, with null turned into an empty list, and getItems and getFonts
 * both return that same list.
 */
package defaultpackage;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.ui.font.FontListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The fonts of the text tools, one {@link FontListItem} each (icon, download state); one of them
 * selected.
 */
public class FontListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<StoreOnlineBean> fonts = new ArrayList<StoreOnlineBean>();
    /**
     * Starts at 0, so the first font is highlighted until another one is selected.
     */
    private int selectedPosition;
    private boolean selectable = true;

    public void setFontList(List<StoreOnlineBean> fonts) {
        this.fonts = fonts != null ? fonts : new ArrayList<StoreOnlineBean>();
        notifyDataSetChanged();
    }

    public void setFonts(List<StoreOnlineBean> fonts) {
        setFontList(fonts);
    }

    public List<StoreOnlineBean> getItems() {
        return fonts;
    }

    public List<StoreOnlineBean> getFonts() {
        return fonts;
    }

    public void setItemClickHelper(ItemClickHelper helper) {
    }

    /** Whether the selected font is highlighted. */
    public void setSelectable(boolean selectable) {
        // Nothing is redrawn here; rows pick up the change when they are next bound.
        this.selectable = selectable;
    }

    public void select(int position, View view) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setSelected(int position, View view) {
        select(position, view);
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new FontListItem(parent.getContext())) {
        };
    }

    /**
     * A row is highlighted only when selection is enabled and the row sits at the selected
     * position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((FontListItem) holder.itemView).bind(fonts.get(position), selectable && position == selectedPosition);
    }
}
