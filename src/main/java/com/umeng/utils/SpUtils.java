/*
 * Creates one instance lazily on the first obtain(), from the app context, over the private
 * umeng_statistics preferences file; reads and writes go straight to that file's long and boolean
 * entries.
 */
package com.umeng.utils;

import android.content.Context;
import android.content.SharedPreferences;

import defaultpackage.AppContext;

/**
 * The statistics module's own settings, in one SharedPreferences file.
 */
public final class SpUtils {
    private static SpUtils instance;
    private final SharedPreferences prefs;

    private SpUtils(Context context) {
        prefs = context.getSharedPreferences("umeng_statistics", Context.MODE_PRIVATE);
    }

    public static synchronized SpUtils obtain() {
        if (instance == null) {
            instance = new SpUtils(AppContext.getContext());
        }
        return instance;
    }

    public long get(String key, long def) {
        return prefs.getLong(key, def);
    }

    public boolean get(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void save(String key, long value) {
        // apply() writes to disk in the background, but a get right afterwards already sees the
        // new value.
        prefs.edit().putLong(key, value).apply();
    }

    public void save(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
