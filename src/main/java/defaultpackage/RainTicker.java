/*
 * Each run sends one spawn message to the view's rain handler and reposts itself there 300 ms
 * later.
 */
package defaultpackage;

import com.b1.b2.b3.ui.view.StarRainView;

/** Asks for a new star every 300 ms while the rain runs. */
public class RainTicker implements Runnable {
    private final StarRainView view;

    public RainTicker(StarRainView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // Once the rain stops the ticker does not repost itself, so restarting needs it posted
        // again.
        if (StarRainView.isRunning(view)) {
            StarRainView.getRainHandler(view).sendEmptyMessage(0);
            StarRainView.getRainHandler(view).postDelayed(this, 300L);
        }
    }
}
