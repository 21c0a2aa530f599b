/*
 * Pairs a Loop, which draws eight 200-pixel frames for the sticker type in advance, with
 * CropView's placement handling. The constructors set the first rect and scale. createAt and
 * placeIn then move the sticker, reset its base rect and return the same sticker so calls can be
 * chained.
 */
package defaultpackage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * A built-in animated sticker (types 114 and 115), with where it sits and how its frames are
 * cropped. It moves, turns and scales like any image sticker and plays its loop while shown.
 */
public class GifSticker extends CropView {
    private final int type;

    public GifSticker(int type) {
        this(type, new RectF(), 1f, 0, 0, 0);
    }

    /** The sticker in the rect grown by the scale about its centre; its frames cut to the crop square. */
    public GifSticker(int type, RectF rect, float scale, int cropX, int cropY, int cropWidth) {
        super(new Loop(type, cropX, cropY, cropWidth), rect, 0f, null);
        this.type = type;
        scaleRect(rect, scale);
        getBaseRect().set(getCropRect());
    }

    @Override
    public int getType() {
        return type;
    }

    /** Puts the sticker centred on (x, y) at its default size, 200 by 200 pixels. */
    public GifSticker createAt(float x, float y) {
        return placeAt(new RectF(x - 100, y - 100, x + 100, y + 100));
    }

    /** Puts the sticker in the middle of the bounds, a third of their width wide and square. */
    public GifSticker placeIn(RectF bounds) {
        // Bounds 600 wide and centred at (300, 400) give the square from (200, 300) to (400, 500).
        float half = bounds.width() / 6;
        return placeAt(new RectF(bounds.centerX() - half, bounds.centerY() - half, bounds.centerX() + half, bounds.centerY() + half));
    }

    private GifSticker placeAt(RectF rect) {
        setRectOffset(rect, 0, 0);
        getBaseRect().set(rect);
        return this;
    }

    /**
     * The built-in loops, drawn by the app: 114 a circle that swells and shrinks, 115 a square
     * that turns. With a crop width, each frame is cut to the square at (cropX, cropY).
     */
    private static class Loop extends DynamicElement {
        private static final int SIZE = 200;
        private static final int FRAMES = 8;
        private final Bitmap[] frames = new Bitmap[FRAMES];

        Loop(int type, int cropX, int cropY, int cropWidth) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(type == 114 ? 0xFFFF4081 : 0xFF40C4FF);
            for (int i = 0; i < FRAMES; i++) {
                Bitmap frame = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(frame);
                float phase = (float) i / FRAMES;
                if (type == 114) {
                    // Frame 0 gives a radius of 60, frame 2 gives 90 and frame 6 gives 30, so the
                    // circle swells and shrinks once per loop.
                    canvas.drawCircle(SIZE / 2f, SIZE / 2f, SIZE * (0.3f + 0.15f * (float) Math.sin(2 * Math.PI * phase)), paint);
                } else {
                    // Every type other than 114 draws the square. It turns from 0 to 78.75 degrees
                    // in steps of 11.25 degrees, and a square looks the same after 90 degrees, so
                    // the loop wraps without a jump.
                    canvas.rotate(90 * phase, SIZE / 2f, SIZE / 2f);
                    canvas.drawRect(SIZE / 4f, SIZE / 4f, SIZE * 3 / 4f, SIZE * 3 / 4f, paint);
                }
                if (cropWidth > 0) {
                    int x = Math.min(Math.max(cropX, 0), SIZE - 1);
                    int y = Math.min(Math.max(cropY, 0), SIZE - 1);
                    // The corner is clamped into the bitmap and the side is cut so the square
                    // stays inside it. For example, cropX 150, cropY 50 and width 100 give a
                    // 50-pixel square at (150, 50).
                    int side = Math.min(cropWidth, SIZE - Math.max(x, y));
                    frame = Bitmap.createBitmap(frame, x, y, side, side);
                }
                frames[i] = frame;
            }
        }

        @Override
        public int getWidth() {
            // Every frame uses the same crop, so frame 0's size stands for all of them.
            return frames[0].getWidth();
        }

        @Override
        public int getHeight() {
            return frames[0].getHeight();
        }

        @Override
        public int getFrameCount() {
            return FRAMES;
        }

        @Override
        public int getDuration() {
            return 800;
        }

        @Override
        public Bitmap getFrame(int index) {
            return frames[index];
        }
    }
}
