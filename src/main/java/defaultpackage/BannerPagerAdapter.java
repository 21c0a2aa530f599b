/*
 * Feeds a ViewPager with banner pages built in code: a frame holding an image that shows a
 * placeholder and then, through Glide, the module's banner. Pager positions map to banner indices
 * by remainder, and getPageOffset gives the middle start position so the user can swipe two rounds
 * either way before reaching an end. Every page is rebuilt on notifyDataSetChanged, which is what
 * lets updateData swap the list.
 */
package defaultpackage;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melbera.camera.R;

import java.util.List;

/**
 * Pages of the store banner. With more than one banner the pages repeat five times, so the pager
 * can start in the middle and loop both ways; each page is tagged with its banner and clicks go to
 * the given listener.
 */
public class BannerPagerAdapter extends PagerAdapter {
    private static final int REPEAT = 5;

    private final Context context;
    private final View.OnClickListener clickListener;
    private List<BannerItem> items;
    /**
     * Page height in pixels or a LayoutParams constant; a change affects only pages built
     * afterwards.
     */
    private int itemHeight = ViewGroup.LayoutParams.MATCH_PARENT;

    public BannerPagerAdapter(Context context, List<BannerItem> items, View.OnClickListener clickListener) {
        this.context = context;
        this.items = items;
        this.clickListener = clickListener;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public void updateData(List<BannerItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Example: 3 banners give 15 positions. One banner gives 1 position, so a single banner
        // cannot be swiped, and no banners give 0.
        return items.size() > 1 ? items.size() * REPEAT : items.size();
    }

    /** The banner index of a pager position. */
    public int toRealPosition(int position) {
        // With 3 banners, position 7 maps to 1. The empty check avoids a division by zero.
        return items.isEmpty() ? 0 : position % items.size();
    }

    /** Where the middle repetition starts; the pager starts there. */
    public int getPageOffset() {
        // REPEAT / 2 is 2 in integer division. With 3 banners the pager therefore starts at 6,
        // which shows banner 0 with two full rounds on each side.
        return items.size() > 1 ? items.size() * (REPEAT / 2) : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BannerItem item = items.get(toRealPosition(position));
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setImageResource(R.drawable.default_image);
        // The page holds the item: Glide keeps its request in the image view's tag.
        FrameLayout page = new FrameLayout(context);
        page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        page.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The click listener receives this frame and can read the tapped banner from its tag.
        page.setTag(item);
        page.setOnClickListener(clickListener);
        // Other item kinds keep the placeholder image.
        if (item instanceof ModuleItem) {
            Glide.with(context).load(((ModuleItem) item).getModule().getBanner()).into(view);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and rebuild every page on notifyDataSetChanged.
        // That way updateData shows the new banners even at positions that existed before.
        return POSITION_NONE;
    }
}
