/*
 * Draws a base picture fitted into the view and a second picture over it in layerRect, blended
 * with a PorterDuff mode taken from MixMode. contentRect is recomputed from the content size, or
 * the view size, whenever either changes. The added picture is placed once, centred at half the
 * content width, and then moved by drags. The eraser reads the added picture and rects through the
 * getErase methods and returns its result through updateEraseBitmap or applyErasedBitmap.
 * getDestBitmap maps layerRect back into base pixels to render the final image.
 */
package com.melbera.camera.ui.image.mixer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import defaultpackage.MixMode;

/**
 * The mixer: a second picture laid over the edited one, dragged into place and blended with a
 * mix mode. Double tapping the added picture removes it. In erase mode the eraser view edits the
 * added picture and hands it back.
 */
public class ImageMixerView extends View {

    public interface OnImageDeleteListener {
        void onImageDelete();
    }

    private Bitmap baseBitmap;
    private Bitmap mixBitmap;
    /**
     * Mode number passed to MixMode.toPorterDuff; reset returns it to 1.
     */
    private int mixMode = 1;
    /**
     * While true, the added picture is neither drawn nor dragged here.
     */
    private boolean eraseMode;
    /**
     * Explicit content size; 0 means the view's own size is used.
     */
    private int contentWidth;
    private int contentHeight;
    /** Where the picture and the added picture are drawn, in view pixels. */
    private final RectF contentRect = new RectF();
    /**
     * Empty until the added picture is first placed; the size hooks check isEmpty to place it
     * then.
     */
    private final RectF layerRect = new RectF();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private OnImageDeleteListener deleteListener;
    private float lastX;
    private float lastY;
    private final GestureDetector gestures;

    public ImageMixerView(Context context) {
        this(context, null);
    }

    public ImageMixerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Only a double tap inside the added picture removes it; a double tap anywhere
                // else is not consumed.
                if (mixBitmap != null && layerRect.contains(e.getX(), e.getY())) {
                    mixBitmap = null;
                    invalidate();
                    if (deleteListener != null) {
                        deleteListener.onImageDelete();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    public void setOnImageDeleteListener(OnImageDeleteListener listener) {
        deleteListener = listener;
    }

    public void setContentSize(int width, int height) {
        contentWidth = width;
        contentHeight = height;
        layoutContent();
        // An added picture that arrived before any size was known is placed now.
        if (mixBitmap != null && layerRect.isEmpty()) {
            setMixBitmap(mixBitmap);
        }
    }

    public void setBitmaps(Bitmap base, Bitmap mix) {
        baseBitmap = base;
        setMixBitmap(mix);
    }

    /** Replaces the added picture; it starts centred at half the width of the picture. */
    public void setMixBitmap(Bitmap mix) {
        mixBitmap = mix;
        layoutContent();
        // With no size yet, layerRect is left as it was; setContentSize or onSizeChanged place the
        // picture later.
        if (mix != null && contentRect.width() > 0) {
            float w = contentRect.width() / 2;
            // The height keeps the picture's aspect. Example: content 800 wide gives w 400, and a
            // 300x150 picture then gets h 200.
            float h = w * mix.getHeight() / mix.getWidth();
            layerRect.set(contentRect.centerX() - w / 2, contentRect.centerY() - h / 2,
                    contentRect.centerX() + w / 2, contentRect.centerY() + h / 2);
        }
        invalidate();
    }

    public void setMixMode(int mode) {
        mixMode = mode;
        invalidate();
    }

    public void setEraseMode(boolean eraseMode) {
        this.eraseMode = eraseMode;
        invalidate();
    }

    public Bitmap getEraseBitmap() {
        return mixBitmap;
    }

    public RectF getEraseOriginalRect() {
        // Copies are returned, so callers can change them without moving the layer.
        return new RectF(contentRect);
    }

    public RectF getEraseContentRect() {
        // Both rects are layerRect, matching a degree that is always 0.
        return new RectF(layerRect);
    }

    public RectF getEraseBoundRect() {
        return new RectF(layerRect);
    }

    public float getDegree() {
        return 0f;
    }

    /** The eraser's live result while erasing. */
    public void updateEraseBitmap(Bitmap bitmap, RectF imageRect, RectF boundRect) {
        // A null bitmap leaves the added picture as it was; the rect arguments are not used.
        if (bitmap != null) {
            mixBitmap = bitmap;
            invalidate();
        }
    }

    public void applyErasedBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            mixBitmap = bitmap;
            invalidate();
        }
    }

