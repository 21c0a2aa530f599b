/*
 * Builds the popup from a layout and wires a ViewPager whose pages are ImageViews that Glide
 * loads, one per result. The use button reports the current page to the select listener and then
 * closes the popup; the close button only closes it. The ad area is filled once by the constructor
 * and can be filled again through updateAd.
 */
package defaultpackage;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.melbera.camera.R;
import com.melbera.camera.gif.bean.TenorResult;
import com.melbera.camera.ui.entrance.view.AdItemBean;

import java.util.List;

/**
 * Full-screen preview of a GIF list, opened at one GIF: swipe through them, and the bottom bar's
 * button picks the GIF shown. An ad can sit above the bar.
 */
public class GifPreviewPopup extends PopupWindow {

    public interface OnPreviewSelectListener {
        void onSelect(int position);
    }

    private final ViewPager pager;
    private final View bottomBar;
    private final ViewGroup adLayout;
    private final boolean showAd;
    private OnPreviewSelectListener selectListener;

    public GifPreviewPopup(final Activity activity, final List<TenorResult> gifs, int position, AdItemBean adItem, boolean showAd) {
        // Passing true for focusable lets the popup take key events such as back. MATCH_PARENT on
        // both sides makes it cover the window.
        super(LayoutInflater.from(activity).inflate(R.layout.gif_preview_popup, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.showAd = showAd;
        setBackgroundDrawable(new ColorDrawable(0xCC000000));
        View content = getContentView();
        pager = content.findViewById(R.id.gif_preview_pager);
        bottomBar = content.findViewById(R.id.gif_preview_bottom);
        adLayout = content.findViewById(R.id.gif_preview_ad);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A null list gives an empty pager, so instantiateItem, which calls gifs.get, is
                // never reached with it.
                return gifs == null ? 0 : gifs.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's view is its own key, since instantiateItem returns the ImageView it
                // added.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int index) {
                ImageView image = new ImageView(activity);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glide.with(activity).load(gifs.get(index).getUrl()).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int index, Object object) {
                container.removeView((View) object);
            }
        });
        // This is set after the adapter, so the pager already knows the page count. ViewPager
        // clamps a position that is out of range.
        pager.setCurrentItem(position);
        content.findViewById(R.id.gif_preview_use).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so setOnSelectListener can be called after
                // construction.
                if (selectListener != null) {
                    selectListener.onSelect(pager.getCurrentItem());
                }
                dismiss();
            }
        });
        content.findViewById(R.id.gif_preview_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        updateAd(adItem);
    }

    public void setBottomVisibility(int visibility) {
        bottomBar.setVisibility(visibility);
    }

    public void setOnSelectListener(OnPreviewSelectListener listener) {
        this.selectListener = listener;
    }

    public void showAt(View parent, int gravity, int x, int y) {
        showAtLocation(parent, gravity, x, y);
    }

    /** Shows the ad above the bottom bar, when ads are on for this preview. */
    public void updateAd(AdItemBean adItem) {
        // Clearing first makes repeated calls replace the ad rather than stack ads.
        adLayout.removeAllViews();
        // showAd is fixed at construction. While it is false, the area stays hidden whatever ad is
        // passed in.
        if (showAd && adItem != null && adItem.hasAd()) {
            adLayout.addView(adItem.createAdView(R.layout.ad_sticker_banner_view));
            adLayout.setVisibility(View.VISIBLE);
        } else {
            adLayout.setVisibility(View.GONE);
        }
    }
}
