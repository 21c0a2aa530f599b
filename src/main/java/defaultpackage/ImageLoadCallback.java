/*
 * Listener for one image-loader request. It is told when the request starts, and then of its
 * result, its error cause or its cancel cause.
 */
package defaultpackage;

import me.xiaopan.sketch.request.CancelCause;
import me.xiaopan.sketch.request.ErrorCause;

/**
 * Follows a download by the image loader, on the main thread.
 */
public interface ImageLoadCallback {
    void onStarted();

    void onCompleted(LoadResult loadResult);

    void onError(ErrorCause errorCause);

    void onCanceled(CancelCause cancelCause);
}
