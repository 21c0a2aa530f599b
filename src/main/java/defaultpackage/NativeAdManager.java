package defaultpackage;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.ox.component.log.RLog;
import com.ox.component.utils.thread.ThreadPool;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 原生广告管理器
 */
public class NativeAdManager {

    private static final String logTag = StringDecoder.decode("");
    private static final String lookupKey = StringDecoder.decode("");
    public static final String cachePrefix = StringDecoder.decode("");
    private static final boolean debugEnabled = DebugFlags.isEnabled() || CameraSettings.DebugConfig.isDebugEnabled();
    private static NativeAdManager instance;

    public static synchronized NativeAdManager getInstance() {
        if (instance == null) {
            instance = new NativeAdManager();
        }
        return instance;
    }

    private SparseArray<Float> sparseFloats = new SparseArray<>();
    private Map<String, List<AdEntry>> adCache = new HashMap<>();

    private AdListener adListener = new NativeAdListener(this);

    /**
     * 把广告添加到池子中
     */
    public void addAd(int position, String adUnitId, NativeAd ad) {
        AdEntry entry = new AdEntry(ad, position, adUnitId);
        List<AdEntry> entries = adCache.get(cacheKey(position, adUnitId));
        if (entries == null) {
            entries = new CopyOnWriteArrayList<>();
        }
        if (!entries.contains(entry)) {
            if (debugEnabled) {
                RLog.d(logTag, StringDecoder.decode("") + entry.toString());
            }
            ad.setAdListener(adListener);
            entries.add(entry);
            Analytics.logEvent(StringDecoder.decode(""));
        }
        adCache.put(cacheKey(position, adUnitId), entries);
    }

    private View takeViewForAd(Ad ad) {
        View view = null;
        AdEntry findAd = null;
        for (Map.Entry<String, List<AdEntry>> entry : adCache.entrySet()) {
            List<AdEntry> adEntries = entry.getValue();
            if (adEntries == null || adEntries.size() == 0) {
                continue;
            }
            for (AdEntry adEntry : adEntries) {
                if (adEntry.nativeAd == ad) {
                    if (debugEnabled) {
                        RLog.d(logTag, StringDecoder.decode("") + adEntry.toString());
                    }
                    findAd = adEntry;
                    adEntries.remove(findAd);
                    break;
                }
            }
        }
        if (findAd != null) {
            view = findAd.getView();
        }
        return view;
    }

    public void bindViewsAt(int position, String uni, List<View> views) {
        if (views != null && views.size() != 0) {
            removeExpired();
            final List<AdEntry> freeEntries = new ArrayList<>();
            for (Map.Entry<String, List<AdEntry>> entry : adCache.entrySet()) {
                //广告之外的才添加，下方会添加优先级
                if (!TextUtils.equals(entry.getKey(), cacheKey(position, uni))) {
                    List<AdEntry> adEntries = entry.getValue();
                    if (adEntries == null || adEntries.size() == 0) continue;
                    for (AdEntry adEntry : adEntries) {
                        if (!adEntry.isVisible()) {
                            freeEntries.add(adEntry);
                        }
                    }
                }
            }
            Collections.sort(freeEntries, new AdEntryComparator(this));
            if (uni != null) {
                List<AdEntry> entry = adCache.get(cacheKey(position, uni));
                if (entry != null && entry.size() > 0) {
                    for (int i = entry.size() - 1; i >= 0; i--) {
                        if (!entry.get(i).isVisible()) {
                            freeEntries.add(0, entry.get(i));
                        }
                    }
                }
            }
            for (int i = 0; i < views.size() && i < freeEntries.size(); i++) {
                View view = views.get(i);
                if (!isViewVisible(view)) {
                    continue;
                }
                freeEntries.get(i).attachView(view);
            }
        }
    }

    private String cacheKey(int position, String uni) {
        return uni + position;
    }

    /**
     * 把广告绑定到view池
     */
    public void bindViews(List<View> views) {
        bindViewsAt(0, null, views);
    }

    /**
     * 把广告绑定到一个view
     */
    public void bindView(View views) {
        List<View> view = new ArrayList<>();
        view.add(views);
        bindViewsAt(0, null, view);
    }

    /**
     * 解绑
     */
    public void unbindViews(List<View> views) {
        if (views == null || views.size() == 0) {
            return;
        }
        for (Map.Entry<String, List<AdEntry>> entry : adCache.entrySet()) {
            List<AdEntry> adEntries = entry.getValue();
            if (adEntries == null || adEntries.size() == 0) {
                continue;
            }
            for (AdEntry adEntry : adEntries) {
                View view = adEntry.getView();
                if (view != null && views.contains(view)) {
                    adEntry.detachView();
                }
            }
        }
    }

