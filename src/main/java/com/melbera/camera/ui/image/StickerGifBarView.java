/*
 * Shows a horizontal strip of GIF stickers under a row of tag tabs and a search box, fed by the
 * shared GifSearchClient. Every request (tag list, hot, tag search, typed search, pre-search)
 * answers through onResponse, which branches on the response type string and refills the single
 * gifList that GifAdapter shows. Null responses and failures go to onError. The loading overlay
 * only lifts once both tagsLoaded and hasResults are true, so a tag response and a GIF response
 * must both have arrived. Tapping a GIF makes sure it is a local cache file, records it in the
 * recently-used history kept in CameraSettings as '#'-joined JSON, and hands its path to
 * OnGifItemClickListener.
 */
package com.melbera.camera.ui.image;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ox.component.utils.thread.ThreadPool;
import com.melbera.camera.R;
import com.melbera.camera.gif.bean.TenorResult;
import com.melbera.camera.gif.bean.TenorTag;
import com.melbera.camera.widget.RecyclerViewLinearLayoutManager;
import com.melbera.camera.widget.ViewPagerHorizontalListView;
import com.rey.material.widget.ProgressView;

import defaultpackage.AppContext;
import defaultpackage.CameraSettings;
import defaultpackage.ApkFileUtils;
import defaultpackage.BaseResponse;
import defaultpackage.DensityUtil;
import defaultpackage.FontHelper;
import defaultpackage.GifAdapter;
import defaultpackage.GifItem;
import defaultpackage.GifSearchClient;
import defaultpackage.GifSearchResponse;
import defaultpackage.GridSpacingDecoration;
import defaultpackage.ImageLoadCallback;
import defaultpackage.ImageSource;
import defaultpackage.ItemClickHelper;
import defaultpackage.KeyboardUtil;
import defaultpackage.LoadResult;
import defaultpackage.SearchHistoryItem;
import defaultpackage.StringHashUtil;
import defaultpackage.SuggestionResponse;
import defaultpackage.TagAdapter;
import defaultpackage.TagResponse;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import me.xiaopan.sketch.Sketch;
import me.xiaopan.sketch.request.CancelCause;
import me.xiaopan.sketch.request.ErrorCause;

