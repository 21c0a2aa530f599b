/*
 * Caches search results by title at two levels: a process-wide map checked first, then a JSON file
 * named by the MD5 of the title. On a miss the file is read back with Gson and its results are put
 * in the map. put writes the map before the file, so readers in this process see new results
 * before writing ends.
 */
package defaultpackage;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melbera.camera.gif.bean.TenorResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The last GIF search results per title, kept in memory and as JSON files in the app's cache
 * folder, so a store row or the GIF list can show them before a new search answers.
 */
public final class GifCache {
    private static final Map<String, List<TenorResult>> MEMORY = new ConcurrentHashMap<>();
    /**
     * The TypeToken keeps the element type, which erasure would drop, so Gson rebuilds TenorResult
     * objects rather than plain maps.
     */
    private static final Type LIST_TYPE = new TypeToken<ArrayList<TenorResult>>() {
    }.getType();
    private static final Gson GSON = new Gson();

    private GifCache() {
    }

    /** The cached results of the title, or null. */
    public static List<TenorResult> get(String title) {
        if (title == null) {
            return null;
        }
        List<TenorResult> results = MEMORY.get(title);
        if (results == null) {
            File file = fileOf(title);
            if (file.isFile()) {
                try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                    results = GSON.fromJson(in, LIST_TYPE);
                } catch (IOException | RuntimeException e) {
                    // A file that is unreadable or malformed counts as no cache. Nothing is stored
                    // in the map, so the next call reads the file again.
                    results = null;
                }
                if (results != null) {
                    MEMORY.put(title, results);
                }
            }
        }
        return results;
    }

    /** Keeps the results of the title; writes a file, so call it off the main thread. */
    public static void put(String title, List<TenorResult> results) {
        if (title == null || results == null) {
            return;
        }
        MEMORY.put(title, results);
        File file = fileOf(title);
        file.getParentFile().mkdirs();
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            GSON.toJson(results, LIST_TYPE, out);
        } catch (IOException e) {
            // A failed write can leave a partial file. Deleting it keeps get from parsing
            // half-written JSON later.
            file.delete();
        }
    }

    private static File fileOf(String title) {
        return new File(new File(AppContext.getContext().getCacheDir(), "gif_cache"), StringHashUtil.md5(title) + ".json");
    }
}
