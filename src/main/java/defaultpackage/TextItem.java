/*
 * Keeps one text sticker's content, look and placement. Setters for text, font, colours and size
 * call rerender, which empties the cached bitmap, draws it again through getBitmap and fits the
 * width of the bounds to the bitmap's aspect ratio at the same height and centre. Touch code
 * moves, scales and turns the bounds through moveBy, scaleBy, rotateBy and resizeBy, either
 * directly or through the BaseSticker methods that forward to them. applyMatrix records the
 * picture's matrix at placement, and updateBounds carries the bounds along each time that matrix
 * changes. getMatrix gives the inverse rotation, which maps touch points into the unrotated
 * bounds.
 */
package defaultpackage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.melbera.camera.R;

/**
 * A line of text on a picture: its text, typeface, text and background colours, and the style
 * and colour choices of the text bar, drawn into a bitmap that is shown in its bounds. The bounds
 * are in screen coordinates and unrotated; the rotation turns them about their centre. On a
 * sticker container it is the text sticker (type 2), which has no edge handles.
 */
public class TextItem implements BaseSticker {
    /**
     * Smallest height scaleBy accepts for the bounds: 12 dp, converted to pixels once when the
     * class loads.
     */
    private static final float MIN_HEIGHT = DensityUtil.dpToPx(12.0F);

    /**
     * getBounds, getCropRect and getBaseRect all hand out this same object, so a caller that
     * changes it moves the item.
     */
    private final RectF bounds = new RectF();
    /**
     * getMatrix reuses this object on every call, so a matrix a caller keeps changes with the next
     * call.
     */
    private final Matrix rotateMatrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Copy of the picture's matrix the bounds were last laid out against. It is null until
     * applyMatrix or updateBounds runs, and while it is null updateBounds does not move the
     * bounds.
     */
    private Matrix imageMatrix;
    private String text;
    private Typeface typeface = Typeface.DEFAULT;
    private String fontPkgName;
    /**
     * Text size in pixels. setTextSize divides the new size by this value to get the scale for the
     * bounds.
     */
    private float textSize = DensityUtil.dpToPx(24.0F);
    /**
     * Shadow offsets in pixels. When both are 0 there is no shadow layer, and the larger magnitude
     * widens the bitmap's padding.
     */
    private int shadowDx;
    private int shadowDy;
    private int textColor = Color.WHITE;
    /** The colour picked for the text: its text colour, or its background's in style 1. */
    private int color = Color.WHITE;
    private int backgroundColor = Color.TRANSPARENT;
    /**
     * Swatch index stored by setColor; -1 until one is set.
     */
    private int colorIndex = -1;
    /**
     * Written both by update and by setAlpha, and read back by getFontIndex.
     */
    private int styleIndex;
    /**
     * Degrees. rotateBy keeps the value strictly between -360 and 360, while setRotation stores
     * any value as given.
     */
    private float rotation;
    /**
     * False for a missing text or the default text; update always sets it to true.
     */
    private boolean valid;
    private boolean selected;
    /**
     * Cached drawing of the text; null means getBitmap must draw it again.
     */
    private Bitmap bitmap;

    /** A text centred on the point; the app's default text counts as no text until changed. */
    public TextItem(String text, float centerX, float centerY) {
        this.text = text;
        // Needs the application context to be set up, because the default string is read from
        // resources.
        valid = !TextUtils.isEmpty(text) && !text.equals(AppContext.getContext().getString(R.string.default_string));
        // The bounds are still empty here, so the bitmap's own size becomes the item's size. A 200
        // by 80 bitmap centred at (500, 300) gives bounds from (400, 260) to (600, 340).
        Bitmap rendered = getBitmap();
        bounds.set(centerX - rendered.getWidth() / 2f, centerY - rendered.getHeight() / 2f,
                centerX + rendered.getWidth() / 2f, centerY + rendered.getHeight() / 2f);
    }

    /** A text in the given colour, centred on the point. */
    public TextItem(String text, float centerX, float centerY, int textColor) {
        this(text, centerX, centerY);
        this.textColor = textColor;
        color = textColor;
        // The first constructor already drew the bitmap in the default white, so it is drawn
        // again; rerender keeps the height and centre just set.
        rerender();
    }

    /** A text centred in the rect. */
    public TextItem(String text, RectF rect) {
        this(text, rect.centerX(), rect.centerY());
    }

    public String getText() {
        return text;
    }

