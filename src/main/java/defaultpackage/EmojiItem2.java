package defaultpackage;

import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;

import com.melbera.camera.model.EmojiBean;

/**
 * A picture sticker. It follows the picture under it, can be mirrored, flipped and turned, has
 * its colours adjusted (hue, saturation, brightness, transparency), and can be painted on with a
 * finger: erasing parts of it, or drawing them back from the original picture.
 */
public class EmojiItem2 extends CropFrame {
    /** Half the side of a handle square. */
    public static final float handleRadius = DensityUtil.dpToPx(12.0F);

    private static final int PAINT_MODE_ERASE = 1;
    private static final int PAINT_STYLE_SOFT = 1;

    /** Colour settings: hue turn in degrees, saturation and brightness factors, and transparency. */
    public static class ColorAdjustParams {
        public float hue = 0;
        public float saturation = 1;
        public float scale = 1;
        public float alpha = 0;
    }

    private final EmojiBean bean;
    private final ColorAdjustParams colorParams = new ColorAdjustParams();
    private final Bitmap source;
    private final Bitmap painted;
    private final Paint brush = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix imageMatrix = new Matrix();
    private float horizontalScale = 1;
    private float verticalScale = 1;
    private float brushWidth = DensityUtil.dpToPx(20.0F);
    private int paintMode;
    private int paintStyle;
    private boolean showSource;
    private boolean locked;

    public EmojiItem2(float centerX, float centerY, EmojiBean bean) {
        super(centerX, centerY, bean, fittedSize(bean)[0], fittedSize(bean)[1]);
        this.bean = bean;
        source = EditState.getInstance().getEmojiBitmap(bean);
        painted = source.copy(Bitmap.Config.ARGB_8888, true);
        brush.setStyle(Paint.Style.STROKE);
        brush.setStrokeCap(Paint.Cap.ROUND);
        brush.setStrokeJoin(Paint.Join.ROUND);
    }

    /** The picture's size, shrunk to at most half the screen's width on its longer side. */
    private static float[] fittedSize(EmojiBean bean) {
        Bitmap bitmap = EditState.getInstance().getEmojiBitmap(bean);
        float max = ScreenUtils.screenWidth / 2f;
        float scale = Math.min(1f, max / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        return new float[]{bitmap.getWidth() * scale, bitmap.getHeight() * scale};
    }

    public EmojiBean getBean() {
        return bean;
    }

    /** The picture's matrix when the sticker was placed; later changes of it move the sticker. */
    public void setMatrix(Matrix matrix) {
        imageMatrix.set(matrix);
    }

    @Override
    public void applyTransform(RectF bounds, RectF viewport, Matrix newImageMatrix, Matrix transformMatrix, RectF origin) {
        Matrix change = new Matrix();
        if (!imageMatrix.invert(change)) {
            return;
        }
        change.postConcat(newImageMatrix);
        RectF rect = new RectF(getCropRect());
        rect.offset(-origin.left, -origin.top);
        change.mapRect(rect);
        rect.offset(origin.left, origin.top);
        setRectOffset(rect, 0, 0);
        getBaseRect().set(getCropRect());
        imageMatrix.set(newImageMatrix);
    }

    @Override
    public Bitmap getBitmap() {
        return showSource ? source : painted;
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
    public void setScale(boolean horizontal, float scale) {
        if (horizontal) {
            horizontalScale = scale;
        } else {
            verticalScale = scale;
        }
    }

    public void toggleMirror() {
        horizontalScale = -horizontalScale;
    }

    public void flipVertical() {
        verticalScale = -verticalScale;
    }

    public void rotate() {
        rotateBy(90);
    }

    /** Gives the frame the picture's proportions again, keeping its width and centre. */
    public void fit() {
        RectF rect = getCropRect();
        float height = rect.width() * source.getHeight() / source.getWidth();
        scaleRect(new RectF(rect.left, rect.centerY() - height / 2, rect.right, rect.centerY() + height / 2), 1);
    }

    /** Takes back the colour settings and the painting. */
    public void reset() {
        colorParams.hue = 0;
        colorParams.saturation = 1;
        colorParams.scale = 1;
        colorParams.alpha = 0;
        painted.eraseColor(Color.TRANSPARENT);
        new Canvas(painted).drawBitmap(source, 0, 0, null);
    }

    public void setShowSource(boolean showSource) {
        this.showSource = showSource;
    }

    /** A locked sticker takes no painting. */
    public void lock() {
        locked = true;
    }

    public void unlock() {
        locked = false;
    }

    public ColorAdjustParams getColorParams() {
        return colorParams;
    }

    public boolean hasDefaultParams() {
        return colorParams.hue == 0 && colorParams.saturation == 1 && colorParams.scale == 1 && colorParams.alpha == 0;
    }

    /** Hue turn in degrees, 0 to 360. */
    public void setStickerRotation(float hue) {
        colorParams.hue = hue;
    }

    /** Transparency, 0 (opaque) to 1. */
    public void setAlpha(float alpha) {
        colorParams.alpha = alpha;
    }

    /** Brightness factor, 1 unchanged. */
    public void setWidth(float brightness) {
        colorParams.scale = brightness;
    }

    /** Saturation factor, 1 unchanged. */
    public void setHeight(float saturation) {
        colorParams.saturation = saturation;
    }

    /** Brush size, 0 to 100: 5 dp to 50 dp. */
    public void setColor(int brushSize) {
        brushWidth = DensityUtil.dpToPx(5.0F + 45.0F * brushSize / 100.0F);
    }

    /** 0 draws the original picture back, 1 erases. */
    public void setPaintMode(int mode) {
        paintMode = mode;
    }

    /** 0 hard brush, 1 soft brush. */
    public void setPaintStyle(int style) {
        paintStyle = style;
    }

    public float getCircleRadius() {
        return brushWidth / 2;
    }

    public void startDrag(float x, float y) {
        dragTo(x, y, x, y);
    }

    /** Paints a stroke between two points given from the frame's top left, in screen pixels. */
    public void dragTo(float x1, float y1, float x2, float y2) {
        if (locked) {
            return;
        }
        float[] from = toPicture(x1, y1);
        float[] to = toPicture(x2, y2);
        float scale = painted.getWidth() / getCropRect().width();
        brush.setStrokeWidth(brushWidth * scale);
        brush.setMaskFilter(paintStyle == PAINT_STYLE_SOFT ? new BlurMaskFilter(brushWidth * scale / 4, BlurMaskFilter.Blur.NORMAL) : null);
        if (paintMode == PAINT_MODE_ERASE) {
            brush.setShader(null);
            brush.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            brush.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            brush.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        new Canvas(painted).drawLine(from[0], from[1], to[0], to[1], brush);
    }

    public void finishDrag() {
        brush.setShader(null);
    }

    /** A point from the frame's top left on screen, in the picture's pixels, undoing turn and flips. */
    private float[] toPicture(float x, float y) {
        RectF rect = getCropRect();
        float[] point = {x + rect.left, y + rect.top};
        getRotateMatrix().mapPoints(point);
        float px = (point[0] - rect.left) * painted.getWidth() / rect.width();
        float py = (point[1] - rect.top) * painted.getHeight() / rect.height();
        if (horizontalScale < 0) {
            px = painted.getWidth() - px;
        }
        if (verticalScale < 0) {
            py = painted.getHeight() - py;
        }
        return new float[]{px, py};
    }
}
