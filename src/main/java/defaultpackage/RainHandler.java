/*
 * Handles the rain's messages on the main thread, spawning one star per message while the view's
 * rain is running.
 */
package defaultpackage;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.b1.b2.b3.ui.view.StarRainView;

/** Spawns one star of the rain per message while the rain runs. */
public class RainHandler extends Handler {
    private final StarRainView view;

    public RainHandler(StarRainView view) {
        super(Looper.getMainLooper());
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages queued before the rain stops find it stopped and spawn nothing.
        if (StarRainView.isRunning(view)) {
            StarRainView.triggerSpawn(view);
        }
    }
}
