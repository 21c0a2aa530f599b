/*
 * Shows one store category as a vertical list: a banner header of recommended packs, then section
 * headers, each followed by rows of cards, with optional GIF rows and ads mixed in. updateItem
 * looks up the module by key and posts message 0 to the main-thread handler, which runs renderData
 * to rebuild datas. updateList publishes datas to the ListHelper-backed adapter only when both
 * dataReady and gifsReady are true. GIF rows start searches whose responses and errors are counted
 * in checkGifLoaded, and the last one releases the list. Ads load 50 ms after each render and
 * insert into the same datas list, while the lifecycle methods pause, resume and release banner
 * scrolling and ads.
 */
package com.melbera.camera.store.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.ox.component.utils.thread.ThreadPool;
import com.melbera.camera.R;
import com.melbera.camera.gif.bean.TenorResult;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.ui.entrance.view.AdItemBean;
import com.melbera.camera.ui.entrance.view.GifItemBean;
import com.melbera.camera.widget.LoadingView;
import com.rey.material.widget.ProgressView;

import defaultpackage.AdLoader;
import defaultpackage.AdManager2;
import defaultpackage.AppContext;
import defaultpackage.BannerItem;
import defaultpackage.DensityUtil;
import defaultpackage.FontHelper;
import defaultpackage.GifCache;
import defaultpackage.GifSearchClient;
import defaultpackage.GifSearchResponse;
import defaultpackage.GridAd;
import defaultpackage.HeaderFooterAdapter;
import defaultpackage.HomepageManager;
import defaultpackage.ListHelper;
import defaultpackage.BaseResponse;
import defaultpackage.ModuleData;
import defaultpackage.ModuleItem;
import defaultpackage.NetworkChecker;
import defaultpackage.RefreshCallback2;
import defaultpackage.ScreenUtils;
import defaultpackage.SectionHeaderItem;
import defaultpackage.SpacerItemBean;
import defaultpackage.StoreDataManager;
import defaultpackage.StoreItemListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Page view that also receives GIF search results for its own GIF rows through the
 * GifSearchCallback methods onResponse and onError.
 */
public class StorePage extends IStorePage implements GifSearchClient.GifSearchCallback {
    protected HeaderFooterAdapter adapter;
    protected LoadingView loadingView;
    protected StoreOnlineBean module;
    /**
     * Only read and written through getType and setType. It is separate from pageType2, which is
     * what the rendering and ad code look at.
     */
    protected int pageType;
    protected ProgressView footerProgressBar;
    protected ViewGroup errorLayout;

    protected ArrayList<BannerItem> datas;

    protected StoreListView listView;

    protected StoreBannerHeaderView.BannerClickListener bannerClickListener;
    protected StoreBannerHeaderView bannerHeader;

    protected RefreshCallback2 loadListener;
    protected StoreItemListener callback;
    /**
     * Set in updateItem and cleared by the handler after renderData, so a second updateItem call
     * made before the render runs is ignored.
     */
    protected boolean loading = false;
    /**
     * Remembered from the last updateItem call and used by updateList to decide whether to hide
     * the full-page loading view or the footer spinner.
     */
    protected boolean refreshing = false;

    protected int loadedPage;
    /**
     * With pageLimit at 0, a non-refresh request never passes the check in updateItem. For
     * example, updateItem(key, 1, false) does nothing, while updateItem(key, 1, true) loads.
     */
    protected int pageLimit;
    protected final int pageOffset = 0;

    protected ListHelper listHelper;

    private AdManager2 flowAd;
    private GridAd gridAd;

    protected Activity activity;
    /**
     * Also picks the banner header source (5 background, 6 template) and the ad page names (5, 6
     * and 10 as well). Any other value falls back to the default names.
     */
    protected final int pageType2; // 1 sticker; 2 filter; 4 pip

