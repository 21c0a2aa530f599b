/*
 * Shows a two-column staggered grid of GIF results for the title passed in the intent, taken from
 * GifCache or fetched through GifSearchClient. Once the list is shown, it scrolls to the GIF whose
 * URL matches the current-URL extra and opens a preview popup on it, or on the first item.
 * Selecting in the popup or tapping the download icon opens a gallery or a registered activity
 * with the GIF sticker package, title and position, then logs apply analytics. In parallel, loadAd
 * requests an ad for the "gif_detail" scene and hands the resulting AdItemBean to the popup if one
 * is open. onDestroy dismisses the popup and releases the ad objects.
 */
package com.melbera.camera.store.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melbera.camera.R;
import com.melbera.camera.app.XActivity;
import com.melbera.camera.gif.bean.TenorResult;
import com.melbera.camera.ui.entrance.view.AdItemBean;
import com.melbera.camera.ui.gallery.GalleryActivity;

import defaultpackage.AdConfig;
import defaultpackage.AdConfigManager;
import defaultpackage.AdLoader;
import defaultpackage.AdManager2;
import defaultpackage.AdManager3;
import defaultpackage.AppContext;
import defaultpackage.CameraSettings;
import defaultpackage.Analytics;
import defaultpackage.BaseResponse;
import defaultpackage.DelayedTask;
import defaultpackage.DensityUtil;
import org.greenrobot.eventbus.EventBus;
import defaultpackage.FontHelper;
import defaultpackage.GifAdapter;
import defaultpackage.GifCache;
import defaultpackage.GifItem;
import defaultpackage.GifPreviewPopup;
import defaultpackage.GifSearchClient;
import defaultpackage.GifSearchResponse;
import defaultpackage.GridSpacingDecoration;
import defaultpackage.OverlayPermissionDialog;
import defaultpackage.RefreshEvent;
import defaultpackage.StickerEvent;
import defaultpackage.ActivityRouter;

import java.util.ArrayList;
import java.util.List;

public class GifMoreActivity extends XActivity implements View.OnClickListener {

    private View loadingLayout;
    private com.rey.material.widget.ProgressView loadingProgress;
    private TextView titleView;
    private ImageView backButton;
    private View contentLayout;
    private String title;

    private RecyclerView recyclerView;

    /**
     * gifList holds the raw search results; listItems is the adapter's list, filled from gifList
     * in showGifList and scanned for ad items in releaseItems.
     */
    private List<TenorResult> gifList = new ArrayList<>();
    private List<GifItem> listItems = new ArrayList<>();
    private GifPreviewPopup gifPopup;
    private GifAdapter gifAdapter;

    private AdManager2 adManager;
    private View downloadButton;
    private AdItemBean adItem;
    private AdLoader adLoader;

