// Stand-in for the image-loading library me.xiaopan.sketch's display listener (DisplayListener),
// which no registry serves: what happens to the image a SketchImageView was asked to show.
package defaultpackage;

import android.graphics.drawable.Drawable;

import me.xiaopan.sketch.request.CancelCause;
import me.xiaopan.sketch.request.ErrorCause;
import me.xiaopan.sketch.request.ImageFrom;

public interface DisplayListener {
    void onStarted();

    void onCompleted(Drawable drawable, ImageFrom imageFrom, ImageInfo imageInfo);

    void onError(ErrorCause cause);

    void onCancelled(CancelCause cause);
}
