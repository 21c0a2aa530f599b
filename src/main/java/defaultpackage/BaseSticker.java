/*
 * Declares what a sticker editor needs from a sticker: its rectangle and eight handle rectangles
 * for hit-testing, plus selection, rotation and per-axis scale. It also declares moves and
 * per-side resizes, and applyTransform to keep the sticker on the picture beneath it.
 */
package defaultpackage;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * A sticker placed on a canvas; an EmojiBean holds the one it was placed as. Its rectangle and
 * handles are in screen coordinates and unrotated; the rotation is applied around the centre.
 */
public interface BaseSticker {
    /**
     * The handles are unrotated like the rectangle, so a touch point must go through
     * getRotateMatrix before it is tested against them.
     */
    RectF getCropRect();

    RectF getBottomRightHandle();

    RectF getRotationHandle();

    RectF getTopLeftHandle();

    RectF getLeftHandle();

    RectF getRightHandle();

    RectF getTopHandle();

    RectF getBottomHandle();

    boolean isSelected();

    void setSelected(boolean selected);

    float getRotation();

    Bitmap getBitmap();

    /** Maps screen points into the sticker's unrotated frame. */
    Matrix getRotateMatrix();

    /** Scales by the change of distance to the centre and turns by the change of angle. */
    void scaleAndRotate(float x1, float y1, float x2, float y2);

    void resizeLeft(float offset);

    void resizeRight(float offset);

    void resizeTop(float offset);

    void resizeBottom(float offset);

    void translate(float dx, float dy);

    void setRectOffset(RectF rect, float dx, float dy);

    void scaleRect(RectF rect, float scale);

    /** 1 for a picture sticker, 5 for an animated one. */
    int getType();

    RectF getBaseRect();

    void zoomBy(float scale);

    void rotateBy(float angle);

    /** Follows the picture under the sticker when it is zoomed or moved. */
    void applyTransform(RectF bounds, RectF viewport, Matrix imageMatrix, Matrix transformMatrix, RectF origin);

    void setRotation(float rotation);

    void setScale(boolean horizontal, float scale);

    float getHorizontalScale();

    float getVerticalScale();

    void release();
}
