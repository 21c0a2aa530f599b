// Stand-in for the maker's logging library (class com.ox.component.log.RLog), which is not part
// of this source tree. Release log: every call is passed on to android.util.Log.
package com.ox.component.log;

import android.util.Log;

/**
 * Log calls kept in release builds, passed on to {@link Log} with the same tag and message.
 */
public final class RLog {
    private RLog() {
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
