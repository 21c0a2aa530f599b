/*
 * Feeds a RecyclerView of GIF cells from a list of GifItem values. onCreateViewHolder builds a
 * bare ImageView and its tap handler. onBindViewHolder sizes that view from the item's dimensions
 * and the row height, sets its marked state and starts the Glide load. A tap records the position,
 * rebinds the old and new marked cells when marking is on, and then tells the click listener. The
 * list is held by reference, so changing it needs the usual notify calls.
 */
package defaultpackage;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The GIF row of the GIF bar: each GIF at the row's height, as wide as its proportions ask,
 * loaded from the server or the device by Glide. With no row height (a grid), each GIF fills its
 * column and is as tall as its proportions ask. GIFs play when bound unless told not to, and a
 * tapped GIF can be marked.
 */
public class GifAdapter extends RecyclerView.Adapter<GifAdapter.Holder> {

    public interface OnGifItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Row height in pixels. A value of 0 or less switches binding to the grid layout, where width
     * follows the column.
     */
    private final int height;
    private List<GifItem> data = new ArrayList<>();
    private boolean playOnBind = true;
    private boolean flagEnabled;
    /**
     * A value of -1 means nothing has been tapped yet. It is updated on every tap even while
     * marking is off, so turning marking on later marks the last tap once cells are bound again.
     */
    private int flaggedPosition = -1;
    private OnGifItemClickListener onItemClickListener;

    public GifAdapter() {
        this(0);
    }

    public GifAdapter(int height) {
        this.height = height;
    }

    public List<GifItem> getData() {
        return data;
    }

    /**
     * Replaces the list without notifying the view, so follow it with notifyDataSetChanged.
     */
    public void setData(List<GifItem> data) {
        this.data = data;
    }

    /** The helper reports clicks on the items itself; the adapter needs nothing from it. */
    public void setItemClickHelper(ItemClickHelper helper) {
    }

    public void setPlayOnBind(boolean playOnBind) {
        this.playOnBind = playOnBind;
    }

    /** Whether the last tapped GIF is marked (shown activated). */
    public void setFlagEnabled(boolean flagEnabled) {
        this.flagEnabled = flagEnabled;
    }

    public void setOnItemClickListener(OnGifItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(parent.getContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        final Holder holder = new Holder(image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is NO_POSITION while the item is being removed or the data is
                // changing, so such taps are dropped.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                int previous = flaggedPosition;
                flaggedPosition = position;
                if (flagEnabled) {
                    // Both the new and the old marked cells are rebound so setActivated is worked
                    // out again for each. On the first tap, previous is -1 and is skipped.
                    notifyItemChanged(position);
                    if (previous >= 0) {
                        notifyItemChanged(previous);
                    }
                }
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        GifItem item = data.get(position);
        int[] size = item.getDimensions();
        if (height > 0) {
            // Width keeps the GIF's aspect ratio: with height 120 and dimensions {320, 240}, the
            // width is 120 * 320 / 240 = 160. Missing or malformed dimensions, or a height of
            // zero, give a square cell.
            int width = size != null && size.length == 2 && size[1] > 0 ? height * size[0] / size[1] : height;
            holder.image.setLayoutParams(new RecyclerView.LayoutParams(width, height));
        } else {
            // With adjustViewBounds set and a WRAP_CONTENT height, the cell's height follows the
            // loaded image's proportions at full column width.
            holder.image.setAdjustViewBounds(true);
            holder.image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        holder.image.setActivated(flagEnabled && position == flaggedPosition);
        // dontAnimate makes Glide give a still image, so GIFs stay frozen while playOnBind is off.
        RequestOptions options = playOnBind ? new RequestOptions() : new RequestOptions().dontAnimate();
        Glide.with(holder.image).load(item.getUrl()).apply(options).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(ImageView image) {
            super(image);
            this.image = image;
        }
    }
}
