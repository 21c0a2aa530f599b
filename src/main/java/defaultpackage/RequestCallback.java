/*
 * Callback for a request that ends in one of three ways: it finishes, it is cancelled with a
 * cause, or it fails with a cause.
 */
package defaultpackage;

import me.xiaopan.sketch.request.CancelCause;
import me.xiaopan.sketch.request.ErrorCause;

public interface RequestCallback {
    void onFinished();

    void onCancelled(CancelCause cause);

    void onError(ErrorCause cause);
}
