/*
 * Lists and loads the fonts the text tools can use. getFontList builds a bean for the built-in
 * font and one for each .ttf file in the fonts folder, using the file name without its suffix as
 * both package and name. getFontFile maps a bean back to that file, which isDownloaded and
 * getTypeface check. Loaded typefaces are cached by package name in a static map for the life of
 * the process.
 */
package defaultpackage;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melbera.camera.store.module.StoreOnlineBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fonts of the text tools: the built-in font (type 1) and the font files on the device, one
 * "&lt;package&gt;.ttf" file per font in {@link #getFontDir()}.
 */
public class FontManager {
    public static final String DEFAULT_FONT_PKG = "default";
    private static final String FONT_SUFFIX = ".ttf";

    private static final FontManager INSTANCE = new FontManager();
    private static final Map<String, Typeface> TYPEFACES = new HashMap<>();

    private FontManager() {
    }

    public static FontManager getInstance() {
        return INSTANCE;
    }

    public static File getFontDir() {
        // The folder is not created here; when it is missing, listFiles returns null and only the
        // built-in font is listed.
        return new File(AppContext.getContext().getFilesDir(), "fonts");
    }

    /** The font file of the bean's package. */
    public static File getFontFile(StoreOnlineBean bean) {
        return new File(getFontDir(), bean.getPkgName() + FONT_SUFFIX);
    }

    /** The built-in font first, then each font file on the device in name order. */
    public List<StoreOnlineBean> getFontList() {
        List<StoreOnlineBean> fonts = new ArrayList<>();
        fonts.add(fontBean(DEFAULT_FONT_PKG, 1));
        File[] files = getFontDir().listFiles();
        if (files != null) {
            // File sorts by path name: for files b.ttf, a.ttf and c.otf, the list becomes default,
            // a, b.
            Arrays.sort(files);
            for (File file : files) {
                String name = file.getName();
                // Folders and files with other suffixes are skipped.
                if (file.isFile() && name.endsWith(FONT_SUFFIX)) {
                    fonts.add(fontBean(name.substring(0, name.length() - FONT_SUFFIX.length()), 3));
                }
            }
        }
        return fonts;
    }

    private static StoreOnlineBean fontBean(String pkgName, int type) {
        try {
            JSONObject json = new JSONObject();
            json.put("pkgName", pkgName);
            json.put("name", pkgName);
            json.put("type", type);
            // The bean is built by handing JSON to StoreOnlineBean.parse; a JSONException while
            // building is rethrown unchecked.
            return StoreOnlineBean.parse(json.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether the font can be used now: the built-in one, or one whose file is on the device. */
    public static boolean isDownloaded(StoreOnlineBean bean) {
        return bean != null && (bean.getType() == 1 || getFontFile(bean).isFile());
    }

    /** The font's typeface; the default one for the built-in font or a file that can't be read. */
    public static synchronized Typeface getTypeface(StoreOnlineBean bean) {
        // The file is checked on every call, so a deleted file falls back to the default even
        // while its typeface is still cached.
        if (bean == null || bean.getType() == 1 || !getFontFile(bean).isFile()) {
            return Typeface.DEFAULT;
        }
        Typeface typeface = TYPEFACES.get(bean.getPkgName());
        if (typeface == null) {
            try {
                typeface = Typeface.createFromFile(getFontFile(bean));
            } catch (RuntimeException e) {
                // A failed load is not cached, so the next call tries the file again.
                return Typeface.DEFAULT;
            }
            // The synchronized method guards this shared map. A file replaced later keeps
            // returning the typeface cached first.
            TYPEFACES.put(bean.getPkgName(), typeface);
        }
        return typeface;
    }

    /** Shows the font's icon; a font without one shows none. */
    public static void loadIcon(StoreOnlineBean bean, ImageView iconView) {
        // The bean must not be null; a null or empty icon clears the view.
        if (TextUtils.isEmpty(bean.getIcon())) {
            iconView.setImageDrawable(null);
        } else {
            Glide.with(iconView.getContext()).load(bean.getIcon()).into(iconView);
        }
    }
}
