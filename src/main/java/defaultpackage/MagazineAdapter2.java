/*
 * An ArrayAdapter over its own copy of the template list. Each row is built from
 * store_my_list_item, the icon is loaded with Glide, and delete clicks are forwarded by position.
 * updateData swaps in the whole list and announces one change.
 */
package defaultpackage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melbera.camera.R;
import com.melbera.camera.db.MagazineBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the downloaded templates: icon, name, delete button and drag handle.
 */
public class MagazineAdapter2 extends ArrayAdapter<MagazineBean> {

    public interface MagazineAdapterListener {
        void onDeleteClick(int position);
    }

    private final MagazineAdapterListener listener;

    public MagazineAdapter2(Context context, List<MagazineBean> magazines, MagazineAdapterListener listener) {
        // Copies the list, so the adapter never changes the caller's list, and clear and addAll
        // work even when the given list is unmodifiable.
        super(context, 0, new ArrayList<>(magazines));
        this.listener = listener;
    }

    public MagazineBean getMagazine(int position) {
        return getItem(position);
    }

    public void updateData(List<MagazineBean> magazines) {
        // Turns off notifying for clear and addAll, so only one change is announced;
        // notifyDataSetChanged turns it back on.
        setNotifyOnChange(false);
        clear();
        addAll(magazines);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A reused convertView keeps its old contents, so every field is set again below.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.store_my_list_item, parent, false);
        MagazineBean magazine = getItem(position);
        ImageView icon = row.findViewById(R.id.my_item_icon);
        // Glide.with(view) cancels the view's earlier load, so a reused row does not end up
        // showing another template's icon.
        Glide.with(icon).load(magazine.getIcon()).into(icon);
        ((TextView) row.findViewById(R.id.my_item_name)).setText(magazine.getName());
        row.findViewById(R.id.my_item_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captures this bind's position; the listener is set again on every getView, so a
                // reused row reports its current position.
                listener.onDeleteClick(position);
            }
        });
        return row;
    }
}
