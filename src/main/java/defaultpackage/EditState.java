package defaultpackage;

import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.melbera.camera.model.EmojiBean;
import com.melbera.camera.ui.image.emoji.EmojiItem;
import com.melbera.camera.widget.CheckableImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The sticker state shared by the editors: the installed sticker packs, the pages the sticker
 * panel shows (one per pack), and a cache of decoded emoji pictures. mode is the editing mode the
 * sticker screens were opened in (1: still picture).
 */
public class EditState {
    public static int mode;
    private static EditState instance;

    private final List<StickerInfo> packages = new ArrayList<StickerInfo>();
    private final Map<String, StickerInfo> infoMap = new LinkedHashMap<String, StickerInfo>();
    private StickerPage defaultPage;
    private final LruCache<String, Bitmap> emojiCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static synchronized EditState getInstance() {
        if (instance == null) {
            instance = new EditState();
        }
        return instance;
    }

    public synchronized List<StickerInfo> getStickerPackages() {
        return new ArrayList<StickerInfo>(packages);
    }

    public synchronized Map<String, StickerInfo> getStickerInfoMap() {
        return infoMap;
    }

    /**
     * Takes in the installed packs and builds one page per pack, recording in packageMap where
     * each pack's pages start. With no pack the default page is the only one.
     */
    public synchronized ArrayList<StickerPage> buildPages(List<StickerInfo> stickers, LinkedHashMap<String, PackageInfo2> packageMap) {
        packages.clear();
        infoMap.clear();
        packageMap.clear();
        ArrayList<StickerPage> pages = new ArrayList<StickerPage>();
        for (StickerInfo info : stickers) {
            packages.add(info);
            infoMap.put(info.getPkgName(), info);
            packageMap.put(info.getPkgName(), new PackageInfo2(pages.size(), 1));
            pages.add(new StickerPage(info.getPkgName(), new ArrayList<EmojiBean>()));
        }
        if (pages.isEmpty() && defaultPage != null) {
            pages.add(defaultPage);
        }
        return pages;
    }

    public synchronized void setDefaultPage(StickerPage page) {
        defaultPage = page;
    }

    public void bind(EmojiItem item, EmojiBean bean) {
        item.setIconBitmap(getEmojiBitmap(bean));
    }

    /** Shows the pack's app icon, when the pack is installed. */
    public void loadIcon(String packageName, CheckableImageView view) {
        try {
            view.setImageDrawable(AppContext.getContext().getPackageManager().getApplicationIcon(packageName));
        } catch (PackageManager.NameNotFoundException e) {
            view.setImageDrawable(null);
        }
    }

    /** The emoji's picture from its pack's resources, cached; null when it can't be read. */
    public Bitmap getEmojiBitmap(EmojiBean bean) {
        String key = bean.getPackageName() + "/" + bean.getResId();
        Bitmap bitmap = emojiCache.get(key);
        if (bitmap == null && bean.getResId() != 0) {
            try {
                Resources res = AppContext.getContext().getPackageName().equals(bean.getPackageName())
                        ? AppContext.getContext().getResources()
                        : AppContext.getContext().getPackageManager().getResourcesForApplication(bean.getPackageName());
                bitmap = BitmapFactory.decodeResource(res, bean.getResId());
                if (bitmap != null) {
                    emojiCache.put(key, bitmap);
                }
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }
        return bitmap;
    }

    public void reset() {
        emojiCache.evictAll();
    }
}
