/*
 * Shows each ColorItem as a 40dp circle; setSelectedIndex stores the choice and refreshes the list
 * so getView draws the ring on the new swatch.
 */
package defaultpackage;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Round colour swatches of the hair and lip tools; the selected one gets a white ring.
 */
public class ColorListAdapter extends BaseAdapter {
    private final Context context;
    private final List<ColorItem> items;
    /**
     * Defaults to 0, so the first swatch carries the ring before any selection is made.
     */
    private int selectedIndex;

    public ColorListAdapter(Context context, List<ColorItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        // Without this the old ring would stay until the views are redrawn for another reason.
        notifyDataSetChanged();
    }

    public void select(int position, View view) {
        setSelectedIndex(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ColorItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused, but its size and background are always set again below.
        View view = convertView != null ? convertView : new View(context);
        // 40dp in pixels, e.g. 80 at density 2.
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new AbsListView.LayoutParams(size, size));
        // A fresh drawable on every call, so a recycled view never keeps an earlier swatch's ring.
        GradientDrawable swatch = new GradientDrawable();
        swatch.setShape(GradientDrawable.OVAL);
        swatch.setColor(items.get(position).getColor());
        if (position == selectedIndex) {
            // Ring width is a tenth of the swatch size, e.g. 8 pixels for an 80-pixel swatch.
            swatch.setStroke(size / 10, 0xFFFFFFFF);
        }
        view.setBackgroundDrawable(swatch);
        return view;
    }
}
