/*
 * Immutable except for handled, which starts false; handle and isHandled let several subscribers
 * of one posted event see that one of them has already acted on it.
 */
package defaultpackage;

import com.melbera.camera.store.module.StoreOnlineBean;

/**
 * Posted by {@link DownloadManager} when a download has ended, saved or failed. A subscriber
 * that acts on it marks it handled.
 */
public class DownloadFinishEvent {
    private final StoreOnlineBean bean;
    private final int type;
    private final boolean success;
    /**
     * volatile, so a flag set on one thread is seen by subscribers reading it on another.
     */
    private volatile boolean handled;

    public DownloadFinishEvent(StoreOnlineBean bean, int type, boolean success) {
        this.bean = bean;
        this.type = type;
        this.success = success;
    }

    public StoreOnlineBean getBean() {
        return bean;
    }

    /** Content type: 1 filter category, 3 sticker, 4 background category, 5 template. */
    public int getType() {
        return type;
    }

    public boolean isSuccess() {
        return success;
    }

    public void handle() {
        handled = true;
    }

    public boolean isHandled() {
        return handled;
    }
}
