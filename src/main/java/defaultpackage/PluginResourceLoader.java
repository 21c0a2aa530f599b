package defaultpackage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.ox.gpuimage.GPUImageFilter;
import com.ox.gpuimage.GPUImageLookupFilter;

/**
 * Loads the content of a downloaded filter package: its file is the filter's lookup image.
 */
public class PluginResourceLoader {

    /** A lookup filter on the package's image, or the plain filter when it cannot be read. */
    public static GPUImageFilter loadFilter(Context context, String apkPath, String pkgName) {
        Bitmap lut = apkPath != null ? BitmapFactory.decodeFile(apkPath) : null;
        if (lut == null) {
            return new GPUImageFilter();
        }
        GPUImageLookupFilter filter = new GPUImageLookupFilter();
        filter.setBitmap(lut);
        return filter;
    }

    /** The package's image as an icon, or null when it cannot be read. */
    public static Drawable loadIcon(Context context, String apkPath, String pkgName) {
        Bitmap bitmap = apkPath != null ? BitmapFactory.decodeFile(apkPath) : null;
        return bitmap != null ? new BitmapDrawable(context.getResources(), bitmap) : null;
    }
}
