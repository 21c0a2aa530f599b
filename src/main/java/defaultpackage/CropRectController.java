/*
 * Keeps an axis-aligned crop box over an image-editing canvas, along with hit rectangles for its
 * handles and a rotation angle applied around the box centre. The box is first placed from a
 * CropInfo: a size in dp and centre ratios inside an original area. Gestures then change it:
 * two-finger scale and rotate, edge drags worked out in the rotated frame, plain translation, and
 * canvas-wide matrix transforms. Handle rectangles are recomputed or offset whenever the box is
 * accepted, and snapshotRect records the box after placement, zoom, translate or fit.
 * Size-changing steps that would leave the minSize/maxSize range are dropped, not clamped.
 */
package defaultpackage;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.melbera.camera.R;
import com.melbera.camera.db.FilterBean;

/**
 * Implements BaseSticker, so the crop box answers the same calls as a sticker; getRotationHandle,
 * getType and the selection pair are filled in for a crop box rather than a sticker.
 */
public class CropRectController implements BaseSticker {

    /**
     * 裁剪框最小尺寸
     */
    public static final int minSize = AppContext.getContext().getResources()
            .getDimensionPixelSize(R.dimen.scale_smallest_size);

    /**
     * 裁剪框最大尺寸
     */
    public static final float maxSize = ScreenUtils.screenWidth * 1.2f;

    /**
     * 裁剪框按钮大小
     */
    public static final int buttonSize = AppContext.getContext().getResources().
            getDimensionPixelSize(R.dimen.image_edit_operation_button_size);

    /**
     * 裁剪框的初始大小
     */
    private static final float defaultSize = DensityUtil.dip2px(AppContext.getContext(), 100);

    /**
     * 裁剪框之间的padding
     */
    private float padding = DensityUtil.dip2px(AppContext.getContext(), 4);

    /**
     * 保存裁剪框的右下角、左上角、左边、右边、上边、下边的按钮
     */
    private RectF cropRect, handleBottomRight, handleTopLeft, handleLeft, handleRight, handleTop, handleBottom;

    /**
     * 用于裁剪的bitmap
     */
    private Bitmap bitmap;

    /**
     * 是否长宽等比例缩放
     */
    private boolean aspectLocked;

    private int pointerId = -1;

    /**
     * 当前应用的滤镜
     */
    private FilterBean filter;

    /**
     * 当前旋转角度
     */
    private float rotation;

    /**
     * 未吸附的累计旋转角度
     */
    private float rawRotation;

    /**
     * 当前X缩放比例
     */
    private float scaleX = 1;

    /**
     * 当前Y缩放比例
     */
    private float scaleY = 1;

    /**
     * 原始贴片大小
     */
    private RectF originalRect;

    /**
     * 创建或更新贴片时的快照贴片大小
     */
    private RectF snapshotRect = new RectF();

    /**
     * 可以重复使用的Matrix
     */
    private Matrix transformMatrix;

    /**
     * 裁剪参数
     */
    private CropInfo cropInfo;

    /**
     * 上一次应用的变换矩阵
     */
    private Matrix cachedMatrix;

    /**
     * All handle rectangles are created empty before layoutCrop runs, because layoutCrop writes
     * into them. originalRect is still null at this point, so layoutCrop takes its first-placement
     * branch, which places nothing unless bitmap is non-null. cropInfo must be non-null.
     * rawRotation starts equal to the stored angle so rotateBy snaps from there.
     */
    public CropRectController(RectF originalRect, float scale, Bitmap bitmap, CropInfo cropInfo) {
        this.cropRect = new RectF();
        this.handleBottomRight = new RectF();
        this.handleTopLeft = new RectF();
        this.handleLeft = new RectF();
        this.handleTop = new RectF();
        this.handleRight = new RectF();
        this.handleBottom = new RectF();
        this.aspectLocked = false;
        this.scaleX = 1;
        this.scaleY = 1;
        this.bitmap = bitmap;
        this.cropInfo = cropInfo;
        this.rotation = cropInfo.rotation;
        this.rawRotation = this.rotation;
        this.transformMatrix = new Matrix();
        layoutCrop(originalRect, scale);
    }

    /**
     * Returns the CropInfo held now, set by the constructor or by the last update call, not a
     * copy.
     */
    public CropInfo getCropInfo() {
        return cropInfo;
    }