public class StickerGifBarView extends RelativeLayout
        implements TextWatcher, AdapterView.OnItemClickListener, GifSearchClient.GifSearchCallback {

    /** '热门' tab标签 */
    public static final String hotTabLabel = AppContext.getContext().getResources().getString(R.string.gif_tab_hot);

    /** '最近使用' tab标签 */
    public static final String recentTabLabel = AppContext.getContext().getResources().getString(R.string.gif_tab_recently);

    /** 是否加载了tag列表 */
    private boolean tagsLoaded;

    /** 是否有最近使用的记录 */
    private boolean hasCachedResults;

    /** 是否有搜索结果 */
    private boolean hasResults;

    /** 是否忽略下一次的响应 */
    private boolean ignoreHotResponse = false;

    /** 自动滚动的position(默认-1不滚动) */
    private int autoScrollPosition = -1;

    /** 跳过下次滚动 */
    private boolean skipNextScroll = false;

    /**
     * Overlay shown while a request is pending; showLoading and showContent switch it opposite to
     * gifRecyclerView.
     */
    private View loadingLayout;

    private View errorLayout;

    private ProgressView progressView;

    private RecyclerView gifRecyclerView;

    private ViewPagerHorizontalListView tagListView;

    private EditText searchEdit;

    /**
     * Created when a tag response arrives, or in onError when only history is available, so it is
     * null before then; refresh, applyKeyword and the search case check for that.
     */
    private TagAdapter tagAdapter;

    /**
     * Built on the first refreshGifList, which also wires item clicks; later refreshes reuse it
     * and only rebind gifList.
     */
    private GifAdapter gifAdapter;

    /** gif列表 */
    private List<GifItem> gifList;

    /** 搜索的关键字 */
    private String searchKeyword;

    /** 网络请求转发器 */
    private GifSearchClient dispatcher;

    /** Gson解析Json工具 */
    private Gson gson;

    /**
     * Receives a local file path for type 1 items or the item URL for type 2; while null,
     * selections are dropped.
     */
    private OnGifItemClickListener gifItemClickListener;

    public void setOnGifItemClickListener(OnGifItemClickListener gifItemClickListener) {
        this.gifItemClickListener = gifItemClickListener;
    }


    public StickerGifBarView(Context context) {
        this(context, null);
    }

    public StickerGifBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerGifBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Shared client; onFinishInflate registers this view for the tag response.
        dispatcher = GifSearchClient.getInstance();
        // Records in settings that the GIF sticker bar has been opened; the check only skips a
        // repeated write.
        if (!CameraSettings.isHasUseGifSticker()) {
            CameraSettings.setHasUseGifSticker(true);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        loadingLayout = findViewById(R.id.loading_layout);
        progressView = (ProgressView) findViewById(R.id.loading_progress);
        gifRecyclerView = (RecyclerView) findViewById(R.id.sticker_gif_list);

        // Scrolls sideways; refreshGifList casts it back to LinearLayoutManager to apply
        // autoScrollPosition.
        final RecyclerViewLinearLayoutManager layoutManager = new RecyclerViewLinearLayoutManager(getContext(), RecyclerViewLinearLayoutManager.HORIZONTAL, false);
        gifRecyclerView.setLayoutManager(layoutManager);
        // 12dp converted to pixels for the spacing between GIF items.
        int margin = DensityUtil.dp2px(AppContext.getContext(), 12.0F);
        gifRecyclerView.addItemDecoration(new GridSpacingDecoration(margin, layoutManager));

        searchEdit = (EditText) findViewById(R.id.et_search);
        FontHelper.setEditTextFont(searchEdit);
        searchEdit.addTextChangedListener(this);
        // Handles Enter and Delete only while the bar is visible; returning true consumes the key.
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handle = false;

                if(getVisibility() == View.VISIBLE) {
                    // Enter is consumed on both down and up, but the search and keyboard hide run
                    // only once, on ACTION_DOWN.
                    if(keyCode == KeyEvent.KEYCODE_ENTER) {
                        if(event.getAction() == KeyEvent.ACTION_DOWN) {
                            searchFromInput();
                            hideKeyboard();
                        }

                        handle = true;
                    } else if(event.getAction() == KeyEvent.ACTION_DOWN) {
                        //在输入框按下退格键时删除最后一个字符
                        if(keyCode == KeyEvent.KEYCODE_DEL) {
                            String keyword = searchEdit.getText().toString();
                            // Deletes by hand: "cats" becomes "cat" with the caret at 3. With an
                            // empty box the key is not consumed, so default handling runs.
                            if(!TextUtils.isEmpty(keyword) && keyword.length() > 0) {
                                keyword = keyword.substring(0, keyword.length() - 1);
                                searchEdit.setText(keyword);
                                searchEdit.setSelection(keyword.length());

                                handle = true;
                            }
                        }
                    }
                }

                return handle;
            }
        });

        tagListView = (ViewPagerHorizontalListView) findViewById(R.id.sticker_gif_button_list);
        tagListView.setOnItemClickListener(this);

        errorLayout = findViewById(R.id.layout_error);
        TextView errorText = (TextView) findViewById(R.id.error);
        Button retryBtn = (Button) findViewById(R.id.btn_retry);
        FontHelper.setErrorFont(errorText, retryBtn);
        // Retry resets state as on first load: clears the error, sets tagsLoaded and
        // hasCachedResults to false so showContent waits for a new tag response, re-registers for
        // it, then reloads hot GIFs or repeats the typed search.
        findViewById(R.id.btn_retry).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showLoading();
                errorLayout.setVisibility(View.GONE);
                tagsLoaded = false;
                hasCachedResults = false;
                dispatcher.registerCallback("tagResponse", StickerGifBarView.this);
                if(TextUtils.isEmpty(searchEdit.getText().toString())) {
                    loadHotGifs();
                }
                else {
                    searchFromInput();
                }
            }
        });

        gson = new Gson();
        gifList = new ArrayList<GifItem>();
        tagsLoaded = false;

        // Registering under "tagResponse" is how the tag list reaches onResponse; tagsLoaded stays
        // false until it does.
        dispatcher.registerCallback("tagResponse", this);
    }

    /**
     * Reloads recent history into gifList first. If it is empty, hot GIFs are fetched; otherwise
     * history is shown with the recent tab (index 0) selected when tags are already in. If tags
     * have not arrived yet, hasCachedResults makes the tag response select recent and show the
     * list.
     */
    public void refresh() {
        showLoading();
        loadHistory();
        if (gifList == null || gifList.size() == 0) {
            hasCachedResults = false;
            loadHotGifs();
        } else {
            hasResults = true;
            hasCachedResults = true;
            if (tagsLoaded) {
                if (tagAdapter != null) tagAdapter.setSelectedPosition(0);
                refreshGifList();
            }
        }
    }

    /**
     * 加载最近使用的记录
     */
    private void loadHistory() {
        // Clears gifList, then parses each '#'-separated JSON entry; empty pieces are skipped and
        // null parses are not added.
        showLoading();
        gifList.clear();
        List<String> info = Arrays.asList(CameraSettings.getGifRecently().split("#"));
        for (String str : info) if (!TextUtils.isEmpty(str)) {
            SearchHistoryItem item = gson.fromJson(str, SearchHistoryItem.class);
            if (item != null) gifList.add(item);
        }
    }

    /**
     * 应用缓存关键字
     */
    public void applyKeyword(String cacheKeyword) {
        // Empty keywords are ignored. The keyword is stored so selectMatchingTag can highlight a
        // tag now, or later when the tag response arrives.
        if(!TextUtils.isEmpty(cacheKeyword)) {
            searchKeyword = cacheKeyword;
            selectMatchingTag();

            if(getResources().getString(R.string.gif_tab_hot).equals(cacheKeyword.toLowerCase())) {
                // A keyword equal to the hot tab text refetches hot GIFs only if there is no tag
                // adapter yet or the hot tab (index 1) is selected.
                if (tagAdapter == null || tagAdapter.getSelectedPosition() == 1) {
                    loadHotGifs();
                }
            } else {
                // Any other keyword runs a "preSearch". ignoreHotResponse makes onResponse drop
                // the next "hot" or "search" response that comes before the pre-search answer
                // clears it, so that response cannot overwrite the pre-search results.
                ignoreHotResponse = true;
                showLoading();
                hasResults = false;
                errorLayout.setVisibility(View.GONE);
                if(gifList != null) gifList.clear();
                dispatcher.search(cacheKeyword, "preSearch", 32, this);
            }
        }
    }

    /**
     * 选中与关键字匹配的tag
     */
    private void selectMatchingTag() {
        // Runs only when tags are loaded and a keyword is pending; clearing searchKeyword at the
        // end makes each keyword apply once.
        if(tagsLoaded && !TextUtils.isEmpty(searchKeyword)) {
            boolean match = false;

            //tags列表
            List<TenorTag> tags = tagAdapter.getTags();

            String keyword = searchKeyword.toLowerCase();

            // Checks at most the first 32 tags, case-insensitively; indexes 0 and 1 are the recent
            // and hot tabs added in onResponse.
            for(int i = 0, length = tags.size() > 32 ? 32 : tags.size(); i < length; i++) {
                if(keyword.equals(tags.get(i).getSearchterm().toLowerCase())) {
                    tagAdapter.setSelectedPosition(i);
                    match = true;
                    break;
                }
            }

            // With no matching tag the keyword goes into the search box and no tab is highlighted
            // (-1).
            if (!match) {
                searchEdit.setText(searchKeyword);
                tagAdapter.setSelectedPosition(-1);
            }

            searchKeyword = "";
        }
    }

    /**
     * 从搜索框输入搜索
     */
    private void searchFromInput() {
        // Blank input does nothing; otherwise the list is cleared and a "search" request sent,
        // whose response also deselects every tag.
        String keyword = searchEdit.getText().toString();
        if(!TextUtils.isEmpty(keyword)) {
            showLoading();
            hasResults = false;
            errorLayout.setVisibility(View.GONE);
            if(gifList != null) gifList.clear();
            dispatcher.search(keyword, "search", 32, this);
        }
    }

    /**
     * 加载热门
     */
    private void loadHotGifs() {
        showLoading();
        hasResults = false;
        if(gifList != null) gifList.clear();
        // Empty term with type "hot", sent through the overload that takes no count argument.
        dispatcher.search("", "hot", this);
    }

    /**
     * 按顶部tag搜索
     */
    private void searchTab(String tagKeyword) {
        showLoading();
        hasResults = false;
        if(gifList != null) gifList.clear();
        dispatcher.search(tagKeyword, "searchTab", 32, this);
    }

    @Override
    public void onResponse(BaseResponse response) {
        //网络请求成功
        if(response != null) {
            // Branches on the type string each request was sent with; the cases below fall through
            // into one another on purpose.
            switch (response.getType()) {
                // 返回tag列表
                case "tagResponse":
                    if(response instanceof TagResponse) {

                        List<TenorTag> tags = ((TagResponse) response).getTags();

                        // A missing tag list still yields the two fixed tabs.
                        if(tags == null) {
                            tags = new ArrayList<TenorTag>();
                        }

                        //添加最近和热门按钮
                        tags.add(0, new TenorTag(hotTabLabel, hotTabLabel));
                        // Inserted at 0 after hot, so the order is recent (0), hot (1), then the
                        // fetched tags.
                        tags.add(0, new TenorTag(recentTabLabel, recentTabLabel));
                        tagAdapter = new TagAdapter(tags, getContext());
                        tagListView.setAdapter(tagAdapter);
                        tagListView.setVisibility(View.VISIBLE);

                        //有最近使用的记录时选中最近
                        if(hasCachedResults) {
                            tagAdapter.setSelectedPosition(0);
                            refreshGifList();
                        } else {
                            //否则选中热门
                            tagAdapter.setSelectedPosition(1);
                        }
                    }

                    // Set even when the response is not a TagResponse. selectMatchingTag then
                    // applies any keyword stored by applyKeyword, and showContent lifts the
                    // overlay if results are already in.
                    tagsLoaded = true;
                    selectMatchingTag();
                    showContent();
                    break;
                // 搜索结果(取消tag的选中)
                case "search":
                    // A typed search deselects all tags, then falls into the "hot" check below.
                    if(tagAdapter != null) tagAdapter.setSelectedPosition(-1);
                case "hot":
                    // A "hot" or "search" response that comes while a pre-search is pending is
                    // dropped and the flag reset.
                    if(ignoreHotResponse) {
                        ignoreHotResponse = false;
                        break;
                    }
                case "preSearch":
                    // "preSearch" clears the flag and then shares the list update below.
                    if(ignoreHotResponse) ignoreHotResponse = false;
                case "searchTab":
                    // Shared path: gifList is replaced by the results. hasResults is set even for
                    // an empty result so the overlay can lift.
                    gifList.clear();
                    if(response instanceof GifSearchResponse) {
                        List<TenorResult> results = ((GifSearchResponse) response).getResults();
                        // An empty result still ends loading and shows an empty list.
                        if(results != null && !results.isEmpty()) {
                            gifList.addAll(results);
                        }
                        hasResults = true;
                        refreshGifList();
                    }
                    break;
                // 自动补全(不做处理)
                case "autoComplete":
                    if(response instanceof SuggestionResponse) {
                        SuggestionResponse suggestionResponse = (SuggestionResponse) response;
                    }
                    break;
            }
        }
        //网络请求失败
        else {
            // A null response is handled as a failure.
            onError(null);
        }
    }

    /**
     * 设置自动滚动到某个位置(需要在加载完成前设置)
     */
    public void setAutoScrollToPosition(int pos) {
        // Only values above 0 that fall inside gifList take effect in refreshGifList; the target
        // is applied once and reset to -1.
        autoScrollPosition = pos;
    }

    /**
     * Shows content when both flags allow, then builds the adapter on first use or rebinds
     * gifList, scrolling back to the start unless an auto-scroll has just run.
     */
    private void refreshGifList() {
        showContent();

        if(gifAdapter == null) {
            // The adapter gets the bar's item height in pixels.
            gifAdapter = new GifAdapter(AppContext.getContext().getResources().getDimensionPixelOffset(R.dimen.sticker_gif_height_bar));
            gifAdapter.setData(gifList);
            gifRecyclerView.setAdapter(gifAdapter);

            ItemClickHelper helper = new ItemClickHelper(gifRecyclerView, gifAdapter);
            gifAdapter.setItemClickHelper(helper);
            helper.setOnItemClickListener(new ItemClickHelper.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView parent, View view, int position, long id) {
                    // Type 1 items are fetched into a cache file on a worker thread; type 2 items
                    // are passed on by URL; other types do nothing.
                    final GifItem item = (GifItem) gifAdapter.getData().get(position);
                    if (item.getType() == 1) {
                        ThreadPool.runOnNonUIThread(new Runnable() {
                            @Override
                            public void run() {
                                // The file name is the MD5 of the URL plus ".gif", so one URL
                                // always maps to one file and an existing file is reused.
                                final String gifPath = ApkFileUtils.getCachePath(StringHashUtil.md5(item.getUrl()) + ".gif");
                                File gifFile = new File(gifPath);
                                if (gifFile.exists()) {
                                    // History is written on the worker thread; the listener call
                                    // is posted back to the UI thread.
                                    saveHistory(gifPath, item.getDimensions());
                                    post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (gifItemClickListener != null) {
                                                gifItemClickListener.onGifSelected(gifPath);
                                            }
                                        }
                                    });
                                } else {
                                    final File finalGifFile = gifFile;
                                    // Downloads through Sketch, then copies the file from Sketch's
                                    // disk cache to the named cache path.
                                    Sketch.with(AppContext.getContext())
                                            .download(item.getUrl(), new ImageLoadCallback() {
                                                @Override
                                                public void onStarted() {

                                                }

                                                @Override
                                                public void onCompleted(LoadResult loadResult) {
                                                    try {
                                                        ImageSource.CacheFile cacheFile = loadResult.getDiskCache();
                                                        // Only a successful load with a disk-cache entry
                                                        // whose file exists is copied; the other cases show
                                                        // a "Failed" toast.
                                                        if (cacheFile != null && loadResult.isSuccess()) {
                                                            File file = cacheFile.getFile();
                                                            if (file.exists()) {
                                                                ApkFileUtils.copyFile(file, finalGifFile);
                                                                saveHistory(gifPath, item.getDimensions());
                                                                post(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        if (gifItemClickListener != null) {
                                                                            gifItemClickListener.onGifSelected(gifPath);
                                                                        }
                                                                    }
                                                                });
                                                            } else {
                                                                Toast.makeText(AppContext.getContext(), "Failed", Toast.LENGTH_SHORT).show();
                                                            }
                                                        } else {
                                                            Toast.makeText(AppContext.getContext(), "Failed", Toast.LENGTH_SHORT).show();
                                                        }
                                                    } catch (IOException e) {
                                                        // If the copy throws, the error is only printed: no
                                                        // history is saved and the listener is not called.
                                                        e.printStackTrace();
                                                    }
                                                }

                                                @Override
                                                public void onError(ErrorCause errorCause) {
                                                    Toast.makeText(AppContext.getContext(), "Failed", Toast.LENGTH_SHORT).show();
                                                }

                                                @Override
                                                public void onCanceled(CancelCause cancelCause) {

                                                }
                                            })
                                            .commit();
                                }
                            }
                        });

                    } else if (item.getType() == 2) {
                        if (gifItemClickListener != null)
                            gifItemClickListener.onGifSelected(item.getUrl());
                    }
                }
            });
        } else {
            // skipNextScroll is set by the posted auto-scroll, so the first refresh after it keeps
            // that position instead of jumping back to 0.
            if(skipNextScroll) {
                skipNextScroll = false;
            } else {
                gifRecyclerView.scrollToPosition(0);
            }

            gifAdapter.setData(gifList);
            gifAdapter.notifyDataSetChanged();
        }

        // Example: autoScrollPosition 5 with 20 items puts item 5 at the left edge after layout. A
        // value of 0 or one out of range leaves the target pending.
        if(autoScrollPosition > 0 && gifList != null && autoScrollPosition < gifList.size()) {
            gifRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // An earlier posted run may already have applied the target and reset it to
                    // -1.
                    if(autoScrollPosition == -1) {
                        return;
                    }
                    skipNextScroll = true;
                    LinearLayoutManager layoutManager = (LinearLayoutManager) gifRecyclerView.getLayoutManager();
                    layoutManager.scrollToPositionWithOffset(autoScrollPosition, 0);
                    autoScrollPosition = -1;
                }
            });
        }
    }

    /**
     * Rebuilds the history with the new entry first and drops null and repeated entries (by
     * equals), keeping the first copy. The list is capped at 32 and written back as JSON joined by
     * '#'. Example: history [A, B], selecting B gives [B, A, B], stored as [B, A].
     */
    private void saveHistory(String urlString, int[] size) {
        String historyString = CameraSettings.getGifRecently();
        List<String> info = TextUtils.isEmpty(historyString) ? new ArrayList<String>() : Arrays.asList(historyString.split("#"));
        List<SearchHistoryItem> searchHistoryItems = new ArrayList<SearchHistoryItem>();
        for (String str : info) {
            if (!TextUtils.isEmpty(str)) searchHistoryItems.add(gson.fromJson(str, SearchHistoryItem.class));
        }
        searchHistoryItems.add(0, new SearchHistoryItem(urlString, size));

        List<SearchHistoryItem> tempHistoryList = new ArrayList<SearchHistoryItem>();
        // With only the new entry there is nothing to filter, so it is kept directly.
        if (searchHistoryItems.size() == 1) {
            tempHistoryList.add(searchHistoryItems.get(0));
        } else {
            for (SearchHistoryItem item : searchHistoryItems) {
                if (item != null && !tempHistoryList.contains(item)) {
                    tempHistoryList.add(item);
                }
                // Stops at 32 entries, so the oldest entries fall off.
                if (tempHistoryList.size() == 32) break;
            }
        }

        StringBuffer historyStringBuffer = new StringBuffer();
        for (SearchHistoryItem item : tempHistoryList) {
            historyStringBuffer.append(gson.toJson(item) + "#");
        }
        CameraSettings.setGifRecently(historyStringBuffer.toString());
    }

    private void showLoading() {
        // Does nothing while the overlay is already up. The tag row is hidden only before tags
        // have loaded, so it stays visible during later searches.
        if(loadingLayout != null && loadingLayout.getVisibility() != View.VISIBLE) {

            if(!tagsLoaded) {
                tagListView.setVisibility(View.INVISIBLE);
            }
            loadingLayout.setVisibility(View.VISIBLE);
            gifRecyclerView.setVisibility(View.GONE);
            progressView.start();
        }
    }

    private void showContent() {
        // Waits for both the tag list and a GIF result, so whichever arrives last lifts the
        // overlay.
        if(!tagsLoaded || !hasResults) {
            return;
        }

        if(loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE) {
            loadingLayout.setVisibility(View.GONE);
            gifRecyclerView.setVisibility(View.VISIBLE);
            tagListView.setVisibility(View.VISIBLE);
            progressView.stop();
        }
    }

    @Override
    public void onError(Throwable throwable) {
        // The loading overlay always stops. If gifList still holds items they stay on screen, and
        // if tags never loaded, a tag row with only the recent tab is shown.
        loadingLayout.setVisibility(View.GONE);
        progressView.stop();

        // 已有列表加载,再次发生失败时不影响当前列表的显示,并忽略此次加载
        if (gifList != null && gifList.size() != 0) {
            refreshGifList();
            if (!tagsLoaded) {
                List<TenorTag> tags = new ArrayList<TenorTag>();
                tags.add(0, new TenorTag(recentTabLabel, recentTabLabel));
                tagAdapter = new TagAdapter(tags, getContext());
                tagListView.setAdapter(tagAdapter);
            }
            gifRecyclerView.setVisibility(View.VISIBLE);
            tagListView.setVisibility(View.VISIBLE);

            return;
        }

        // With nothing to show, the error layout and its retry button replace the list and the
        // tags.
        errorLayout.setVisibility(View.VISIBLE);
        tagListView.setVisibility(View.INVISIBLE);
        gifRecyclerView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicking the tab that is already selected, or an index past the list, does nothing.
        // Otherwise the search box is cleared and the tab selected: recent reloads stored history,
        // hot refetches, and any other tag searches its own term.
        List<TenorTag> tags = tagAdapter.getTags();

        if(position != tagAdapter.getSelectedPosition() && tags != null && position < tags.size()) {
            searchEdit.setText("");
            tagAdapter.setSelectedPosition(position);

            String tagKeyword = tags.get(position).getSearchterm();
            if (recentTabLabel.equals(tagKeyword)) {
                // History is read locally and shown at once, with no request.
                loadHistory();
                refreshGifList();
            } else if(hotTabLabel.equals(tagKeyword)) {
                loadHotGifs();
            } else {
                searchTab(tagKeyword);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public void hideKeyboard() {
        KeyboardUtil.hideKeyboard(AppContext.getContext(), searchEdit);
    }

    /**
     * The string is a local GIF file path or a remote URL, depending on the item type.
     */
    public interface OnGifItemClickListener {
        void onGifSelected(String gifUrl);
    }

}