    /**
     * 保存值
     */
    public void setFloat(int positing, float integer) {
        sparseFloats.put(positing, integer);
    }

    /**
     * 读取存储的float值
     */
    public float getFloat(int positing) {
        Float hit = sparseFloats.get(positing);
        return hit == null ? 0 : hit;
    }

    /**
     * 计算当前位置应该会被消耗的广告个数
     */
    public int consumeCount(int positing, boolean cache) {
        float count = getFloat(positing);
        int left = 0;
        if (cache) {
            saveFraction(positing, count);
            left = takeWholeCount(positing);
        } else {
            left = (int) loadFraction(positing);
        }
        int lastCount = left + (int) count;
        if (debugEnabled) {
            RLog.d(logTag, StringDecoder.decode("") + positing + StringDecoder.decode("") + lastCount);
        }
        if (cache) {
            for (int i = 0; i < lastCount; i++) {
                Analytics.logEvent(StringDecoder.decode(""));
            }
        }
        return lastCount;
    }

    private void saveFraction(int position, float value) {
        PreferenceHelper.getInstance().putFloat(cachePrefix + position, value - (int) value + loadFraction(position));
    }

    private int takeWholeCount(int position) {
        float fraction = loadFraction(position);
        if (fraction < 1) {
            return 0;
        }
        if (fraction < 0) {
            fraction = 0;
        }
        PreferenceHelper.getInstance().putFloat(cachePrefix + position, fraction - (int) fraction);
        return (int) fraction;
    }

    private float loadFraction(int position) {
        return PreferenceHelper.getInstance().getFloat(cachePrefix + position, 0.0f);
    }

    /**
     * 移除失效的view
     */
    private void removeExpired() {
        for (Map.Entry<String, List<AdEntry>> entry : adCache.entrySet()) {
            List<AdEntry> adEntries = entry.getValue();
            if (adEntries == null || adEntries.size() == 0) {
                continue;
            }
            for (AdEntry adEntry : adEntries) {
                if (adEntry.isExpired()) {
                    if (debugEnabled) {
                        RLog.d(logTag, StringDecoder.decode("") + adEntry.toString());
                    }
                    adEntry.release();
                    adEntries.remove(adEntry);
                }
            }
        }
    }

    static class AdEntry {

        NativeAd nativeAd;
        WeakReference<View> viewRef;
        long loadTime = SystemClock.elapsedRealtime();
        private int position;
        private String key;

        AdEntry(NativeAd nativeAd, int position, String key) {
            this.nativeAd = nativeAd;
            this.position = position;
            this.key = key;
        }

        void attachView(View view) {
            viewRef = new WeakReference<>(view);
            ThreadPool.runUITask(new AttachViewTask(this));
            if (debugEnabled) {
                RLog.d(StringDecoder.decode(""), StringDecoder.decode("") + toString());
            }
            Analytics.logEvent(StringDecoder.decode(""));
        }

        void detachView() {
            ThreadPool.runUITask(new DetachViewTask(this));
            viewRef = null;
        }

        boolean isVisible() {
            return viewRef != null && viewRef.get() != null && isViewVisible(viewRef.get());
        }

        View getView() {
            return viewRef == null ? null : viewRef.get();
        }

        @Override
        public boolean equals(Object obj) {
            return obj != null && obj instanceof AdEntry && ((AdEntry) obj).nativeAd == nativeAd;
        }

        boolean isExpired() {
            //超过30分钟
            return SystemClock.elapsedRealtime() - loadTime > 30 * 60 * 1000;
        }

        public void release() {
            ThreadPool.runUITask(new ReleaseAdTask(this));
        }

        @Override
        public int hashCode() {
            return nativeAd.hashCode();
        }

        @Override
        public String toString() {
            return StringDecoder.decode("") + position + StringDecoder.decode("") + key + StringDecoder.decode("") + loadTime;
        }
    }

    private static boolean isViewVisible(View view) {
        boolean visible = true;
        if (view.getAlpha() < 0.90) {
            visible = false;
            showToast(StringDecoder.decode(""));
        }
        return visible;
    }

    private static void showToast(final String msg) {
        if (DebugFlags.isEnabled() || CameraSettings.DebugConfig.isDebugEnabled()) {
            RLog.v(logTag, msg);
            Toast.makeText(AppContext.getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

}
