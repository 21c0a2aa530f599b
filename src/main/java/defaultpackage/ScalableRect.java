package defaultpackage;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import com.ox.component.log.DLog;

/**
 * Integer frame with a float copy; scaling works from the float copy, so repeated small scales do
 * not lose precision to int truncation.
 */
public class ScalableRect {

    /**
     * The current view frame
     */
    private Rect mRect;
    /**
     * Flag indicating whether this resizable frame is enabled or not
     */
    private boolean enabled;

    /**
     * Float copy of the frame, used as the source when scaling
     */
    private RectF baseRect;

    /**
     * Returns the view frame
     *
     * @return View frame
     */
    public Rect getRect() {
        return mRect;
    }

    public boolean isEnabled() {
        return enabled;

    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Scales the Rectangle by the given amount.
     *
     * @param scaleFactor factor amount to scale by
     */
    public void scaleRect(float scaleFactor) {
        if (mRect != null) {
            Matrix matrix = new Matrix();
            // Scales around the centre of the current int frame.
            matrix.setScale(scaleFactor, scaleFactor, mRect.centerX(), mRect.centerY());
            RectF rectF = new RectF();
            matrix.mapRect(rectF, this.baseRect);
            mRect.set((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);
            this.baseRect.set(rectF);
        }
    }

    /**
     * Moves the rectangle by the required amount.
     *
     * @param offsetX distance to move in X axis
     * @param offsetY distance to move in Y axis
     */
    public void offsetRect(float offsetX, float offsetY) {
        if (mRect != null) {
            mRect.offset((int) offsetX, (int) offsetY);
            // After a move the float copy is reset from the int frame, so the fractions of earlier
            // scales are lost.
            this.baseRect.set(mRect.left, mRect.top, mRect.right, mRect.bottom);
            DLog.i("dbg", "after  mRect:" + mRect);
        }
    }

}
