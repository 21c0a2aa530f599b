/*
 * Shows tag names as text labels. One index marks the selection, with -1 for none, and changing it
 * redraws every label. Labels are reused when possible and fully restyled on each bind.
 */
package defaultpackage;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melbera.camera.R;
import com.melbera.camera.gif.bean.TenorTag;

import java.util.List;

/**
 * The tag row of the GIF bar: one label per tag, the selected one in the accent colour.
 */
public class TagAdapter extends BaseAdapter {
    private final List<TenorTag> tags;
    private final Context context;
    /**
     * Starts at -1, so no label is highlighted until a selection is made.
     */
    private int selectedPosition = -1;

    public TagAdapter(List<TenorTag> tags, Context context) {
        this.tags = tags;
        this.context = context;
    }

    public List<TenorTag> getTags() {
        return tags;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /** -1 selects none. */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Redraws all labels, so the old selection turns grey and the new one takes the accent
        // colour.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list must be non-null; it is used as given, not copied.
        return tags.size();
    }

    @Override
    public TenorTag getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a TextView can be reused; other recycled views are replaced with a new label.
        TextView label = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // 12 dp of side padding, converted to pixels for this screen.
        int padding = DensityUtil.dpToPx(context, 12);
        label.setPadding(padding, 0, padding, 0);
        label.setGravity(Gravity.CENTER);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // The label wraps its text's width and fills the row's height.
        label.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        label.setText(tags.get(position).getName());
        // The colour is set on every bind, so a recycled label that was once selected turns back
        // to dark grey. With selection 2, only label 2 gets the accent colour.
        label.setTextColor(position == selectedPosition ? context.getResources().getColor(R.color.accent_color) : Color.DKGRAY);
        return label;
    }
}
