package defaultpackage;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * Names of saved pictures. A picture that already carries the app's text watermark is saved
 * under a marked name, so later edits of it keep the mark and add no second watermark.
 */
public class PathUtils {
    private static final String MARK = "_wm";

    /** Whether the file name (without its extension) carries the mark. */
    public static boolean isEncrypted(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return (dot > 0 ? name.substring(0, dot) : name).endsWith(MARK);
    }

    /** Adds the mark before the extension: "a/IMG_1.jpg" gives "a/IMG_1_wm.jpg". */
    public static String encryptName(String name) {
        if (isEncrypted(name)) {
            return name;
        }
        int dot = name.lastIndexOf('.');
        int slash = name.lastIndexOf(File.separatorChar);
        if (dot > slash + 1) {
            return name.substring(0, dot) + MARK + name.substring(dot);
        }
        return name + MARK;
    }

    /** A path is usable when it names an existing, non-empty file. */
    public static boolean isValidPath(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile() && new File(path).length() > 0;
    }

    /** The one-key beauty screen stamps its text watermark when a watermark is set up. */
    public static boolean shouldAddWatermark() {
        return new WatermarkManager(AppContext.getContext()).hasWatermark();
    }

    /** The text of that watermark: the app's label. */
    public static String getWatermarkText() {
        Context context = AppContext.getContext();
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }
}
