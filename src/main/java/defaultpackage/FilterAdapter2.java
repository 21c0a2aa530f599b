/*
 * Binds a list of BackgroundBean to rows built in code, each a vertical LinearLayout holding a
 * thumbnail ImageView and a name TextView. The adapter's state is the list, the selected position
 * and the loading flag. Setters that call notifyDataSetChanged redraw every row, while
 * setSelectedPosition only records the value for the next bind. The list is held by reference, so
 * getBackgrounds hands back the same list a caller passed in.
 */
package defaultpackage;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melbera.camera.R;
import com.melbera.camera.db.BackgroundBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The backgrounds of one category in the background bar, with their thumbnails; one of them
 * selected. While loading is set, the rows show dimmed.
 */
public class FilterAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<BackgroundBean> backgrounds = new ArrayList<BackgroundBean>();
    private int selectedPosition = RecyclerView.NO_POSITION;
    private boolean loading;

    public void setBackgrounds(List<BackgroundBean> backgrounds) {
        // A null list is replaced by an empty one, so counting and binding never see null; a
        // non-null list is kept as is.
        this.backgrounds = backgrounds != null ? backgrounds : new ArrayList<BackgroundBean>();
        notifyDataSetChanged();
    }

    public void updateBackgrounds(List<BackgroundBean> backgrounds) {
        setBackgrounds(backgrounds);
    }

    public List<BackgroundBean> getBackgrounds() {
        return backgrounds;
    }

    public void setItemClickHelper(ItemClickHelper helper) {
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        // Unlike setSelected and clearSelection, this does not notify, so the highlight moves only
        // when rows are next bound.
        selectedPosition = position;
    }

    public void setSelected(int position, View view) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selectedPosition = RecyclerView.NO_POSITION;
        notifyDataSetChanged();
    }

    /** Position of the background with this id, -1 when it is not listed. */
    public int findPosition(Long id) {
        for (int i = 0; i < backgrounds.size(); i++) {
            // Beans without an id are skipped, and a null argument never matches; for ids [5,
            // null, 7] and id 7 the result is 2.
            if (backgrounds.get(i).getId() != null && backgrounds.get(i).getId().equals(id)) {
                return i;
            }
        }
        return RecyclerView.NO_POSITION;
    }

    public void notifyRangeChanged(int start, int count) {
        notifyItemRangeChanged(start, count);
    }

    @Override
    public int getItemCount() {
        return backgrounds.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout item = new LinearLayout(parent.getContext());
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER);
        int size = parent.getResources().getDimensionPixelSize(R.dimen.filter_item_size);
        item.setLayoutParams(new RecyclerView.LayoutParams(size, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView icon = new ImageView(parent.getContext());
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The thumbnail is three quarters of the item width: with a filter_item_size of 80 px it
        // is 60 by 60 px.
        item.addView(icon, new LinearLayout.LayoutParams(size * 3 / 4, size * 3 / 4));
        TextView name = new TextView(parent.getContext());
        name.setTextSize(11);
        name.setSingleLine();
        // onBindViewHolder reads the children by index, so the icon must stay child 0 and the name
        // child 1.
        item.addView(name);
        return new RecyclerView.ViewHolder(item) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LinearLayout item = (LinearLayout) holder.itemView;
        BackgroundBean bean = backgrounds.get(position);
        ImageView icon = (ImageView) item.getChildAt(0);
        // A local icon on the device wins; the image URL is used only when the local path is null
        // or empty.
        String source = !TextUtils.isEmpty(bean.getLocalIconPath()) ? bean.getLocalIconPath() : bean.getImageUrl();
        Glide.with(icon).load(source).into(icon);
        TextView name = (TextView) item.getChildAt(1);
        name.setText(bean.getName());
        // The selected row's name is drawn in the accent color and every other row in white; with
        // a selected position of -1 no row is accented.
        name.setTextColor(position == selectedPosition ? item.getResources().getColor(R.color.accent_color) : Color.WHITE);
        item.setAlpha(loading ? 0.6f : 1f);
    }
}
