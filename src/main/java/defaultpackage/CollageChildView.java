/*
 * The contract between a grid collage and each of its cell views. Layout hands the view its
 * bounds, clip path, picture box, content box, template cell and border in one call. Touch
 * handling then pans, zooms and marks the view for swapping, and the playback methods drive
 * pictures that change over time.
 */
package defaultpackage;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

import com.melbera.camera.model.BitmapBean;

/**
 * A cell view of a grid collage. Paths and regions are in pixels of the collage's content box;
 * the draw matrix maps the picture into the cell view's own pixels.
 */
public interface CollageChildView {
    void setSourceBitmap(Bitmap bitmap);

    void setFilterBitmap(Bitmap bitmap);

    void clearSourceBitmap();

    void setBitmapBean(BitmapBean bean);

    BitmapBean getBitmapBean();

    /** The picture at the given time in milliseconds (a still picture ignores the time). */
    Bitmap getFrameBitmap(long time);

    Path getPath();

    void setPath(Path path);

    /** Rebuilds the touch region from the path and redraws. */
    void updatePath();

    Region getRegion();

    CollageCell getCollage();

    /** The cell's rectangle in the collage view as laid out from the template. */
    RectF getDefaultRect();

    /** The cell view's current bounds in the collage view. */
    RectF getCurrentRect();

    /**
     * Takes the whole layout at once: the view bounds, the clip path, the picture box, the content
     * box, the template cell and the border.
     */
    void applyLayout(RectF childRect, Path path, RectF drawRect, RectF contentRect, CollageCell cell, CollageBorder border);

    void setLayoutBounds(RectF childRect, Path path, RectF drawRect, RectF contentRect, CollageCell cell, CollageBorder border);

    void applyRect(RectF drawRect, RectF contentRect);

    Matrix getDrawMatrix();

    /** Content-box position minus the cell view's position: negative or zero. */
    float getTranslateX();

    float getTranslateY();

    void setIsTouch(boolean touch);

    void setIsInChange(boolean change);

    boolean isChangeDone();

    boolean canSwap();

    void setAlpha(int alpha);

    void setFlag(boolean flag);

    /** Marks the point (in cell pixels) from which the next move is measured. */
    void dragTo(float x, float y);

    void beginDrag(float x, float y);

    /** Pans the picture to follow the touch at (x, y) in cell pixels. */
    void moveBy(float x, float y, float anchorX, float anchorY, float transX, float transY);

    /**
     * Puts into offset how far the picture has been pulled past the cell's edges; returns whether
     * that is more than a fifth of the cell on either axis.
     */
    boolean clampOffset(float[] offset);

    /** Pans the picture by (dx, dy) and returns the distance moved. */
    float[] computeOffset(float dx, float dy);

    void moveByOffset(float dx, float dy);

    /**
     * zoomBy takes no focus point, while scaleBy also receives a point (x, y).
     */
    void zoomBy(float scale);

    void scaleBy(float x, float y, float scale);

    /**
     * Start, stop and reset matter only for pictures whose getFrameBitmap changes with time.
     */
    void startPlayback();

    void stopPlayback();

    void resetPlayback();
}
