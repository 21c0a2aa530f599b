/*
 * Binds a list of FilterBean to plain TextView rows that show each filter's name, sized from
 * filter_item_size. The adapter keeps the list, the selected position and an enabled flag.
 * selectItem, clearSelection, setData and refresh redraw every row, and setItemRange rebinds only
 * a slice. setSelectedPosition and setEnabled change state without redrawing until the next bind.
 * The context given at construction supplies the accent color.
 */
package defaultpackage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melbera.camera.R;
import com.melbera.camera.db.FilterBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The filters of one category in the filter bar, one of them selected. Right after the list is
 * opened it briefly accepts a selection only (setSelectable), and setItemRange marks the rows the
 * closing slide moves.
 */
public class FilterAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private List<FilterBean> data = new ArrayList<FilterBean>();
    private int selectedPosition = RecyclerView.NO_POSITION;
    private boolean selectable;
    private boolean enabled = true;
    private Bitmap baseBitmap;
    private int sourceType;

    public FilterAdapter3(Context context, int sourceType) {
        this.context = context;
        this.sourceType = sourceType;
    }

    public void setData(List<FilterBean> data) {
        // A null list becomes an empty one; a given list is kept by reference, so getData returns
        // the caller's own list.
        this.data = data != null ? data : new ArrayList<FilterBean>();
        notifyDataSetChanged();
    }

    public void updateData(List<FilterBean> data) {
        setData(data);
    }

    public List<FilterBean> getData() {
        return data;
    }

    public void setItemClickHelper(ItemClickHelper helper) {
    }

    public void setBaseBitmap(Bitmap baseBitmap) {
        this.baseBitmap = baseBitmap;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setEnabled(boolean enabled) {
        // No notify happens here: the new alpha shows once rows are rebound, for example by
        // refresh.
        this.enabled = enabled;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public void selectItem(int position, android.view.View view) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selectedPosition = RecyclerView.NO_POSITION;
        notifyDataSetChanged();
    }

    /** Position of the filter with this package, -1 when it is not listed. */
    public int findPositionByPackage(String packageName) {
        for (int i = 0; i < data.size(); i++) {
            // This calls getPackageName().equals, so every listed filter needs a non-null package
            // name, while a null argument simply matches nothing. When a package is listed twice,
            // the first match wins.
            if (data.get(i).getPackageName().equals(packageName)) {
                return i;
            }
        }
        return RecyclerView.NO_POSITION;
    }

    public int indexOfPackage(String packageName) {
        return findPositionByPackage(packageName);
    }

    public void setItemRange(int start, int count) {
        // Rebinds rows start through start + count - 1; setItemRange(2, 3) redraws positions 2, 3
        // and 4.
        notifyItemRangeChanged(start, count);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView item = new TextView(parent.getContext());
        int size = parent.getResources().getDimensionPixelSize(R.dimen.filter_item_size);
        item.setLayoutParams(new RecyclerView.LayoutParams(size, ViewGroup.LayoutParams.MATCH_PARENT));
        item.setGravity(Gravity.CENTER);
        item.setTextSize(11);
        return new RecyclerView.ViewHolder(item) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView item = (TextView) holder.itemView;
        FilterBean bean = data.get(position);
        item.setText(bean.getName());
        item.setTextColor(position == selectedPosition
                ? context.getResources().getColor(R.color.accent_color) : Color.WHITE);
        // A disabled list is drawn at 40% opacity but is still bound with its names and highlight.
        item.setAlpha(enabled ? 1f : 0.4f);
    }
}
