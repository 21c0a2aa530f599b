/*
 * Shows one AdItemBean inside a list row built from the entrance_ad_view layout. create inflates
 * the row and looks up its title, no-ads mark and ad container. bindAd then either puts the ad's
 * view in the container at once, or hides the row and waits for the bean's refresh callback. The
 * ad layout id must be set before a bean's first showAd, because a bean's view is built only once.
 */
package com.melbera.camera.ui.entrance.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melbera.camera.R;

import defaultpackage.AppContext;

/**
 * A list row for a native ad: a small title line, a "no ads" mark and the ad below. The row stays
 * hidden until its ad is there.
 */
public class EntranceAdView extends RelativeLayout {
    private TextView titleName;
    private View noAdView;
    private FrameLayout adContainer;
    /**
     * This is the default layout for beans that have no view yet; changing it later has no effect
     * on beans that already have one.
     */
    private int adLayoutId = R.layout.ad_sticker_banner_view;

    public EntranceAdView(Context context) {
        super(context);
    }

    public EntranceAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static EntranceAdView create(ViewGroup parent) {
        // With no parent, the application context is used. The parent is passed with attach false,
        // so its layout params apply but the row is not added to it. The layout's root must be an
        // EntranceAdView or the cast throws.
        Context context = parent != null ? parent.getContext() : AppContext.getContext();
        EntranceAdView view = (EntranceAdView) LayoutInflater.from(context)
                .inflate(R.layout.entrance_ad_view, parent, false);
        // These fields are filled only here, not in the constructors.
        view.titleName = (TextView) view.findViewById(R.id.ad_title);
        view.noAdView = view.findViewById(R.id.ad_no_ad);
        view.adContainer = (FrameLayout) view.findViewById(R.id.ad_content);
        return view;
    }

    public TextView getTitleName() {
        return titleName;
    }

    /** Layout params of the "no ads" mark, to size it. */
    public RelativeLayout.LayoutParams getNoAdLayoutParams() {
        // Returns null when the layout has no ad_no_ad view. The cast assumes the mark's params
        // are RelativeLayout params.
        return noAdView != null ? (RelativeLayout.LayoutParams) noAdView.getLayoutParams() : null;
    }

    /** Paddings of the title line; -1 keeps a side as it is. */
    public void setTitlePadding(int left, int top, int right, int bottom) {
        pad(titleName, left, top, right, bottom);
    }

    /** Paddings of the ad; -1 keeps a side as it is. */
    public void setAdPadding(int left, int top, int right, int bottom) {
        pad(adContainer, left, top, right, bottom);
    }

    private static void pad(View view, int left, int top, int right, int bottom) {
        // Any negative value keeps that side, not just -1. Example: pad(v, -1, 8, -1, 0) leaves
        // left and right as they were, sets top to 8 and sets bottom to 0.
        view.setPadding(left < 0 ? view.getPaddingLeft() : left, top < 0 ? view.getPaddingTop() : top,
                right < 0 ? view.getPaddingRight() : right, bottom < 0 ? view.getPaddingBottom() : bottom);
    }

    /** The layout the ad's view is made from. */
    public void setAdLayoutId(int layoutId) {
        adLayoutId = layoutId;
    }

    /** Shows the item's ad, now or once it arrives. */
    public void bindAd(final AdItemBean item) {
        if (item.hasAd()) {
            showAd(item);
        } else {
            // GONE collapses the row so it takes no space until the listener shows it.
            setVisibility(GONE);
            // Replaces any listener the bean had, so only the last row bound to it while the ad
            // was missing gets told.
            item.setOnAdRefreshListener(new AdItemBean.OnAdRefreshListener() {
                @Override
                public void onAdRefresh() {
                    showAd(item);
                }
            });
        }
    }

    private void showAd(AdItemBean item) {
        View adView = item.getAdView();
        // The bean's view is built on the first show only and reused on later binds.
        if (adView == null) {
            adView = item.createAdView(adLayoutId);
        }
        // A view can have only one parent, so it is taken out of any row that showed it before;
        // addView would throw IllegalStateException otherwise.
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        // Drops whatever ad view this row held before.
        adContainer.removeAllViews();
        adContainer.addView(adView);
        setVisibility(VISIBLE);
    }
}
