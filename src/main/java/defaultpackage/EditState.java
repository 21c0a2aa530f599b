/*
 * A lazily built singleton. Its sticker methods lock on the instance, while the emoji cache relies
 * on LruCache's own locking. buildPages is the entry point: it rebuilds infoMap from the installed
 * packs, reads each pack's folder for stickers and returns the flat page list the panel pages
 * through, with packageMap telling where each pack sits in it. getEmojiBitmap then decodes
 * stickers on demand.
 */
package defaultpackage;

import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.LruCache;

import com.melbera.camera.db.ExtraBean;
import com.melbera.camera.model.EmojiBean;
import com.melbera.camera.ui.image.emoji.EmojiItem;
import com.melbera.camera.widget.CheckableImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The sticker state shared by the editors: the installed sticker packs, the pages the sticker
 * panel shows (a pack's stickers, eight to a page), and a cache of decoded emoji pictures. mode is
 * the editing mode the sticker screens were opened in (1: still picture).
 */
public class EditState {
    public static int mode;
    /** Stickers on one page of the sticker panel: two rows of four. */
    private static final int PAGE_SIZE = 8;
    private static EditState instance;

    private final Map<String, StickerInfo> infoMap = new LinkedHashMap<String, StickerInfo>();
    /**
     * Null until setDefaultPage is called; buildPages can then return an empty list.
     */
    private StickerPage defaultPage;
    /**
     * Bounded at 8 MB of bitmap bytes through getByteCount, so a 256x256 ARGB_8888 sticker (262144
     * bytes) uses 1/32 of the budget. The least recently used pictures are evicted past that
     * limit.
     */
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

    /** The package names of the installed packs, in the panel's order. */
    public synchronized List<String> getStickerPackages() {
        return new ArrayList<String>(infoMap.keySet());
    }

    public synchronized Map<String, StickerInfo> getStickerInfoMap() {
        // Returns the live map: the next buildPages clears and refills it, and reads from it are
        // outside this lock.
        return infoMap;
    }

    /**
     * Takes in the installed packs and builds their pages, eight stickers to a page and at least
     * one page a pack, recording in packageMap where each pack's pages start and how many it has.
     * With no pack the default page is the only one.
     */
    public synchronized ArrayList<StickerPage> buildPages(List<ExtraBean> stickers, LinkedHashMap<String, PackageInfo2> packageMap) {
        // Both maps are cleared first, so packs no longer in the list vanish from the panel and
        // from packageMap.
        infoMap.clear();
        packageMap.clear();
        ArrayList<StickerPage> pages = new ArrayList<StickerPage>();
        for (ExtraBean extra : stickers) {
            String pkgName = extra.getPkgName();
            infoMap.put(pkgName, new LocalStickerInfo(AppContext.getContext(), pkgName, extra.getZipPath(), extra.isBuy(), extra.isDownloadOnGP(), extra.getVersion()));
            List<EmojiBean> emojis = loadEmojis(extra);
            int start = pages.size();
            // The i == 0 test runs the body once even for an empty pack, giving it one empty page.
            // For example, 20 stickers give i = 0, 8 and 16, so pages of 8, 8 and 4, with a count
            // of 3.
            for (int i = 0; i == 0 || i < emojis.size(); i += PAGE_SIZE) {
                pages.add(new StickerPage(pkgName, new ArrayList<EmojiBean>(emojis.subList(i, Math.min(i + PAGE_SIZE, emojis.size())))));
            }
            packageMap.put(pkgName, new PackageInfo2(start, pages.size() - start));
        }
        // Reached only when stickers is empty, since every pack adds at least one page.
        if (pages.isEmpty() && defaultPage != null) {
            pages.add(defaultPage);
        }
        return pages;
    }

    /** A downloaded pack's stickers: the pictures in its folder, by file name. */
    private static List<EmojiBean> loadEmojis(ExtraBean extra) {
        List<EmojiBean> emojis = new ArrayList<EmojiBean>();
        // A missing path, or one that is not a readable directory, gives null and so no stickers.
        File[] files = TextUtils.isEmpty(extra.getZipPath()) ? null : new File(extra.getZipPath()).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Reads only the header for width and height, without pixels, so listing a pack
                // costs little memory.
                options.inJustDecodeBounds = true;
                decode(file, options);
                // Files that aren't decodable pictures leave no positive width and are skipped.
                if (options.outWidth > 0) {
                    emojis.add(new EmojiBean(extra.getPkgName(), 0, file.getPath(), options.outHeight, options.outWidth, file.getName()));
                }
            }
        }
        return emojis;
    }

    /** The picture in the file (only its size when the options ask so); null when unreadable. */
    private static Bitmap decode(File file, BitmapFactory.Options options) {
        // An IOException from opening or closing the file returns null, and a failed decode
        // already yields null.
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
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
            // getApplicationIcon throws for a package that isn't installed; the view is then
            // cleared rather than left with an earlier icon.
            view.setImageDrawable(AppContext.getContext().getPackageManager().getApplicationIcon(packageName));
        } catch (PackageManager.NameNotFoundException e) {
            view.setImageDrawable(null);
        }
    }

    /**
     * The emoji's picture, cached: from its pack's resources, or for a downloaded pack's sticker
     * (no resource) from its file; null when it can't be read.
     */
    public Bitmap getEmojiBitmap(EmojiBean bean) {
        // Resource stickers are keyed by package and id, file stickers by package and name, so
        // entries from different packs never collide.
        String key = bean.getPackageName() + "/" + (bean.getResId() != 0 ? bean.getResId() : bean.getName());
        Bitmap bitmap = emojiCache.get(key);
        if (bitmap == null && bean.getResId() == 0 && bean.getName() != null) {
            bitmap = decode(new File(bean.getName()), null);
            // Failures are not cached, so an unreadable file is read again on every call.
            if (bitmap != null) {
                emojiCache.put(key, bitmap);
            }
        } else if (bitmap == null && bean.getResId() != 0) {
            try {
                // The app's own package uses its own Resources. Other packages go through
                // PackageManager, which throws when the package isn't installed.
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
        // Empties the emoji cache only; infoMap and defaultPage are kept.
        emojiCache.evictAll();
    }
}
