/*
 * A list adapter over background categories. Each row shows a category name, and its delete button
 * hands that category to the screen's listener, which decides what happens next. The adapter works
 * on the caller's list object itself, so the adapter and the list's owner see the same rows.
 */
package defaultpackage;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melbera.camera.R;
import com.melbera.camera.db.BackgroundCategoryBean;
import com.melbera.camera.store.activity.MyBackgroundActivity;

import java.util.List;

/**
 * Rows of the downloaded background categories: name, delete button and drag handle.
 */
public class BackgroundListAdapter extends ArrayAdapter<BackgroundCategoryBean> {
    private final MyBackgroundActivity.BackgroundSelectListener listener;
    private final List<BackgroundCategoryBean> categories;

    public BackgroundListAdapter(Activity activity, List<BackgroundCategoryBean> categories,
                                 MyBackgroundActivity.BackgroundSelectListener listener) {
        // The rows are the caller's own list, so a row moved here stays moved in the caller's list.
        super(activity, 0, categories);
        this.categories = categories;
        this.listener = listener;
    }

    /**
     * Notifying is turned off so that clear and addAll do not each redraw the list.
     * notifyDataSetChanged at the end redraws once and, in ArrayAdapter, turns notifying back on.
     * When given the same list object, only the redraw is needed.
     */
    public void setData(List<BackgroundCategoryBean> categories) {
        if (categories != this.categories) {
            setNotifyOnChange(false);
            clear();
            addAll(categories);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused. The click listener is replaced on every bind, so a reused row
        // never reports the category it showed before.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.store_my_list_item, parent, false);
        final BackgroundCategoryBean category = getItem(position);
        ((TextView) row.findViewById(R.id.my_item_name)).setText(category.getName());
        row.findViewById(R.id.my_item_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSelect(category);
            }
        });
        return row;
    }
}
