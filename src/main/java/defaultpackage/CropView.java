/*
 * Models an image layer on an editing canvas that can be moved, resized, rotated and refitted to a
 * changing layout. cropRect is the layer's unrotated rectangle in view pixels, and most placement
 * and edit paths rebuild the six handle squares around it through updateHandles. Images are loaded
 * from a path into two DynamicElement sources: attach loops and starts the primary one with this
 * object as its listener, and getFrame reads from the secondary one. Gestures arrive through the
 * BaseSticker methods. zoomBy and rotateBy change size and snapped angle, the four resize methods
 * move one edge in rotated space and map the result back, and resetRect, applyCrop and
 * applyTransform refit the rectangle when the surrounding layout changes. baseRect records the
 * last settled rectangle; the edge resize methods, setRectOffset, scaleRect and applyTransform
 * leave it untouched.
 */
package defaultpackage;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.melbera.camera.R;

/**
 * Implements GifListener and BaseSticker. The rotation angle is stored apart from the rectangle
 * and is applied only through getRotateMatrix and inside the resize methods.
 */
public class CropView implements GifListener,BaseSticker {
    /**
     * Read once at class initialization from app resources, so AppContext must already hold a
     * context when this class is first loaded. zoomBy, the resize methods and applyTransform
     * reject any result narrower than this.
     */
    public static final int scaleSmallestSize = AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.scale_smallest_size);
    /**
     * Upper width limit for zoomBy and applyTransform, equal to the screen width captured at class
     * initialization and compared directly with RectF widths.
     */
    public static final float defaultSize = ScreenUtils.screenWidth;
    /**
     * Half the side of every handle square: updateHandles extends each handle this far on both
     * sides of its anchor, so a value of 24 px gives 48 px squares.
     */
    public static final int operationButtonSize = AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.image_edit_operation_button_size);

    private Listener listener;

    private String path;
    /**
     * rotation is the snapped angle in degrees returned by getRotation. totalRotation accumulates
     * the raw deltas in rotateBy, so snapping to a multiple of 90 does not swallow later small
     * rotations.
     */
    private float rotation;
    private float totalRotation;
    /**
     * Unrotated layer rectangle in view coordinates. zoomBy, the resize methods and applyTransform
     * replace this object rather than mutate it, so a held reference goes stale; getCropRect
     * returns a copy.
     */
    private RectF cropRect;
    /**
     * Snapshot of cropRect after the last settled placement. getBaseRect hands out this live
     * object, not a copy.
     */
    private RectF baseRect = new RectF();
    /**
     * Reused by getRotateMatrix on every call, so the matrix changes under any caller that keeps
     * it.
     */
    private Matrix rotateMatrix;

    /**
     * Touch areas around the top-left and bottom-right corners and the four edge midpoints.
     * updateHandles derives them from cropRect, and translate shifts them along with it.
     */
    private RectF cornerTopLeft;
    private RectF cornerBottomRight;
    private RectF edgeLeft;
    private RectF edgeRight;
    private RectF edgeTop;
    private RectF edgeBottom;
    private boolean selected;

    /**
     * Display size in pixels after clampImageSize. The constructors that read the source's size
     * set these; the RectF-and-CropInfo constructor leaves them at 0, and setImage does not change
     * them.
     */
    public int imageWidth;
    public int imageHeight;
    /**
     * Both limits are half the screen width, read when each instance is created; clampImageSize
     * shrinks the image size to fit within them.
     */
    private int maxWidth = ScreenUtils.screenWidth / 2;
    private int maxHeight = ScreenUtils.screenWidth / 2;
    /**
     * attach starts primaryImage and listens to it, and getFrame uses secondaryImage. The two are
     * separate sources on the same path, except when the DynamicElement constructor receives a
     * non-file element; then both fields name the same object.
     */
    private DynamicElement primaryImage;
    private DynamicElement secondaryImage;
    private Bitmap bitmap;

    /**
     * Layout rectangle remembered by resetRect. It stays null until the first resetRect call, and
     * from then on resetRect switches to proportional repositioning. applyCrop writes into it in
     * place.
     */
    private RectF originRect;

    /**
     * Supplies size, centerXRatio, centerYRatio and rotation. Only the RectF-and-CropInfo
     * constructor and applyCrop assign it, so in other instances it stays null.
     */
    private CropInfo aspect;

    /**
     * Factors stored by setScale and returned by the getters; no code in this class applies them
     * to cropRect.
     */
    private float horizontalScale;
    private float verticalScale;

    /**
     * Places the image at its clamped display size, centered on (centerX, centerY), then starts
     * the primary source through attach. In every constructor, cropRect and the handle rectangles
     * are created before any helper writes into them.
     */
    public CropView(float centerX, float centerY, String imageUri) {
        path = imageUri;
        rotation = 0;
        totalRotation = rotation;
        rotateMatrix = new Matrix();
        cropRect = new RectF();
        cornerBottomRight = new RectF();
        cornerTopLeft = new RectF();
        edgeLeft = new RectF();
        edgeTop = new RectF();
        edgeRight = new RectF();
        edgeBottom = new RectF();
        selected = false;
        horizontalScale = 1;
        verticalScale = 1;

        // Two independent sources are opened on the same path; both the first bitmap and the size
        // come from the primary one.
        primaryImage = new FileImageSource(imageUri);
        secondaryImage = new FileImageSource(imageUri);
        bitmap = primaryImage.getBitmap();
        imageWidth = primaryImage.getWidth();
        imageHeight = primaryImage.getHeight();

        // Clamping must come before centerAt, because centerAt sizes cropRect from imageWidth and
        // imageHeight.
        clampImageSize();
        centerAt(centerX, centerY);
        attach();
    }

    /**
     * Sizes and positions the image inside the layout rectangle original according to align, then
     * starts the primary source. This constructor does not read imageWidth and imageHeight from
     * the source.
     */
    public CropView(RectF original, float waterMarkPercent, String path, CropInfo align) {
        this.path = path;
        rotation = 0;
        totalRotation = rotation;
        rotateMatrix = new Matrix();
        cropRect = new RectF();
        cornerBottomRight = new RectF();
        cornerTopLeft = new RectF();
        edgeLeft = new RectF();
        edgeTop = new RectF();
        edgeRight = new RectF();
        edgeBottom = new RectF();
        selected = false;
        horizontalScale = 1;
        verticalScale = 1;
        primaryImage = new FileImageSource(path);
        secondaryImage = new FileImageSource(path);
        bitmap = primaryImage.getBitmap();
        // aspect must be assigned before resetRect, whose first-call branch reads aspect.size and
        // the center ratios. originRect is still null here, so that branch is the one taken.
        aspect = align;

        resetRect(original, waterMarkPercent);
        attach();
    }

    /**
     * Centers the clamped image inside fixedBox without scaling it to the box.
     */
    public CropView(RectF fixedBox, String imageUri) {
        this.path = imageUri;
        rotation = 0;
        totalRotation = rotation;
        rotateMatrix = new Matrix();
        cropRect = new RectF();
        cornerBottomRight = new RectF();
        cornerTopLeft = new RectF();
        edgeLeft = new RectF();
        edgeTop = new RectF();
        edgeRight = new RectF();
        edgeBottom = new RectF();
        selected = false;
        horizontalScale = 1;
        verticalScale = 1;
        primaryImage = new FileImageSource(path);
        secondaryImage = new FileImageSource(path);
        bitmap = primaryImage.getBitmap();
        imageWidth = primaryImage.getWidth();
        imageHeight = primaryImage.getHeight();

        clampImageSize();
        fitInside(fixedBox);
        attach();
    }


    /**
     * Restores a layer with a known rectangle and rotation from an existing element. cropRect is
     * copied verbatim from viewport; clampImageSize then adjusts only the stored image size, not
     * the rectangle.
     */
    public CropView(DynamicElement image, RectF viewport, float rotation, String imageUri) {
        path = imageUri;
        this.rotation = rotation;
        totalRotation = this.rotation;
        rotateMatrix = new Matrix();
        cropRect = new RectF();
        cornerBottomRight = new RectF();
        cornerTopLeft = new RectF();
        edgeLeft = new RectF();
        edgeTop = new RectF();
        edgeRight = new RectF();
        edgeBottom = new RectF();
        selected = false;
        horizontalScale = 1;
        verticalScale = 1;

        // The handles and baseRect are derived before any image is loaded, so they match viewport
        // exactly.
        cropRect.set(viewport);
        updateHandles();
        baseRect.set(cropRect);

        // A file-backed element gets a fresh secondary source on imageUri. Any other kind is
        // shared, so getFrame then reads from the same object that attach starts.
        if(image instanceof FileImageSource){
            primaryImage = image;

            secondaryImage = new FileImageSource(imageUri);
        }
        else{
            primaryImage = image;

            secondaryImage = primaryImage;
        }
        bitmap = primaryImage.getBitmap();
        imageWidth = primaryImage.getWidth();
        imageHeight = primaryImage.getHeight();

        clampImageSize();

        attach();
    }

    /**
     * Follows the same restore path as the previous constructor but opens both sources from the
     * path. It starts the primary source and registers itself directly instead of calling attach,
     * so setLoopCount is not called here.
     */
    public CropView(String imageUri, RectF viewport, float rotation) {
        path = imageUri;
        this.rotation = rotation;
        totalRotation = this.rotation;
        rotateMatrix = new Matrix();
        cropRect = new RectF();
        cornerBottomRight = new RectF();
        cornerTopLeft = new RectF();
        edgeLeft = new RectF();
        edgeTop = new RectF();
        edgeRight = new RectF();
        edgeBottom = new RectF();
        selected = false;
        horizontalScale = 1;
        verticalScale = 1;

        cropRect.set(viewport);
        updateHandles();
        baseRect.set(cropRect);

        primaryImage = new FileImageSource(path);
        secondaryImage = new FileImageSource(path);
        bitmap = primaryImage.getBitmap();
        imageWidth = primaryImage.getWidth();
        imageHeight = primaryImage.getHeight();

        clampImageSize();

        primaryImage.start();
        primaryImage.setListener(this);
    }

    public CropInfo getCropInfo() {
        return aspect;
    }

    /**
     * Places cropRect relative to the layout rectangle originRect. The first call builds the
     * rectangle from the bitmap's aspect ratio and from aspect's size and center ratios. Later
     * calls keep the layer's center at the same fractional position in the new layout and scale
     * the layer by the ratio of new to old layout width.
     */
    public void resetRect(RectF originRect, float waterMarkPercent) {
        if (this.originRect == null) {
            this.originRect = new RectF(originRect);
        } else {
            // keep the relative center position and zoom to the new origin size
            float originCenterX = cropRect.left + cropRect.width() / 2;
            float originCenterY = cropRect.top + cropRect.height() / 2;
            // Fractional position of the current center in the previous layout. With an old layout
            // at left 0 and 1000 wide and a center at x 250, centerOffsetX is 0.25; a new layout
            // at left 100 and 500 wide puts the center at 100 + 0.25 * 500 = 225.
            float centerOffsetX = (originCenterX - this.originRect.left) / this.originRect.width();
            float centerOffsetY = (originCenterY - this.originRect.top) / this.originRect.height();
            float originWidth = cropRect.width();
            float originHeight = cropRect.height();

            // The rectangle is moved first at its old size; zoomBy below then scales it about this
            // new center.
            cropRect.left = centerOffsetX * originRect.width() + originRect.left - originWidth / 2;
            cropRect.top = centerOffsetY * originRect.height() + originRect.top - originHeight / 2;
            cropRect.right = cropRect.left + originWidth;
            cropRect.bottom = cropRect.top + originHeight;

            // Continuing the example, 500 / 1000 gives a factor of 0.5. If zoomBy's size limits
            // reject the result, the rectangle stays moved but unscaled, and originRect is still
            // updated.
            float finalM = (float) (originRect.width() * 1.0 / this.originRect.width());
            zoomBy(finalM);
            this.originRect = new RectF(originRect);

            return;
        }

        // The shorter side of the image is set to this length, and the other side follows the
        // bitmap's aspect ratio.
        float originWidth = DensityUtil.dpToPx(aspect.size);

        float ratio = 1.0f * bitmap.getWidth() / bitmap.getHeight();

        float finalWidth;
        float finalHeight;
        // A 1000 x 2000 bitmap has a ratio of 0.5, so a length of 200 gives 200 x 400; a 2000 x
        // 1000 bitmap gives 400 x 200. A square bitmap takes the first branch.
        if (ratio <= 1) {
            finalWidth = originWidth;
            finalHeight = originWidth / ratio;
        } else {
            finalWidth = originWidth * ratio;
            finalHeight = originWidth;
        }

        // for crop align
        cropRect.left = originRect.left + originRect.width() * (aspect.centerXRatio) - finalWidth / 2;
        // The center ratios are fractions of the layout: centerXRatio 0.5 on a layout 1000 wide
        // centers the layer at x 500, so a 200-wide layer starts at 400. The vertical case works
        // the same way.
        cropRect.top = originRect.top + originRect.height() * (aspect.centerYRatio) - finalHeight / 2;
        cropRect.right = cropRect.left + finalWidth;
        cropRect.bottom = cropRect.top + finalHeight;

        // A percent of exactly 1 skips zoomBy, so no size limit is applied. Any other value is
        // used as a scale factor; if zoomBy's limits reject it, baseRect and the handles keep
        // their previous values.
        if (waterMarkPercent != 1) {
            zoomBy(waterMarkPercent);
        } else {
            baseRect.set(cropRect);
            updateHandles();
        }
    }

    /**
     * Shrinks imageWidth and imageHeight to fit the half-screen limits, keeping their ratio and
     * truncating to whole pixels; smaller images are left as they are. With a limit of 540, a 2000
     * x 1000 image becomes 540 x 270 and a 400 x 1000 image becomes 216 x 540.
     */
    private void clampImageSize() {
        if (imageWidth > maxWidth) {
            imageHeight = (int) (maxWidth * imageHeight * 1.0f / imageWidth);
            imageWidth = maxWidth;
        } else if (imageHeight > maxWidth) {
            imageWidth = (int) (maxHeight * imageWidth * 1.0f / imageHeight);
            imageHeight = maxHeight;
        }
    }

    /**
     * Centers a rectangle of the stored image size in region. For a region at left 0 and 600 wide
     * and an image 400 wide, xOffset is 100, giving left 100 and right 500. An image larger than
     * the region gives negative offsets and a rectangle that overhangs it.
     */
    private void fitInside(RectF region) {
        float xOffset = (region.width() - this.imageWidth) / 2;
        float yOffset = (region.height() - this.imageHeight) / 2;

        this.cropRect.left = region.left + xOffset;
        this.cropRect.top = region.top + yOffset;
        this.cropRect.right = region.right - xOffset;
        this.cropRect.bottom = region.bottom - yOffset;
        baseRect.set(cropRect);
        updateHandles();
    }

    /**
     * Builds cropRect of the stored image size around (x, y). imageWidth / 2 is integer division,
     * so an odd width of 401 puts left at x - 200 and the true center half a pixel right of x.
     */
    private void centerAt(float x, float y) {
        cropRect.left = x - imageWidth / 2;
        cropRect.top = y - imageHeight / 2;
        cropRect.right = cropRect.left + imageWidth;
        cropRect.bottom = cropRect.top + imageHeight;
        updateHandles();
        baseRect.set(cropRect);
    }

    /**
     * Replaces the bitmap that getBitmap returns and calls the Listener's onChanged if one is
     * registered. attach registers this object as primaryImage's listener.
     */
    @Override
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (listener != null) {
            listener.onChanged();
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Rebuilds each handle as a square of side 2 * operationButtonSize centered on its anchor: the
     * two corners and the midpoints of the four edges of cropRect. Any change to cropRect that
     * should move the touch areas has to be followed by this call.
     */
    private void updateHandles() {
        cornerBottomRight.left = cropRect.right - operationButtonSize;
        cornerBottomRight.top = cropRect.bottom - operationButtonSize;
        cornerBottomRight.right = cropRect.right + operationButtonSize;
        cornerBottomRight.bottom = cropRect.bottom + operationButtonSize;

        cornerTopLeft.left = cropRect.left - operationButtonSize;
        cornerTopLeft.top = cropRect.top - operationButtonSize;
        cornerTopLeft.right = cropRect.left + operationButtonSize;
        cornerTopLeft.bottom = cropRect.top + operationButtonSize;

        edgeLeft.left = cropRect.left - operationButtonSize;
        edgeLeft.top = (cropRect.top + cropRect.bottom) / 2 - operationButtonSize;
        edgeLeft.right = cropRect.left + operationButtonSize;
        edgeLeft.bottom = (cropRect.top + cropRect.bottom) / 2 + operationButtonSize;

        edgeRight.left = cropRect.right - operationButtonSize;
        edgeRight.top = (cropRect.top + cropRect.bottom) / 2 - operationButtonSize;
        edgeRight.right = cropRect.right + operationButtonSize;
        edgeRight.bottom = (cropRect.top + cropRect.bottom) / 2 + operationButtonSize;

        edgeTop.left = (cropRect.left + cropRect.right) / 2 - operationButtonSize;
        edgeTop.top = cropRect.top - operationButtonSize;
        edgeTop.right = (cropRect.left + cropRect.right) / 2 + operationButtonSize;
        edgeTop.bottom = cropRect.top + operationButtonSize;

        edgeBottom.left = (cropRect.left + cropRect.right) / 2 - operationButtonSize;
        edgeBottom.top = cropRect.bottom - operationButtonSize;
        edgeBottom.right = (cropRect.left + cropRect.right) / 2 + operationButtonSize;
        edgeBottom.bottom = cropRect.bottom + operationButtonSize;
    }

    /**
     * Swaps in the image at path. It recycles the current bitmap and both sources, opens new ones,
     * fits the new aspect ratio inside the current cropRect, and then restarts the primary source
     * through attach.
     */
    public void setImage(String path) {
        this.path = path;
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        if (primaryImage != null && !primaryImage.isRecycled()) {
            primaryImage.recycle();
        }

        if (secondaryImage != null && !secondaryImage.isRecycled()) {
            secondaryImage.recycle();
        }

        primaryImage = new FileImageSource(path);
        secondaryImage = new FileImageSource(path);
        bitmap = primaryImage.getBitmap();

        float ratio = 1.0f * bitmap.getWidth() / bitmap.getHeight();
        RectF pasteRegion = new RectF();
        // Fits the new ratio inside the current box. For a 400 x 400 box and an 800 x 400 image
        // (ratio 2), width / ratio is 200, so the region keeps the full width, is 200 tall and
        // starts 100 below the box's top. A taller image takes the else branch and is centered
        // horizontally instead.
        if (cropRect.width() / ratio <= cropRect.height()) {
            pasteRegion.left = cropRect.left;
            pasteRegion.top = cropRect.top + (cropRect.height() - cropRect.width() / ratio) / 2;
            pasteRegion.right = cropRect.right;
            pasteRegion.bottom = pasteRegion.top + cropRect.width() / ratio;
        } else {
            pasteRegion.left = cropRect.left + (cropRect.width() - cropRect.height() * ratio) / 2;
            pasteRegion.top = cropRect.top;
            pasteRegion.right = pasteRegion.left + cropRect.height() * ratio;
            pasteRegion.bottom = cropRect.bottom;
        }
        // Rotation, the scale factors, imageWidth and imageHeight are not changed by the new
        // image.
        cropRect.set(pasteRegion);
        baseRect.set(cropRect);
        updateHandles();

        attach();
    }

    /**
     * Re-applies crop settings to an existing layer. It stores align and resets both rotation
     * values to align.rotation, so rotateBy snaps from there. It then rebuilds cropRect inside
     * originRect with the same sizing and centering as resetRect's first call. It writes into the
     * stored originRect, so resetRect must have run first.
     */
    public void applyCrop(RectF originRect, float waterMarkPercent, CropInfo align) {
        this.aspect = align;
        rotation = align.rotation;
        totalRotation = rotation;

        this.originRect.set(originRect);
        float originWidth = DensityUtil.dpToPx(align.size);

        float ratio = 1.0f * bitmap.getWidth() / bitmap.getHeight();

        float finalWidth;
        float finalHeight;
        if (ratio <= 1) {
            finalWidth = originWidth;
            finalHeight = originWidth / ratio;
        } else {
            finalWidth = originWidth * ratio;
            finalHeight = originWidth;
        }

        // for crop align
        cropRect.left = originRect.left + originRect.width() * (align.centerXRatio) - finalWidth / 2;
        cropRect.top = originRect.top + originRect.height() * (align.centerYRatio) - finalHeight / 2;
        cropRect.right = cropRect.left + finalWidth;
        cropRect.bottom = cropRect.top + finalHeight;

        if (waterMarkPercent != 1) {
            zoomBy(waterMarkPercent);
        } else {
            baseRect.set(cropRect);
            updateHandles();
        }
    }

    /**
     * Returns primaryImage's duration, or 1 when there is no primary source.
     */
    public int getSampleSize() {
        return primaryImage != null ? primaryImage.getDuration() : 1;
    }

    /**
     * Frame count divided by duration / 1000: 30 frames over a duration of 1500 gives 30 / 1.5 =
     * 20. Without a primary source it returns 0. The division is done in double, so a duration of
     * 0 yields infinity or NaN rather than an exception.
     */
    public float getDataRate() {
        return primaryImage != null ? (float) (primaryImage.getFrameCount() / (primaryImage.getDuration() * 1.0 / 1000)) : 0;
    }

    /**
     * Reads from secondaryImage, not from the source attach starts, unless both fields share one
     * object.
     */
    public Bitmap getFrame(int index) {
        return secondaryImage.getFrame(index);
    }

    /**
     * Sets the primary source's loop count, registers this object as its listener and starts it;
     * without a primary source it does nothing.
     */
    public void attach() {
        if (primaryImage != null) {
            primaryImage.setLoopCount(0xFFFF);
            primaryImage.setListener(this);
            primaryImage.start();
        }
    }

    /**
     * Reverses attach by stopping the primary source and clearing its listener; neither source is
     * recycled here.
     */
    public void detach() {
        if (primaryImage != null) {
            primaryImage.stop();
            primaryImage.setListener(null);
        }
    }

    public String getPath() {
        return path;
    }

    /**
     * Change callback; in this class it is invoked only from setBitmap.
     */
    public interface Listener {
        void onChanged();
    }


    /**
     * Returns a copy, so callers cannot move the layer by editing the result; the handle getters
     * below also return copies.
     */
    @Override
    public RectF getCropRect() {
        return new RectF(cropRect);
    }

    @Override
    public RectF getBottomRightHandle() {
        return new RectF(cornerBottomRight);
    }

    /**
     * This layer has no rotation handle, so callers get null and must check for it.
     */
    @Override
    public RectF getRotationHandle() {
        return null;
    }

    @Override
    public RectF getTopLeftHandle() {
        return new RectF(cornerTopLeft);
    }

    @Override
    public RectF getLeftHandle() {
        return new RectF(edgeLeft);
    }

    @Override
    public RectF getRightHandle() {
        return new RectF(edgeRight);
    }

    @Override
    public RectF getTopHandle() {
        return new RectF(edgeTop);
    }

    @Override
    public RectF getBottomHandle() {
        return new RectF(edgeBottom);
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public float getRotation() {
        return rotation;
    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Rotates by the negated angle about the current center of cropRect, so a rotation of 30
     * yields a matrix that turns points by -30 degrees. The shared field is rebuilt and returned
     * on every call.
     */
    @Override
    public Matrix getRotateMatrix() {
        rotateMatrix.setRotate(-rotation, cropRect.centerX(), cropRect.centerY());
        return rotateMatrix;
    }

    // scales by the change of distance to the center and rotates by the change of angle
    @Override
    public void scaleAndRotate(float x1, float y1, float x2, float y2) {
        // Both touch points are measured from the layer's center, which is read once here, before
        // zoomBy and rotateBy change anything.
        float centerX = cropRect.centerX();
        float centerY = cropRect.centerY();
        float m1 = x1 - centerX;
        float n1 = y1 - centerY;
        float m2 = x2 - centerX;
        float n2 = y2 - centerY;
        // The scale is the new distance divided by the old: a point moving from 100 px to 150 px
        // away from the center gives 1.5.
        float ratio = (float) (Math.sqrt(m2 * m2 + n2 * n2) / Math.sqrt(m1 * m1 + n1 * n1));

        // Each angle is taken between the touch point and a reference point one unit right of the
        // center, that is, against the positive x axis.
        double tmp1 = GeometryUtils.getAngle(centerX, centerY, x1, y1, centerX + 1, centerY);
        double tmp2 = GeometryUtils.getAngle(centerX, centerY, x2, y2, centerX + 1, centerY);

        int quarter1 = GeometryUtils.getQuadrant(m1, n1);
        int quarter2 = GeometryUtils.getQuadrant(m2, n2);
        double finalR;

        // The quadrant sets the sign of each angle: points in quadrants 1 and 2 count negative and
        // all others positive. finalR thus ends as the second point's signed angle minus the
        // first's, the turn between the two touches.
        if (quarter2 == 1 || quarter2 == 2) {
            finalR = -tmp2;
        } else {
            finalR = tmp2;
        }

        if (quarter1 == 1 || quarter1 == 2) {
            finalR += tmp1;
        } else {
            finalR -= tmp1;
        }

        // Zoom and rotation are applied independently, so the rotation still applies when zoomBy
        // rejects the scale.
        zoomBy(ratio);
        rotateBy((float) finalR);
    }

    @Override
    public void resizeLeft(float offsetX) {
        float[] a1 = new float[]{cropRect.left, cropRect.top};
        float[] a2 = new float[]{cropRect.right, cropRect.top};
        float[] b1 = new float[]{cropRect.left, cropRect.bottom};
        float[] b2 = new float[]{cropRect.right, cropRect.bottom};

        float[] a1Mapped = new float[2];
        float[] a2Mapped = new float[2];
        float[] b1Mapped = new float[2];
        float[] b2Mapped = new float[2];

        Matrix matrix = new Matrix();
        // Corners a1 and a2 (top) and b1 and b2 (bottom) are rotated about the current center into
        // their on-screen positions.
        matrix.postRotate(getRotation(), cropRect.centerX(), cropRect.centerY());

        matrix.mapPoints(a1Mapped, a1);
        matrix.mapPoints(a2Mapped, a2);
        matrix.mapPoints(b1Mapped, b1);
        matrix.mapPoints(b2Mapped, b2);
        // The edge line uses negated y values, so its angle is measured with y pointing up, while
        // the moved points stay in screen coordinates.
        Line2D line = new Line2D(a1Mapped[0], -a1Mapped[1], a2Mapped[0], -a2Mapped[1]);
        float moveX;
        float moveY;
        // An axis-aligned top edge puts the whole offset on x; when the rotation makes that edge
        // vertical, the offset goes onto y instead.
        if (line.isHorizontal()) {
            moveX = offsetX;
            moveY = 0;
        } else if (line.isVertical()) {
            moveX = 0;
            moveY = offsetX;
        } else {
            // For any other tilt, the angle from getLineAngle picks one of four sectors. Each
            // sector splits offsetX into x and y parts using the cosine and sine of the angle
            // reduced below 90 degrees.
            double betweenDegree = GeometryUtils.getLineAngle(line,
                    GeometryUtils.getQuadrant(a1Mapped[0] - a2Mapped[0], a1Mapped[1] - a2Mapped[1]));
            if (betweenDegree < 90) {
                double tmpRadian = Math.toRadians(betweenDegree);
                if (offsetX < 0) {
                    moveX = (float) (-offsetX * Math.cos(tmpRadian));
                    moveY = (float) (Math.sin(tmpRadian) * offsetX);
                } else {
                    moveX = (float) (-offsetX * Math.cos(tmpRadian));
                    moveY = (float) (Math.sin(tmpRadian) * offsetX);
                }
            } else if (betweenDegree < 180) {
                double tmpRadian = Math.toRadians(180 - betweenDegree);
                if (offsetX < 0) {
                    moveX = (float) (offsetX * Math.cos(tmpRadian));
                    moveY = (float) (Math.sin(tmpRadian) * offsetX);
                } else {
                    moveX = (float) (offsetX * Math.cos(tmpRadian));
                    moveY = (float) (Math.sin(tmpRadian) * offsetX);
                }
            } else if (betweenDegree < 270) {
                double tmpRadian = Math.toRadians(270 - betweenDegree);
                if (offsetX < 0) {
                    moveX = (float) (offsetX * Math.sin(tmpRadian));
                    moveY = (float) (Math.cos(tmpRadian) * -offsetX);
                } else {
                    moveX = (float) (offsetX * Math.sin(tmpRadian));
                    moveY = (float) (Math.cos(tmpRadian) * -offsetX);
                }
            } else {
                double tmpRadian = Math.toRadians(360 - betweenDegree);
                if (offsetX < 0) {
                    moveX = (float) (-offsetX * Math.cos(tmpRadian));
                    moveY = (float) (Math.sin(tmpRadian) * -offsetX);
                } else {
                    moveX = (float) (-offsetX * Math.cos(tmpRadian));
                    moveY = (float) (Math.sin(tmpRadian) * -offsetX);
                }
            }
        }

        // a1 b1
        a1Mapped[0] += moveX;
        a1Mapped[1] += moveY;
        b1Mapped[0] += moveX;
        b1Mapped[1] += moveY;

        // Bounding box of the moved corners in screen space; its center becomes the pivot for
        // rotating back.
        RectF mappedRect = GeometryUtils.getBounds(a1Mapped, b1Mapped, a2Mapped, b2Mapped);
        matrix.reset();
        float centerX = mappedRect.centerX();
        float centerY = mappedRect.centerY();
        matrix.postRotate(-getRotation(), centerX, centerY);

        matrix.mapPoints(a1Mapped);
        matrix.mapPoints(b1Mapped);
        matrix.mapPoints(a2Mapped);
        matrix.mapPoints(b2Mapped);

        // Undoing the rotation about the new center gives an axis-aligned box, which is the
        // candidate cropRect.
        RectF tmp = GeometryUtils.getBounds(a1Mapped, b1Mapped, a2Mapped, b2Mapped);
        // A candidate narrower than scaleSmallestSize is dropped, and the layer keeps its previous
        // rectangle and handles.
        if (tmp.width() >= scaleSmallestSize) {
            cropRect = new RectF(tmp);
            cropRect.left = (float) Math.min(cropRect.left, cropRect.right);
            updateHandles();
        }
    }

    @Override
    public void resizeRight(float offsetX) {
        float[] a1 = new float[]{cropRect.left, cropRect.top};
        float[] a2 = new float[]{cropRect.right, cropRect.top};
        float[] b1 = new float[]{cropRect.left, cropRect.bottom};
        float[] b2 = new float[]{cropRect.right, cropRect.bottom};

        float[] a1Mapped = new float[2];
        float[] a2Mapped = new float[2];
        float[] b1Mapped = new float[2];
        float[] b2Mapped = new float[2];

        Matrix matrix = new Matrix();
        matrix.postRotate(getRotation(), cropRect.centerX(), cropRect.centerY());

        matrix.mapPoints(a1Mapped, a1);
        matrix.mapPoints(a2Mapped, a2);
        matrix.mapPoints(b1Mapped, b1);
        matrix.mapPoints(b2Mapped, b2);
        Line2D line = new Line2D(a1Mapped[0], -a1Mapped[1], a2Mapped[0], -a2Mapped[1]);
        float moveX;
        float moveY;
        if (line.isHorizontal()) {
            moveX = offsetX;
            moveY = 0;
        } else if (line.isVertical()) {
            moveX = 0;
            moveY = offsetX;
        } else {
            // The sector formulas here carry the opposite signs to resizeLeft's.
            double betweenDegree = GeometryUtils.getLineAngle(line,
                    GeometryUtils.getQuadrant(a2Mapped[0] - a1Mapped[0], a2Mapped[1] - a1Mapped[1]));
            if (betweenDegree < 90) {
                double tmpRadian = Math.toRadians(betweenDegree);
                if (offsetX < 0) {
                    moveX = (float) (offsetX * Math.cos(tmpRadian));
                    moveY = (float) (Math.sin(tmpRadian) * -offsetX);
                } else {
                    moveX = (float) (offsetX * Math.cos(tmpRadian));
                    moveY = (float) (Math.sin(tmpRadian) * -offsetX);
                }
            } else if (betweenDegree < 180) {
                double tmpRadian = Math.toRadians(180 - betweenDegree);
                if (offsetX < 0) {
                    moveX = (float) (-offsetX * Math.cos(tmpRadian));
                    moveY = (float) (Math.sin(tmpRadian) * -offsetX);
                } else {
                    moveX = (float) (-offsetX * Math.cos(tmpRadian));
                    moveY = (float) (Math.sin(tmpRadian) * -offsetX);
                }
            } else if (betweenDegree < 270) {
                double tmpRadian = Math.toRadians(270 - betweenDegree);
                if (offsetX < 0) {
                    moveX = (float) (-offsetX * Math.sin(tmpRadian));
                    moveY = (float) (Math.cos(tmpRadian) * offsetX);
                } else {
                    moveX = (float) (-offsetX * Math.sin(tmpRadian));
                    moveY = (float) (Math.cos(tmpRadian) * offsetX);
                }
            } else {
                double tmpRadian = Math.toRadians(360 - betweenDegree);
                if (offsetX < 0) {
                    moveX = (float) (offsetX * Math.cos(tmpRadian));
                    moveY = (float) (Math.sin(tmpRadian) * offsetX);
                } else {
                    moveX = (float) (offsetX * Math.cos(tmpRadian));
                    moveY = (float) (Math.sin(tmpRadian) * offsetX);
                }
            }
        }

        // a2 b2
        a2Mapped[0] += moveX;
        a2Mapped[1] += moveY;
        b2Mapped[0] += moveX;
        b2Mapped[1] += moveY;
        RectF mappedRect = GeometryUtils.getBounds(a1Mapped, b1Mapped, a2Mapped, b2Mapped);
        matrix.reset();
        float centerX = mappedRect.centerX();
        float centerY = mappedRect.centerY();
        matrix.postRotate(-getRotation(), centerX, centerY);

        matrix.mapPoints(a1Mapped);
        matrix.mapPoints(b1Mapped);
        matrix.mapPoints(a2Mapped);
        matrix.mapPoints(b2Mapped);
        RectF tmp = GeometryUtils.getBounds(a1Mapped, b1Mapped, a2Mapped, b2Mapped);

        // Same minimum-width rule as resizeLeft; only the right corners moved before the bounds
        // were taken.
        if (tmp.width() >= scaleSmallestSize) {
            cropRect = new RectF(tmp);
            cropRect.left = (float) Math.min(cropRect.left, cropRect.right);
            updateHandles();
        }
    }

    @Override
    public void resizeTop(float offsetX) {
        float[] a1 = new float[]{cropRect.left, cropRect.top};
        float[] a2 = new float[]{cropRect.right, cropRect.top};
        float[] b1 = new float[]{cropRect.left, cropRect.bottom};
        float[] b2 = new float[]{cropRect.right, cropRect.bottom};

        float[] a1Mapped = new float[2];
        float[] a2Mapped = new float[2];
        float[] b1Mapped = new float[2];
        float[] b2Mapped = new float[2];

        Matrix matrix = new Matrix();
        matrix.postRotate(getRotation(), cropRect.centerX(), cropRect.centerY());

        matrix.mapPoints(a1Mapped, a1);
        matrix.mapPoints(a2Mapped, a2);
        matrix.mapPoints(b1Mapped, b1);
        matrix.mapPoints(b2Mapped, b2);
        // The left-side line uses negated y, as in the other resize methods.
        Line2D line = new Line2D(a1Mapped[0], -a1Mapped[1], b1Mapped[0], -b1Mapped[1]);
        float moveX;
        float moveY;
        // At a rotation of 90 the left side lies horizontally on screen, so the offset goes onto
        // x.
        if (line.isHorizontal()) {
            moveX = offsetX;
            moveY = 0;
        } else if (line.isVertical()) {
            moveX = 0;
            moveY = offsetX;
        } else {
            double betweenDegree = GeometryUtils.getLineAngle(line,
                    GeometryUtils.getQuadrant(a1Mapped[0] - b1Mapped[0], a1Mapped[1] - b1Mapped[1]));
            if (betweenDegree < 90) {
                double tmpRadian = Math.toRadians(betweenDegree);
                if (offsetX < 0) {
                    moveX = (float) (-offsetX * Math.cos(tmpRadian));
                    moveY = (float) (Math.sin(tmpRadian) * offsetX);
                } else {
                    moveX = (float) (-offsetX * Math.cos(tmpRadian));
                    moveY = (float) (Math.sin(tmpRadian) * offsetX);
                }
            } else if (betweenDegree < 180) {
                double tmpRadian = Math.toRadians(180 - betweenDegree);
                if (offsetX < 0) {
                    moveX = (float) (offsetX * Math.cos(tmpRadian));
                    moveY = (float) (Math.sin(tmpRadian) * offsetX);
                } else {
                    moveX = (float) (offsetX * Math.cos(tmpRadian));
                    moveY = (float) (Math.sin(tmpRadian) * offsetX);
                }
            } else if (betweenDegree < 270) {
                double tmpRadian = Math.toRadians(270 - betweenDegree);
                if (offsetX < 0) {
                    moveX = (float) (offsetX * Math.sin(tmpRadian));
                    moveY = (float) (Math.cos(tmpRadian) * -offsetX);
                } else {
                    moveX = (float) (offsetX * Math.sin(tmpRadian));
                    moveY = (float) (Math.cos(tmpRadian) * -offsetX);
                }
            } else {
                double tmpRadian = Math.toRadians(360 - betweenDegree);
                if (offsetX < 0) {
                    moveX = (float) (-offsetX * Math.cos(tmpRadian));
                    moveY = (float) (Math.sin(tmpRadian) * -offsetX);
                } else {
                    moveX = (float) (-offsetX * Math.cos(tmpRadian));
                    moveY = (float) (Math.sin(tmpRadian) * -offsetX);
                }
            }
        }

        // a1 a2
        a1Mapped[0] += moveX;
        a1Mapped[1] += moveY;
        a2Mapped[0] += moveX;
        a2Mapped[1] += moveY;
        RectF mappedRect = GeometryUtils.getBounds(a1Mapped, b1Mapped, a2Mapped, b2Mapped);
        matrix.reset();
        float centerX = mappedRect.centerX();
        float centerY = mappedRect.centerY();
        matrix.postRotate(-getRotation(), centerX, centerY);

        matrix.mapPoints(a1Mapped);
        matrix.mapPoints(b1Mapped);
        matrix.mapPoints(a2Mapped);
        matrix.mapPoints(b2Mapped);
        RectF tmp = GeometryUtils.getBounds(a1Mapped, b1Mapped, a2Mapped, b2Mapped);
        if (tmp.width() >= scaleSmallestSize) {
            cropRect = new RectF(tmp);
            cropRect.left = (float) Math.min(cropRect.left, cropRect.right);
            updateHandles();
        }
    }

    @Override
    public void resizeBottom(float offsetX) {
        float[] a1 = new float[]{cropRect.left, cropRect.top};
        float[] a2 = new float[]{cropRect.right, cropRect.top};
        float[] b1 = new float[]{cropRect.left, cropRect.bottom};
        float[] b2 = new float[]{cropRect.right, cropRect.bottom};

        float[] a1Mapped = new float[2];
        float[] a2Mapped = new float[2];
        float[] b1Mapped = new float[2];
        float[] b2Mapped = new float[2];

        Matrix matrix = new Matrix();
        matrix.postRotate(getRotation(), cropRect.centerX(), cropRect.centerY());

        matrix.mapPoints(a1Mapped, a1);
        matrix.mapPoints(a2Mapped, a2);
        matrix.mapPoints(b1Mapped, b1);
        matrix.mapPoints(b2Mapped, b2);
        Line2D line = new Line2D(b1Mapped[0], -b1Mapped[1], a1Mapped[0], -a1Mapped[1]);
        float moveX;
        float moveY;
        if (line.isHorizontal()) {
            moveX = offsetX;
            moveY = 0;
        } else if (line.isVertical()) {
            moveX = 0;
            moveY = offsetX;
        } else {
            double betweenDegree = GeometryUtils.getLineAngle(line,
                    GeometryUtils.getQuadrant(b1Mapped[0] - a1Mapped[0], b1Mapped[1] - a1Mapped[1]));

            double tmpRadian;

            if (betweenDegree < 90) {
                tmpRadian = Math.toRadians(betweenDegree);
                if (offsetX < 0) {
                    moveX = (float) (offsetX * Math.cos(tmpRadian));
                    moveY = (float) (Math.sin(tmpRadian) * -offsetX);
                } else {
                    moveX = (float) (offsetX * Math.cos(tmpRadian));
                    moveY = (float) (Math.sin(tmpRadian) * -offsetX);
                }
            } else if (betweenDegree < 180) {
                tmpRadian = Math.toRadians(180 - betweenDegree);
                if (offsetX < 0) {
                    moveX = (float) (-offsetX * Math.cos(tmpRadian));
                    moveY = (float) (Math.sin(tmpRadian) * -offsetX);
                } else {
                    moveX = (float) (-offsetX * Math.cos(tmpRadian));
                    moveY = (float) (Math.sin(tmpRadian) * -offsetX);
                }
            } else if (betweenDegree < 270) {
                tmpRadian = Math.toRadians(270 - betweenDegree);
                if (offsetX < 0) {
                    moveX = (float) (-offsetX * Math.sin(tmpRadian));
                    moveY = (float) (Math.cos(tmpRadian) * offsetX);
                } else {
                    moveX = (float) (-offsetX * Math.sin(tmpRadian));
                    moveY = (float) (Math.cos(tmpRadian) * offsetX);
                }
            } else {
                tmpRadian = Math.toRadians(360 - betweenDegree);
                if (offsetX < 0) {
                    moveX = (float) (offsetX * Math.cos(tmpRadian));
                    moveY = (float) (Math.sin(tmpRadian) * offsetX);
                } else {
                    moveX = (float) (offsetX * Math.cos(tmpRadian));
                    moveY = (float) (Math.sin(tmpRadian) * offsetX);
                }
            }
        }

        // b1 b2
        b1Mapped[0] += moveX;
        b1Mapped[1] += moveY;
        b2Mapped[0] += moveX;
        b2Mapped[1] += moveY;

        RectF mappedRect = GeometryUtils.getBounds(a1Mapped, b1Mapped, a2Mapped, b2Mapped);
        matrix.reset();
        float centerX = mappedRect.centerX();
        float centerY = mappedRect.centerY();
        matrix.postRotate(-getRotation(), centerX, centerY);

        matrix.mapPoints(a1Mapped);
        matrix.mapPoints(b1Mapped);
        matrix.mapPoints(a2Mapped);
        matrix.mapPoints(b2Mapped);

        RectF tmp = GeometryUtils.getBounds(a1Mapped, b1Mapped, a2Mapped, b2Mapped);
        // Candidates narrower than scaleSmallestSize are ignored, as in the other resize methods.
        if (tmp.width() >= scaleSmallestSize) {

            cropRect = new RectF(tmp);
            cropRect.left = (float) Math.min(cropRect.left, cropRect.right);
            updateHandles();
        }
    }

    @Override
    public void translate(float xOffset, float yOffset) {
        cropRect.offset(xOffset, yOffset);
        cornerBottomRight.offset(xOffset, yOffset);
        cornerTopLeft.offset(xOffset, yOffset);
        edgeLeft.offset(xOffset, yOffset);
        edgeRight.offset(xOffset, yOffset);
        edgeTop.offset(xOffset, yOffset);
        edgeBottom.offset(xOffset, yOffset);
        baseRect.set(cropRect);
    }

    @Override
    public void setRectOffset(RectF rect, float xOffset, float yOffset) {
        cropRect.left = rect.left - xOffset;
        cropRect.right = rect.right - xOffset;
        cropRect.top = rect.top - yOffset;
        cropRect.bottom = rect.bottom - yOffset;
        updateHandles();
    }

    @Override
    public void scaleRect(RectF originRect, float scaleFactor) {
        Matrix matrix = new Matrix();
        matrix.setScale(scaleFactor, scaleFactor,
                cropRect.centerX(),
                cropRect.centerY());
        matrix.mapRect(cropRect, originRect);
        updateHandles();
    }

    @Override
    public int getType() {
        return 5;
    }

    @Override
    public RectF getBaseRect() {
        return baseRect;
    }

    @Override
    public void zoomBy(float scaleFactor) {
        Matrix matrix = new Matrix();
        matrix.setScale(scaleFactor, scaleFactor,
                cropRect.centerX(),
                cropRect.centerY());
        RectF tmp = new RectF();

        matrix.mapRect(tmp, cropRect);
        if (tmp.width() >= scaleSmallestSize &&
                (tmp.width() <= defaultSize)) {
            cropRect = tmp;
            updateHandles();
            baseRect.set(cropRect);
        }
    }

    @Override
    public void rotateBy(float angle) {
        totalRotation += angle;
        float modeValue = totalRotation % 90;

        // snap to the nearest multiple of 90 degrees when within 3 degrees of it
        if (Math.abs(modeValue) >= 0 && Math.abs(modeValue) < 3) {
            // A total of 92 leaves 2, so rotation becomes 90.
            rotation = totalRotation - modeValue;
        } else if (Math.abs(modeValue) > 87) {
            if (modeValue > 0) {
                // A total of 88 leaves 88, so rotation becomes 88 + 90 - 88 = 90.
                rotation = totalRotation + 90 - modeValue;
            } else {
                // A total of -178 leaves -88, so rotation becomes -178 - 90 + 88 = -180.
                rotation = totalRotation - 90 - modeValue;
            }
        } else {
            // A remainder from 3 to 87 degrees, such as 45, is used unsnapped.
            rotation = totalRotation;
        }
    }

    /**
     * Layout matrix remembered between applyTransform calls. It is null until the first call or
     * until setTransformMatrix, which copies the given matrix into it.
     */
    private Matrix transformMatrix;

    public void setTransformMatrix(Matrix transformMatrix) {
        if (this.transformMatrix == null) {
            this.transformMatrix = new Matrix();
        }
        this.transformMatrix.set(transformMatrix);
    }

    @Override
    public void applyTransform(RectF originBoundRect, RectF parentViewport, Matrix originHomeMatrix, Matrix transformMatrix, RectF origin) {
        // With no stored matrix, the previous layout matrix is rebuilt from originBoundRect and
        // parentViewport.
        if (this.transformMatrix == null) {
            RectF mappedRect = new RectF();
            RectF cropRect = new RectF(this.cropRect);
            cropRect.offset(-origin.left, -origin.top);

            parentViewport = new RectF(parentViewport);
            parentViewport.offset(-origin.left, -origin.top);

            // The home matrix scales originBoundRect to the viewport's width about its own center,
            // then moves that center onto the viewport's center; a 540-wide bound in a 1080-wide
            // viewport gives a scale of 2.
            float homeScale = parentViewport.width() / originBoundRect.width();
            Matrix homeMatrix = new Matrix();
            homeMatrix.postScale(homeScale, homeScale, originBoundRect.centerX(), originBoundRect.centerY());
            homeMatrix.postTranslate(parentViewport.centerX() - originBoundRect.centerX(), parentViewport.centerY() - originBoundRect.centerY());

            // Inverted in place, so the preConcat below maps points back out of the home layout
            // before originHomeMatrix applies.
            homeMatrix.invert(homeMatrix);

            Matrix matrix = new Matrix(originHomeMatrix);
            matrix.preConcat(homeMatrix);
            matrix.mapRect(mappedRect, cropRect);

            // Only the width ratio and the center shift survive, so any rotation or uneven scaling
            // in the matrices is reduced to a uniform scale plus a move.
            float scale = mappedRect.width() / cropRect.width();

            float offsetX = mappedRect.centerX() - cropRect.centerX();
            float offsetY = mappedRect.centerY() - cropRect.centerY();

            // Rebuilds the rectangle by scaling the origin-relative copy about its own center,
            // restoring the origin offset and then adding the center shift.
            transformMatrix.reset();
            transformMatrix.setScale(scale, scale, cropRect.centerX(), cropRect.centerY());
            transformMatrix.mapRect(mappedRect, cropRect);

            mappedRect.offset(origin.left, origin.top);

            mappedRect.offset(offsetX, offsetY);

            // The size test checks the width before the mapped rectangle replaces it. When the
            // test fails the rectangle is kept, but the matrix below is still stored.
            if (this.cropRect.width() >= scaleSmallestSize &&
                    (this.cropRect.width() <= defaultSize)) {
                this.cropRect = mappedRect;
                updateHandles();
            }

            this.transformMatrix = new Matrix();
            this.transformMatrix.set(originHomeMatrix);
        } else {
            RectF mappedRect = new RectF();
            RectF cropRect = new RectF(this.cropRect);
            cropRect.offset(-origin.left, -origin.top);

            // Inverts the stored matrix in place; the final set below overwrites it with
            // originHomeMatrix, so the inverse does not outlast this call.
            this.transformMatrix.invert(this.transformMatrix);
            Matrix matrix = new Matrix(originHomeMatrix);
            matrix.preConcat(this.transformMatrix);
            matrix.mapRect(mappedRect, cropRect);

            float scale = mappedRect.width() / cropRect.width();

            float offsetX = mappedRect.centerX() - cropRect.centerX();
            float offsetY = mappedRect.centerY() - cropRect.centerY();

            transformMatrix.reset();
            transformMatrix.setScale(scale, scale, cropRect.centerX(), cropRect.centerY());
            transformMatrix.mapRect(mappedRect, cropRect);

            mappedRect.offset(origin.left, origin.top);

            mappedRect.offset(offsetX, offsetY);

            if (this.cropRect.width() >= scaleSmallestSize &&
                    (this.cropRect.width() <= defaultSize)) {
                this.cropRect = mappedRect;
                updateHandles();
            }
            this.transformMatrix.set(originHomeMatrix);
        }
    }

    @Override
    public void setRotation(float rotation) {
        this.rotation = rotation;
        totalRotation = this.rotation;
    }

    @Override
    public void setScale(boolean horizontal, float scale) {
        if (horizontal) {
            horizontalScale = scale;
        } else {
            verticalScale = scale;
        }
    }

    @Override
    public float getHorizontalScale() {
        return horizontalScale;
    }

    @Override
    public float getVerticalScale() {
        return verticalScale;
    }

    @Override
    public void release() {
        if (primaryImage != null && !primaryImage.isRecycled()) {
            primaryImage.recycle();
        }
        if (secondaryImage != null && !secondaryImage.isRecycled()) {
            secondaryImage.recycle();
        }
        listener = null;
    }
}
