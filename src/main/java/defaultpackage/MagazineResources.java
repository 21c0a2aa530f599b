/*
 * Finds each template part by name in one of three places, tried in order. The first is an
 * unpacked folder at the bean's apkUrl. Next come the assets of plugin resources loaded from that
 * path, and last the app's own assets under a per-package prefix. open does this lookup, and the
 * public loaders decode, probe or copy what it returns. A missing part shows up as a null stream,
 * which becomes a null bitmap, false or a fallback, not an exception.
 */
package defaultpackage;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;

import com.melbera.camera.db.MagazineBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The parts of a magazine template. A downloaded template is the folder it was unpacked to, or a
 * plugin APK whose assets hold them (the bean's apkUrl); a built-in one has them in the app's assets
 * under magazine/(package name)/.
 * The parts: templet.txt (one cell a line: left top right bottom, in fractions), image_(n).png
 * (the mask of cell n), cover.png (drawn over the cells) and preview.gif (the animated layer); a
 * plugin may also have a frame-animation drawable "dynamic".
 */
public final class MagazineResources {
    private MagazineResources() {
    }

    private static AssetManager assets(Context context, MagazineBean bean) {
        // Called on every asset lookup; whether plugin resources load decides both the asset
        // source here and the path prefix.
        Resources plugin = PluginResourceLoader.loadResources(context, bean.getApkUrl());
        return plugin != null ? plugin.getAssets() : context.getAssets();
    }

    private static String prefix(Context context, MagazineBean bean) {
        // Must agree with assets(): plugin assets sit at their root, and app assets sit under
        // magazine/(package name)/.
        return PluginResourceLoader.loadResources(context, bean.getApkUrl()) != null ? "" : "magazine/" + bean.getPackageName() + "/";
    }

    /** The folder a downloaded template was unpacked to, or null. */
    private static File folder(MagazineBean bean) {
        // A null path, or a path to a file such as an APK, gives null, so those templates fall
        // through to asset lookup.
        File dir = bean.getApkUrl() != null ? new File(bean.getApkUrl()) : null;
        return dir != null && dir.isDirectory() ? dir : null;
    }

    private static InputStream open(Context context, MagazineBean bean, String name) {
        try {
            // The folder comes first, so plugin resources are never loaded for an unpacked
            // template.
            if (folder(bean) != null) {
                return new FileInputStream(new File(folder(bean), name));
            }
            return assets(context, bean).open(prefix(context, bean) + name);
        } catch (IOException e) {
            // A missing file or asset throws and becomes null, which every caller treats as the
            // part being absent.
            return null;
        }
    }

    private static Bitmap decode(Context context, MagazineBean bean, String name) {
        InputStream in = open(context, bean, name);
        if (in == null) {
            return null;
        }
        try {
            // decodeStream gives null for data it can't decode, so a null bitmap can mean absent
            // or unreadable.
            return BitmapFactory.decodeStream(in);
        } finally {
            // The stream is closed even when decoding throws.
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** The cells of the template; without a templet.txt, the first grid for its picture count. */
    public static Templet loadTemplet(Context context, MagazineBean bean) {
        // Read as UTF-8, one cell per line.
        InputStream in = open(context, bean, "templet.txt");
        if (in != null) {
            Templet templet = new Templet(2);
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    // Splits on runs of whitespace after trimming; a line without exactly four
                    // fields, such as a blank line, is skipped. For example, 0 0 0.5 1 is the left
                    // half.
                    String[] parts = line.trim().split("\\s+");
                    if (parts.length == 4) {
                        templet.addQuad(new CollageCell(new RectF(Float.parseFloat(parts[0]), Float.parseFloat(parts[1]),
                                Float.parseFloat(parts[2]), Float.parseFloat(parts[3]))));
                    }
                }
                reader.close();
            } catch (IOException | NumberFormatException e) {
                // A bad number or a read error discards every cell read so far, and the
                // count-based grid is used instead.
                templet = null;
            }
            // A file with no usable lines also falls back.
            if (templet != null && templet.getCellCount() > 0) {
                return templet;
            }
        }
        // Reached when templet.txt is missing, unreadable or holds no cells.
        return Templet.forCount(bean.getSrcImageNum()).get(0);
    }

    /** Names of the cell masks, in cell order. */
    public static String[] getImagePaths(Context context, MagazineBean bean) {
        ArrayList<String> names = new ArrayList<>();
        try {
            String dir = prefix(context, bean);
            // The prefix's trailing slash is dropped before listing assets; with plugin assets the
            // prefix is empty, so the root is listed.
            String[] files = folder(bean) != null ? folder(bean).list()
                    : assets(context, bean).list(dir.endsWith("/") ? dir.substring(0, dir.length() - 1) : dir);
            if (files != null) {
                // Sorted so binarySearch can be used below.
                Arrays.sort(files);
                // Counts up from image_0.png and stops at the first gap. Files image_0, image_1
                // and image_3 give two masks, and no image_0 gives none.
                for (int i = 0; ; i++) {
                    if (Arrays.binarySearch(files, "image_" + i + ".png") < 0) {
                        break;
                    }
                    names.add("image_" + i + ".png");
                }
            }
        } catch (IOException ignored) {
        }
        // A listing error happens before any name is added, so it yields an empty array.
        return names.toArray(new String[0]);
    }

    public static Bitmap loadImage(Context context, MagazineBean bean, String name) {
        return decode(context, bean, name);
    }

    public static boolean hasCoverImage(Context context, MagazineBean bean) {
        // Only checks that the part opens; the stream is closed unread, so a cover that can't be
        // decoded still counts.
        InputStream in = open(context, bean, "cover.png");
        if (in == null) {
            return false;
        }
        try {
            in.close();
        } catch (IOException ignored) {
        }
        return true;
    }

    public static Bitmap loadCoverBitmap(Context context, MagazineBean bean) {
        return decode(context, bean, "cover.png");
    }

    /**
     * Path of the template's animated layer, copied out to the cache; the file does not exist when
     * the template has none.
     */
    public static String getPreviewPath(Context context, MagazineBean bean) {
        // Cached per package name, so a changed template with the same package keeps the old copy
        // until the cache is cleared.
        File file = new File(context.getCacheDir(), "magazine" + File.separator + bean.getPackageName() + File.separator + "preview.gif");
        // An existing copy is reused without checking its contents.
        if (!file.exists()) {
            InputStream in = open(context, bean, "preview.gif");
            if (in != null) {
                try {
                    // The folders are made first, because FileOutputStream does not create them.
                    file.getParentFile().mkdirs();
                    OutputStream out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    int n;
                    // Copies in 8 KB blocks until read reports the end of the stream.
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                    out.close();
                    in.close();
                } catch (IOException e) {
                    // A failed copy removes the partial file, so the next call tries again instead
                    // of reusing it.
                    file.delete();
                }
            }
        }
        // The path is returned even when nothing was copied, so callers check that the file
        // exists.
        return file.getAbsolutePath();
    }

    /** Id of the plugin's frame animation "dynamic", or 0 (also without plugin resources). */
    public static int getTemplateResourceId(Resources resources, MagazineBean bean) {
        // getIdentifier gives 0 when no drawable of that name exists in the package.
        return resources == null ? 0 : resources.getIdentifier("dynamic", "drawable", bean.getPackageName());
    }

    /** Ids from getTemplateResourceId are drawable ids already. */
    public static int toDrawableId(int resourceId) {
        return resourceId;
    }
}
