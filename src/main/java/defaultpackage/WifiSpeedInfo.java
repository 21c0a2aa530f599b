/*
 * Measures download speed by sampling TrafficStats' total received bytes one second apart. Posting
 * MSG_MEASURE to the main-looper handler records a starting byte count and time and schedules
 * MSG_DONE 1 s later; MSG_DONE turns the difference into bytes per second and clears the measuring
 * flag. All measurement fields are written in handleMessage on the main thread, whichever thread
 * posts. isAvailable reports that flag, getSpeed formats the last result, and cancel drops the
 * pending step.
 */
package defaultpackage;

import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Measures the download speed over one second of traffic. A measurement starts on message
 * {@link #MSG_MEASURE}; while it runs the speed is "available" (still being found).
 */
public final class WifiSpeedInfo {
    public static final int MSG_MEASURE = 1002;
    private static final int MSG_DONE = 1003;
    private static WifiSpeedInfo instance;
    private long startBytes;
    private long startTime;
    /**
     * In bytes per second. It stays 0 until the first measurement completes, so getSpeed then
     * returns "0KB/s".
     */
    private long bytesPerSecond;
    private boolean measuring;

    /**
     * Bound to the main looper, so handleMessage always runs on the main thread even when
     * postMessage is called from elsewhere.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A MSG_MEASURE that arrives while a measurement runs is ignored, so a repeated
            // request cannot reset the start sample. Message codes other than these two do
            // nothing.
            if (msg.what == MSG_MEASURE && !measuring) {
                measuring = true;
                startBytes = TrafficStats.getTotalRxBytes();
                startTime = System.currentTimeMillis();
                sendEmptyMessageDelayed(MSG_DONE, 1000L);
            } else if (msg.what == MSG_DONE) {
                // At least 1 ms, so the division below never divides by zero when the clock has
                // not advanced.
                long elapsed = Math.max(1L, System.currentTimeMillis() - startTime);
                // Negative differences are clamped to 0, for example when TrafficStats returns its
                // unsupported value of -1 at one sample.
                long bytes = Math.max(0L, TrafficStats.getTotalRxBytes() - startBytes);
                // Scaled to one second. For example, 524288 bytes over 1000 ms gives 524288 B/s,
                // which getSpeed shows as "512KB/s".
                bytesPerSecond = bytes * 1000L / elapsed;
                measuring = false;
            }
        }
    };

    private WifiSpeedInfo() {
    }

    /**
     * Lazy creation, synchronized so that two threads calling it at the same time get the same
     * instance.
     */
    public static synchronized WifiSpeedInfo getInstance() {
        if (instance == null) {
            instance = new WifiSpeedInfo();
        }
        return instance;
    }

    public void postMessage(int what) {
        handler.sendEmptyMessage(what);
    }

    /** Stops a measurement that is running. */
    public void cancel() {
        // Removing every message drops the scheduled MSG_DONE, so the cancelled measurement never
        // writes a result. bytesPerSecond keeps the previous value.
        handler.removeCallbacksAndMessages(null);
        measuring = false;
    }

    /** True while a measurement runs. */
    public boolean isAvailable() {
        return measuring;
    }

    /** The last measured speed, for example "12KB/s". */
    public String getSpeed() {
        // Integer division truncates. 1572864 B/s gives "1MB/s", 1048575 gives "1023KB/s" and 1023
        // gives "0KB/s".
        return bytesPerSecond >= 1024 * 1024 ? (bytesPerSecond / (1024 * 1024)) + "MB/s"
                : (bytesPerSecond / 1024) + "KB/s";
    }
}
