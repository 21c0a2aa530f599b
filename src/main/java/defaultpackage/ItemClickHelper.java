/*
 * Registers for attach events on the list and sets itself as the click listener of every child
 * view that attaches, so one object handles clicks for all rows. A click is mapped back to the
 * row's holder, then to its adapter position and item id. These are passed on only when a listener
 * is set.
 */
package defaultpackage;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gives a RecyclerView item clicks: each attached item view reports its position and item id to
 * the listener.
 */
public class ItemClickHelper implements RecyclerView.OnChildAttachStateChangeListener, View.OnClickListener {
    private final RecyclerView recyclerView;
    private OnItemClickListener listener;

    public ItemClickHelper(RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        this.recyclerView = recyclerView;
        recyclerView.addOnChildAttachStateChangeListener(this);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        // This replaces any whole-row click listener the view already had; inner views keep their
        // own listeners.
        view.setOnClickListener(this);
    }

    /**
     * Nothing is undone on detach: the view keeps this listener, and a reattached view simply gets
     * it set again.
     */
    @Override
    public void onChildViewDetachedFromWindow(View view) {
    }

    @Override
    public void onClick(View view) {
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
        // NO_POSITION covers rows that are being removed or not yet laid out after a data change;
        // clicks on them are dropped.
        int position = holder == null ? RecyclerView.NO_POSITION : holder.getAdapterPosition();
        if (listener != null && position != RecyclerView.NO_POSITION) {
            // The id is the adapter's stable id, or NO_ID when the adapter has no stable ids.
            listener.onItemClick(recyclerView, view, position, holder.getItemId());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View view, int position, long id);
    }
}
