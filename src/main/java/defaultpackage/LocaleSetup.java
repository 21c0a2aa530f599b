/*
 * A singleton that reads per-entry values from RemoteConfigCache, records in preferences which
 * values were already shown, and maps file addresses to names in a cache folder. A caller gets a
 * value, looks up its local copy with getCachedPath, and calls markShown once it is displayed, so
 * getValue stops returning it. The shown flag is keyed by the value itself, so a new address from
 * the config is offered again.
 */
package defaultpackage;

import java.io.File;
import java.util.ArrayList;

/**
 * Promotion content the remote config names per entry id (an icon or video address), and the
 * local copies of those files. A value once marked shown is not handed out again.
 */
public final class LocaleSetup {
    private static final LocaleSetup INSTANCE = new LocaleSetup();
    private static final String KEY_SHOWN = "locale_setup_shown_";

    private LocaleSetup() {
    }

    public static LocaleSetup getInstance() {
        return INSTANCE;
    }

    /** The entry's value from the remote config, or null when it has none or it was shown. */
    public String getValue(String id) {
        ArrayList<RemoteConfigCache.ConfigItem> items = RemoteConfigCache.getInstance().getItems(id);
        if (items == null || items.isEmpty()) {
            return null;
        }
        // Only the first config item is used; any later ones are ignored.
        String value = items.get(0).getValue();
        // Keyed by value and not by id, so two ids with the same value share one shown flag.
        if (value == null || PreferenceHelper.getInstance().getBoolean(KEY_SHOWN + value, false)) {
            return null;
        }
        return value;
    }

    public void markShown(String value) {
        PreferenceHelper.getInstance().putBoolean(KEY_SHOWN + value, true);
    }

    /** The local copy of the file at url, or null while it is not downloaded. */
    public String getCachedPath(String url) {
        String path = getCachePath(url);
        // isFile rules out a folder of that name; a partly written file still counts as present.
        return new File(path).isFile() ? path : null;
    }

    /** Where the file at url is kept once downloaded. */
    public static String getCachePath(String url) {
        // The name is the URL's hash in hex, so two URLs with the same hashCode share one file.
        String name = Integer.toHexString(url.hashCode());
        int dot = url.lastIndexOf('.');
        // Keeps a short extension only when the last dot comes after the last slash and leaves at
        // most five characters, dot included. So .../a/pic.jpeg keeps .jpeg, and .../v.1/file
        // keeps none.
        if (dot > url.lastIndexOf('/') && url.length() - dot <= 5) {
            name += url.substring(dot);
        }
        return new File(cacheDir(), name).getPath();
    }

    /** Removes the downloaded files. */
    public void clearCurrent() {
        // listFiles gives null when the folder can't be read; delete does not remove a subfolder
        // that still has files.
        File[] files = cacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private static File cacheDir() {
        File dir = new File(AppContext.getContext().getCacheDir(), "locale_setup");
        // Runs on every call, so the returned paths point into a folder that has been created if
        // possible.
        dir.mkdirs();
        return dir;
    }
}