    /**
     * Has two modes. If originalRect is null, the box is placed from cropInfo inside
     * newOriginalRect, and nothing happens while bitmap is null; originalRect then stays null, so
     * the next call tries again. Otherwise the current box keeps its size and its centre's
     * relative position, is moved into the new area and is zoomed by the ratio of the two area
     * widths.
     */
    public void layoutCrop(RectF newOriginalRect, float scale) {
        // 第一次初始化裁剪框大小或位置
        if (originalRect == null) {
            if (bitmap != null) {
                originalRect = new RectF(newOriginalRect);

                float cropSize = DensityUtil.dpToPx(cropInfo.size);
                float aspect = bitmap.getWidth() * 1.0f / bitmap.getHeight();
                float cropWidth;
                float cropHeight;

                // The shorter side gets cropSize and the longer side follows the bitmap's aspect
                // ratio. Example: a 400x200 bitmap (aspect 2) with cropSize 300 gives 600x300; a
                // 200x400 bitmap (aspect 0.5) gives 300x600.
                if (aspect <= 1.0) {
                    cropWidth = cropSize;
                    cropHeight = cropSize / aspect;
                } else {
                    cropHeight = cropSize;
                    cropWidth = cropSize * aspect;
                }

                // The centre ratios pick a point inside the area and the box is centred on it.
                // Example: area (0,0,1000,800), centerXRatio 0.5 and width 600 give centre x 500,
                // so left is 200 and right is 800.
                cropRect.left = newOriginalRect.left + newOriginalRect.width() *cropInfo.centerXRatio - cropWidth / 2;
                cropRect.top = newOriginalRect.top + newOriginalRect.height() *cropInfo.centerYRatio - cropHeight / 2;
                cropRect.right = cropRect.left + cropWidth;
                cropRect.bottom = cropRect.top + cropHeight;

                // zoomBy itself updates the handles and snapshotRect when it accepts the scale, so
                // only the unscaled path sets them here.
                if (scale != 1) {
                    zoomBy(scale);
                } else {
                    snapshotRect.set(cropRect);
                    updateHandles();
                }
            }
        } else { // 按新的原始区域更新位置和大小
            // Records where the box centre sits as a fraction of the old area. Example: old area
            // (0,0,1000,1000) with box centre (250,500) gives cX 0.25 and cY 0.5; a new area
            // (100,0,600,500) puts the centre at (225,250).
            float w = cropRect.width();
            float h = cropRect.height();
            float cX = (cropRect.left + w / 2 - originalRect.left) / originalRect.width();
            float cY = (cropRect.top + h / 2 - originalRect.top) / originalRect.height();

            cropRect.left = newOriginalRect.left + newOriginalRect.width() * cX - w / 2;
            cropRect.top = newOriginalRect.top + newOriginalRect.height() * cY - h / 2;

            cropRect.right = cropRect.left + w;
            cropRect.bottom = cropRect.top + h;

            // Only the width ratio is used, so in the example above the box is halved (500/1000)
            // about its new centre whatever the new area's height is. zoomBy may still refuse this
            // if the result leaves the size range.
            zoomBy((float) (newOriginalRect.width() * 1.0 / originalRect.width()));

            // Replaced only now because the ratios and zoom factor above must read the old area.
            originalRect = new RectF(newOriginalRect);
        }
    }

    /**
     * 更新裁剪框中四个角和四个边的按钮区域
     */
    private void updateHandles() {
        // Each handle is a square of side 2*buttonSize centred on a corner or an edge midpoint.
        // Only the bottom-right and top-left corners get one. Example: box (100,100,300,200) and
        // buttonSize 20 give bottom-right (280,180,320,220) and left (80,130,120,170), centred on
        // (100,150).
        handleBottomRight.left = cropRect.right - buttonSize;
        handleBottomRight.top = cropRect.bottom - buttonSize;
        handleBottomRight.right = cropRect.right + buttonSize;
        handleBottomRight.bottom = cropRect.bottom + buttonSize;

        handleTopLeft.left = cropRect.left - buttonSize;
        handleTopLeft.top = cropRect.top - buttonSize;
        handleTopLeft.right = cropRect.left + buttonSize;
        handleTopLeft.bottom = cropRect.top + buttonSize;

        handleLeft.left = cropRect.left - buttonSize;
        handleLeft.top = (cropRect.top + cropRect.bottom) / 2 - buttonSize;
        handleLeft.right = cropRect.left + buttonSize;
        handleLeft.bottom = (cropRect.top + cropRect.bottom) / 2 + buttonSize;

        handleRight.left = cropRect.right - buttonSize;
        handleRight.top = (cropRect.top + cropRect.bottom) / 2 - buttonSize;
        handleRight.right = cropRect.right + buttonSize;
        handleRight.bottom = (cropRect.top + cropRect.bottom) / 2 + buttonSize;

        handleTop.left = (cropRect.left + cropRect.right) / 2 - buttonSize;
        handleTop.top = cropRect.top - buttonSize;
        handleTop.right = (cropRect.left + cropRect.right) / 2 + buttonSize;
        handleTop.bottom = cropRect.top + buttonSize;

        handleBottom.left = (cropRect.left + cropRect.right) / 2 - buttonSize;
        handleBottom.top = cropRect.bottom - buttonSize;
        handleBottom.right = (cropRect.left + cropRect.right) / 2 + buttonSize;
        handleBottom.bottom = cropRect.bottom + buttonSize;
    }

    /**
     * Re-places the box from info the same way the first layoutCrop placement does, but
     * unconditionally. It needs originalRect and bitmap to be non-null, so it must come after a
     * successful first layout. Rotation and the unsnapped angle are both reset to info.rotation.
     */
    public void update(RectF newOriginalRect, float scale, CropInfo info) {
        cropInfo = info;
        rotation = cropInfo.rotation;
        rawRotation = rotation;
        // Writes into the existing originalRect, so later layoutCrop calls measure relative
        // positions against this area.
        originalRect.set(newOriginalRect);

        float cropSize = DensityUtil.dpToPx(cropInfo.size);
        float aspect = bitmap.getWidth() * 1.0f / bitmap.getHeight();
        float cropWidth;
        float cropHeight;

        if (aspect <= 1.0) {
            cropWidth = cropSize;
            cropHeight = cropSize / aspect;
        } else {
            cropHeight = cropSize;
            cropWidth = cropSize * aspect;
        }

        cropRect.left = newOriginalRect.left + newOriginalRect.width() *cropInfo.centerXRatio - cropWidth / 2;
        cropRect.top = newOriginalRect.top + newOriginalRect.height() *cropInfo.centerYRatio - cropHeight / 2;
        cropRect.right = cropRect.left + cropWidth;
        cropRect.bottom = cropRect.top + cropHeight;

        if (scale != 1) {
            zoomBy(scale);
        } else {
            snapshotRect.set(cropRect);
            updateHandles();
        }
    }

