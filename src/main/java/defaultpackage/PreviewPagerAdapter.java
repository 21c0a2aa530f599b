/*
 * Builds each preview page as a placeholder under a RenderingView, loads the page's preview
 * pictures with Glide, and records per position which pages have a picture and which view shows
 * it. The first picture becomes the view's bottom image; only once it arrives is the second
 * requested, set as the top image and animated. Callers read state through isImageLoaded and
 * getImageView and hear of loads through the listener.
 */
package defaultpackage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.melbera.camera.R;
import com.melbera.camera.store.view.RenderingView;

import java.util.List;

/**
 * Preview pages of a detail screen. A module's preview is one or two pictures joined by '#': the
 * first is shown, the second (the picture with the content applied) is wiped in over it. Each
 * page reports when its picture has loaded. Previews of content from an installed app load by
 * their address like the others.
 */
public class PreviewPagerAdapter extends PagerAdapter {

    /**
     * In the shown code it is only called with loaded true, right after a page's first picture
     * arrives.
     */
    public interface OnImageLoadListener {
        void onImageLoaded(int page, boolean loaded);
    }

    private final Activity activity;
    private final List<BannerItem> items;
    /**
     * Holds views only for pages currently instantiated; destroyItem removes them, so getImageView
     * returns null for other positions.
     */
    private final SparseArray<ImageView> imageViews = new SparseArray<>();
    /**
     * Entries are only ever set to true and are not removed in destroyItem.
     */
    private final SparseBooleanArray loaded = new SparseBooleanArray();
    private OnImageLoadListener listener;

    public PreviewPagerAdapter(Activity activity, List<BannerItem> items, boolean fromPlugin, String pkgName) {
        this.activity = activity;
        this.items = items;
    }

    public void setOnImageLoadListener(OnImageLoadListener listener) {
        this.listener = listener;
    }

    public boolean isImageLoaded(int page) {
        return loaded.get(page);
    }

    public ImageView getImageView(int page) {
        return imageViews.get(page);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so the key object and the view are the
        // same object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        FrameLayout page = new FrameLayout(activity);
        ImageView placeholder = new ImageView(activity);
        placeholder.setScaleType(ImageView.ScaleType.CENTER);
        placeholder.setImageResource(R.drawable.default_image);
        page.addView(placeholder, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final RenderingView image = new RenderingView(activity);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        page.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageViews.put(position, image);
        BannerItem item = items.get(position);
        // Other items, and modules without a preview, keep only the placeholder and never report
        // loaded.
        if (item instanceof ModuleItem && ((ModuleItem) item).getModule().getPreview() != null) {
            // For a preview "a.jpg#b.jpg", urls is {"a.jpg", "b.jpg"}: a becomes the bottom image
            // and b the top; a preview with no '#' gives one entry and no top image.
            final String[] urls = ((ModuleItem) item).getModule().getPreview().split("#");
            Glide.with(activity).asBitmap().load(urls[0]).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    image.setBottomImage(resource);
                    loaded.put(position, true);
                    if (urls.length > 1) {
                        loadTop(image, urls[1]);
                    }
                    // The listener is read when the picture arrives, so one set after the page was
                    // built is still told.
                    if (listener != null) {
                        listener.onImageLoaded(position, true);
                    }
                }
            });
        }
        container.addView(page);
        return page;
    }

    private void loadTop(final RenderingView image, String url) {
        Glide.with(activity).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                image.setTopImage(resource);
                image.animateDefault();
            }
        });
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        imageViews.remove(position);
        container.removeView((View) object);
    }
}
