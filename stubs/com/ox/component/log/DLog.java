// Stand-in for the maker's logging library (class com.ox.component.log.DLog), which is not part
// of this source tree. Debug log: every call is passed on to android.util.Log.
package com.ox.component.log;

import android.util.Log;

/**
 * Debug log calls, passed on to {@link Log} with the same tag and message.
 */
public final class DLog {
    private DLog() {
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
