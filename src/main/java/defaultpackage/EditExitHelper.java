/*
 * start stamps the begin time and re-arms the report. onFinish logs the exit type once, with the
 * stay's length in whole seconds, and calls start on the given task on every call. release marks
 * the stay as reported, so later finishes log nothing.
 */
package defaultpackage;

import android.os.SystemClock;

import com.ox.component.log.RLog;

/**
 * Tracks one stay in an editor: when it started and how it ended (the exit type: 2 saved, 4 back
 * key, 8 exit button). The work to do after a save is handed over with runAfterExit and run once
 * the exit has been reported.
 */
public class EditExitHelper {
    private static final String TAG = "EditExit";
    private long startTime;
    private int exitType;
    private boolean reported;

    public static void track(String event, String key, String value) {
        RLog.d(TAG, event + " " + key + "=" + value);
    }

    public void start() {
        startTime = SystemClock.elapsedRealtime();
        reported = false;
    }

    public void setExitType(int exitType) {
        this.exitType = exitType;
    }

    /** Reports the exit once; the task, if any, runs after the report. */
    public void onFinish(DelayedTask task) {
        if (!reported) {
            reported = true;
            // Integer division truncates, so 65400 ms is logged as 65s.
            long seconds = (SystemClock.elapsedRealtime() - startTime) / 1000;
            track("exit_type", String.valueOf(exitType), seconds + "s");
        }
        if (task != null) {
            task.start();
        }
    }

    public void runAfterExit(DelayedTask task, String where) {
        // The origin of the exit is logged before the exit report itself.
        track("exit", "where", where);
        onFinish(task);
    }

    public void release() {
        reported = true;
    }
}
