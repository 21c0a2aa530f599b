/*
 * Adapts share target data to ShareImageItem cells for a grid and reuses recycled cells when they
 * are ShareImageItems.
 */
package defaultpackage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melbera.camera.ui.share.ShareImageItem;

import java.util.List;

/**
 * The share grid's cells, one per share target.
 */
public class ShareTargetAdapter extends BaseAdapter {
    private final Context context;
    private List<ShareImageItem.ItemData> targets;

    public ShareTargetAdapter(Context context, List<ShareImageItem.ItemData> targets) {
        this.context = context;
        this.targets = targets;
    }

    public void setTargets(List<ShareImageItem.ItemData> targets) {
        // Replaces the list without notifying, so call notifyDataSetChanged afterwards for the
        // grid to redraw.
        this.targets = targets;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells.
        return targets == null ? 0 : targets.size();
    }

    @Override
    public ShareImageItem.ItemData getItem(int position) {
        return targets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view of any other type is not reused; a fresh cell is created instead.
        ShareImageItem item = convertView instanceof ShareImageItem
                ? (ShareImageItem) convertView : new ShareImageItem(context);
        item.setItemData(getItem(position));
        return item;
    }
}