    public void reset() {
        mixBitmap = null;
        mixMode = 1;
        eraseMode = false;
        invalidate();
    }

    /** The picture with the added picture blended in, at the picture's own size. */
    public Bitmap getDestBitmap() {
        if (baseBitmap == null) {
            return null;
        }
        // Drawing happens on a copy, so baseBitmap itself is untouched.
        Bitmap out = baseBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (mixBitmap != null && contentRect.width() > 0) {
            // scale maps view pixels to base pixels. Example: a base 2000 wide shown 800 wide
            // gives 2.5, so a layer 100 px inside the content starts at 250 px in the output.
            float scale = baseBitmap.getWidth() / contentRect.width();
            RectF dest = new RectF((layerRect.left - contentRect.left) * scale, (layerRect.top - contentRect.top) * scale,
                    (layerRect.right - contentRect.left) * scale, (layerRect.bottom - contentRect.top) * scale);
            drawLayer(new Canvas(out), dest);
        }
        return out;
    }

    private void drawLayer(Canvas canvas, RectF dest) {
        // The xfermode is cleared afterwards so the shared paint draws the base picture in onDraw
        // without blending.
        paint.setXfermode(new PorterDuffXfermode(MixMode.toPorterDuff(mixMode)));
        canvas.drawBitmap(mixBitmap, null, dest, paint);
        paint.setXfermode(null);
    }

    private void layoutContent() {
        // An explicit content size wins. Otherwise the view's size is used, which is 0 before
        // layout and leaves contentRect unchanged.
        int w = contentWidth > 0 ? contentWidth : getWidth();
        int h = contentHeight > 0 ? contentHeight : getHeight();
        if (baseBitmap != null && w > 0 && h > 0) {
            // Fits inside by the smaller ratio. Example: a 1000x500 base in 800x800 gives 0.8, so
            // the content is 800x400.
            float scale = Math.min(w / (float) baseBitmap.getWidth(), h / (float) baseBitmap.getHeight());
            float cw = baseBitmap.getWidth() * scale;
            float ch = baseBitmap.getHeight() * scale;
            // Centred in the larger of the view and content sizes; continuing the example, in an
            // 800x800 view top is 200.
            float left = (Math.max(getWidth(), w) - cw) / 2;
            float top = (Math.max(getHeight(), h) - ch) / 2;
            contentRect.set(left, top, left + cw, top + ch);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutContent();
        if (mixBitmap != null && layerRect.isEmpty()) {
            setMixBitmap(mixBitmap);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (baseBitmap == null) {
            return;
        }
        // The offscreen layer bounded by contentRect gives the blend only the base picture to work
        // against, not what lies behind the view.
        int layer = canvas.saveLayer(contentRect, null);
        canvas.drawBitmap(baseBitmap, null, contentRect, paint);
        if (mixBitmap != null && !eraseMode) {
            drawLayer(canvas, layerRect);
        }
        canvas.restoreToCount(layer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mixBitmap == null || eraseMode) {
            return false;
        }
        // The detector sees every event first so double taps are found, and drags still move the
        // layer.
        gestures.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            lastY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Moves by the change since the last event; nothing keeps the layer inside the
            // content.
            layerRect.offset(event.getX() - lastX, event.getY() - lastY);
            lastX = event.getX();
            lastY = event.getY();
            invalidate();
        }
        // Consuming every event, DOWN included, is what makes the later MOVE events arrive here.
        return true;
    }
}
