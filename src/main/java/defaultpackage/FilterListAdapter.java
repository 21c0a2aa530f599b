/*
 * Backs a ListView of FilterCategoryBean rows inflated from store_my_list_item. ArrayAdapter works
 * on the very list given to the constructor, so setData and the adapter's own add and remove calls
 * change that caller's list too. Tapping a row's delete button passes the row's category to the
 * listener.
 */
package defaultpackage;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melbera.camera.R;
import com.melbera.camera.db.FilterCategoryBean;
import com.melbera.camera.store.activity.MyFilterActivity;

import java.util.List;

/**
 * Rows of the downloaded filter categories: icon, name, a delete button (when deletable) and the
 * drag handle.
 */
public class FilterListAdapter extends ArrayAdapter<FilterCategoryBean> {
    private final MyFilterActivity.FilterSelectListener listener;
    private final boolean deletable;
    private final List<FilterCategoryBean> categories;

    public FilterListAdapter(Activity activity, List<FilterCategoryBean> categories,
                             MyFilterActivity.FilterSelectListener listener, boolean deletable) {
        // The rows are the caller's own list, so a row moved here stays moved in the caller's list.
        super(activity, 0, categories);
        this.categories = categories;
        this.listener = listener;
        this.deletable = deletable;
    }

    public void setData(List<FilterCategoryBean> categories) {
        if (categories != this.categories) {
            // With automatic notify off, clear and addAll redraw nothing. The list is then redrawn
            // once by the notifyDataSetChanged below, which also turns automatic notify back on.
            setNotifyOnChange(false);
            // This empties the list passed to the constructor before the new categories are copied
            // into it.
            clear();
            addAll(categories);
        }
        // When the same list is passed in, its rows were changed in place, so a redraw is all that
        // is needed.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.store_my_list_item, parent, false);
        final FilterCategoryBean category = getItem(position);
        ImageView icon = row.findViewById(R.id.my_item_icon);
        // A built-in category carries a drawable resource id; any other category loads its icon
        // from its URL.
        if (category.getIconResId() != null) {
            icon.setImageResource(category.getIconResId());
        } else {
            Glide.with(icon).load(category.getIconUrl()).into(icon);
        }
        ((TextView) row.findViewById(R.id.my_item_name)).setText(category.getName());
        View delete = row.findViewById(R.id.my_item_delete);
        delete.setVisibility(deletable ? View.VISIBLE : View.GONE);
        // A new listener is set on every bind, so a recycled row reports its current category, not
        // the one it was first made for.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSelect(category);
            }
        });
        return row;
    }
}
