/*
 * Renders one GIF category card: a title, a "more" action and two content rows, each showing two
 * GIFs. bindItem sets the title and then either binds the rows from results already on the bean or
 * starts a GifSearchClient search for the category, with a separate request form for the hot tab.
 * Clicks on "more" and on the GIF rows go to the StoreItemListener given at construction.
 */
package com.melbera.camera.store.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melbera.camera.R;
import com.melbera.camera.gif.bean.TenorResult;
import com.melbera.camera.store.view.item.GifContentItem;
import com.melbera.camera.ui.entrance.view.GifItemBean;

import defaultpackage.Analytics;
import defaultpackage.AppContext;
import defaultpackage.BaseResponse;
import defaultpackage.DensityUtil;
import defaultpackage.FontHelper;
import defaultpackage.GifSearchClient;
import defaultpackage.GifSearchResponse;
import defaultpackage.StoreItemListener;

import java.util.ArrayList;
import java.util.List;

public class StoreGifItem extends RelativeLayout {
    private TextView titleView, moreView;
    private GifContentItem firstContent, secondContent;
    private GifItemBean itemBean;
    private List<TenorResult> gifResults;
    private StoreItemListener downloadListener;
    private int layoutType;

    /**
     * Spacing in pixels, computed once from 12 dp through the application context when the class
     * loads.
     */
    public static final int itemSpacing = DensityUtil.dpToPx(AppContext.getContext(), 12.0F);

    public StoreGifItem(Context context, StoreItemListener downloadListener, int layoutType) {
        super(context);
        this.downloadListener = downloadListener;
        this.layoutType = layoutType;
        gifResults = new ArrayList<>();
        initViews();
        // Lets children draw outside this layout's bounds.
        setClipChildren(false);
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.store_gif_item, this, true);
        titleView = findViewById(R.id.title_name);
        moreView = findViewById(R.id.title_more);
        moreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downloadListener != null) {
                    // Passes the category name with null, empty and -1 extras, and nothing happens
                    // when no listener was given. itemBean must already be bound, since its name
                    // is read here.
                    downloadListener.onExtraChanged(itemBean.getName(), null, "", -1);
                }
            }
        });

        // Layout type 0 styles the title and "more" as a pair, and type 1 styles them separately;
        // other values keep the layout's fonts.
        if (layoutType == 0) {
            FontHelper.applyFontPair(titleView, moreView);
        } else if (layoutType == 1) {
            FontHelper.applyMoreFont(moreView);
            FontHelper.applyTitleFont(titleView);
        }

        firstContent = findViewById(R.id.view_gif_content_1);
        secondContent = findViewById(R.id.view_gif_content_2);
        firstContent.setIDownClickListener(downloadListener);
        secondContent.setIDownClickListener(downloadListener);
    }


    /**
     * Also stores the bean as the view's tag. type selects which show-event branch runs, and
     * values other than 0 and 1 log nothing.
     */
    public void bindItem(GifItemBean itemBean, int type) {
        this.itemBean = itemBean;
        setTag(this.itemBean);

        String category = itemBean.getName();
        titleView.setText(category + getResources().getString(R.string.gif_stickers));

        if (itemBean.getResults() == null) {
            // The hot tab is matched by comparing the lowercased category with the string
            // resource, and is searched with an empty query and the category as the request type.
            if (getResources().getString(R.string.gif_tab_hot).equals(category.toLowerCase())) {
                GifSearchClient.getInstance().search("", category, new GifSearchClient.GifSearchCallback() {
                    @Override
                    public void onResponse(BaseResponse response) {
                        // A response is accepted only when its type equals the category sent as
                        // the request type, it is a GifSearchResponse and it has results; its
                        // results then replace gifResults.
                        if (response != null && category.equals(response.getType()) && response instanceof GifSearchResponse && ((GifSearchResponse) response).getResults() != null) {
                            gifResults.clear();
                            gifResults.addAll(((GifSearchResponse) response).getResults());
                            resetGifs();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }
                });
            } else {
                // Other categories send the category as both query and request type, with 32 as
                // the extra argument.
                GifSearchClient.getInstance().search(category, category, 16 + 16, new GifSearchClient.GifSearchCallback() {
                    @Override
                    public void onResponse(BaseResponse response) {
                        if (response != null && category.equals(response.getType()) && response instanceof GifSearchResponse && ((GifSearchResponse) response).getResults() != null) {
                            gifResults.clear();
                            gifResults.addAll(((GifSearchResponse) response).getResults());
                            resetGifs();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }
                });
            }
        } else {
            // Preloaded results are copied in and bound two per row, so the bean must carry at
            // least four; fewer throws an IndexOutOfBoundsException.
            gifResults.clear();
            gifResults.addAll(itemBean.getResults());
            firstContent.bind(gifResults.get(0), gifResults.get(1), category);
            secondContent.bind(gifResults.get(2), gifResults.get(3), category);
        }
        // Show events are logged on every bind, whether or not the GIFs have arrived yet.
        if (type == 0) {
            Analytics.logEvent("sticker_gif_show_" + category);
            Analytics.logEvent("sticker_gif_show_" + category);
            Analytics.logEvent("sticker_gif_show_" + category);
            Analytics.logEvent("sticker_gif_show_" + category);
        } else if (type == 1) {
            Analytics.logEvent("sticker_gif_show_" + category);
            Analytics.logEvent("sticker_gif_show_" + category);
            Analytics.logEvent("sticker_gif_show_" + category);
            Analytics.logEvent("sticker_gif_show_" + category);
        }

    }

    private void resetGifs() {
    }

    public void release() {

    }


}
