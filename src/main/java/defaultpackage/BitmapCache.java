/*
 * A two-level bitmap cache. The first level is a process-wide LruCache, shared by all instances
 * and measured in bytes. The second is one PNG file per key, named by the key's MD5. get moves a
 * disk hit into memory; put writes to either level as asked.
 */
package defaultpackage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Bitmaps by key (an image URL): in memory, sized to an eighth of the heap, and optionally as PNG
 * files in the app's cache folder.
 */
public class BitmapCache {
    /**
     * Static and created once under the class lock, so every instance shares one budget. For a 256
     * MB heap the cap is 32 MB of pixel bytes.
     */
    private static LruCache<String, Bitmap> memory;
    private final File dir;

    public BitmapCache(Context context) {
        synchronized (BitmapCache.class) {
            if (memory == null) {
                memory = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                    @Override
                    protected int sizeOf(String key, Bitmap value) {
                        // Sizes entries in bytes, so the cap above counts bytes, not entries.
                        return value.getByteCount();
                    }
                };
            }
        }
        dir = new File(context.getCacheDir(), "bitmap_cache");
    }

    /** The cached bitmap, from memory first and then from disk, or null. */
    public Bitmap get(String key) {
        if (key == null) {
            return null;
        }
        Bitmap bitmap = memory.get(key);
        if (bitmap == null) {
            File file = fileOf(key);
            if (file.isFile()) {
                // A file that no longer decodes gives null and stays on disk.
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                if (bitmap != null) {
                    memory.put(key, bitmap);
                }
            }
        }
        return bitmap;
    }

    public void put(String key, Bitmap bitmap, boolean inMemory, boolean onDisk) {
        if (key == null || bitmap == null) {
            return;
        }
        if (inMemory) {
            memory.put(key, bitmap);
        }
        if (onDisk) {
            dir.mkdirs();
            try (OutputStream out = new FileOutputStream(fileOf(key))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                // A failed write removes the partial file, so later gets don't find a truncated
                // PNG.
                fileOf(key).delete();
            }
        }
    }

    private File fileOf(String key) {
        return new File(dir, StringHashUtil.md5(key));
    }
}
