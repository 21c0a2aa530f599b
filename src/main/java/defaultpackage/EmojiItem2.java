/*
 * Keeps a picture sticker's two images and its colour settings in step with an edit session.
 * source is the unchanged picture that strokes restore from, painted is the mutable copy that
 * strokes erase or restore, and getBitmap hands out one or the other. Colour changes live in
 * colorParams; savedParams marks where the current colour step started, and keptParams holds the
 * last locked state. Each stroke is snapshotted into paintUndo before it draws. lock commits both
 * colours and painting, unlock rolls both back, and in between fit, flipVertical and rotate add or
 * take back single steps.
 */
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

import java.util.ArrayList;

/**
 * A picture sticker. It follows the picture under it, has its colours adjusted (hue, saturation,
 * brightness, transparency), and can be painted on with a finger: erasing parts of it, or drawing
 * them back from the original picture. The sticker settings panel edits it step by step: each
 * colour step and each stroke can be taken back, and the whole edit is kept or dropped at the end.
 * The canvases reach these through the names of their StickerControl calls (see each method).
 */
public class EmojiItem2 extends CropFrame {
    /** Half the side of a handle square. */
    public static final float handleRadius = DensityUtil.dpToPx(12.0F);

    /**
     * Compared against paintMode and paintStyle; any other value means restore mode and a hard
     * brush.
     */
    private static final int PAINT_MODE_ERASE = 1;
    private static final int PAINT_STYLE_SOFT = 1;

    /** Colour settings: hue turn in degrees, saturation and brightness factors, and transparency. */
    public static class ColorAdjustParams {
        /**
         * The defaults are the identity settings, and hasDefaultParams tests for exactly these
         * four values.
         */
        public float hue = 0;
        public float saturation = 1;
        public float scale = 1;
        public float alpha = 0;

        /**
         * Copies field by field, so the receiver stays its own object; fit builds its snapshot
         * with this, so later changes to savedParams don't reach the stored copy.
         */
        void set(ColorAdjustParams other) {
            hue = other.hue;
            saturation = other.saturation;
            scale = other.scale;
            alpha = other.alpha;
        }
    }

    private final EmojiBean bean;
    /**
     * The live settings the setters write to; getColorParams returns this same object, so callers
     * see later changes to it.
     */
    private final ColorAdjustParams colorParams = new ColorAdjustParams();
    /** The colours as the last edit ended, and as the last colour step ended. */
    private final ColorAdjustParams keptParams = new ColorAdjustParams();
    /**
     * The baseline the current colour step started from: fit pushes a copy of it onto adjustUndo
     * and then moves it up to colorParams.
     */
    private final ColorAdjustParams savedParams = new ColorAdjustParams();
    /**
     * Stack of step baselines, newest last; reset, lock and unlock empty it.
     */
    private final ArrayList<ColorAdjustParams> adjustUndo = new ArrayList<ColorAdjustParams>();
    /** The painting before each stroke of this edit, and as the last edit ended. */
    private final ArrayList<Bitmap> paintUndo = new ArrayList<Bitmap>();
    /**
     * Immutable snapshot made by lock; it is null until the first lock, and in that case unlock
     * falls back to source.
     */
    private Bitmap keptPaint;
    /**
     * Only read in this class: restore strokes sample it, and clears copy it back into painted.
     */
    private final Bitmap source;
    /**
     * Mutable ARGB_8888 copy of source that strokes change; it has the same size as source, so
     * picture pixel coordinates apply to both.
     */
    private final Bitmap painted;
    /**
     * Set up once in the constructor as a round stroke; shader, transfer mode, width and blur are
     * set again for each segment in dragTo.
     */
    private final Paint brush = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The picture's matrix that the sticker's current position was computed against.
     */
    private final Matrix imageMatrix = new Matrix();
    /**
     * A negative value marks a mirrored axis, and toPicture flips coordinates along it.
     */
    private float horizontalScale = 1;
    private float verticalScale = 1;
    private int brushSize = 50;
    /**
     * Matches brushSize 50 under setColor: 5 + 45 × 50 / 100 = 27.5 dp.
     */
    private float brushWidth = DensityUtil.dpToPx(27.5F);
    private int paintMode;
    private int paintStyle;
    /**
     * When true, getBitmap hands out source, which hides the painting while leaving it intact.
     */
    private boolean showSource;

