/*
 * Shows a photo whose zoom, pan and rotation are handled by a PhotoViewAttacher, and overlays
 * movable text stickers (TextItem) that are drawn as bitmaps on top of it. Touches go to one of
 * four places: the selected sticker's corner handles (resize at bottom-right, delete at top-left),
 * the sticker body, a two-finger rotate/scale gesture, or the attacher. After layout,
 * setDisplayRect works out the fitted image rect and adds a default sticker. From then on, the
 * attacher's matrix callback keeps contentRect and every sticker's bounds in window coordinates.
 * Redraws are merged through a main-looper handler, and getDstBitmap renders the valid stickers
 * onto a copy of the bitmap for export.
 */
package com.melbera.camera.ui.image.compose;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.melbera.camera.R;

import defaultpackage.Analytics;
import defaultpackage.AppContext;
import defaultpackage.CanvasListener;
import defaultpackage.DensityUtil;
import defaultpackage.IPhotoView;
import defaultpackage.OnEditTextClickListener;
import defaultpackage.PhotoViewAttacher;
import defaultpackage.ScaleConfig;
import defaultpackage.TextItem;
import defaultpackage.TouchConfig;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Most IPhotoView methods just forward to the attacher; this class itself tracks only the sticker
 * list, the selection and the touch state.
 */
public class CanvasEditTextView extends AppCompatImageView implements IPhotoView {

    /**
     * Assigned only after the superclass constructor returns, so overrides that the superclass
     * constructor can reach (setImage*, setScaleType) check it for null.
     */
    private final PhotoViewAttacher photoViewAttacher;
    /**
     * True once setDisplayRect has run for the current bitmap. Setting a different bitmap object
     * clears it, so the next onLayout recomputes the rects and adds another default sticker. Until
     * it is true, touches get plain ImageView handling.
     */
    private boolean rectReady = false;
    /**
     * Index into textBeans of the sticker that is drawn last with its frame and handles. Selecting
     * moves the item to the end of the list, so a valid selection is normally size - 1.
     */
    private int selectedIndex = -1;   // -1 if not set

    /**
     * Where the bitmap sits when fitted and centred inside viewRect, in window coordinates; new
     * stickers from addTextBean are placed relative to it.
     */
    private RectF imageRect;
    private RectF drawableRect;
    /**
     * This view's rectangle in window coordinates; subtracting its left/top turns window-space
     * sticker bounds into canvas coordinates.
     */
    private RectF viewRect;
    /**
     * The attacher's display rect; once rectReady is set it is shifted into window coordinates. It
     * serves as the drawing clip and as the area where a tap adds a sticker.
     */
    private RectF contentRect;

