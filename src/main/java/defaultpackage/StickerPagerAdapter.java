/*
 * Builds each page view fresh when the pager asks for it: a GIF bar when the page's package name
 * equals GIF_PACKAGE, and otherwise a four-column grid of the page's stickers. Clicks go to the
 * listeners given at construction. Replacing the pages through setPages makes the pager drop and
 * rebuild every page. An auto-scroll position reaches only GIF bars built after it was set.
 */
package defaultpackage;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.melbera.camera.model.EmojiBean;
import com.melbera.camera.ui.image.StickerGifBarView;
import com.melbera.camera.ui.image.emoji.EmojiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the sticker panel: the GIF search for the GIF package, a grid of stickers for every
 * other page.
 */
public class StickerPagerAdapter extends PagerAdapter {
    public static final String GIF_PACKAGE = "com.melbera.photoeditor.sticker.gif";
    private static final int COLUMNS = 4;

    /** Tells whether the panel was opened for a chosen package. */
    public interface SelectedPackageProvider {
        boolean hasSelectedPackage();
    }

    private final Context context;
    private final AdapterView.OnItemClickListener emojiListener;
    private final StickerGifBarView.OnGifItemClickListener gifListener;
    private final SelectedPackageProvider provider;
    private ArrayList<StickerPage> pages;
    /**
     * Read only inside instantiateItem, so a change affects GIF bars built afterwards, not one
     * already on screen.
     */
    private int gifAutoScrollPosition = -1;

    public StickerPagerAdapter(Context context, ArrayList<StickerPage> pages, AdapterView.OnItemClickListener emojiListener,
                               StickerGifBarView.OnGifItemClickListener gifListener, SelectedPackageProvider provider) {
        this.context = context;
        this.pages = pages;
        this.emojiListener = emojiListener;
        this.gifListener = gifListener;
        this.provider = provider;
    }

    public void setPages(ArrayList<StickerPage> pages) {
        this.pages = pages;
        notifyDataSetChanged();
    }

    /** Position the GIF page scrolls to when opened for a chosen package; -1 for none. */
    public void setGifAutoScrollPosition(int position) {
        this.gifAutoScrollPosition = position;
    }

    @Override
    public int getCount() {
        // A null page list shows an empty pager instead of failing.
        return pages == null ? 0 : pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view itself, so identity is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        StickerPage page = pages.get(position);
        View view;
        if (GIF_PACKAGE.equals(page.getPackageName())) {
            StickerGifBarView gifBar = new StickerGifBarView(context);
            gifBar.setOnGifItemClickListener(gifListener);
            // Scrolling needs both a set position and a chosen package; without either, the bar
            // stays at its start.
            if (gifAutoScrollPosition != -1 && provider.hasSelectedPackage()) {
                gifBar.setAutoScrollToPosition(gifAutoScrollPosition);
            }
            gifBar.refresh();
            view = gifBar;
        } else {
            GridView grid = new GridView(context);
            grid.setNumColumns(COLUMNS);
            grid.setAdapter(new PageAdapter(page.getEmojis()));
            grid.setOnItemClickListener(emojiListener);
            view = grid;
        }
        // The view must be in the container before it is returned as the key; destroyItem removes
        // the same view.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and re-create every page on notifyDataSetChanged,
        // which setPages relies on to show the new pages.
        return POSITION_NONE;
    }

    private class PageAdapter extends BaseAdapter {
        private final List<EmojiBean> emojis;

        PageAdapter(List<EmojiBean> emojis) {
            // A null list becomes an empty one, so a page without stickers shows an empty grid.
            this.emojis = emojis != null ? emojis : new ArrayList<EmojiBean>();
        }

        @Override
        public int getCount() {
            return emojis.size();
        }

        @Override
        public Object getItem(int position) {
            return emojis.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused only when it is an EmojiItem; anything else gets a new
            // cell.
            EmojiItem item = convertView instanceof EmojiItem ? (EmojiItem) convertView : null;
            if (item == null) {
                // Cells are square, a quarter of the grid width. Before layout that width is 0, so
                // the screen width is used: 1080 px gives 270 px cells. A reused cell keeps the
                // size it was made with.
                int size = parent.getWidth() > 0 ? parent.getWidth() / COLUMNS : context.getResources().getDisplayMetrics().widthPixels / COLUMNS;
                item = new EmojiItem(context, size, size);
            }
            // Every bind sets the data, so a recycled cell never shows its previous sticker.
            item.setItemData(emojis.get(position));
            return item;
        }
    }
}