    /**
     * The handle and box getters return new RectF copies, so callers can change them without
     * moving the box.
     */
    @Override
    public RectF getCropRect() {
        return new RectF(cropRect);
    }

    @Override
    public RectF getBottomRightHandle() {
        return new RectF(handleBottomRight);
    }

    /**
     * The crop box has no rotation handle; this always returns null, so callers must test for it.
     */
    @Override
    public RectF getRotationHandle() {
        return null;
    }

    @Override
    public RectF getTopLeftHandle() {
        return new RectF(handleTopLeft);
    }

    @Override
    public RectF getLeftHandle() {
        return new RectF(handleLeft);
    }

    @Override
    public RectF getRightHandle() {
        return new RectF(handleRight);
    }

    @Override
    public RectF getTopHandle() {
        return new RectF(handleTop);
    }

    @Override
    public RectF getBottomHandle() {
        return new RectF(handleBottom);
    }

    /**
     * The sticker selection flag is mapped onto aspectLocked here and in setSelected.
     */
    @Override
    public boolean isSelected() {
        return aspectLocked;
    }

    @Override
    public void setSelected(boolean aspectLocked) {
        this.aspectLocked = aspectLocked;
    }

    @Override
    public float getRotation() {
        return rotation;
    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public FilterBean getFilter() {
        return filter;
    }

    public void setFilter(FilterBean filter) {
        this.filter = filter;
    }

    /**
     * Rotates by the negative of the stored angle about the current box centre. The same Matrix
     * object is returned every time and overwritten by the next call, so a caller that keeps it
     * must copy it.
     */
    @Override
    public Matrix getRotateMatrix() {
        transformMatrix.setRotate(-rotation, cropRect.centerX(), cropRect.centerY());
        return transformMatrix;
    }

    /**
     * Both finger positions are measured from the box centre. The scale is the ratio of their
     * distances and the rotation is the change in their angle. Example: old point 100 px from the
     * centre and new point 200 px away give scale 2. zoomBy keeps the centre fixed, so rotating
     * afterwards still turns about the same point. zoomBy may refuse the scale while the rotation
     * is always applied.
     */
    @Override
    public void scaleAndRotate(float oldX, float oldY, float newX, float newY) {
        float centerX = cropRect.centerX();
        float centerY = cropRect.centerY();

        float oldXt = oldX - centerX;
        float oldYt = oldY - centerY;
        float newXt = newX - centerX;
        float newYt = newY - centerY;

        double distanceOld = Math.sqrt(oldXt * oldXt + oldYt * oldYt);
        double distanceNew = Math.sqrt(newXt * newXt + newYt * newYt);
        float scale = (float) (distanceNew / distanceOld); // 缩放系数

        // 以中心点为原点、x轴正方向为0度计算手指位置的夹角
        double rotateOld = GeometryUtils.getAngle(centerX, centerY, oldX, oldY, centerX + 1, centerY);
        double rotateNew = GeometryUtils.getAngle(centerX, centerY, newX, newY, centerX + 1, centerY);

        // For positions in quadrants 1 and 2, as getQuadrant reports them, the angle is negated.
        // Both angles then share one signed convention, and their difference carries the turning
        // direction.
        int directionOld = GeometryUtils.getQuadrant(oldXt, oldYt);
        int directionNew = GeometryUtils.getQuadrant(newXt, newYt);

        // 方向为1或2时角度取负值
        if (directionNew == 1 || directionNew == 2) {
            rotateNew = -rotateNew;
        }

        if (directionOld == 1 || directionOld == 2) {
            rotateOld = -rotateOld;
        }

        double rotateAdd = rotateNew - rotateOld; // 旋转系数

        zoomBy(scale);

        rotateBy((float) rotateAdd);
    }

    /**
     * Works in the rotated frame the user sees. The four corners are rotated by the current angle
     * about the box centre. The offset is split into dx/dy along the rotated top edge, and both
     * left-side corners move by that vector. The result is rotated back into an unrotated box. If
     * the resulting width is below minSize, the box and handles are left unchanged.
     */
    @Override
    public void resizeLeft(float offset) {
        float[] lt = {cropRect.left, cropRect.top};
        float[] rt = {cropRect.right, cropRect.top};
        float[] lb = {cropRect.left, cropRect.bottom};
        float[] rb = {cropRect.right, cropRect.bottom};
        float[] lt1 = new float[2];
        float[] rt1 = new float[2];
        float[] lb1 = new float[2];
        float[] rb1 = new float[2];

        Matrix rotationMatrix;
        rotationMatrix = new Matrix();
        rotationMatrix.postRotate(getRotation(), cropRect.centerX(), cropRect.centerY());

        rotationMatrix.mapPoints(lt1, lt);
        rotationMatrix.mapPoints(rt1, rt);
        rotationMatrix.mapPoints(lb1, lb);
        rotationMatrix.mapPoints(rb1, rb);

        // Screen y grows downward, so the y values are negated to give the edge line a y-up
        // orientation before its angle is taken.
        Line2D topLine = new Line2D(lt1[0], -lt1[1], rt1[0], -rt1[1]);

        double dx = 0, dy = 0;
        // With no rotation the top edge is horizontal and the offset moves straight along x.
        // Example: box (100,100,300,200) and offset 20 move both left corners to x 120, giving
        // (120,100,300,200), width 180. A positive offset moves the left edge right and narrows
        // the box.
        if (topLine.isHorizontal()) {
            dx = offset;
            dy = 0;
        } else if (topLine.isVertical()) {
            dy = offset;
            dx = 0;
        } else {
            // For any other angle, the direction of the top edge, from its right corner to its
            // left, falls in one of four 90-degree ranges. Each branch projects the offset onto
            // that direction with the sine and cosine of the angle inside its range.
            double topLine2Degree = GeometryUtils.getLineAngle(topLine, GeometryUtils.getQuadrant(lt1[0] - rt1[0], lt1[1] - rt1[1]));
            if (topLine2Degree < 90) { // 第一象限
                // 转为弧度
                double degree = Math.toRadians(topLine2Degree);
                if (offset < 0) { // 向左拉伸
                    dx = -offset * Math.cos(degree);
                    dy = Math.sin(degree) * offset;
                } else {
                    dx = -offset * Math.cos(degree);
                    dy = Math.sin(degree) * offset;
                }
            } else if (topLine2Degree < 180) { // 第二象限
                double degree = Math.toRadians(180 - topLine2Degree);
                if (offset < 0) { // 向左拉伸
                    dx = offset * Math.cos(degree);
                    dy = Math.sin(degree) * offset;
                } else { // 向右拉伸
                    dx = offset * Math.cos(degree);
                    dy = Math.sin(degree) * offset;
                }
            } else if (topLine2Degree < 270) { // 第三象限
                double degree = Math.toRadians(270 - topLine2Degree);
                if (offset < 0) { // 向左拉伸
                    dx = offset * Math.sin(degree);
                    dy = Math.cos(degree) * -offset;
                } else { // 向右拉伸
                    dx = offset * Math.sin(degree);
                    dy = Math.cos(degree) * -offset;
                }
            } else { // 第四象限
                double degree = Math.toRadians(360 - topLine2Degree);
                if (offset < 0) { // 向左拉伸
                    dx = -offset * Math.cos(degree);
                    dy = Math.sin(degree) * -offset;
                } else { // 向右拉伸
                    dx = -offset * Math.cos(degree);
                    dy = Math.sin(degree) * -offset;
                }
            }
        }

        // newL and newR are the moved top-left and bottom-left corners; the right-side corners rt1
        // and rb1 stay where they were.
        float[] newL = new float[2];
        float[] newR = new float[2];
        newL[0] = lt1[0] + (float) dx;
        newL[1] = lt1[1] + (float) dy;
        newR[0] = (float) dx + lb1[0];
        newR[1] = (float) dy + lb1[1];

        // The moved corners still form a rectangle, so the centre of their bounding box is the
        // rectangle's own centre. Rotating back by the negative angle about it makes them
        // axis-aligned, and the second getBounds reads the box off exactly. As a result the centre
        // shifts by half the edge movement.
        RectF resizeRect = GeometryUtils.getBounds(newL, newR, rt1, rb1);
        rotationMatrix.reset();
        rotationMatrix.postRotate(-getRotation(), resizeRect.centerX(), resizeRect.centerY());

        rotationMatrix.mapPoints(newL);
        rotationMatrix.mapPoints(newR);
        rotationMatrix.mapPoints(rt1);
        rotationMatrix.mapPoints(rb1);

        // 计算完后恢复回未旋转状态
        resizeRect = GeometryUtils.getBounds(newL, newR, rt1, rb1);
        if (resizeRect.width() >= minSize) {
            cropRect = new RectF(resizeRect);

            cropRect.left = Math.min(cropRect.left, cropRect.right);

            updateHandles();
        }
    }

    /**
     * Mirror of resizeLeft. The edge direction is taken from the top-left to the top-right corner,
     * and the two right-side corners are moved. With no rotation, box (100,100,300,200) and offset
     * 20 give (100,100,320,200), so a positive offset widens the box.
     */
    @Override
    public void resizeRight(float offset) {
        float[] lt = {cropRect.left, cropRect.top};
        float[] rt = {cropRect.right, cropRect.top};
        float[] lb = {cropRect.left, cropRect.bottom};
        float[] rb = {cropRect.right, cropRect.bottom};
        float[] lt1 = new float[2];
        float[] rt1 = new float[2];
        float[] lb1 = new float[2];
        float[] rb1 = new float[2];

        Matrix rotationMatrix;
        rotationMatrix = new Matrix();
        rotationMatrix.postRotate(getRotation(), cropRect.centerX(), cropRect.centerY());

        rotationMatrix.mapPoints(lt1, lt);
        rotationMatrix.mapPoints(rt1, rt);
        rotationMatrix.mapPoints(lb1, lb);
        rotationMatrix.mapPoints(rb1, rb);

        Line2D topLine = new Line2D(lt1[0], -lt1[1], rt1[0], -rt1[1]);

        double dx = 0, dy = 0;
        if (topLine.isHorizontal()) {
            dx = offset;
            dy = 0;
        } else if (topLine.isVertical()) {
            dy = offset;
            dx = 0;
        } else {
            double topLine2Degree = GeometryUtils.getLineAngle(topLine, GeometryUtils.getQuadrant(rt1[0] - lt1[0], rt1[1] - lt1[1]));
            if (topLine2Degree < 90) { // 第一象限
                // 转为弧度
                double degree = Math.toRadians(topLine2Degree);
                if (offset < 0) { // 向左拉伸
                    dx = offset * Math.cos(degree);
                    dy = Math.sin(degree) * -offset;
                } else {
                    dx = offset * Math.cos(degree);
                    dy = Math.sin(degree) * -offset;
                }
            } else if (topLine2Degree < 180) { // 第二象限
                double degree = Math.toRadians(180 - topLine2Degree);
                if (offset < 0) { // 向左拉伸
                    dx = -offset * Math.cos(degree);
                    dy = Math.sin(degree) * -offset;
                } else { // 向右拉伸
                    dx = -offset * Math.cos(degree);
                    dy = Math.sin(degree) * -offset;
                }
            } else if (topLine2Degree < 270) { // 第三象限
                double degree = Math.toRadians(270 - topLine2Degree);
                if (offset < 0) { // 向左拉伸
                    dx = -offset * Math.sin(degree);
                    dy = Math.cos(degree) * offset;
                } else { // 向右拉伸
                    dx = -offset * Math.sin(degree);
                    dy = Math.cos(degree) * offset;
                }
            } else { // 第四象限
                double degree = Math.toRadians(360 - topLine2Degree);
                if (offset < 0) { // 向左拉伸
                    dx = offset * Math.cos(degree);
                    dy = Math.sin(degree) * offset;
                } else { // 向右拉伸
                    dx = offset * Math.cos(degree);
                    dy = Math.sin(degree) * offset;
                }
            }
        }

        float[] newL = new float[2];
        float[] newR = new float[2];
        // newL and newR here are the moved top-right and bottom-right corners; the left-side
        // corners stay fixed.
        newL[0] = rt1[0] + (float) dx;
        newL[1] = rt1[1] + (float) dy;
        newR[0] = (float) dx + rb1[0];
        newR[1] = (float) dy + rb1[1];

        RectF resizeRect = GeometryUtils.getBounds(lt1, lb1, newL, newR);
        rotationMatrix.reset();
        rotationMatrix.postRotate(-getRotation(), resizeRect.centerX(), resizeRect.centerY());

        rotationMatrix.mapPoints(lt1);
        rotationMatrix.mapPoints(lb1);
        rotationMatrix.mapPoints(newL);
        rotationMatrix.mapPoints(newR);

        // 计算完后恢复回未旋转状态
        resizeRect = GeometryUtils.getBounds(lt1, lb1, newL, newR);
        if (resizeRect.width() >= minSize) {
            cropRect = new RectF(resizeRect);

            cropRect.left = Math.min(cropRect.left, cropRect.right);

            updateHandles();
        }
    }

    /**
     * Moves the top corners along the direction of the rotated left edge, then rotates back the
     * same way as resizeLeft. With no rotation the left edge is vertical, so dy equals offset.
     * Example: box (100,100,300,200) and offset 20 give (100,120,300,200).
     */
    @Override
    public void resizeTop(float offset) {
        float[] lt = {cropRect.left, cropRect.top};
        float[] rt = {cropRect.right, cropRect.top};
        float[] lb = {cropRect.left, cropRect.bottom};
        float[] rb = {cropRect.right, cropRect.bottom};
        float[] lt1 = new float[2];
        float[] rt1 = new float[2];
        float[] lb1 = new float[2];
        float[] rb1 = new float[2];

        Matrix rotationMatrix;
        rotationMatrix = new Matrix();
        rotationMatrix.postRotate(getRotation(), cropRect.centerX(), cropRect.centerY());

        rotationMatrix.mapPoints(lt1, lt);
        rotationMatrix.mapPoints(rt1, rt);
        rotationMatrix.mapPoints(lb1, lb);
        rotationMatrix.mapPoints(rb1, rb);

        Line2D leftLine = new Line2D(lt1[0], -lt1[1], lb1[0], -lb1[1]);

        double dx = 0, dy = 0;
        if (leftLine.isHorizontal()) {
            dx = offset;
            dy = 0;
        } else if (leftLine.isVertical()) {
            dy = offset;
            dx = 0;
        } else {
            double leftLine2Degree = GeometryUtils.getLineAngle(leftLine, GeometryUtils.getQuadrant(lt1[0] - lb1[0], lt1[1] - lb1[1]));
            if (leftLine2Degree < 90) { // 第一象限
                // 转为弧度
                double degree = Math.toRadians(leftLine2Degree);
                if (offset < 0) { // 向左拉伸
                    dx = -offset * Math.cos(degree);
                    dy = Math.sin(degree) * offset;
                } else {
                    dx = -offset * Math.cos(degree);
                    dy = Math.sin(degree) * offset;
                }
            } else if (leftLine2Degree < 180) { // 第二象限
                double degree = Math.toRadians(180 - leftLine2Degree);
                if (offset < 0) { // 向左拉伸
                    dx = offset * Math.cos(degree);
                    dy = Math.sin(degree) * offset;
                } else { // 向右拉伸
                    dx = offset * Math.cos(degree);
                    dy = Math.sin(degree) * offset;
                }
            } else if (leftLine2Degree < 270) { // 第三象限
                double degree = Math.toRadians(270 - leftLine2Degree);
                if (offset < 0) { // 向左拉伸
                    dx = offset * Math.sin(degree);
                    dy = Math.cos(degree) * -offset;
                } else { // 向右拉伸
                    dx = offset * Math.sin(degree);
                    dy = Math.cos(degree) * -offset;
                }
            } else { // 第四象限
                double degree = Math.toRadians(360 - leftLine2Degree);
                if (offset < 0) { // 向左拉伸
                    dx = -offset * Math.cos(degree);
                    dy = Math.sin(degree) * -offset;
                } else { // 向右拉伸
                    dx = -offset * Math.cos(degree);
                    dy = Math.sin(degree) * -offset;
                }
            }
        }

        // newT and newB are the moved top-left and top-right corners; the bottom corners lb1 and
        // rb1 stay fixed.
        float[] newT = new float[2];
        float[] newB = new float[2];
        newT[0] = lt1[0] + (float) dx;
        newT[1] = lt1[1] + (float) dy;
        newB[0] = (float) dx + rt1[0];
        newB[1] = (float) dy + rt1[1];

        RectF resizeRect = GeometryUtils.getBounds(newT, lb1, newB, rb1);
        rotationMatrix.reset();
        rotationMatrix.postRotate(-getRotation(), resizeRect.centerX(), resizeRect.centerY());

        rotationMatrix.mapPoints(newT);
        rotationMatrix.mapPoints(lb1);
        rotationMatrix.mapPoints(newB);
        rotationMatrix.mapPoints(rb1);

        // 计算完后恢复回未旋转状态
        resizeRect = GeometryUtils.getBounds(newT, lb1, newB, rb1);
        // Both the width and the height this resize changes are checked against minSize; a box
        // already shorter than minSize may still not get shorter.
        if (resizeRect.width() >= minSize && resizeRect.height() >= Math.min(minSize, cropRect.height())) {
            cropRect = new RectF(resizeRect);

            cropRect.left = Math.min(cropRect.left, cropRect.right);

            updateHandles();
        }
    }

    /**
     * Mirror of resizeTop. The edge direction runs from bottom-left to top-left, and the bottom
     * corners are moved. With no rotation, box (100,100,300,200) and offset 20 give
     * (100,100,300,220).
     */
    @Override
    public void resizeBottom(float offset) {
        float[] lt = {cropRect.left, cropRect.top};
        float[] rt = {cropRect.right, cropRect.top};
        float[] lb = {cropRect.left, cropRect.bottom};
        float[] rb = {cropRect.right, cropRect.bottom};
        float[] lt1 = new float[2];
        float[] rt1 = new float[2];
        float[] lb1 = new float[2];
        float[] rb1 = new float[2];

        Matrix rotationMatrix;
        rotationMatrix = new Matrix();
        rotationMatrix.postRotate(getRotation(), cropRect.centerX(), cropRect.centerY());

        rotationMatrix.mapPoints(lt1, lt);
        rotationMatrix.mapPoints(rt1, rt);
        rotationMatrix.mapPoints(lb1, lb);
        rotationMatrix.mapPoints(rb1, rb);

        Line2D leftLine = new Line2D(lb1[0], -lb1[1], lt1[0], -lt1[1]);

        double dx = 0, dy = 0;
        if (leftLine.isHorizontal()) {
            dx = offset;
            dy = 0;
        } else if (leftLine.isVertical()) {
            dy = offset;
            dx = 0;
        } else {
            double leftLine2Degree = GeometryUtils.getLineAngle(leftLine, GeometryUtils.getQuadrant(lb1[0] - lt1[0], lb1[1] - lt1[1]));
            if (leftLine2Degree < 90) { // 第一象限
                // 转为弧度
                double degree = Math.toRadians(leftLine2Degree);
                if (offset < 0) { // 向左拉伸
                    dx = offset * Math.cos(degree);
                    dy = Math.sin(degree) * -offset;
                } else {
                    dx = offset * Math.cos(degree);
                    dy = Math.sin(degree) * -offset;
                }
            } else if (leftLine2Degree < 180) { // 第二象限
                double degree = Math.toRadians(180 - leftLine2Degree);
                if (offset < 0) { // 向左拉伸
                    dx = -offset * Math.cos(degree);
                    dy = Math.sin(degree) * -offset;
                } else { // 向右拉伸
                    dx = -offset * Math.cos(degree);
                    dy = Math.sin(degree) * -offset;
                }
            } else if (leftLine2Degree < 270) { // 第三象限
                double degree = Math.toRadians(270 - leftLine2Degree);
                if (offset < 0) { // 向左拉伸
                    dx = -offset * Math.sin(degree);
                    dy = Math.cos(degree) * offset;
                } else { // 向右拉伸
                    dx = -offset * Math.sin(degree);
                    dy = Math.cos(degree) * offset;
                }
            } else { // 第四象限
                double degree = Math.toRadians(360 - leftLine2Degree);
                if (offset < 0) { // 向左拉伸
                    dx = offset * Math.cos(degree);
                    dy = Math.sin(degree) * offset;
                } else { // 向右拉伸
                    dx = offset * Math.cos(degree);
                    dy = Math.sin(degree) * offset;
                }
            }
        }

        // newB and newT here are the moved bottom-left and bottom-right corners; the top corners
        // lt1 and rt1 stay fixed.
        float[] newB = new float[2];
        float[] newT = new float[2];
        newB[0] = lb1[0] + (float) dx;
        newB[1] = lb1[1] + (float) dy;
        newT[0] = (float) dx + rb1[0];
        newT[1] = (float) dy + rb1[1];

        RectF resizeRect = GeometryUtils.getBounds(lt1, newB, rt1, newT);
        rotationMatrix.reset();
        rotationMatrix.postRotate(-getRotation(), resizeRect.centerX(), resizeRect.centerY());

        rotationMatrix.mapPoints(lt1);
        rotationMatrix.mapPoints(newB);
        rotationMatrix.mapPoints(rt1);
        rotationMatrix.mapPoints(newT);

        // 计算完后恢复回未旋转状态
        resizeRect = GeometryUtils.getBounds(lt1, newB, rt1, newT);
        // Same as in resizeTop: the width and the height this resize changes are checked.
        if (resizeRect.width() >= minSize && resizeRect.height() >= Math.min(minSize, cropRect.height())) {
            cropRect = new RectF(resizeRect);

            cropRect.left = Math.min(cropRect.left, cropRect.right);

            updateHandles();
        }
    }

    /**
     * A pure move keeps every handle's position relative to the box, so the handles are offset by
     * the same amount instead of being recomputed. snapshotRect follows the moved box.
     */
    @Override
    public void translate(float dx, float dy) {
        cropRect.offset(dx, dy);
        handleBottomRight.offset(dx, dy);
        handleTopLeft.offset(dx, dy);
        handleLeft.offset(dx, dy);
        handleRight.offset(dx, dy);
        handleTop.offset(dx, dy);
        handleBottom.offset(dx, dy);

        snapshotRect.set(cropRect);
    }

    /**
     * The box becomes dest shifted back by (dx, dy), with no size check and no snapshot update.
     * Example: dest (100,100,300,200), dx 10 and dy -5 give (90,105,290,205).
     */
    @Override
    public void setRectOffset(RectF dest, float dx, float dy) {
        cropRect.left = dest.left - dx;
        cropRect.right = dest.right - dx;
        cropRect.top = dest.top - dy;
        cropRect.bottom = dest.bottom - dy;
        updateHandles();
    }

    /**
     * The parameter shadows the field. The argument rectangle is scaled about the centre of the
     * current box, not its own centre, and the result replaces the box with no size limits.
     * Example: box centre (200,150), argument (100,100,300,200) and scale 2 give (0,50,400,250).
     */
    @Override
    public void scaleRect(RectF cropRect, float scale) {
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(scale, scale, this.cropRect.centerX(), this.cropRect.centerY());
        scaleMatrix.mapRect(this.cropRect, cropRect);
        updateHandles();
    }

    /**
     * Returns the fixed type code 6 for this kind of BaseSticker.
     */
    @Override
    public int getType() {
        return 6;
    }

    /**
     * Returns the snapshot object itself, unlike the copying getters above, so a caller that
     * changes it changes the stored snapshot.
     */
    @Override
    public RectF getBaseRect() {
        return snapshotRect;
    }

    /**
     * Scales about the box centre into a new rectangle and accepts it only if its width stays
     * within [minSize, maxSize]; the height is not checked. Example: on a 1080 px wide screen
     * maxSize is 1296, so a 1000 px box scaled by 1.5 (1500 px) is refused and stays at 1000.
     */
    @Override
    public void zoomBy(float scale) {
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(scale, scale, cropRect.centerX(), cropRect.centerY());
        RectF after = new RectF();
        scaleMatrix.mapRect(after, cropRect);
        if (after.width() >= minSize && after.width() <= maxSize) {
            cropRect = after;
            updateHandles();
            snapshotRect.set(cropRect);
        }
    }

    /**
     * rawRotation keeps the unsnapped sum of all steps, and rotation is that sum snapped to the
     * nearest multiple of 90 when within 3 degrees of it. Java's % keeps the dividend's sign.
     * Examples: raw 91.5 has carry 1.5 and gives 90; raw 88 gives 90; raw -88 has carry -88 and
     * gives -90; raw 45 stays 45. Because the raw sum keeps growing, the box leaves a snap once
     * the fingers move past 3 degrees.
     */
    @Override
    public void rotateBy(float angle) {
        rawRotation += angle;
        float carry = rawRotation % 90;

        if (Math.abs(carry) >= 0.0f && Math.abs(carry) < 3.0f) {
            rotation = rawRotation - carry;
        } else if (Math.abs(carry) > 90 - 3) {
            if (carry > 0) {
                rotation = rawRotation + 90 - carry;
            } else {
                rotation = rawRotation - 90 - carry;
            }
        } else {
            rotation = rawRotation;
        }
    }

    /**
     * Moves the box to follow a transform applied to the whole canvas, working in coordinates
     * relative to canvasRect's top-left. Only a uniform scale, taken from the width ratio, and the
     * shift of the centre are kept, so the box keeps its aspect ratio even if the matrix rotates
     * or scales x and y differently. notXYTotalMatrix is overwritten with that scale about the box
     * centre as an output.
     */
    @Override
    public void applyTransform(RectF oldStickerRect, RectF newStickerRect, Matrix totalMatrix, Matrix notXYTotalMatrix, RectF canvasRect) {
        // On the first call the part of totalMatrix that maps oldStickerRect onto newStickerRect
        // is undone: that mapping is built as a scale about the old centre plus a centre-to-centre
        // move, inverted, and pre-concatenated. On later calls only the change since the previous
        // total is applied.
        if (cachedMatrix == null) {
            RectF tempNewRect = new RectF();
            RectF origRectNormalized = new RectF(cropRect);
            origRectNormalized.offset(-canvasRect.left, -canvasRect.top);
            RectF stickerRectNormalized2 = new RectF(newStickerRect);
            stickerRectNormalized2.offset(-canvasRect.left, -canvasRect.top);
            Matrix scaleAtCenterToStickerMatrix;
            float scaleAtCenter = stickerRectNormalized2.width() / oldStickerRect.width(); // 求出缩放系数
            scaleAtCenterToStickerMatrix = new Matrix();
            scaleAtCenterToStickerMatrix.postScale(scaleAtCenter, scaleAtCenter, oldStickerRect.centerX(), oldStickerRect.centerY());
            scaleAtCenterToStickerMatrix.postTranslate(stickerRectNormalized2.centerX() - oldStickerRect.centerX(), stickerRectNormalized2.centerY() - oldStickerRect.centerY());
            scaleAtCenterToStickerMatrix.invert(scaleAtCenterToStickerMatrix);
            Matrix totalMatrixCenter = new Matrix(totalMatrix);
            totalMatrixCenter.preConcat(scaleAtCenterToStickerMatrix);
            totalMatrixCenter.mapRect(tempNewRect, origRectNormalized);
            // Example: if the mapped rectangle is twice as wide and its centre moved 30 px right,
            // the box is scaled by 2 about its own centre and then shifted 30 px right.
            float scale = tempNewRect.width() / origRectNormalized.width();
            float translateX = tempNewRect.centerX() - origRectNormalized.centerX();
            float translateY = tempNewRect.centerY() - origRectNormalized.centerY();
            notXYTotalMatrix.reset();
            notXYTotalMatrix.setScale(scale, scale, origRectNormalized.centerX(), origRectNormalized.centerY());
            notXYTotalMatrix.mapRect(tempNewRect, origRectNormalized);
            // The result is moved back into canvas coordinates before the centre shift is added.
            tempNewRect.offset(canvasRect.left, canvasRect.top);
            tempNewRect.offset(translateX, translateY);
            // The size check tests the new box, so a step that would move it past minSize or
            // maxSize is ignored.
            if (tempNewRect.width() >= minSize && tempNewRect.width() <= maxSize) {
                cropRect = tempNewRect;
                updateHandles();
            }
            // The total is stored even when the size check refused the step, so a refused step is
            // dropped, not retried on the next call.
            cachedMatrix = new Matrix();
            cachedMatrix.set(totalMatrix);
        } else {
            RectF tempNewRect = new RectF();
            RectF origRectNormalized = new RectF(cropRect);
            origRectNormalized.offset(-canvasRect.left, -canvasRect.top);
            // Inverted in place: totalMatrix times the inverse of the previous total is the change
            // since the last call. Example: totals of scale 1.5 then 3 about the same pivot give a
            // step of scale 2.
            cachedMatrix.invert(cachedMatrix);
            Matrix totalMatrixCenter = new Matrix(totalMatrix);
            totalMatrixCenter.preConcat(cachedMatrix);
            totalMatrixCenter.mapRect(tempNewRect, origRectNormalized);

            float scale = tempNewRect.width() / origRectNormalized.width();
            float translateX = tempNewRect.centerX() - origRectNormalized.centerX();
            float translateY = tempNewRect.centerY() - origRectNormalized.centerY();
            notXYTotalMatrix.reset();
            notXYTotalMatrix.setScale(scale, scale, origRectNormalized.centerX(), origRectNormalized.centerY());
            notXYTotalMatrix.mapRect(tempNewRect, origRectNormalized);
            tempNewRect.offset(canvasRect.left, canvasRect.top);

            tempNewRect.offset(translateX, translateY);
            if (tempNewRect.width() >= minSize && tempNewRect.width() <= maxSize) {
                cropRect = tempNewRect;
                updateHandles();
            }
            // cachedMatrix held the inverse only during this call; it goes back to holding the
            // plain total for the next one.
            cachedMatrix.set(totalMatrix);
        }
    }

    /**
     * Resets the unsnapped sum as well, so later rotateBy steps snap from this angle.
     */
    @Override
    public void setRotation(float rotation) {
        this.rotation = rotation;
        rawRotation = this.rotation;
    }

    /**
     * Only records the per-axis factor for getHorizontalScale and getVerticalScale; none of the
     * box calculations here read it.
     */
    @Override
    public void setScale(boolean axisX, float scale) {
        if (axisX) {
            scaleX = scale;
        } else {
            scaleY = scale;
        }
    }

    @Override
    public float getHorizontalScale() {
        return scaleX;
    }

    @Override
    public float getVerticalScale() {
        return scaleY;
    }

    /**
     * The bitmap is also handed out by getBitmap, so anything else holding it sees a recycled
     * bitmap after this.
     */
    @Override
    public void release() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Shrinks the box to the largest rectangle with the bitmap's aspect ratio (named scale here)
     * that fits inside it, centred. Example: a 300x300 box with a 400x200 bitmap (ratio 2) keeps
     * width 300 and becomes 150 high, starting 75 lower. With a 200x400 bitmap (ratio 0.5),
     * 300/0.5 = 600 exceeds 300, so the height stays 300 and the width becomes 150, inset 75 from
     * the left.
     */
    public void fitToBitmap() {
        float scale = bitmap.getWidth() * 1.0f / bitmap.getHeight();
        RectF bitmapRect = new RectF();
        if (cropRect.width() / scale <= cropRect.height()) { // 以裁剪框宽度为基准进行缩放
            bitmapRect.left = cropRect.left;
            bitmapRect.top = cropRect.top + (cropRect.height() - cropRect.width() / scale) / 2;
            bitmapRect.right = cropRect.right;
            bitmapRect.bottom = bitmapRect.top + cropRect.width() / scale;
        } else {
            bitmapRect.left = cropRect.left + (cropRect.width() - cropRect.height() * scale) / 2;
            bitmapRect.top = cropRect.top;
            bitmapRect.right = bitmapRect.left + cropRect.height() * scale;
            bitmapRect.bottom = cropRect.bottom;
        }

        cropRect.set(bitmapRect);
        snapshotRect.set(cropRect);
        updateHandles();
    }
}