    private GifSearchClient gifLoader;
    /**
     * Maps each GIF row name to whether its search response must be written into the row. The
     * value is true when no cached results were found.
     */
    private Map<String, Boolean> gifLoadStates;
    /**
     * Number of GIF searches that have finished, by response or by error, since the last render.
     * checkGifLoaded compares it with the size of gifLoadStates.
     */
    private int gifFinishedCount = 0;

    /**
     * False while GIF searches started by renderData are still pending. updateList does nothing
     * until it is true again.
     */
    private boolean gifsReady = true;
    private boolean dataReady = false;
    /**
     * Stays true only if every GIF row in the current render was filled from GifCache. In that
     * case the list is shown without waiting for searches.
     */
    private boolean gifsLoadedOk = true;

    /**
     * Bound to the main looper, so renderData touches views on the UI thread even when updateItem
     * is called from elsewhere. Only message 0 is handled.
     */
    Handler uiHandler = new Handler(Looper.getMainLooper()) {

        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                renderData();
                loading = false;
            }
        };
    };

    ReentrantLock lock = new ReentrantLock();

    /**
     * The context is cast to Activity, so this page must be built with an Activity context.
     * initViews runs first because initAdapter attaches to the listView it finds.
     */
    public StorePage(Context context, StoreItemListener callback, RefreshCallback2 l, int pageType) {
        super(context);
        activity = (Activity) getContext();
        this.callback = callback;
        loadListener = l;
        this.pageType2 = pageType;
        initViews();
        initAdapter();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void initViews() {
        // Inflates the page layout directly into this view. The list, footer spinner and error
        // views looked up below all come from it.
        LayoutInflater.from(this.getContext()).inflate(R.layout.store_page_layout, this, true);
        listView = (StoreListView) findViewById(R.id.list_view);
        footerProgressBar = (ProgressView) findViewById(R.id.footer_progress_bar);
        errorLayout = (ViewGroup) findViewById(R.id.error_layout);
        FontHelper.applyErrorFonts((TextView) findViewById(R.id.error),
                (TextView) findViewById(R.id.tv_message),
                (TextView) findViewById(R.id.retry_btn));
        findViewById(R.id.retry_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry only asks the owner to refresh. A new load happens only if that leads to
                // another updateItem call.
                loadListener.onRefresh();
            }
        });

        listView.setOnLoadListener(new StoreListView.OnLoadListener() {
        });

    }

    public void initAdapter() {
        loadedPage = 0;
        pageLimit = 0;
        datas = new ArrayList<BannerItem>();
        bannerClickListener = new StoreBannerHeaderView.BannerClickListener() {
            @Override
            public void onBannerClick(StoreOnlineBean bean, String newFlag, int tabIndex) {
                if (bean == null) {
                    return;
                }
                StorePage.this.onBannerClick(bean, newFlag, tabIndex);
            }
        };
        // The helper is given an empty list before the adapter wraps it, so the list can bind
        // before the first render.
        listHelper = new ListHelper(callback, 1);
        listHelper.setTrackingEnabled(false);
        listHelper.setAnimationEnabled(false);
        listHelper.setData(new ArrayList<BannerItem>());
        listHelper.attach(listView);
        adapter = new HeaderFooterAdapter<>(listHelper);
        LinearLayoutManager lm = new LinearLayoutManager(this.getContext());
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(lm);
        listView.setAdapter(adapter);
        listView.setClipChildren(false);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                listHelper.setScrollingDown(dy > 0);
                final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                final int lastVisibleItemPosition;
                final int firstVisibleItemPosition;

                // Positions are only tracked while our own adapter is attached with a linear
                // layout manager. Otherwise the callback stops here.
                if (recyclerView.getAdapter() == adapter && layoutManager instanceof LinearLayoutManager) {
                    lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    // Adapter positions include header views, so the header count is subtracted to
                    // index into the data list. For example, with the banner header present,
                    // adapter position 0 becomes -1 and is clamped to 0 below.
                    firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition() - adapter.getHeaderCount();
                } else {
                    return;
                }

                listHelper.setFirstVisiblePosition(Math.max(firstVisibleItemPosition, 0));
                listHelper.setLastVisiblePosition(lastVisibleItemPosition - adapter.getHeaderCount());
            }

        });
    }

    @Override
    public void updateItem(String key, int pageNo, boolean refresh) {
        refreshing = refresh;
        if (!loading && loadedPage < pageNo && (pageNo <= pageLimit || refresh)) {
            if (refresh) {
                reload();
            } else {
                showFooterLoading();
            }
            loading = true;
            // The store data manager is checked first and the homepage manager is the fallback. If
            // both return null, renderData shows the error state.
            module = StoreDataManager.getInstance().getModule(key);
            if (module == null) {
                module = HomepageManager.getInstance().getModule(key);
            }
            // Rendering is posted rather than called directly, so it runs on the main thread after
            // this call returns.
            uiHandler.sendEmptyMessage(0);
        }
    }

    protected void renderData() {
        if (module == null) {

            showEmptyState();

        } else {
            // header
            ArrayList<StoreOnlineBean> bannerChildren = module.getRecommends();
            // The header view is created and added to the adapter only on the first render that
            // has recommendations. Later renders only replace its banner data.
            if (bannerChildren != null && bannerChildren.size() > 0) {
                ArrayList<BannerItem> banners = new ArrayList<BannerItem>(bannerChildren.size());
                if (bannerHeader == null) {
                    View header = LayoutInflater.from(getContext()).inflate(R.layout.store_list_header, this,
                            false);
                    bannerHeader = (StoreBannerHeaderView) header.findViewById(R.id.banner);
                    bannerHeader.setBannerClickListener(bannerClickListener);

                    if (pageType2 == 2) {
                        bannerHeader.setFromWhere(StoreBannerHeaderView.filterType);
                    } else if (pageType2 == 1) {
                        bannerHeader.setFromWhere(StoreBannerHeaderView.stickerType);
                    } else if (pageType2 == 5) {
                        bannerHeader.setFromWhere(StoreBannerHeaderView.backgroundType);
                    } else if (pageType2 == 6) {
                        bannerHeader.setFromWhere(StoreBannerHeaderView.templateType);
                    }

                    // The adapter is detached while the header is added, then reattached and
                    // notified, so the list binds again with the new header at the top.
                    listView.setAdapter(null);
                    adapter.addHeader(header);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
                for (StoreOnlineBean pack : bannerChildren) {
                    banners.add(new ModuleItem(pack));
                }
                bannerHeader.setData(banners);
            }

            ArrayList<StoreOnlineBean> children = module.getChildModules();
            ArrayList<BannerItem> items = new ArrayList<BannerItem>();
            // Per-render GIF bookkeeping is reset here. Counts and flags from an earlier render
            // must not affect which searches this render waits for.
            dataReady = false;
            gifsLoadedOk = true;
            if (gifLoadStates != null) {
                gifLoadStates.clear();
            }
            gifFinishedCount = 0;
            if (children != null && children.size() > 0) {
                int cardLineSpan = DensityUtil.dp(8);
                int lineIndex = 0;
                int groupIndex = 0;
                for (StoreOnlineBean bean : children) {
                    // Only children of type 2 become list content. Every other type is skipped
                    // without a header.
                    if (bean.getType() != 2) {
                        continue;
                    }

                    // A GIF pack becomes a single GIF row plus a spacer rather than a section of
                    // cards, and it marks the list as waiting on GIF searches.
                    if ("com.melbera.photoeditor.sticker.gif".equals(bean.getPkgName())) {
                        gifsReady = false;
                        if (gifLoadStates == null) {
                            gifLoadStates = new HashMap<String, Boolean>();
                        }
                        if (gifLoader == null) {
                            gifLoader = GifSearchClient.getInstance();
                        }
                        String hotText = bean.getName();
                        // A GIF pack with an empty name adds nothing, starts no search and is not
                        // counted in gifLoadStates.
                        if (!TextUtils.isEmpty(hotText)) {
                            List<TenorResult> cache = GifCache.get(hotText);
                            GifItemBean gi = new GifItemBean(hotText);
                            // On a cache hit the row is filled now and flagged false, so the later
                            // response only refreshes the cache. On a miss the row waits for the
                            // response.
                            if (cache != null) {
                                gi.setResults(cache);
                                gifLoadStates.put(hotText, false);
                            } else {
                                gifLoadStates.put(hotText, true);
                                gifsLoadedOk = false;
                            }
                            items.add(gi);
                            items.add(new SpacerItemBean(
                                    DensityUtil.dp(AppContext.getContext(), 6)));
                            // A name that matches the hot tab string, after lowercasing, uses the
                            // search overload with an empty first argument. Other names pass the
                            // name twice along with 32.
                            if (getResources().getString(R.string.gif_tab_hot).equals(hotText.toLowerCase())) {
                                gifLoader.search("", hotText, this);
                            } else {
                                gifLoader.search(hotText, hotText, 32, this);
                            }
                        }
                        continue;

                    }
                    // Each card section starts with a header item whose type follows the module
                    // name. The ModuleData rows below use the same mapping.
                    SectionHeaderItem item = new SectionHeaderItem();
                    items.add(item);
                    if (TextUtils.equals(module.getName(), "filter")) {
                        item.setType(1);
                    } else if (TextUtils.equals(module.getName(), "sticker")) {
                        item.setType(3);
                    } else if (TextUtils.equals(module.getName(), "template")) {
                        item.setType(7);
                    } else if (TextUtils.equals(module.getName(), "background")) {
                        item.setType(8);
                    }
                    item.setModule(bean);
                    // The default grid is 1 row of 2 cards. Style "1" with a param like "2x3"
                    // gives 2 rows of 3 cards, and non-numeric parts make parseInt throw.
                    int cardRow = 1;
                    int cardLine = 2;
                    if (TextUtils.equals(bean.getStyle(), "1")) {
                        String param = bean.getParam();
                        if (!TextUtils.isEmpty(param)) {
                            String[] tmp = param.split("x");
                            if (tmp.length == 2) {
                                cardRow = Integer.parseInt(tmp[0]);
                                cardLine = Integer.parseInt(tmp[1]);
                            }

                        }
                    }
                    int itemWidth = (ScreenUtils.screenWidth - cardLineSpan * (cardLine + 1)) / cardLine;
                    int start = 0;
                    int end = 0;
                    ArrayList<StoreOnlineBean> childModules = bean.getChildModules();
                    // The row count is capped by how many full rows the children fill. For
                    // example, 5 children in rows of 2 give 2 rows (cards 0–3). A single child
                    // gives 0, which is raised to 1, and that row then holds one card.
                    if ((childModules.size() / cardLine) < cardRow) {
                        cardRow = childModules.size() / cardLine;
                        if (cardRow == 0) {
                            cardRow = 1;
                        }
                    }

                    for (int i = 0; i < cardRow; i++) {
                        end = start + cardLine;
                        if (end > childModules.size()) {
                            end = childModules.size();
                        }

                        // Guards the case where the slice would be empty, so no empty card row is
                        // added.
                        if (start < end) {
                            List<StoreOnlineBean> subList = childModules.subList(start, end);
                            ArrayList<StoreOnlineBean> child = new ArrayList<StoreOnlineBean>();
                            for (StoreOnlineBean sb : subList) {
                                child.add(sb);
                            }

                            // The slice is wrapped in a fresh bean, so each ModuleData holds only
                            // the cards of its own row.
                            StoreOnlineBean requestBean = new StoreOnlineBean();
                            requestBean.setChildModules(child);
                            ModuleData md = new ModuleData(requestBean);
                            // Line indexes are 1-based and keep counting across all sections of
                            // the render.
                            md.setLineIndex(lineIndex + 1);
                            md.setLayoutStyle(cardLine);
                            if (TextUtils.equals(module.getName(), "filter")) {
                                md.setType(1);
                            } else if (TextUtils.equals(module.getName(), "sticker")) {
                                md.setType(3);
                            } else if (TextUtils.equals(module.getName(), "template")) {
                                md.setType(7);
                            } else if (TextUtils.equals(module.getName(), "background")) {
                                md.setType(8);
                            }
                            items.add(md);
                            groupIndex++;
                            start = start + cardLine;
                            lineIndex++;
                        }

                        // Spacers go between the rows of one section but not after its last row.
                        if (i < (cardRow - 1)) {
                            // 添加间隔线
                            items.add(new SpacerItemBean(
                                    DensityUtil.dp(AppContext.getContext(), 6)));
                        }
                    }
                }
            }

            datas = items;
            if (datas.size() > 0) {
                // Only a trailing spacer is dropped, for example the one after a GIF row placed
                // last.
                if (datas.get(datas.size() - 1) instanceof SpacerItemBean) {
                    datas.remove(datas.size() - 1);
                }
            }

            dataReady = true;

            // When every GIF row came from cache, nothing is waited on and updateList publishes
            // right away. Otherwise checkGifLoaded publishes later.
            if (gifsLoadedOk) {
                gifsReady = true;
            }

            updateList();

            // Ads are requested 50 ms after the list is built, on the UI thread, and both ad types
            // insert into datas.
            ThreadPool.runUITask(new Runnable() {

                @Override
                public void run() {
                    loadAdFlow();
                    loadGridAd();
                }
            }, 50);
        }
    }

    /**
     * Called after rendering, after the last GIF search completes, and after ads insert or
     * refresh. It does nothing until both readiness flags are true.
     */
    private void updateList() {
        if (dataReady && gifsReady) {
            if (refreshing) {
                hideLoading();
            } else {
                hideFooterLoading();
            }
            Iterator<BannerItem> iterator = datas.iterator();
            while (iterator.hasNext()) {
                BannerItem item = iterator.next();
                if (item instanceof GifItemBean) {
                    GifItemBean gif = (GifItemBean) item;
                    // A GIF row that can't fill its four places is removed along with the item
                    // right after it. renderData always places a spacer there.
                    if (gif.getResults() == null || gif.getResults().size() < 4) {
                        iterator.remove();
                        // also drop the spacer that follows the gif row, if any
                        if (iterator.hasNext()) {
                            item = iterator.next();
                            iterator.remove();
                        }
                    }
                }
            }
            listHelper.setData(datas);
            adapter.notifyDataSetChanged();
            // An empty list after GIF rows are filtered out shows the error layout with its retry
            // button.
            if (datas.size() == 0) {
                showError();
            } else {
                showList();
                // The end-of-list footer is added once and kept for the lifetime of the adapter.
                if (adapter.getFooterCount() == 0) {
                    ViewGroup foot = (ViewGroup) LayoutInflater.from(
                            getContext()).inflate(R.layout.entrance_list_foot, this,
                            false);
                    TextView tv = (TextView) foot.findViewById(R.id.text);
                    FontHelper.applyFont(tv);
                    adapter.addFooter(foot);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 无数据时的界面
     */
    @Override
    public void showEmptyState() {
        showError();
    }

    @Override
    public void initContent() {
        showError();
    }

    @Override
    public void setItemSelected(String moduleName, boolean selected) {
    }

    public void onBannerClick(StoreOnlineBean module, String newFlag, int tabIndex) {
        // Banners for the GIF pack switch the extra view by pack name. Every other pack opens its
        // detail page.
        if ("com.melbera.photoeditor.sticker.gif".equals(module.getPkgName())) {
            callback.onExtraChanged(module.getName(), null, newFlag, tabIndex);
        } else {
            callback.onDetailOpen(module, newFlag, tabIndex);
        }
    }

    @Override
    public void setItemChecked(String item, boolean enable) {

    }

    public void showError() {
        // Any full-page loading view is hidden first, since hideLoading would otherwise make the
        // list visible again.
        hideLoading();
        listView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
    }

    public void showList() {
        listView.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
    }

    @Override
    public void reload() {
        // A ViewStub can only be inflated once, so the inflated loading view is kept and reused on
        // later reloads.
        if (loadingView == null) {
            ViewStub vs = (ViewStub) findViewById(R.id.loading_stub);
            loadingView = (LoadingView) vs.inflate();
        }
        listView.setVisibility(View.GONE);
        loadingView.show();
    }

    public void hideLoading() {
        // The list is made visible again only if the loading view was ever inflated.
        if (loadingView != null) {
            loadingView.hide();
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示翻页loading
     */
    public void showFooterLoading() {
        footerProgressBar.setVisibility(View.VISIBLE);
        footerProgressBar.start();
    }

    /**
     * 隐藏翻页loading
     */
    public void hideFooterLoading() {
        footerProgressBar.setVisibility(View.GONE);
        footerProgressBar.stop();
    }

    public int getType() {
        return pageType;
    }

    public void setType(int type) {
        pageType = type;
    }

    @Override
    public void onPageShown() {
        // Ads already in the list get a refresh chance whenever the page is shown.
        refreshAds();
        // start auto scroll
        if (bannerHeader != null) {
            bannerHeader.resumeAutoScroll();
        }
    }

    @Override
    public void clearContent() {
        // pause auto scroll
        if (bannerHeader != null) {
            bannerHeader.pauseAutoScroll();
        }
    }

    private void loadAdFlow() {
        // Without a network, only an event is logged and no flow ad is created or shown.
        if (!NetworkChecker.isAvailable()) {
            AdLoader.logEvent("flow", "network_error");
            return;
        }
        // The flow ad is created once per page, and its page name depends on pageType2.
        if (flowAd == null) {
            String pageSrc = "store_page";
            if (pageType2 == 2) {
                pageSrc = "page_filter";
            } else if (pageType2 == 1) {
                pageSrc = "page_sticker";
            } else if (pageType2 == 4) {
                pageSrc = "page_pip";
            } else if (pageType2 == 5) {
                pageSrc = "page_background";
            } else if (pageType2 == 6) {
                pageSrc = "page_template";
            } else if (pageType2 == 10) {
                pageSrc = "page_more";
            }

            flowAd = AdManager2.create(pageSrc, "10269_00004", 83);
            flowAd.setListener(new AdLoader.AdLoadListener() {
                @Override
                public void onAdLoaded(String adKey) {
                    // releaseResources nulls flowAd, so a callback that arrives after release only
                    // logs.
                    if (flowAd == null) {
                        AdLoader.logEvent("flow", "page_no_showing");
                    } else {
                        // A non-negative result from insertInto means the ad went into datas, so
                        // the list is rebuilt to show it.
                        if (flowAd.insertInto(datas) >= 0) {
                            updateList();
                        }
                    }
                }

                @Override
                public void onAdFailed(String adKey) {
                }

                @Override
                public void onAdClicked(String adKey) {
                }

                @Override
                public void onAdClosed(String adKey) {
                }
            });
        }
        if (flowAd.isReady()) {
            flowAd.show();
        }
    }

    private void loadGridAd() {
        if (!NetworkChecker.isAvailable()) {
            AdLoader.logEvent("grid_flow", "network_error");
            return;
        }
        // The grid ad follows the same once-only creation as the flow ad, with page names that end
        // in "_grid".
        if (gridAd == null) {
            String pageSrc = "store_page_grid";
            if (pageType2 == 2) {
                pageSrc = "page_filter_grid";
            } else if (pageType2 == 1) {
                pageSrc = "page_sticker_grid";
            } else if (pageType2 == 4) {
                pageSrc = "page_pip_grid";
            } else if (pageType2 == 5) {
                pageSrc = "page_background_grid";
            } else if (pageType2 == 6) {
                pageSrc = "page_template_grid";
            } else if (pageType2 == 10) {
                pageSrc = "page_more_grid";
            }

            gridAd = GridAd.create(pageSrc, "1", 83);
            gridAd.setListener(new AdLoader.AdLoadListener() {
                @Override
                public void onAdLoaded(String adKey) {
                    if (gridAd == null) {
                        AdLoader.logEvent("grid_flow", "page_no_showing");
                    } else {
                        // Unlike the flow ad, insertInto here returns a boolean, and true means
                        // datas changed.
                        if (gridAd.insertInto(datas)) {
                            updateList();
                        }
                    }
                }

                @Override
                public void onAdFailed(String adKey) {
                }

                @Override
                public void onAdClicked(String adKey) {
                }

                @Override
                public void onAdClosed(String adKey) {
                }
            });
        }
        if (gridAd.isReady()) {
            gridAd.show();
        }
    }

    private void refreshAds() {
        // Because of short-circuit evaluation, the grid ad is not refreshed when the flow ad
        // refresh already returned true. One updateList call then covers the change.
        if (flowAd != null && flowAd.refreshInto(datas) || gridAd != null && gridAd.refreshInto(datas)) {
            updateList();
        }
    }

    @Override
    public void releaseResources() {

        if (bannerHeader != null) {
            bannerHeader.stopAutoScroll();
        }

        if (datas != null) {
            for (BannerItem item : datas) {
                if (item instanceof AdItemBean) {
                    ((AdItemBean) item).destory();
                }
            }
        }

        if (flowAd != null) {
            flowAd.setListener(null);
            flowAd.destroy();
            flowAd = null;
        }

        for (BannerItem item : datas) {
            if (item instanceof ModuleData) {
                List<AdItemBean> ads = ((ModuleData) item).getAds();
                if (ads != null) {
                    for (AdItemBean ad : ads) {
                        ad.destory();
                    }
                }
            }
        }

        datas.clear();

        if (gridAd != null) {
            gridAd.setListener(null);
            gridAd.destroy();
            gridAd = null;
        }
    }

    @Override
    public void onPageResumed() {
        refreshAds();
        if (bannerHeader != null) {
            bannerHeader.resumeAutoScroll();
        }
        // Rebinds the current items on resume, after ads have had a chance to refresh.
        if (listView.getAdapter() != null) {
            listView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onPagePaused() {
        if (bannerHeader != null) {
            bannerHeader.pauseAutoScroll();
        }
    }

    @Override
    public synchronized void onResponse(final BaseResponse response) {
        if (response == null || ((GifSearchResponse) response).getResults() == null) {
            onError(null);
            return;
        }
        // The response type carries the search key and is matched against the GIF row names. A
        // response for a key that is not in the map is ignored and not counted.
        final String key = response.getType();
        if (gifLoadStates.containsKey(key)) {
            boolean needFill = gifLoadStates.get(key);
            final List<TenorResult> results = ((GifSearchResponse) response).getResults();
            if (needFill) {
                for (int i = 0; i < datas.size(); i++) {
                    BannerItem item = datas.get(i);
                    if (item instanceof GifItemBean) {
                        String name = ((GifItemBean) item).getName();
                        if (key.equals(name)) {
                            // The row is removed and put back at the same index, keeping its place
                            // in the list.
                            datas.remove(i);
                            ((GifItemBean) item).setResults(results);
                            datas.add(i, item);
                        }
                    }
                }
            }
            // Results are written to the cache off the UI thread, so the next render can fill this
            // row immediately.
            ThreadPool.runOnNonUIThread(new Runnable() {

                @Override
                public void run() {
                    GifCache.put(key, results);
                }
            });
            checkGifLoaded();
        }
    }

    @Override
    public void onError(Throwable error) {
        checkGifLoaded();
    }

    /**
     * Each finished search adds one. For example, with 3 GIF rows pending, the third completion
     * makes the count equal the map size of 3, and the list is published once.
     */
    private void checkGifLoaded() {
        gifFinishedCount += 1;
        if (gifFinishedCount == gifLoadStates.size()) {
            if (!gifsReady) {
                gifsReady = true;
                updateList();
            }
        }
    }

    /**
     * Returns the list held in the field itself; no copy is made here.
     */
    public List<BannerItem> getDatas() {
        return this.datas;
    }
}
