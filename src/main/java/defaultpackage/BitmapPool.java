package defaultpackage;

import android.graphics.Bitmap;

/**
 * Bitmap图片池
 *
 */

public interface BitmapPool {
    /**
     * 从池中获取Bitmap
     */
    Bitmap acquire();

    /**
     * 按宽高和配置从池中获取Bitmap
     */
    Bitmap acquireSized(int width, int height, Bitmap.Config config);

    /**
     * 释放Bitmap
     */
    void release(Bitmap bitmap);

    /**
     * 返回key
     */
    String keyFor(int width, int height, Bitmap.Config config);

    /**
     * 返回key
     */
    String keyOf(Bitmap bitmap);

    /**
     * 返回对象大小
     */
    int sizeOf(Bitmap bitmap);
}
