/*
 * Shows each row of a list in one kind of container view. Every row gets a StoreItemContainer with
 * the shared listener, and binding hands the container that row's item and position.
 */
package defaultpackage;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.melbera.camera.store.view.item.StoreItemContainer;

import java.util.List;

/**
 * Rows of a "more" list: rows of cards, spacers and ads, each in a {@link StoreItemContainer}.
 */
public class StoreListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity;
    private final int pageId;
    private final StoreItemListener listener;
    private List<BannerItem> data;

    public StoreListAdapter(Activity activity, List<BannerItem> data, int pageId, StoreItemListener listener) {
        this.activity = activity;
        this.data = data;
        this.pageId = pageId;
        this.listener = listener;
    }

    public void setData(List<BannerItem> data) {
        this.data = data;
        // Rebinds every visible row. The list is held as given, so later changes to it show only
        // after another notify.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is not used, so a recycled container may be bound to any kind of row next.
        StoreItemContainer container = new StoreItemContainer(activity, -1, listener);
        // The container fills the row's width and wraps its height; RecyclerView expects its own
        // layout params type on item views.
        container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // RecyclerView.ViewHolder is abstract, hence the empty subclass.
        return new RecyclerView.ViewHolder(container) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((StoreItemContainer) holder.itemView).bind(data.get(position), position);
    }
}