    public EmojiItem2(float centerX, float centerY, EmojiBean bean) {
        super(centerX, centerY, bean, fittedSize(bean)[0], fittedSize(bean)[1]);
        this.bean = bean;
        source = EditState.getInstance().getEmojiBitmap(bean);
        // The copy is mutable so strokes and clears can draw into it without touching source.
        painted = source.copy(Bitmap.Config.ARGB_8888, true);
        brush.setStyle(Paint.Style.STROKE);
        brush.setStrokeCap(Paint.Cap.ROUND);
        brush.setStrokeJoin(Paint.Join.ROUND);
    }

    /** A sticker centred in the bounds. */
    public EmojiItem2(RectF bounds, EmojiBean bean) {
        this(bounds.centerX(), bounds.centerY(), bean);
    }

    /** A sticker filling the rect, turned by the angle. */
    public EmojiItem2(RectF rect, EmojiBean bean, float rotation) {
        this(rect.centerX(), rect.centerY(), bean);
        // The frame is moved onto the rect and the base rect is synced before the turn is added.
        setRectOffset(rect, 0, 0);
        getBaseRect().set(rect);
        rotateBy(rotation);
    }

    /** The picture's size, shrunk to at most half the screen's width on its longer side. */
    private static float[] fittedSize(EmojiBean bean) {
        Bitmap bitmap = EditState.getInstance().getEmojiBitmap(bean);
        float max = ScreenUtils.screenWidth / 2f;
        // With a 1080 px screen the limit is 540: a 1080 × 540 picture gets scale 0.5 and becomes
        // 540 × 270. A 200 × 100 picture keeps scale 1, because min caps the factor, so small
        // pictures are never enlarged.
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
        // change becomes the inverse of the old matrix; if the old matrix can't be inverted,
        // nothing moves and imageMatrix is kept.
        if (!imageMatrix.invert(change)) {
            return;
        }
        // Inverse of the old matrix followed by the new one: a point placed under the old matrix
        // is carried to where the new matrix puts the same picture point.
        change.postConcat(newImageMatrix);
        RectF rect = new RectF(getCropRect());
        // The mapping is done relative to origin, so the rect is moved there before mapping and
        // moved back afterwards.
        rect.offset(-origin.left, -origin.top);
        change.mapRect(rect);
        rect.offset(origin.left, origin.top);
        setRectOffset(rect, 0, 0);
        getBaseRect().set(getCropRect());
        // Stored so the next call measures only the change made after this one.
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

    /** Clears the painting: the picture as placed (the panel's clear; the canvases' toggleMirror). */
    public void toggleMirror() {
        // Erased first because drawBitmap with no paint blends over what is already there; without
        // this, partly transparent source pixels would pile onto the old painting instead of
        // replacing it.
        painted.eraseColor(Color.TRANSPARENT);
        new Canvas(painted).drawBitmap(source, 0, 0, null);
        // Earlier strokes can no longer be taken back; colour steps are not touched.
        paintUndo.clear();
    }

    /** Takes back the last colour step (the panel's undo; the canvases' flipSelectedVertical). */
    public void flipVertical() {
        if (!adjustUndo.isEmpty()) {
            // The popped baseline becomes both the live settings and the new baseline, so the next
            // fit starts from it.
            colorParams.set(adjustUndo.remove(adjustUndo.size() - 1));
            savedParams.set(colorParams);
        }
    }

    /** Takes back the last stroke (the panel's undo; the canvases' rotateSelected). */
    public void rotate() {
        if (!paintUndo.isEmpty()) {
            Bitmap before = paintUndo.remove(paintUndo.size() - 1);
            // Cleared before drawing, as in toggleMirror, so the snapshot replaces the painting
            // exactly.
            painted.eraseColor(Color.TRANSPARENT);
            new Canvas(painted).drawBitmap(before, 0, 0, null);
        }
    }

    /** Ends a colour step, which can then be taken back (the canvases' fitSelected). */
    public void fit() {
        ColorAdjustParams before = new ColorAdjustParams();
        // A separate copy is pushed because savedParams is overwritten on the next line. Example:
        // baseline hue 0 and live hue 90; fit pushes hue 0 and the baseline becomes 90, then
        // flipVertical brings the hue back to 0.
        before.set(savedParams);
        adjustUndo.add(before);
        savedParams.set(colorParams);
    }

    /** Puts the colours back to the picture's own (the panel's reset; the canvases' resetSelected). */
    public void reset() {
        colorParams.set(new ColorAdjustParams());
        savedParams.set(colorParams);
        // The reset itself can't be taken back.
        adjustUndo.clear();
    }

    public void setShowSource(boolean showSource) {
        this.showSource = showSource;
    }

    /** Keeps this edit's colours and painting (the panel's confirm; the canvases' lockAllStickers). */
    public void lock() {
        keptParams.set(colorParams);
        savedParams.set(colorParams);
        // An immutable copy, so later strokes on painted don't alter it.
        keptPaint = painted.copy(Bitmap.Config.ARGB_8888, false);
        adjustUndo.clear();
        paintUndo.clear();
    }

    /** Drops this edit: back to the colours and painting the last edit kept (the canvases' unlockAllStickers). */
    public void unlock() {
        colorParams.set(keptParams);
        savedParams.set(keptParams);
        painted.eraseColor(Color.TRANSPARENT);
        new Canvas(painted).drawBitmap(keptPaint != null ? keptPaint : source, 0, 0, null);
        adjustUndo.clear();
        paintUndo.clear();
    }

    public ColorAdjustParams getColorParams() {
        return colorParams;
    }

    public boolean hasDefaultParams() {
        // Uses exact float equality with the ColorAdjustParams defaults, so a slider left slightly
        // off counts as changed.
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
        this.brushSize = brushSize;
        // Linear from 5 dp at 0 to 50 dp at 100; for example, 20 gives 5 + 9 = 14 dp. dragTo later
        // turns this screen width into picture pixels.
        brushWidth = DensityUtil.dpToPx(5.0F + 45.0F * brushSize / 100.0F);
    }

    public int getPaintWidth() {
        return brushSize;
    }

    public int getPaintMode() {
        return paintMode;
    }

    public int getPaintStyle() {
        return paintStyle;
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
        // Measured in screen pixels, not picture pixels.
        return brushWidth / 2;
    }

    /** Starts a stroke; the painting before it is kept so the stroke can be taken back. */
    public void startDrag(float x, float y) {
        // The snapshot is taken before any pixel of the stroke is drawn, so rotate restores
        // exactly the state before it.
        paintUndo.add(painted.copy(Bitmap.Config.ARGB_8888, false));
        // A zero-length line with round caps still paints a dot, so a single touch marks the
        // picture.
        dragTo(x, y, x, y);
    }

    /** Paints a stroke between two points given from the frame's top left, in screen pixels. */
    public void dragTo(float x1, float y1, float x2, float y2) {
        float[] from = toPicture(x1, y1);
        float[] to = toPicture(x2, y2);
        // Picture pixels per screen pixel. A 400 px wide picture in a 200 px wide frame gives 2,
        // so a 50 px brush strokes 100 px.
        float scale = painted.getWidth() / getCropRect().width();
        brush.setStrokeWidth(brushWidth * scale);
        // A soft brush blurs its edge by a quarter of the stroke width; the filter is built again
        // each time because the width can change between segments.
        brush.setMaskFilter(paintStyle == PAINT_STYLE_SOFT ? new BlurMaskFilter(brushWidth * scale / 4, BlurMaskFilter.Blur.NORMAL) : null);
        if (paintMode == PAINT_MODE_ERASE) {
            brush.setShader(null);
            // CLEAR makes every pixel under the stroke fully transparent; the shader is dropped
            // first.
            brush.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            brush.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            // SRC with a shader of source copies source's own pixels under the stroke straight
            // back, replacing them rather than blending. The canvas has no transform, so the
            // shader and painted share picture coordinates.
            brush.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        new Canvas(painted).drawLine(from[0], from[1], to[0], to[1], brush);
    }

    public void finishDrag() {
        // Releases the shader that refers to source between strokes; the transfer mode and mask
        // filter stay until the next dragTo sets them again.
        brush.setShader(null);
    }

    /** A point from the frame's top left on screen, in the picture's pixels, undoing turn and flips. */
    private float[] toPicture(float x, float y) {
        RectF rect = getCropRect();
        // The rotate matrix is applied to absolute coordinates, so the frame's corner is added
        // here and taken off again below.
        float[] point = {x + rect.left, y + rect.top};
        getRotateMatrix().mapPoints(point);
        // Scales frame coordinates to picture pixels: with a 200 px wide frame and a 400 px wide
        // picture, x = 50 becomes 100.
        float px = (point[0] - rect.left) * painted.getWidth() / rect.width();
        float py = (point[1] - rect.top) * painted.getHeight() / rect.height();
        // A mirrored axis is flipped; in that example, a negative horizontal scale turns 100 into
        // 300.
        if (horizontalScale < 0) {
            px = painted.getWidth() - px;
        }
        if (verticalScale < 0) {
            py = painted.getHeight() - py;
        }
        return new float[]{px, py};
    }
}