    /** Changes the text, keeping the height and centre of the bounds. */
    public void setText(String text) {
        this.text = text;
        // rerender keeps the height, so a longer text makes the bounds wider rather than the
        // glyphs smaller.
        rerender();
    }

    public boolean hasText() {
        return valid;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** Text may be drawn past the picture's edges only when unclipped; these items never are. */
    public boolean isUnclipped() {
        return false;
    }

    /** Sets the typeface and the package name of the font it comes from. */
    public void setTypeface(Typeface typeface, String fontName) {
        // A null typeface falls back to the default, so getBitmap and isBold never see null.
        this.typeface = typeface != null ? typeface : Typeface.DEFAULT;
        fontPkgName = fontName;
        rerender();
    }

    public String getFontPkgName() {
        return fontPkgName;
    }

    /**
     * The text editor's choice: colour, background style and text. Style 0 has no background,
     * 1 puts the text in white (black on white) on the colour, 2 and 3 put it on grey or black.
     */
    public void update(int color, int style, String text) {
        // For example, update(Color.RED, 1, text) gives white text on a red background, and
        // update(Color.WHITE, 1, text) gives black text on white. A style above 3 draws like style
        // 0.
        this.color = color;
        styleIndex = style;
        textColor = color;
        backgroundColor = Color.TRANSPARENT;
        if (style == 1) {
            backgroundColor = color;
            textColor = color == Color.WHITE ? Color.BLACK : Color.WHITE;
        } else if (style == 2) {
            backgroundColor = AppContext.getContext().getResources().getColor(R.color.text_bg_color_gray);
        } else if (style == 3) {
            backgroundColor = AppContext.getContext().getResources().getColor(R.color.text_bg_color_black);
        }
        // Set before setText, so the item counts as edited even when the text equals the default
        // string.
        valid = true;
        setText(text);
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        color = textColor;
        rerender();
    }

    /** Sets the text size in pixels; the bounds grow or shrink with it. */
    public void setTextSize(int size) {
        // Scales the bounds by the ratio of the sizes before textSize changes; going from 24 to 48
        // px doubles the height. If scaleBy refuses a scale that would fall under MIN_HEIGHT, as a
        // size of 0 would, the height stays and only the glyphs change.
        scaleBy(size / textSize);
        textSize = size;
        rerender();
    }

    /** Casts a shadow of the text, offset by the given pixels; 0, 0 for none. */
    public void setShadow(int dx, int dy) {
        shadowDx = dx;
        shadowDy = dy;
        rerender();
    }

    public boolean isBold() {
        return typeface.isBold();
    }

    /** The text bar's colours: text colour and background colour (transparent for none). */
    public void setShadowOffset(int textColor, int backgroundColor) {
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        color = textColor;
        rerender();
    }

    public int getColor() {
        return color;
    }

    /** Whether the text stands on a coloured background. */
    public boolean isShadow() {
        // Only the alpha matters: any background with an alpha above 0, however faint, counts.
        return Color.alpha(backgroundColor) != 0;
    }

    /** The text bar's colour swatch, given back by {@link #getStyleIndex()}. */
    public void setColor(int colorIndex) {
        this.colorIndex = colorIndex;
    }

    /** The text bar's style, given back by {@link #getFontIndex()}. */
    public void setAlpha(int styleIndex) {
        this.styleIndex = styleIndex;
    }

    public int getStyleIndex() {
        return colorIndex;
    }

    public int getFontIndex() {
        return styleIndex;
    }

    public RectF getBounds() {
        return bounds;
    }

    public float getRotation() {
        return rotation;
    }

    /** Maps screen points into the item's unrotated frame. */
    public Matrix getMatrix() {
        // Uses the negative angle about the centre of the bounds, so a point on the turned sticker
        // maps back into the unrotated bounds.
        rotateMatrix.setRotate(-rotation, bounds.centerX(), bounds.centerY());
        return rotateMatrix;
    }

    /** The resize and turn handle, on the bottom right corner. */
    public RectF getRotateRect() {
        return handleAt(bounds.right, bounds.bottom);
    }

    /** The delete handle, on the top left corner. */
    public RectF getCloseRect() {
        return handleAt(bounds.left, bounds.top);
    }

    private static RectF handleAt(float x, float y) {
        // A square twice handleSize wide, centred on the given point. A new RectF is made on each
        // call, so a caller may change it.
        return new RectF(x - ScaleConfig.handleSize, y - ScaleConfig.handleSize, x + ScaleConfig.handleSize, y + ScaleConfig.handleSize);
    }

    public void moveBy(float dx, float dy) {
        bounds.offset(dx, dy);
    }

    public void rotateBy(float degrees) {
        // Java's remainder keeps the sign: 350 plus 20 gives 10, and -10 minus 355 gives -5.
        rotation = (rotation + degrees) % 360;
    }

    /** Scales the bounds about their centre; never below a small height. */
    public void scaleBy(float scale) {
        // Rejects NaN and infinite scales, and any scale whose result would fall under MIN_HEIGHT,
        // which includes 0 and negative scales. In those cases the bounds stay unchanged.
        if (Float.isNaN(scale) || Float.isInfinite(scale) || bounds.height() * scale < MIN_HEIGHT) {
            return;
        }
        float cx = bounds.centerX();
        float cy = bounds.centerY();
        // Takes half the new width and height so the centre stays put: 100 by 40 scaled by 1.5
        // becomes 150 by 60 around the same centre.
        float w = bounds.width() * scale / 2;
        float h = bounds.height() * scale / 2;
        bounds.set(cx - w, cy - h, cx + w, cy + h);
    }

    /** A drag of the corner handle: scales by the change of distance to the centre, turns by the change of angle. */
    public void resizeBy(float fromX, float fromY, float toX, float toY) {
        float cx = bounds.centerX();
        float cy = bounds.centerY();
        // Distances from the centre before and after the drag. Their ratio is the scale, so a drag
        // from 50 to 100 px away doubles the size.
        double before = Math.hypot(fromX - cx, fromY - cy);
        double after = Math.hypot(toX - cx, toY - cy);
        // A drag that starts exactly at the centre has no distance to compare, so the size is left
        // alone instead of dividing by zero.
        if (before > 0) {
            scaleBy((float) (after / before));
        }
        // The change in the touch's angle around the centre. Going from straight right to straight
        // down adds 90 degrees, because screen y grows downward.
        rotateBy((float) Math.toDegrees(Math.atan2(toY - cy, toX - cx) - Math.atan2(fromY - cy, fromX - cx)));
    }

    /** The picture's matrix when the item was placed; later changes of it move the item. */
    public void applyMatrix(Matrix matrix) {
        // Copied, so later changes to the caller's matrix do not reach the stored one.
        imageMatrix = new Matrix(matrix);
    }

    /** Follows the picture when it is zoomed or moved: the item keeps its place on the picture. */
    public void updateBounds(RectF drawableRect, RectF imageRect, Matrix newImageMatrix, Matrix temp, RectF viewRect) {
        // temp becomes the old matrix inverted, followed by the new one, so it moves a point from
        // where the picture used to show it to where the picture shows it now. temp is scratch
        // space and is overwritten. If the old matrix is missing or cannot be inverted, the bounds
        // stay where they are.
        if (imageMatrix != null && imageMatrix.invert(temp)) {
            temp.postConcat(newImageMatrix);
            RectF rect = new RectF(bounds);
            // The mapping is done relative to the top left corner of viewRect: the bounds are
            // shifted by its origin before mapping and shifted back afterwards.
            rect.offset(-viewRect.left, -viewRect.top);
            // mapRect gives the axis-aligned box of the mapped corners. Under a zoom and pan, the
            // bounds scale and move with the picture, so the text grows when the picture is zoomed
            // in.
            temp.mapRect(rect);
            rect.offset(viewRect.left, viewRect.top);
            bounds.set(rect);
        }
        // Recorded even when nothing moved, so the next change is measured from this matrix.
        imageMatrix = new Matrix(newImageMatrix);
    }

    /** The text drawn on its background, at the item's base size. */
    public Bitmap getBitmap() {
        // Drawing happens only when the cache is empty, which is the case at construction and
        // after rerender or release.
        if (bitmap == null) {
            paint.setTypeface(typeface);
            paint.setTextSize(textSize);
            paint.setColor(textColor);
            if (shadowDx != 0 || shadowDy != 0) {
                // A half-transparent black shadow with blur radius 1 at the chosen offset.
                paint.setShadowLayer(1, shadowDx, shadowDy, Color.argb(128, 0, 0, 0));
            } else {
                paint.clearShadowLayer();
            }
            Paint.FontMetrics metrics = paint.getFontMetrics();
            // Padding on every side is a quarter of the text size plus the larger shadow offset,
            // so the shadow stays inside the bitmap; 48 px text with shadow (2, 3) gives 15 px.
            float pad = textSize / 4 + Math.max(Math.abs(shadowDx), Math.abs(shadowDy));
            // For example, text measuring 120 px with 15 px of padding gives a bitmap 150 px wide.
            int width = (int) Math.ceil(paint.measureText(text) + 2 * pad);
            // metrics.top is negative because it lies above the baseline, so bottom minus top is
            // the full line height.
            int height = (int) Math.ceil(metrics.bottom - metrics.top + 2 * pad);
            // Never below 1 by 1, because a bitmap cannot be created with a zero size.
            bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The background fills the whole bitmap, padding included, so styles 1 to 3 show as a
            // solid bar around the text.
            canvas.drawColor(backgroundColor);
            // A baseline at pad minus top puts the top of the line at pad, leaving the same margin
            // above the text as at its left.
            canvas.drawText(text, pad, pad - metrics.top, paint);
        }
        return bitmap;
    }

    @Override
    public RectF getCropRect() {
        return bounds;
    }

    @Override
    public RectF getBottomRightHandle() {
        return getRotateRect();
    }

    @Override
    public RectF getRotationHandle() {
        // The interface's rotation handle sits on the bottom left corner, while getRotateRect, on
        // the bottom right, serves as the bottom right handle.
        return handleAt(bounds.left, bounds.bottom);
    }

    @Override
    public RectF getTopLeftHandle() {
        return getCloseRect();
    }

    /** Text has no edge handles: an empty rect, which no touch hits. */
    @Override
    public RectF getLeftHandle() {
        return new RectF();
    }

    @Override
    public RectF getRightHandle() {
        return new RectF();
    }

    @Override
    public RectF getTopHandle() {
        return new RectF();
    }

    @Override
    public RectF getBottomHandle() {
        return new RectF();
    }

    @Override
    public Matrix getRotateMatrix() {
        return getMatrix();
    }

    @Override
    public void scaleAndRotate(float x1, float y1, float x2, float y2) {
        resizeBy(x1, y1, x2, y2);
    }

    /** Text keeps its proportions, so the edges are not dragged one by one. */
    @Override
    public void resizeLeft(float offset) {
    }

    @Override
    public void resizeRight(float offset) {
    }

    @Override
    public void resizeTop(float offset) {
    }

    @Override
    public void resizeBottom(float offset) {
    }

    @Override
    public void translate(float dx, float dy) {
        moveBy(dx, dy);
    }

    @Override
    public void setRectOffset(RectF rect, float dx, float dy) {
        // The offset is subtracted: the bounds become rect moved by -dx and -dy, so a rect with
        // left 100 and dx 10 gives left 90.
        bounds.set(rect.left - dx, rect.top - dy, rect.right - dx, rect.bottom - dy);
    }

    @Override
    public void scaleRect(RectF rect, float scale) {
        Matrix matrix = new Matrix();
        // Scales about the centre of the current bounds, not the centre of rect, and writes the
        // mapped rect into the bounds. When rect equals the bounds, a width of 100 scaled by 2
        // becomes 200 around the same centre.
        matrix.setScale(scale, scale, bounds.centerX(), bounds.centerY());
        matrix.mapRect(bounds, rect);
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public RectF getBaseRect() {
        return bounds;
    }

    @Override
    public void zoomBy(float scale) {
        scaleBy(scale);
    }

    @Override
    public void applyTransform(RectF drawableRect, RectF imageRect, Matrix newImageMatrix, Matrix temp, RectF viewRect) {
        updateBounds(drawableRect, imageRect, newImageMatrix, temp, viewRect);
    }

    @Override
    public void setRotation(float rotation) {
        // Stored without the remainder that rotateBy applies.
        this.rotation = rotation;
    }

    /** Text is never mirrored. */
    @Override
    public void setScale(boolean horizontal, float scale) {
    }

    @Override
    public float getHorizontalScale() {
        // Always 1, because setScale ignores its input.
        return 1;
    }

    @Override
    public float getVerticalScale() {
        return 1;
    }

    @Override
    public void release() {
        // Only the reference is dropped; getBitmap draws the text again on its next call.
        bitmap = null;
    }

    private void rerender() {
        // Keeps the height and centre and fits only the width to the new bitmap's aspect ratio: a
        // height of 60 and a 200 by 50 bitmap give a width of 240.
        float height = bounds.height();
        float cx = bounds.centerX();
        float cy = bounds.centerY();
        bitmap = null;
        Bitmap rendered = getBitmap();
        // Empty bounds have no height to keep, so they are left unchanged.
        if (height > 0) {
            float w = height * rendered.getWidth() / rendered.getHeight() / 2;
            bounds.set(cx - w, cy - height / 2, cx + w, cy + height / 2);
        }
    }
}
