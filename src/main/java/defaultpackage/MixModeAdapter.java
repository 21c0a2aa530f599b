package defaultpackage;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melbera.camera.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The blend modes of the mixer, by name; one of them selected.
 */
public class MixModeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<MixMode> modes = new ArrayList<MixMode>();
    private int selectedPosition = RecyclerView.NO_POSITION;

    public void setModes(List<MixMode> modes) {
        this.modes = modes;
        notifyDataSetChanged();
    }

    public List<MixMode> getModes() {
        return modes;
    }

    public void setItemClickHelper(ItemClickHelper helper) {
    }

    public int indexOf(MixMode mode) {
        return modes.indexOf(mode);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void onItemSelected(int position, View view) {
        setSelectedPosition(position);
    }

    @Override
    public int getItemCount() {
        return modes.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView item = new TextView(parent.getContext());
        int size = parent.getResources().getDimensionPixelSize(R.dimen.filter_item_size);
        item.setLayoutParams(new RecyclerView.LayoutParams(size, ViewGroup.LayoutParams.MATCH_PARENT));
        item.setGravity(Gravity.CENTER);
        item.setTextSize(12);
        return new RecyclerView.ViewHolder(item) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView item = (TextView) holder.itemView;
        item.setText(modes.get(position).getNameResId());
        item.setTextColor(position == selectedPosition
                ? item.getResources().getColor(R.color.accent_color) : Color.WHITE);
    }
}
