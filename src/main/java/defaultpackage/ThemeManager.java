/*
 * Tracks which numbered theme is active, stores it in the private "theme.pref" preferences, and
 * maps themable attribute arrays to per-theme resource ids. init must run before any other
 * instance method, since it sets the context and dispatcher they use. Themes change only through
 * setTheme on the main thread, which saves the index and then tells listeners through the
 * dispatcher.
 */
package defaultpackage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;

import com.melbera.camera.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ThemeManager {

    private static volatile ThemeManager instance;
    private Context context;
    private ThemeDispatcher dispatcher;
    private int themeCount;
    private int currentTheme;
    private SparseArray<int[]> themeCache = new SparseArray<>();

    /**
     * Reads index 0 of the ThemableView styleable from the attributes or the default style,
     * returning 0 when it is unset. The array is recycled before returning.
     */
    public static int getThemeResourceId(Context context, AttributeSet attr, int themeDefAttrId, int themeDefStyleRes) {
        TypedArray array = context.obtainStyledAttributes(attr, R.styleable.ThemableView, themeDefAttrId, themeDefStyleRes);
        int resId = array.getResourceId(0, 0);
        array.recycle();
        return resId;
    }

    public static void init(Context context, int themeCount, int defaultTheme, ThemeDispatcher dispatcher) {
        getInstance().initialize(context, themeCount, defaultTheme, dispatcher);
    }

    /**
     * Double-checked locking on the volatile field creates at most one instance, even when first
     * calls arrive concurrently.
     */
    public static ThemeManager getInstance() {
        if (instance == null) {
            synchronized (ThemeManager.class) {
                if (instance == null) {
                    instance = new ThemeManager();
                }
            }
        }
        return instance;
    }

    protected void initialize(Context context, int themeCount, int defaultTheme, ThemeDispatcher dispatcher) {
        this.context = context;
        // A null dispatcher falls back to DefaultThemeDispatcher, so dispatcher is never null
        // after initialize.
        this.dispatcher = dispatcher == null ? new DefaultThemeDispatcher() : dispatcher;
        this.themeCount = themeCount;
        currentTheme = getPreferences().getInt("theme", defaultTheme);
        // A stored index at or beyond the theme count is replaced by the default through setTheme;
        // for example, 5 with three themes. That replacement only succeeds on the main thread.
        if (currentTheme >= this.themeCount) {
            setTheme(defaultTheme);
        }
    }

    /**
     * styledAttrs names an array resource holding one resource id per theme. Entries that are not
     * resources become 0.
     */
    private int[] loadThemeIds(Context context, int styledAttrs) {
        TypedArray array = context.getResources().obtainTypedArray(styledAttrs);
        int[] ids = new int[array.length()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = array.getResourceId(i, 0);
        }
        array.recycle();
        return ids;
    }

    /**
     * Each array is parsed once and then cached in themeCache under its resource id.
     */
    private int[] getThemeIds(int styledAttrs) {
        int[] ids = themeCache.get(styledAttrs);
        if (ids == null) {
            ids = loadThemeIds(context, styledAttrs);
            themeCache.put(styledAttrs, ids);
        }
        return ids;
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences("theme.pref", Context.MODE_PRIVATE);
    }

    private void dispatchTheme(int id) {
        dispatcher.notifyThemeChanged(id);
    }

    public boolean setTheme(int id) {
        // Calls made off the main thread, or for the current theme, return false and change
        // nothing. Otherwise the index is committed synchronously before listeners hear of it.
        if (Looper.getMainLooper().getThread() != Thread.currentThread() ||
                currentTheme == id) {
            return false;
        }
        currentTheme = id;
        getPreferences().edit().putInt("theme", currentTheme).commit();
        dispatchTheme(currentTheme);
        return true;
    }

    public int getCurrentResId(int styledAttrs) {
        return getThemeResId(styledAttrs, currentTheme);
    }

    /**
     * Indexes the cached array by theme: an array of three ids with theme 1 gives the second. A
     * theme past the array's end throws.
     */
    public int getThemeResId(int styledAttrs, int theme) {
        int[] ids = getThemeIds(styledAttrs);
        return ids[theme];
    }

    public void addListener(ThemeListener listener) {
        dispatcher.addListener(listener);
    }

    public void removeListener(ThemeListener listener) {
        dispatcher.removeListener(listener);
    }

    public static class ThemeEvent {
        public final int themeId;

        public ThemeEvent(int themeId) {
            this.themeId = themeId;
        }
    }

    public interface ThemeListener {
        void onThemeChanged(ThemeEvent event);
    }

    public interface ThemeDispatcher {
        void addListener(ThemeListener listener);

        void removeListener(ThemeListener listener);

        void notifyThemeChanged(int themeId);
    }

    public static class DefaultThemeDispatcher implements ThemeDispatcher {

        /**
         * Weak references let listeners be collected without being removed. Cleared entries are
         * pruned on every add, remove and notify pass.
         */
        ArrayList<WeakReference<ThemeListener>> listeners = new ArrayList<>();

        @Override
        public void addListener(ThemeListener listener) {
            boolean added = false;
            // Walking backwards keeps indices valid while entries are removed. added records
            // whether this listener is already present, so it is never stored twice.
            for (int i = listeners.size() - 1; i >= 0; i--) {
                WeakReference<ThemeListener> itemRef = listeners.get(i);
                if (itemRef.get() == null) {
                    listeners.remove(i);
                } else {
                    added = itemRef.get() == listener || added;
                }
            }
            if (!added) {
                listeners.add(new WeakReference<>(listener));
            }
        }

        @Override
        public void removeListener(ThemeListener listener) {
            for (int i = listeners.size() - 1; i >= 0; i--) {
                WeakReference<ThemeListener> itemRef = listeners.get(i);
                if (itemRef.get() == null || itemRef.get() == listener) {
                    listeners.remove(i);
                }
            }
        }

        @Override
        public void notifyThemeChanged(int id) {
            ThemeEvent event = new ThemeEvent(id);
            // Because of the backward walk, listeners are called newest first.
            for (int i = listeners.size() - 1; i >= 0; i--) {
                WeakReference<ThemeListener> itemRef = listeners.get(i);
                if (itemRef.get() == null) {
                    listeners.remove(i);
                } else {
                    itemRef.get().onThemeChanged(event);
                }
            }
        }
    }

}
