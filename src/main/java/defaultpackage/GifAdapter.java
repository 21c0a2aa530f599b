package defaultpackage;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The GIF row of the GIF bar: each GIF at the row's height, as wide as its proportions ask,
 * loaded from the server or the device by Glide.
 */
public class GifAdapter extends RecyclerView.Adapter<GifAdapter.Holder> {
    private final int height;
    private List<GifItem> data = new ArrayList<>();

    public GifAdapter(int height) {
        this.height = height;
    }

    public List<GifItem> getData() {
        return data;
    }

    public void setData(List<GifItem> data) {
        this.data = data;
    }

    /** The helper reports clicks on the items itself; the adapter needs nothing from it. */
    public void setItemClickHelper(ItemClickHelper helper) {
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(parent.getContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new Holder(image);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        GifItem item = data.get(position);
        int[] size = item.getDimensions();
        int width = size != null && size.length == 2 && size[1] > 0 ? height * size[0] / size[1] : height;
        holder.image.setLayoutParams(new RecyclerView.LayoutParams(width, height));
        Glide.with(holder.image).load(item.getUrl()).into(holder.image);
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
