// Stand-in for the image-loading library me.xiaopan.sketch's display request (ImageRequest), which
// no registry serves: the load a SketchImageView is running, here a Glide request.
package defaultpackage;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;

import me.xiaopan.sketch.SketchImageView;
import me.xiaopan.sketch.request.CancelCause;

public class ImageRequest {
    private final SketchImageView view;
    private final Request request;

    public ImageRequest(SketchImageView view, Request request) {
        this.view = view;
        this.request = request;
    }

    public boolean isFinished() {
        return request == null || !request.isRunning();
    }

    /** Stops the load; the view's display listener hears why. */
    public void cancel(CancelCause cause) {
        Glide.with(view).clear(view);
        DisplayListener listener = view.getDisplayListener();
        if (listener != null) {
            listener.onCancelled(cause);
        }
    }
}