    private int fromType;
    private int storeEntrance;
    /**
     * The index in gifList of the item whose URL equals currentUrl, or -1 when there is no match.
     * It drives both the scroll and the auto-opened preview.
     */
    private int targetPosition;
    private String currentUrl;
    /**
     * Flags for the two-step layout listener: positionScrolled is set after scrollToPosition, and
     * scrolledToTarget is set once the offset scroll is done. After that the listener does
     * nothing.
     */
    private boolean positionScrolled;
    private boolean scrolledToTarget;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif_more);
        title = getIntent().getStringExtra("EXTRA_GIF_TITLE");
        currentUrl = getIntent().getStringExtra("EXTRA_CURRENT_URL");
        fromType = getIntent().getIntExtra("from", 0);
        storeEntrance = getIntent().getIntExtra("extra_store_entrance", -1);

        contentLayout = findViewById(R.id.content_layout);
        backButton = (ImageView) findViewById(R.id.filter_store_top_back);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.filter_store_top_name);
        titleView.setText(title + getResources().getString(R.string.gif_stickers));
        FontHelper.applyFont(titleView);
        loadingLayout = findViewById(R.id.loading_layout);
        loadingProgress = (com.rey.material.widget.ProgressView) findViewById(R.id.loading_progress);

        recyclerView = (RecyclerView) findViewById(R.id.rv_gif);
        // Two vertical columns; the spacing decoration receives 3 dp converted to pixels for this
        // device.
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new GridSpacingDecoration(DensityUtil.dp(AppContext.get(), 3), gridLayoutManager));
        downloadButton = findViewById(R.id.iv_category_download);
        downloadButton.setOnClickListener(this);

        Analytics.logEvent("detail_in", "where", "gif");
        // Only showGifList hides the loading view, so it stays up until a non-empty result list
        // arrives.
        showLoading();
        // A cached list skips the network entirely; a null from the cache starts a search.
        List<TenorResult> results = GifCache.get(title);
        if (results == null) {
            // The title must be present, because toLowerCase is called on it here. The hot tab's
            // title searches with an empty query and the default count; any other title searches
            // for itself and asks for 32 results.
            if (getResources().getString(R.string.gif_tab_hot).equals(title.toLowerCase())) {
                GifSearchClient.getInstance().search("", "search", new GifSearchClient.GifSearchCallback() {

                    @Override
                    public void onResponse(BaseResponse response) {
                        // Responses of another type and null or empty result lists are ignored, as
                        // are errors, so the loading view stays visible in those cases.
                        if (null != response && "search".equals(response.getType())) {
                            gifList = ((GifSearchResponse) response).getResults();
                            if (gifList != null && !gifList.isEmpty()) {
                                showGifList();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {

                    }
                });
            } else {
                GifSearchClient.getInstance().search(title, "search", 32, new GifSearchClient.GifSearchCallback() {

                    @Override
                    public void onResponse(BaseResponse response) {
                        if (null != response && "search".equals(response.getType())) {
                            gifList = ((GifSearchResponse) response).getResults();
                            if (gifList != null && !gifList.isEmpty()) {
                                showGifList();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {

                    }
                });
            }
        } else {
            gifList = results;
            showGifList();
        }

        loadAd();

        // Overlay permission is offered on API 23 and above. The stored flag is cleared before the
        // dialog is shown, so later visits do not ask again whatever the user chooses.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this) && CameraSettings.isReqFloatwindowPermission()) {
                CameraSettings.setReqFloatwindowPermission(false);
                OverlayPermissionDialog.show(this);
            }
        }
    }

    /**
     * Set when a preview is shown and cleared by the popup's dismiss listener, so grid taps made
     * while a preview is open are ignored.
     */
    private boolean popupShowing = false;

    private void showGifList() {
        // listItems is appended to and then handed to a newly created adapter that starts GIF
        // playback as items are bound.
        listItems.addAll(gifList);
        hideLoading();
        gifAdapter = new GifAdapter();
        gifAdapter.setFlagEnabled(false);
        gifAdapter.setData(listItems);
        gifAdapter.setPlayOnBind(true);
        gifAdapter.setOnItemClickListener(new GifAdapter.OnGifItemClickListener() {
            @Override
            public void onItemClick(int position) {
                showPopup(position);
            }
        });
        recyclerView.setAdapter(gifAdapter);

        // For example, if currentUrl equals the URL of the third result, targetPosition becomes 2;
        // if no URL was passed or none matches, it stays -1 and no scroll listener is added.
        targetPosition = -1;
        if (currentUrl != null) {
            if (gifList != null) {
                for (int i = 0; i < gifList.size(); i++) {
                    if (TextUtils.equals(gifList.get(i).getUrl(), currentUrl)) {
                        targetPosition = i;
                        break;
                    }
                }
            }
            if (targetPosition != -1) {
                // First layout pass scrolls to the item, the next one aligns its top
                recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener is never removed, so once scrolledToTarget is set, each
                        // later layout pass returns immediately.
                        if (!scrolledToTarget) {
                            if (!positionScrolled) {
                                recyclerView.getLayoutManager().scrollToPosition(targetPosition);
                                positionScrolled = true;
                            } else {
                                // A null child leaves scrolledToTarget false, so the next layout
                                // pass tries again.
                                View targetView = recyclerView.getLayoutManager().getChildAt(targetPosition);
                                if (targetView != null) {
                                    int top = targetView.getTop();
                                    int offSet = 20;
                                    // Scrolls until the item's top sits 20 pixels below the list's
                                    // top edge; for example, a top of 500 scrolls by 480.
                                    recyclerView.scrollBy(0, top - offSet);
                                    scrolledToTarget = true;
                                }
                            }
                        }
                    }
                });
            }
        }

        // The delayed task opens the preview on the target item, or on item 0 when there is no
        // target.
        new DelayedTask(300, 1) {
            @Override
            public void run() {
                showPopup(targetPosition == -1 ? 0 : targetPosition);
            }
        }.start();

    }

    private void showPopup(int position) {
        // isDestroyed stops a delayed call that arrives after the activity is gone, and
        // popupShowing prevents a second popup from opening.
        if (isDestroyed() || popupShowing) return;
        popupShowing = true;
        // gifPopup is nulled on dismiss, so every new preview builds a fresh popup with the
        // current adItem. If adItem is still null, a later ad reaches the popup through updateAd.
        if (gifPopup == null) {
            gifPopup = new GifPreviewPopup(this, gifList, position, adItem, true);
            gifPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    popupShowing  = false;
                    gifPopup = null;
                }
            });
            // Remote config can hide the popup's bottom bar; in that case no select listener is
            // set, and the preview cannot open the gallery.
            if (AdConfigManager.getInstance().isHideGif()) {
                gifPopup.setBottomVisibility(View.GONE);
            } else {
                gifPopup.setBottomVisibility(View.VISIBLE);
                gifPopup.setOnSelectListener(new GifPreviewPopup.OnPreviewSelectListener() {
                    @Override
                    public void onSelect(int position) {
                        openGallery(position);
                    }
                });
            }
        }
        gifPopup.showAt(contentLayout, Gravity.CENTER, 0, 0);
    }

    private void showLoading() {
        // The visibility checks make showLoading and hideLoading no-ops when already in that
        // state; the download button is hidden while loading.
        if (loadingLayout != null && loadingLayout.getVisibility() != View.VISIBLE) {
            loadingLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            downloadButton.setVisibility(View.GONE);
            loadingProgress.start();
        }
    }

    private void hideLoading() {
        if (loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE) {
            loadingLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.VISIBLE);
            loadingProgress.stop();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.filter_store_top_back) {
            finish();
        } else if (v.getId() == R.id.iv_category_download) {
            // Passes -1 so that no particular GIF is preselected in the target screen.
            openGallery(-1);
        }
    }

    private void openGallery(int position) {
        // When no class is registered for slot 6, the gallery is opened to pick a photo. Otherwise
        // the choice is posted as a StickerEvent, and the registered activity is started with
        // CLEAR_TOP so it comes back to the front.
        Class<?> activityClass = ActivityRouter.getInstance().getActivityClass(6);
        if (activityClass == null) {
            GalleryActivity.startPickToAddSticker(GifMoreActivity.this, "com.melbera.photoeditor.sticker.gif", title, position);
        } else {
            EventBus.getDefault().post(new StickerEvent(2, "com.melbera.photoeditor.sticker.gif", title, position));
            Intent intent = new Intent(this, activityClass);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        reportApplyStats();
    }

    private void reportApplyStats() {
        if (fromType == 0) {
            Analytics.logEvent("sticker_gif_apply_" + title);
            Analytics.logEvent("sticker_gif_apply_" + title);
            Analytics.logEvent("sticker_gif_apply_" + title);
        }else if(fromType == 1) {
            Analytics.logEvent("sticker_gif_apply_" + title);
            Analytics.logEvent("sticker_gif_apply_" + title);
            Analytics.logEvent("sticker_gif_apply_" + title);
        }
        // Banner analytics are sent only for launches through startGifMoreWithBanner with a
        // non-empty source and a position other than -1.
        String fromWhere = getIntent().getStringExtra("bannerFromWhere");
        int bannerPosition = getIntent().getIntExtra("bannerPosition", -1);
        if (!TextUtils.isEmpty(fromWhere) && bannerPosition != -1) {
            Analytics.logBannerApply(fromWhere, bannerPosition);
            Analytics.logBannerApply();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing also runs the dismiss listener, which resets popupShowing and gifPopup.
        if (gifPopup != null && gifPopup.isShowing()) {
            gifPopup.dismiss();
            gifPopup = null;
        }
        releaseAd();
        releaseItems();
    }

    /**
     * Starts the activity for a result with request code 3002; the extra keys must match the ones
     * onCreate reads.
     */
    public static void startGifMore(Activity requester, String gifName, String url, int storeEntrance, int from) {
        Intent intent = new Intent(requester, GifMoreActivity.class);
        intent.putExtra("EXTRA_GIF_TITLE", gifName);
        intent.putExtra("EXTRA_CURRENT_URL", url);
        intent.putExtra("from", from);
        intent.putExtra("extra_store_entrance", storeEntrance);
        requester.startActivityForResult(intent, 3002);
    }

    /**
     * Same as startGifMore, but also passes the banner source and position that reportApplyStats
     * reads.
     */
    public static void startGifMoreWithBanner(Activity requester, String gifName, String url, int storeEntrance, int from,String bannerFrom, int bannerPos) {
        Intent intent = new Intent(requester, GifMoreActivity.class);
        intent.putExtra("EXTRA_GIF_TITLE", gifName);
        intent.putExtra("EXTRA_CURRENT_URL", url);
        intent.putExtra("from", from);
        intent.putExtra("extra_store_entrance", storeEntrance);
        intent.putExtra("bannerFromWhere", bannerFrom);
        intent.putExtra("bannerPosition", bannerPos);
        requester.startActivityForResult(intent, 3002);
    }
    private void loadAd() {
        // Returns early when an ad is already held, so a repeated call does not reload it.
        if (adItem != null && adItem.hasAd()) {
            return;
        }
        String placementName = title;
        String priority = "1";
        // Config entry 77 must exist and pass checkProtocol. A failed check logs the reason that
        // checkProtocol wrote into errorDetail[0] and skips loading.
        AdConfig.AdConfigItem configItem = AdConfigManager.getInstance().getConfigItem(77);
        if (configItem == null) {
            return;
        }
        String errorDetail[] = new String[1];
        boolean configAvailable = AdConfigManager.getInstance().checkProtocol(77, "1", "gif_detail", "gifpreview", configItem, errorDetail);
        if (!configAvailable) {
            AdLoader.logEvent("gif_detail", "protocol_un_fit:" + errorDetail[0]);
            return;
        }
        // The touch type defaults to 1 and the placement id defaults to "1" unless the config
        // supplies other values.
        int adTouchType = 1;
        if (configItem != null) {
            adTouchType = configItem.getTouchType();
            priority = configItem.getPlacementId(1, priority);
        }
        final Context context = AppContext.get();
        // The loader is created once per activity and reused; the title is attached as its "name"
        // extra.
        if (adLoader == null) {
            adLoader = new AdLoader("gif_detail", priority, 77);
            adLoader.addExtras(new String[]{"name", placementName});
        }
        final AdManager3.AdRequestBuilder builder = AdManager3.getInstance().newBuilder();

        builder.setSceneName("gif_detail")
                .addSizedSdk(context, 300, 50)
                .addNativeSdk(context)
                .addSizedVideoSdk(context, 300, 80)
                .addSizedNativeSdk(context, 300, 80)
                .addFullscreenSdk(context)
                .addDefaultSdk(context)
                .addHtmlSdk(context)
                .addMediaSdk(context)
                .addNoopSdk(context);
        // Copied into a final local because adTouchType is reassigned above and the anonymous
        // listener can only capture effectively final variables.
        final int finalAdTouchType = adTouchType;
        adLoader.setListener(new AdLoader.AdLoadListener() {

            @Override
            public void onAdLoaded(String adPlatformFlag) {
                // releaseAd nulls adLoader in onDestroy, so a callback arriving after destruction
                // only logs.
                if (adLoader == null) {
                    AdLoader.logEvent("gif_detail", "page_no_showing");
                    return;
                }
                String adKey = adLoader.getAdKey();
                // With no ad key, the loaded ad cannot be shown, so the builder's key is removed
                // from AdManager3.
                if (adKey == null) {
                    AdLoader.logEvent("gif_detail", "page_no_showing");
                    String placement = builder.getAdKey();
                    AdManager3.getInstance().remove(placement);
                    return;
                }
                adItem = new AdItemBean(adKey);
                adItem.setAdTouchType(finalAdTouchType);
                // If no popup is open, the ad is kept in adItem and passed in when the next popup
                // is created.
                if (gifPopup != null) {
                    gifPopup.updateAd(adItem);
                } else {
                    AdLoader.logEvent("gif_detail", "page_no_showing");
                }

            }

            @Override
            public void onAdFailed(String error) {
            }

            @Override
            public void onAdClosed(String adFlag) {
            }

            @Override
            public void onAdClicked(String adFlag) {
            }
        });
        adLoader.load(builder);
    }


    /**
     * Both the ad item and the loader are destroyed and nulled; the null loader makes late load
     * callbacks return early.
     */
    private void releaseAd() {
        if (adItem != null) {
            adItem.destory();
            adItem = null;
        }
        if (adLoader != null) {
            adLoader.destroy();
            adLoader = null;
        }
    }

    /**
     * Any AdItemBean entries in the grid list are destroyed along with the activity.
     */
    private void releaseItems() {
        for (GifItem item : listItems) {
            if (item instanceof AdItemBean) {
                ((AdItemBean) item).destory();
            }
        }
        if (adManager != null) {
            adManager.setListener((AdLoader.AdLoadListener)null);
            adManager.destroy();
            adManager = null;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 4008 is handled; it posts a RefreshEvent, and all other codes are
        // ignored.
        switch (requestCode) {
            case 4008:
                EventBus.getDefault().post(new RefreshEvent());
                break;
        }
    }


}