    private TextItem selectedBean;
    /**
     * Raw screen coordinates of the last applied touch point. They are moved forward after each
     * move step, so moveBy and resizeBy get deltas per step rather than totals.
     */
    private float downX;
    private float downY;
    private RectF tempRect;
    /**
     * Set on each down and cleared when the down is handed to the attacher. A second-finger down
     * goes to the attacher only in that case, so the attacher never sees a pointer-down without
     * its first down.
     */
    private boolean pendingDrag = true;
    private Drawable rotateDrawable;
    private Drawable closeDrawable;
    private Paint linePaint;
    private Paint bitmapPaint;
    private Paint borderPaint;
    private Matrix tempMatrix;
    /**
     * Armed when a down lands inside contentRect but on no sticker. If a move passes the threshold
     * before the up, it is cleared; otherwise the up adds a new sticker at the down point.
     */
    private boolean pressedOnText = false;
    private CanvasListener listener;
    private String defaultText;
    /**
     * Once true, later moves skip the threshold test. It is reset on each down and set again on
     * up.
     */
    private boolean moved = false;
    private Paint textPaint;
    private LinkedList<TextItem> textBeans;
    /**
     * Holds one of the mode constants below; it decides which code handles moves and what happens
     * on up.
     */
    private int touchMode;  // indicates touch purpose
    /**
     * Marks a possible tap on a sticker. A move past the threshold, or a pinch past the touch
     * slop, clears it; if it survives until up, the click listener receives the sticker.
     */
    private boolean tapPending = false;
    /**
     * Set by a down on the delete corner; the sticker is removed on up only if no move passed the
     * threshold first.
     */
    private boolean pendingDelete;
    private OnEditTextClickListener clickListener;
    private Bitmap  sourceBitmap;
    private boolean flipFlag = false;
    /**
     * Sticker texts appended by each getDstBitmap call and later sent to analytics by
     * reportAppliedFonts.
     */
    private ArrayList<String> fontNames = new ArrayList<String>();
    /**
     * The attacher reports its display rect in view-local coordinates. Once rectReady is set, the
     * rect is shifted into window space and every sticker's bounds are recomputed, so stickers
     * follow pan and zoom. Before that, setDisplayRect applies the shift.
     */
    private PhotoViewAttacher.OnMatrixChangeListener matrixChangeListener = new PhotoViewAttacher.OnMatrixChangeListener() {
        @Override
        public void onMatrixChanged(RectF rect) {
            if (contentRect == null) {
                contentRect = new RectF();
            }
            contentRect.set(rect);
            if (rectReady) {
                contentRect.offset(viewRect.left, viewRect.top);
                updateBeanBounds();
            }
            invalidateView();
        }
    };
    /**
     * Bound to the main looper, so invalidateView can be called from any thread; the
     * MSG_INVALIDATE message triggers postInvalidate.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CanvasEditTextView.MSG_INVALIDATE:
                    CanvasEditTextView.this.postInvalidate();
                    break;

                case CanvasEditTextView.MSG_REMOVE_BEAN:
                    break;

            }
        }
    };

    public CanvasEditTextView(Context context) {
        this(context, null);
    }

    public CanvasEditTextView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    /**
     * Every constructor ends here: the scale type is set to MATRIX, the attacher is built and
     * wired to the matrix listener, then paints and resources are loaded.
     */
    public CanvasEditTextView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        // Goes through super because this class's setScaleType only forwards to the attacher,
        // which does not exist yet at this point.
        super.setScaleType(ImageView.ScaleType.MATRIX);
        photoViewAttacher = new PhotoViewAttacher(this);
        setOnMatrixChangeListener(matrixChangeListener);
        initPaints();
    }

    /**
     * Also creates the empty sticker list and loads the handle drawables and default text. It must
     * run before any addText or setDisplayRect call, since those use textBeans.
     */
    private void initPaints() {
        this.setWillNotDraw(false);
        // Gives the view its own hardware layer when drawing is accelerated.
        if (isHardwareAccelerated()) {
            this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        defaultText = getResources().getString(R.string.default_string);
        rotateDrawable = getResources().getDrawable(R.drawable.rotate);
        closeDrawable = getResources().getDrawable(R.drawable.close_emoji);
        tempMatrix = new Matrix();
        tempRect = new RectF();

        // Zoom is limited to 8x, with 1x as the medium step.
        setMaximumScale(8f);
        setMediumScale(1f);
        // A 1dp stroke width is converted to pixels for the density and shared by the border and
        // frame paints.
        int borderWidth = DensityUtil.dpToPx(getContext(), 1f);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(getResources().getColor(R.color.image_edit_text_bound_color));
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setStyle(Paint.Style.STROKE);

        textBeans = new LinkedList<>();
        selectedIndex = -1;

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setAntiAlias(true);
        linePaint.setColor(getResources().getColor(R.color.image_edit_text_line_color));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(borderWidth);

        textPaint = new  Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setAntiAlias(true);

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
    }

    /**
     * Compares by identity: only a different Bitmap object resets rectReady. The attacher update
     * recomputes its matrix for the new content.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        if (sourceBitmap == null || sourceBitmap != bitmap) {
            rectReady = false;
        }
        sourceBitmap = bitmap;
        if (photoViewAttacher != null) {
            photoViewAttacher.update();
        }
    }

    /**
     * Only a BitmapDrawable updates sourceBitmap and refreshes the attacher here; any other
     * drawable leaves the previous bitmap in place.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (drawable instanceof BitmapDrawable){
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (sourceBitmap == null || sourceBitmap != bitmap) {
                rectReady = false;
            }
            sourceBitmap = bitmap;
            if (photoViewAttacher != null) {
                photoViewAttacher.update();
            }
        }
    }

    /**
     * Export path. It returns the source itself when it is null or recycled. Otherwise it draws
     * the source at full size, then draws each valid sticker with its window bounds taken relative
     * to contentRect's top-left and the canvas scaled by the inverse of the image matrix scale.
     * Example: with a scale of 0.5, a 200px-wide sticker 100,50 from the photo corner lands at
     * 200,100 and is 400px wide in the bitmap.
     */
    public Bitmap getDstBitmap() {
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            return sourceBitmap;
        }

        Matrix matrix = getImageMatrix();
        // getValues fills only the first nine entries; index 0 is the x scale and index 4 the y
        // scale, and only these two are read.
        float[] values = new float[10];
        matrix.getValues(values);

        Bitmap dstBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dstBitmap);
        Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        canvas.drawBitmap(sourceBitmap, 0, 0, bitmapPaint);
        RectF rectF = new RectF();

        int size = textBeans.size();
        for (int i = 0; i < size; i++) {
            TextItem bean = textBeans.get(i);
            if (bean.isValid()) {
                RectF beanBounds = bean.getBounds();
                rectF.left = beanBounds.left - contentRect.left;
                rectF.top = beanBounds.top - contentRect.top;
                rectF.right = beanBounds.right - contentRect.left;
                rectF.bottom = beanBounds.bottom - contentRect.top;
                canvas.save();
                // The scale is applied before the rotation, so the rotation pivot and the
                // destination rect are both given in screen-sized units and come out in bitmap
                // pixels.
                canvas.scale(1/values[0], 1/values[4]);
                canvas.rotate(bean.getRotation(), rectF.centerX(), rectF.centerY());
                canvas.drawBitmap(bean.getBitmap(), null, rectF, bitmapPaint);
                canvas.restore();
                // Each call appends every valid sticker's text again, so calling it twice records
                // the same texts twice.
                fontNames.add(bean.getText());
            }
        }
        return dstBitmap;
    }

    /**
     * Draws the photo through super, then every unselected sticker in list order, then the
     * selected one on top with its frame and handles. Nothing at all is drawn while the bitmap is
     * missing or recycled.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            return;
        }

        super.onDraw(canvas);

        int size = textBeans.size();
        for (int i = 0; i < size; i++) {
            if (i == selectedIndex) {
                continue;
            }
            TextItem bean = textBeans.get(i);
            RectF beanRect = bean.getBounds();
            // Window-space bounds minus the view's window origin give canvas coordinates.
            tempRect.left = beanRect.left - viewRect.left;
            tempRect.top = beanRect.top - viewRect.top;
            tempRect.right = beanRect.right - viewRect.left;
            tempRect.bottom = beanRect.bottom - viewRect.top;
            // The clip and the rotation get separate saves, so both are undone before the next
            // sticker and one sticker's clip never reaches the next.
            int clipCount = canvas.save();
            // Unless the sticker is unclipped, drawing is limited to the photo area (contentRect
            // converted to canvas coordinates).
            if (!bean.isUnclipped()) {
                canvas.clipRect(contentRect.left - viewRect.left, contentRect.top - viewRect.top, contentRect.right - viewRect.left, contentRect.bottom - viewRect.top);
            }
            int save = canvas.save();
            canvas.rotate(bean.getRotation(), tempRect.centerX(), tempRect.centerY());

            canvas.drawBitmap(bean.getBitmap(), null, tempRect, bitmapPaint);
            canvas.restoreToCount(save);
            canvas.restoreToCount(clipCount);
        }

        // With no valid selection, no frame or handles are drawn.
        if (selectedIndex >= textBeans.size() || selectedIndex < 0) {
            return;
        }
        TextItem bean = textBeans.get(selectedIndex);
        RectF beanRect = bean.getBounds();
        RectF rotateRect = bean.getRotateRect();
        RectF closeRect = bean.getCloseRect();
        tempRect.left = beanRect.left - viewRect.left;
        tempRect.top = beanRect.top - viewRect.top;
        tempRect.right = beanRect.right - viewRect.left;
        tempRect.bottom = beanRect.bottom - viewRect.top;
        // Adding 0.5 before the int cast rounds to the nearest pixel; for example 12.6 becomes 13.
        rotateDrawable.setBounds((int)(rotateRect.left - viewRect.left + 0.5f), (int)(rotateRect.top - viewRect.top + 0.5f),
                                (int)(rotateRect.right - viewRect.left + 0.5f), (int)(rotateRect.bottom - viewRect.top + 0.5f));
        // This clip is applied outside any save, so it also limits the frame and handles drawn
        // below; nothing else is drawn after them.
        if (!bean.isUnclipped()) {
            canvas.clipRect(contentRect.left - viewRect.left, contentRect.top - viewRect.top, contentRect.right - viewRect.left, contentRect.bottom - viewRect.top);
        }
        int save = canvas.save();
        canvas.rotate(bean.getRotation(), tempRect.centerX(), tempRect.centerY());
        canvas.drawBitmap(bean.getBitmap(), null, tempRect, bitmapPaint);
        canvas.restoreToCount(save);

        // The frame and handles are rotated with the sticker, so they follow its rotated outline;
        // restoreToCount(save) also undoes this extra save.
        canvas.save();
        canvas.rotate(bean.getRotation(), tempRect.centerX(), tempRect.centerY());
        canvas.drawRect(tempRect, linePaint);
        // The rotate handle is hidden during a two-finger gesture, and the close handle is hidden
        // during a resize or a two-finger gesture.
        if (touchMode != RS_ROTATE) {
            rotateDrawable.draw(canvas);
        }
        if (touchMode != RESIZE && touchMode != RS_ROTATE) {
            closeDrawable.setBounds((int)(closeRect.left - viewRect.left + 0.5f), (int)(closeRect.top - viewRect.top + 0.5f),
                                    (int)(closeRect.right - viewRect.left + 0.5f), (int)(closeRect.bottom - viewRect.top + 0.5f));
            closeDrawable.draw(canvas);
        }
        canvas.restoreToCount(save);
    }

    /**
     * Called from onLayout with the view's window rect, and requires sourceBitmap and a drawable
     * to be set. It shifts contentRect, which the matrix callback left view-local while rectReady
     * was false, and then adds the default sticker.
     */
    public void setDisplayRect(RectF rect) {
        viewRect = rect;
        computeImageRect(rect);
        drawableRect = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        if (contentRect != null) {
            contentRect.offset(viewRect.left, viewRect.top);
        }
        rectReady = true;
        addText(defaultText);
    }

    /**
     * Moves the chosen sticker to the end so it is drawn last and hit-tested first. The item is
     * held by reference, so if it is itself invalid, removeInvalidBeans drops it and addLast puts
     * it back.
     */
    public void setSelectIndex(int index) {
        int size = textBeans.size();
        if (index >= size || index < 0) {
            return;
        }
        // The index is checked against the size read before invalid items are removed.
        TextItem bean = textBeans.get(index);
        removeInvalidBeans();
        textBeans.remove(bean);
        textBeans.addLast(bean);
        selectedIndex = textBeans.size() - 1;
        invalidateView();

        if (listener != null) {
            listener.onStateRestored();
        }
    }

    public void addText(String text) {
        addTextBean(text, true);
    }

    /**
     * Places the sticker horizontally centred on imageRect and 50dp above its bottom edge. It
     * needs setDisplayRect to have run, because imageRect is null before that. Stickers marked
     * invalid are dropped before the new one is appended and selected.
     */
    public void addTextBean(String text, boolean toast) {
        TextItem bean = new TextItem(text, imageRect.centerX(), imageRect.bottom - DensityUtil.dpToPx(AppContext.getContext(), TEXT_BEAN_INITAL_DISTANCE_Y));
        removeInvalidBeans();
        textBeans.add(bean);
        selectedIndex = textBeans.size() - 1;
        invalidateView();

        if (listener != null && toast) {
            listener.onStateRestored();
        }
    }

    /**
     * The coordinates come from the touch's raw down point and are passed through the current
     * image matrix. It does not invalidate; the touch code that calls it does.
     */
    public void addTextAt(String text, float downX, float miny) {
        TextItem bean = new TextItem(text, downX, miny);
        bean.applyMatrix(getImageMatrix());
        removeInvalidBeans();
        textBeans.add(bean);
        selectedIndex = textBeans.size() - 1;
        if(listener != null) {
            listener.onStateRestored();
        }
    }

    /**
     * Clears the selection. If the list becomes empty, the default sticker is added through
     * addText, which also redraws; otherwise the view is redrawn directly. Either way the listener
     * is told a sticker was deleted.
     */
    public void removeTextAt(int index) {
        if (index >= textBeans.size() || index < 0) {
            return;
        }
        textBeans.remove(index);
        selectedIndex = -1;

        if(textBeans.size() == 0) {
            addText(defaultText);
        } else {
            invalidateView();
        }

        if (listener != null) {
            listener.onStickerDeleted(null);
        }
    }

    /**
     * The index only advances when an item is kept, so runs of invalid items are all removed.
     * Example: [valid, invalid, invalid, valid] removes at index 1 twice and leaves two items.
     * selectedIndex is not adjusted here.
     */
    private void removeInvalidBeans() {
        int size = textBeans.size();
        for (int i = 0; i < size;) {
            TextItem bean = textBeans.get(i);
            if (!bean.isValid()) {
                textBeans.remove(i);
                size--;
            } else {
                i++;
            }
        }
    }

    /**
     * Applies the shadow offset, colour and alpha to the selected sticker; does nothing when there
     * is no selection.
     */
    public void updateSelectedBean(int progressX, int progressY, int progressColor, int progressAlpha) {
        if (selectedIndex < 0 || selectedIndex >= textBeans.size()) {
            return;
        }
        TextItem bean = textBeans.get(selectedIndex);
        bean.setShadowOffset(progressX, progressY);
        bean.setColor(progressColor);
        bean.setAlpha(progressAlpha);
        invalidateView();
    }

    public void setSelectedTypeface(Typeface typeface, String text) {
        if (selectedIndex < 0 || selectedIndex >= textBeans.size()) {
            return;
        }
        TextItem bean = textBeans.get(selectedIndex);
        bean.setTypeface(typeface, text);
        invalidateView();
    }

    /**
     * Text that is blank after trimming puts the default text back and marks the sticker invalid,
     * so the next removeInvalidBeans drops it; the listener is then told whether any valid sticker
     * remains. Non-blank text marks it valid.
     */
    public void setSelectedText(String text) {
        if (selectedIndex < 0 || selectedIndex >= textBeans.size()) {
            return;
        }
        TextItem bean = textBeans.get(selectedIndex);
        if (TextUtils.isEmpty(text.trim())) {
            bean.setText(defaultText);
            bean.setValid(false);
            if (listener != null) {
                listener.onEditStateChanged(hasTextBeans());
            }
        } else {
            bean.setText(text);
            bean.setValid(true);
            if (listener != null) {
                listener.onEditStateChanged(true);
            }
        }
        invalidateView();
    }

    /**
     * These getters return false, false and white when there is no valid selection.
     */
    public boolean getSelectBeanIsBold() {
        return selectedIndex >= 0 && selectedIndex < textBeans.size() ? textBeans.get(selectedIndex).isBold() : false;
    }

    public boolean getSelectBeanIsShadow() {
        return selectedIndex >= 0 && selectedIndex < textBeans.size() ? textBeans.get(selectedIndex).isShadow() : false;
    }

    public int getSelectBeanColor() {
        return selectedIndex >= 0 && selectedIndex < textBeans.size() ? textBeans.get(selectedIndex).getColor() : Color.WHITE;
    }

    /**
     * Does nothing until setDisplayRect has run, since addTextBean needs imageRect. Otherwise it
     * clears all stickers, adds the default one without the state-restore callback, and reports
     * that nothing is edited.
     */
    public void resetTextBeans() {
        if(!rectReady) {
            return;
        }
        textBeans.clear();
        selectedIndex = -1;
        addTextBean(defaultText, false);
        if (listener != null) {
            listener.onEditStateChanged(false);
        }
        if (photoViewAttacher != null) {
            photoViewAttacher.update();
        }
    }

    /**
     * True as soon as any sticker is valid; false for an empty list.
     */
    public boolean hasTextBeans() {
        int size = textBeans.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                TextItem bean = textBeans.get(i);
                if (bean.isValid()) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setListener(CanvasListener listener) {
        this.listener = listener;
    }

    public void setOnEditTextClickListener(OnEditTextClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * On-screen image size is the drawable bounds times the matrix scale entries; rotation and
     * skew are not taken into account. Example: bounds 1000x800 at scale 0.5 gives {500, 400}, and
     * {0, 0} when there is no drawable.
     */
    public float[] getCurrentSize() {
        float[] values = new float[]{0f, 0f};
        Drawable d = getDrawable();
        if (d != null) {
            Rect bound = d.getBounds();
            int widht = bound.width();
            int height = bound.height();
            Matrix matrix = getImageMatrix();

            float[] matrixValues = new float[10];
            matrix.getValues(matrixValues);
            values[0] = widht * matrixValues[0];
            values[1] = height * matrixValues[4];
        }
        return values;
    }

    /**
     * Assumes the scaled image is centred in the view and returns its window-space rect, rounded.
     * Example: a view 1080 wide at window x 0 with a 500px image gives left 290 and right 790.
     */
    public RectF getDrawableRect() {
        float[] values = getCurrentSize();

        float viewWidth = getWidth();
        float viewHeight = getHeight();
        int[] location = new int[2];
        getLocationInWindow(location);
        int start_x = location[0];
        int start_y = location[1];

        float space_x = (viewWidth - values[0]) / 2;
        float space_y = (viewHeight - values[1]) / 2;

        int rect_left = (int) (space_x + start_x + 0.5);
        int rect_top = (int) (space_y + start_y + 0.5);
        int rect_right = (int) (rect_left + values[0] + 0.5f);
        int bottom = (int) (rect_top + values[1] + 0.5f);
        return new RectF(rect_left, rect_top, rect_right, bottom);
    }

    public RectF getViewRect() {
        int[] location = new int[2];
        getLocationInWindow(location);
        int start_x = location[0];
        int start_y = location[1];
        return new RectF(start_x, start_y, start_x + getWidth(), start_y + getHeight());
    }

    /**
     * Scans from the end so the topmost sticker wins, mapping the point through each sticker's
     * matrix before testing its bounds. A hit is moved to the end, so the result is always size -
     * 1 or -1, and the list is reordered even when the caller discards the result.
     */
    private int findBeanAt(float downx, float downy) {
        if (textBeans != null) {
            int size = textBeans.size();
            for (int i = size - 1; i >= 0; i--) {
                TextItem bean = textBeans.get(i);
                float[] values =new float[2];
                bean.getMatrix().mapPoints(values, new float[]{downx, downy});
                if (bean.getBounds().contains(values[0], values[1])) {
                    textBeans.remove(i);
                    textBeans.addLast(bean);
                    return size - 1;
                }
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before the rects exist, touches get ordinary ImageView handling.
        if (!rectReady) {
            return super.onTouchEvent(event);
        }
        // Masking removes the pointer-index bits, so second-finger down and up events match their
        // cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                pendingDrag = true;
                moved = false;
                downX = event.getRawX();
                downY = event.getRawY();
                if (selectedIndex >= 0 && selectedIndex < textBeans.size()) {
                    selectedBean = textBeans.get(selectedIndex);
                    float[] downValues = new float[2];
                    selectedBean.getMatrix().mapPoints(downValues, new float[]{downX, downY});
                    RectF bounds = selectedBean.getBounds();
                    // Measures the distance from the mapped point to the bounds' bottom-right
                    // corner (resize) and top-left corner (delete). For example, if handleSize
                    // plus padding were 40, a point 30,20 from a corner would be 36 away and count
                    // as a hit.
                    float roundDiff =(float) Math.sqrt(
                            (downValues[0] - bounds.right) * (downValues[0] - bounds.right) +
                            (downValues[1] - bounds.bottom) * (downValues[1] - bounds.bottom));

                    float closeDiff =(float) Math.sqrt(
                            (downValues[0] - bounds.left) * (downValues[0] - bounds.left) +
                                    (downValues[1] - bounds.top) * (downValues[1] - bounds.top));
                    // Inside the selected sticker, the resize corner is checked first, then the
                    // delete corner; any other point starts a move that may turn into a tap. The
                    // event is always consumed.
                    if(bounds.contains(downValues[0], downValues[1])) {
                        if (roundDiff <= ScaleConfig.handleSize + TouchConfig.touchPadding){
                            // check if touched resize drawable of current selected bean
                            selectedBean.setSelected(true);
                            invalidateView();
                            touchMode = RESIZE;
                            if (bounds.width() > bounds.width()) {
                                flipFlag = true;
                            } else {
                                flipFlag = false;
                            }
                        } else if (closeDiff <= ScaleConfig.handleSize + TouchConfig.touchPadding) {
                            // touched delete bean drawable
                            pendingDelete = true;
                            selectedBean.setSelected(true);
                            invalidateView();
                        } else {
                            // if touched selected bean, get ready for MOVE
                            selectedBean.setSelected(true);
                            invalidateView();
                            touchMode = MOVE;
                            tapPending = true;
                        }
                        return true;
                    }


                    // The corner tests are repeated outside the bounds because the handle hit
                    // radius reaches past the sticker edge.
                    if (roundDiff <= ScaleConfig.handleSize + TouchConfig.touchPadding){
                        // check if touched resize drawable of current selected bean
                        selectedBean.setSelected(true);
                        invalidateView();
                        touchMode = RESIZE;
                        if (bounds.width() > bounds.width()) {
                            flipFlag = true;
                        } else {
                            flipFlag = false;
                        }
                    } else if (closeDiff <= ScaleConfig.handleSize + TouchConfig.touchPadding) {
                        // touched delete bean drawable
                        pendingDelete = true;
                        selectedBean.setSelected(true);
                        invalidateView();
                    } else {
                        // The first search can point past stickers that removeInvalidBeans then
                        // drops, so the search is repeated on the cleaned list before selecting.
                        int beanIndex = findBeanAt(downX, downY);
                        if (beanIndex != -1) {
                            removeInvalidBeans();
                            beanIndex = findBeanAt(downX, downY);
                            if (beanIndex != -1) {
                                selectedIndex = beanIndex;
                                selectedBean = textBeans.get(selectedIndex);
                                selectedBean.setSelected(true);
                                invalidateView();
                                // A newly selected sticker enters ROTATE, which moves the sticker
                                // just like MOVE; the listener gets its style, font and text so
                                // the controls can reflect it.
                                touchMode = ROTATE;
                                if (listener != null) {
                                    listener.onStateRestored(selectedBean.getStyleIndex(), selectedBean.getFontIndex(), selectedBean.getText());
                                }
                            }
                        } else if (contentRect.contains(downX, downY)) {
                            pressedOnText = true;
                            touchMode = PHOTO_CLICK;
                            // assign touch evnet to PhotoView
                            photoViewAttacher.onTouch(this, event);
                            pendingDrag = false;
                        } else {
                            touchMode = PHOTO_DRAG;
                            // assign touch event to PhotoView
                            photoViewAttacher.onTouch(this, event);
                            pendingDrag = false;
                        }
                    }
                }
                else {
                    int beanIndex = findBeanAt(downX, downY);
                    if (beanIndex != -1) {
                        // touched another bean, select it
                        removeInvalidBeans();
                        beanIndex = findBeanAt(downX, downY);
                        if (beanIndex != -1) {
                            selectedIndex = beanIndex;
                            selectedBean = textBeans.get(selectedIndex);
                            selectedBean.setSelected(true);
                            invalidateView();
                            touchMode = ROTATE;
                            if (listener != null) {
                                listener.onStateRestored(selectedBean.getStyleIndex(), selectedBean.getFontIndex(), selectedBean.getText());
                            }
                        }
                    } else {
                        if (contentRect.contains(downX, downY)) {
                            pressedOnText = true;
                            touchMode = PHOTO_CLICK;
                            // touched inside contentRect, assign event to PhotoView
                            photoViewAttacher.onTouch(this, event);
                            pendingDrag = false;
                        } else {
                            touchMode = PHOTO_DRAG;
                            // assign event to PhotoView
                            photoViewAttacher.onTouch(this, event);
                            pendingDrag = false;
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN: {
                // The pinch baseline is recorded for every second-finger down, but it is only used
                // in RS_ROTATE.
                pinchStartDistance = pinchDistance(event);
                pinchStartAngle = pinchAngle(event);
                // Only the first pointer is tested for a hit. Its view-local coordinates are
                // shifted into window coordinates before they are compared to the bounds.
                int beanIndex = findBeanAt(event.getX(0) + viewRect.left, event.getY(0) + viewRect.top);
                // A hit starts the two-finger rotate/scale mode on that sticker, with tapPending
                // set until the pinch distance changes.
                if (beanIndex != -1) {
                    touchMode = RS_ROTATE;
                    tapPending = true;
                    selectedIndex = beanIndex;
                    selectedBean = textBeans.get(selectedIndex);
                    selectedBean.setSelected(true);
                    invalidateView();
                    return true;
                }
                // second pointer down outside any bean, let PhotoView handle it
                if (!pendingDrag) {
                    photoViewAttacher.onTouch(this, event);
                }
                // The break leads to super.onTouchEvent, whose result is returned.
                touchMode = PHOTO_DRAG;
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the gesture: the mode becomes NONE, so moves of a
                // remaining finger do nothing until the next down.
                if (touchMode == PHOTO_DRAG) {
                    photoViewAttacher.onTouch(this, event);
                } else if (touchMode == PHOTO_CLICK) {
                    // pressedOnText is still set only if no move passed the threshold, so this is
                    // a tap on the photo; the new sticker becomes the last item and is selected.
                    if (pressedOnText) {
                        addTextAt(getResources().getString(R.string.default_string), downX, downY);
                        selectedBean = textBeans.get(selectedIndex);
                        selectedBean.setSelected(true);
                        invalidateView();
                    } else {
                        photoViewAttacher.onTouch(this, event);
                    }
                }

                if (selectedBean != null) {
                    selectedBean.setSelected(false);
                }
                // The tap callback runs before a pending delete, so it receives the sticker while
                // it is still in the list.
                if (tapPending) {
                    tapPending = false;
                    if (clickListener != null) {
                        clickListener.onEditTextClick(selectedBean);
                    }
                }
                if (pendingDelete) {
                    pendingDelete = false;
                    removeTextAt(selectedIndex);
                }
                moved = true;
                touchMode = NONE;
                invalidateView();
                break;
            case MotionEvent.ACTION_MOVE:
                // Photo modes forward every move to the attacher so it can pan and zoom.
                if(touchMode == PHOTO_DRAG || touchMode == PHOTO_CLICK) {
                    photoViewAttacher.onTouch(this, event);
                }
                // While tapPending holds, a change in finger distance within the touch slop is
                // ignored. After that, each event applies the angle difference and distance ratio
                // since the last event and resets the baseline. Example: distance 200 to 220
                // scales by 1.1; angle 10 to 15 rotates by 5.
                if (touchMode == RS_ROTATE) {
                    // rotate/resize gesture
                    float newDist = pinchDistance(event);
                    if (tapPending) {
                        if (Math.abs(newDist - pinchStartDistance) <= ViewConfiguration.getTouchSlop()) {
                            return true;
                        }
                        tapPending = false;
                    }
                    float newAngle = pinchAngle(event);
                    float dAngle = newAngle - pinchStartAngle;
                    float scale = newDist / pinchStartDistance;
                    selectedBean.rotateBy(dAngle);
                    selectedBean.scaleBy(scale);
                    pinchStartAngle = pinchAngle(event);
                    pinchStartDistance = newDist;
                    invalidateView();
                    return true;
                }
                float x = event.getRawX();
                float y = event.getRawY();
                float dx = x - downX;
                float dy = y - downY;
                // Once either raw delta reaches the threshold, every tap, delete and add intent is
                // cancelled and later moves skip the test.
                if (moved || Math.abs(dx) >= TouchConfig.moveThreshold || Math.abs(dy) >= TouchConfig.moveThreshold) {
                    pressedOnText = false;
                    tapPending = false;
                    pendingDelete = false;
                    moved = true;
                    if (touchMode == ROTATE || touchMode == MOVE) {
                        // move current bean
                        selectedBean.moveBy(dx, dy);
                        // The reference point is moved only when a delta is applied, so small
                        // moves add up until they reach the threshold.
                        downX = x;
                        downY = y;
                        invalidateView();
                    } else if (touchMode == RESIZE) {
                        // resize current bean
                        selectedBean.resizeBy(downX, downY, x, y);
                        downX = x;
                        downY = y;
                        invalidateView();
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Baseline distance and angle for the pinch; they stay at 1 and 0 until the first
     * second-finger down sets them.
     */
    float pinchStartDistance = 1f;
    float pinchStartAngle = 0f;


    /**
     * Touch modes stored in touchMode.
     */
    private final static int NONE = -1;
    private final static int MOVE = 1;
    private final static int RESIZE = 2;
    private final static int ROTATE = 3;
    private final static int PHOTO_CLICK = 4;
    private final static int PHOTO_DRAG = 5;
    private final static int RS_ROTATE = 6;
    private static final int MSG_INVALIDATE = 0x101;
    private static final int MSG_REMOVE_BEAN = 0x102;
    /**
     * Distance in dp from the bottom of imageRect to a new default sticker.
     */
    private static final int TEXT_BEAN_INITAL_DISTANCE_Y = 50;

    /**
     * return rotate-resize gesture angle
     */
    private float pinchAngle(MotionEvent e) {
        float angle;
        try {
            float dx = e.getX(0) - e.getX(1);
            float dy = e.getY(0) - e.getY(1);
            double radians = Math.atan2(dy, dx);
            angle = (float) Math.toDegrees(radians);
        } catch (Exception ex) {
            angle = pinchStartAngle;
        }
        return angle;
    }

    /**
     * Euclidean distance between the first two pointers; for example dx 30 and dy 40 give 50. If
     * it fails, the baseline is returned so the scale ratio is 1.
     */
    private float pinchDistance(MotionEvent e) {
        float distance;
        try {
            float x = e.getX(0) - e.getX(1);
            float y = e.getY(0) - e.getY(1);
            distance = (float) Math.sqrt(x * x + y * y);
        } catch (Exception ex) {
            distance = pinchStartDistance;
        }
        return distance;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (sourceBitmap != null && !rectReady && !sourceBitmap.isRecycled()) {
            setDisplayRect(getViewRect());
        }
    }

    /**
     * At most one invalidate message is queued, so many calls during one event produce a single
     * redraw.
     */
    public void invalidateView() {
        if (!handler.hasMessages(MSG_INVALIDATE)) {
            handler.sendEmptyMessage(MSG_INVALIDATE);
        }
    }

    /**
     * This and setRotationTo both set an absolute photo rotation; setRotationBy adds to the
     * current one.
     */
    public void setPhotoViewRotation(float rotationDegree) {
        photoViewAttacher.setRotation(rotationDegree);
    }

    public void setRotationTo(float rotationDegree) {
        photoViewAttacher.setRotation(rotationDegree);
    }

    public void setRotationBy(float rotationDegree) {
        photoViewAttacher.rotateBy(rotationDegree);
    }

    public RectF getDisplayRect() {
        return photoViewAttacher.getDisplayRect();
    }

    public Matrix getDisplayMatrix() {
        return photoViewAttacher.getDisplayMatrix();
    }

    /**
     * @deprecated use #getMinimumScale()
     */
    @Deprecated
    public float getMinScale() {
        return getMinimumScale();
    }

    public float getMinimumScale() {
        return photoViewAttacher.getMinimumScale();
    }

    /**
     * @deprecated use #getMediumScale()
     */
    @Deprecated
    public float getMidScale() {
        return getMediumScale();
    }

    public float getMediumScale() {
        return photoViewAttacher.getMediumScale();
    }

    /**
     * @deprecated use #getMaximumScale()
     */
    @Deprecated
    public float getMaxScale() {
        return getMaximumScale();
    }

    public float getMaximumScale() {
        return photoViewAttacher.getMaximumScale();
    }

    public float getScale() {
        return photoViewAttacher.getScale();
    }

    @Override
    public ScaleType getScaleType() {
        // Reports the attacher's scale type, not the MATRIX type the view itself uses.
        return photoViewAttacher.getScaleType();
    }

    public void setAllowParentInterceptOnEdge(boolean allowParentIntercept) {
        photoViewAttacher.setAllowParentInterceptOnEdge(allowParentIntercept);
    }

    /**
     * @deprecated use #setMinimumScale(float minimumScale) instead
     *
     * @param minScale
     */
    @Deprecated
    public void setMinScale(float minScale) {
        setMinimumScale(minScale);
    }

    public void setMinimumScale(float minimumScale) {
        photoViewAttacher.setMinimumScale(minimumScale);
    }

    /**
     * @deprecated use #setMediumScale(float mediumScale) instead
     *
     * @param midScale
     */
    @Deprecated
    public void setMidScale(float midScale) {
        setMediumScale(midScale);
    }

    public void setMediumScale(float mediumScale) {
        photoViewAttacher.setMediumScale(mediumScale);
    }

    /**
     * @deprecated use #setMaximumScale(float maximumScale) instead
     *
     * @param maxScale
     */
    @Deprecated
    public void setMaxScale(float maxScale) {
        setMaximumScale(maxScale);
    }

    public void setMaximumScale(float maximumScale) {
        photoViewAttacher.setMaximumScale(maximumScale);
    }

    /**
     * Unlike setImageBitmap, this leaves sourceBitmap and rectReady unchanged and only refreshes
     * the attacher.
     */
    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (photoViewAttacher != null) {
            photoViewAttacher.update();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (photoViewAttacher != null) {
            photoViewAttacher.update();
        }
    }

    public void setOnMatrixChangeListener(PhotoViewAttacher.OnMatrixChangeListener listener) {
        photoViewAttacher.setOnMatrixChangeListener(listener);
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        photoViewAttacher.setOnLongClickListener(listener);
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        photoViewAttacher.setOnPhotoTapListener(listener);
    }

    public PhotoViewAttacher.OnPhotoTapListener getOnPhotoTapListener() {
        return photoViewAttacher.getOnPhotoTapListener();
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        photoViewAttacher.setOnViewTapListener(listener);
    }

    public PhotoViewAttacher.OnViewTapListener getOnViewTapListener() {
        return photoViewAttacher.getOnViewTapListener();
    }

    public void setScale(float scale) {
        photoViewAttacher.setScale(scale);
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Can be reached from the superclass constructor before the attacher exists, hence the
        // null check.
        if (photoViewAttacher != null) {
            photoViewAttacher.setScaleType(scaleType);
        }
    }

    public void setZoomable(boolean zoomable) {
        photoViewAttacher.setZoomable(zoomable);
    }

    public Bitmap getVisibleRectangleBitmap() {
        return photoViewAttacher.getVisibleRectangleBitmap();
    }

    public void setZoomTransitionDuration(int milliseconds) {
        photoViewAttacher.setZoomTransitionDuration(milliseconds);
    }

    public IPhotoView getIPhotoViewImplementation() {
        // Returns the attacher itself, not this view.
        return photoViewAttacher;
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener newOnDoubleTapListener) {
        photoViewAttacher.setOnDoubleTapListener(newOnDoubleTapListener);
    }

    public float getBaseScale() {
        return photoViewAttacher.getBaseScale();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The attacher is detached before the view leaves the window.
        photoViewAttacher.detach();
        super.onDetachedFromWindow();
    }

    /**
     * Fit-centre calculation. The side whose aspect ratio limits the image fills the visible rect,
     * and the other side is centred. Example: a 4000x3000 bitmap in 1080x1920 is wider, so it is
     * 1080x810 with top offset (1920-810)/2 = 555. Requires sourceBitmap to be set.
     */
    private void computeImageRect(RectF visibleRect) {
        imageRect = new RectF();

        float bitmapWidth = sourceBitmap.getWidth();
        float bitmapHeight = sourceBitmap.getHeight();
        float visibleWidth = visibleRect.width();
        float visibleHeight = visibleRect.height();

        float display_width;
        float display_height;
        if (bitmapWidth / bitmapHeight > visibleWidth / visibleHeight) {
            display_width = visibleWidth;
            display_height = display_width / bitmapWidth * bitmapHeight;

        } else {
            display_height = visibleHeight;
            display_width = bitmapWidth * (display_height / bitmapHeight);
        }

        imageRect.left = visibleRect.left + (visibleWidth - display_width) / 2;
        imageRect.top = visibleRect.top + (visibleHeight - display_height) / 2;
        imageRect.right = imageRect.left + display_width;
        imageRect.bottom = imageRect.top + display_height;
    }

    private void updateBeanBounds() {
        int size = textBeans.size();
        for (int i = 0; i < size; i++) {
            // Each sticker recomputes its bounds from the drawable size, the fitted image rect,
            // the current image matrix and the view rect; tempMatrix is shared scratch space.
            textBeans.get(i).updateBounds(drawableRect, imageRect, getImageMatrix(), tempMatrix, viewRect);
        }
    }

    public void reportAppliedFonts() {
        // Logs one analytics event for each entry collected by getDstBitmap, with the entry's text
        // as the value.
        for (int i = 0; i < fontNames.size(); i++) {
            Analytics.logEvent("edit_font_apply", "click", fontNames.get(i));
        }
    }
}
