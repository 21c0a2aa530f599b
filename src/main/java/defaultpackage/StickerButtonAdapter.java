/*
 * Keeps the package names and one checked index for a row of buttons, binding each name to an
 * EmojiCheckableItem with the checked or normal background. New data keeps the same package
 * checked while it is still present, and changing the check refreshes only the two rows involved.
 */
package defaultpackage;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.melbera.camera.ui.image.emoji.EmojiCheckableItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The row of sticker package buttons under the sticker pager; one of them is checked.
 */
public class StickerButtonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<String> packageNames = new ArrayList<>();
    private int checkedPosition;
    private Drawable normalBackground;
    private Drawable checkedBackground;

    public void setData(List<String> packages) {
        String checked = getCheckedPackageName();
        packageNames.clear();
        if (packages != null) {
            packageNames.addAll(packages);
        }
        // E.g. with b checked and a new list [a, c, b], the check moves to 2; if b is gone, or the
        // list is empty, it falls to 0.
        int position = getPositionOf(checked);
        checkedPosition = position != -1 ? position : 0;
        notifyDataSetChanged();
    }

    public void setItemBackgrounds(Drawable normal, Drawable checked) {
        this.normalBackground = normal;
        this.checkedBackground = checked;
        notifyDataSetChanged();
    }

    public List<String> getPackageNames() {
        // Returns the live list, so editing it bypasses the notifications and the checked index.
        return packageNames;
    }

    public int getCheckedPosition() {
        return checkedPosition;
    }

    public void setCheckedPosition(int position) {
        if (position != checkedPosition) {
            int old = checkedPosition;
            checkedPosition = position;
            notifyItemChanged(old);
            notifyItemChanged(position);
        }
    }

    /** The button's position, or -1 when the package has none. */
    public int getPositionOf(String packageName) {
        return packageName == null ? -1 : packageNames.indexOf(packageName);
    }

    /** The checked package, or null when there are no buttons. */
    public String getCheckedPackageName() {
        // A checked index of 0 over an empty list is out of range, so null comes back.
        return checkedPosition >= 0 && checkedPosition < packageNames.size() ? packageNames.get(checkedPosition) : null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new EmojiCheckableItem(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EmojiCheckableItem item = (EmojiCheckableItem) holder.itemView;
        item.setPackageName(packageNames.get(position));
        boolean checked = position == checkedPosition;
        item.setChecked(checked);
        Drawable background = checked ? checkedBackground : normalBackground;
        // Each item gets its own drawable from the constant state, because a Drawable keeps one
        // set of bounds and state and would otherwise be shared by every view.
        item.setBackgroundDrawable(background != null ? background.getConstantState().newDrawable() : null);
    }

    @Override
    public int getItemCount() {
        return packageNames.size();
    }
}
