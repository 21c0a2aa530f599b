/*
 * Opens a plugin APK's resources through the package manager, caches them per file path, and reads
 * two known drawables from them: the icon and a colour lookup table that becomes a GPU image
 * filter. Both readers go through loadResources, so a missing or unreadable file yields a null
 * icon or the plain filter instead of an exception.
 */
package defaultpackage;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.ox.gpuimage.GPUImageFilter;
import com.ox.gpuimage.GPUImageLookupFilter;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the resources of a downloaded plugin package (filter, template) straight from its APK
 * file, without installing it.
 */
public final class PluginResourceLoader {
    /**
     * Keyed by APK path and guarded by the class lock that loadResources holds; entries are never
     * removed.
     */
    private static final Map<String, Resources> CACHE = new HashMap<>();

    private PluginResourceLoader() {
    }

    /** The APK's resources, or null when the file is missing or not a package. */
    public static synchronized Resources loadResources(Context context, String apkPath) {
        // The file check comes before the cache, so a deleted APK returns null even if its
        // resources were cached earlier.
        if (TextUtils.isEmpty(apkPath) || !new File(apkPath).isFile()) {
            return null;
        }
        Resources cached = CACHE.get(apkPath);
        if (cached != null) {
            return cached;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
        if (info == null || info.applicationInfo == null) {
            return null;
        }
        // The archive info read from the file does not point at the file itself; setting both
        // source paths lets getResourcesForApplication open this APK.
        info.applicationInfo.sourceDir = apkPath;
        info.applicationInfo.publicSourceDir = apkPath;
        try {
            Resources resources = pm.getResourcesForApplication(info.applicationInfo);
            CACHE.put(apkPath, resources);
            return resources;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }

    /** The plugin's drawable "icon", or null. */
    public static Drawable loadIcon(Context context, String apkPath, String packageName) {
        Resources resources = loadResources(context, apkPath);
        if (resources == null) {
            return null;
        }
        int id = resources.getIdentifier("icon", "drawable", packageName);
        return id != 0 ? resources.getDrawable(id) : null;
    }

    /**
     * A lookup filter built from the plugin's drawable "lookup" (a colour lookup table), or the
     * plain filter when the plugin has none.
     */
    public static GPUImageFilter loadFilter(Context context, String apkPath, String packageName) {
        Resources resources = loadResources(context, apkPath);
        if (resources != null) {
            int id = resources.getIdentifier("lookup", "drawable", packageName);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes the table at its stored pixel size rather than scaled for screen density,
            // since a lookup filter reads colours by pixel position.
            options.inScaled = false;
            Bitmap lookup = id != 0 ? BitmapFactory.decodeResource(resources, id, options) : null;
            if (lookup != null) {
                GPUImageLookupFilter filter = new GPUImageLookupFilter();
                filter.setBitmap(lookup);
                return filter;
            }
        }
        return new GPUImageFilter();
    }
}
