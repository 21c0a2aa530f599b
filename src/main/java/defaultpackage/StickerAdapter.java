/*
 * Feeds sticker infos into inflated list rows, showing a local sticker's name or otherwise its
 * package name. Delete taps are reported by position to the listener given at construction.
 */
package defaultpackage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melbera.camera.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the downloaded sticker packs: name, delete button and drag handle.
 */
public class StickerAdapter extends ArrayAdapter<StickerInfo> {

    public interface StickerAdapterListener {
        void onDeleteClick(int position);
    }

    private final StickerAdapterListener listener;

    public StickerAdapter(Context context, List<StickerInfo> stickers, StickerAdapterListener listener) {
        // The adapter works on its own copy, so changes to the caller's list do not show until
        // updateData is called.
        super(context, 0, new ArrayList<>(stickers));
        this.listener = listener;
    }

    public StickerInfo getSticker(int position) {
        return getItem(position);
    }

    public void updateData(List<StickerInfo> stickers) {
        // Suspending notification turns clear and addAll into one change. notifyDataSetChanged
        // then redraws once and turns automatic notification back on.
        setNotifyOnChange(false);
        clear();
        addAll(stickers);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.store_my_list_item, parent, false);
        StickerInfo sticker = getItem(position);
        String name = sticker instanceof LocalStickerInfo ? ((LocalStickerInfo) sticker).getName() : sticker.getPkgName();
        ((TextView) row.findViewById(R.id.my_item_name)).setText(name);
        // A new click listener is set on every bind, so a recycled row always reports its current
        // position.
        row.findViewById(R.id.my_item_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeleteClick(position);
            }
        });
        return row;
    }
}
