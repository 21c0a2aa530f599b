/*
 * Contract for a zoomable, pannable picture view. It exposes the matrix and the on-screen
 * rectangle of the drawn picture, along with its current, minimum, medium and maximum zoom scales.
 */
package defaultpackage;

import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * A picture that can be zoomed, panned and turned inside its view.
 */
public interface IPhotoView {
    RectF getDisplayRect();

    Matrix getDisplayMatrix();

    float getScale();

    void setScale(float scale);

    void setZoomable(boolean zoomable);

    float getMinimumScale();

    float getMediumScale();

    float getMaximumScale();

    void setMinimumScale(float minimumScale);

    void setMediumScale(float mediumScale);

    void setMaximumScale(float maximumScale);
}
