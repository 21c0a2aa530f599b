/*
 * Turns a drawable into the frame-by-frame form that DynamicElement expects. The constructor
 * splits the drawable into frames with per-frame durations and fixes one size from the first
 * frame. getFrame renders each frame to a Bitmap the first time it is asked for and reuses that
 * Bitmap afterwards.
 */
package defaultpackage;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * An animated picture from a drawable of a (plugin) package: a frame animation gives its frames,
 * any other drawable one still frame.
 */
public class ResourceElement extends DynamicElement {
    private final Drawable[] frames;
    private final int[] durations;
    private final Bitmap[] cache;
    private final int width;
    private final int height;
    private final String packageName;

    /**
     * @param frameDuration milliseconds per frame, used where the animation gives none
     */
    public ResourceElement(Resources resources, int drawableId, int frameDuration, String packageName) {
        this.packageName = packageName;
        Drawable drawable = resources.getDrawable(drawableId);
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable animation = (AnimationDrawable) drawable;
            // An animation with no frames still yields one frame: the drawable itself, shown for
            // frameDuration.
            int count = Math.max(1, animation.getNumberOfFrames());
            frames = new Drawable[count];
            durations = new int[count];
            for (int i = 0; i < count; i++) {
                frames[i] = animation.getNumberOfFrames() > 0 ? animation.getFrame(i) : drawable;
                int d = animation.getNumberOfFrames() > 0 ? animation.getDuration(i) : 0;
                // A duration of zero or less falls back to frameDuration; e.g. frames of 0, 80 and
                // 0 ms with frameDuration 50 become 50, 80 and 50.
                durations[i] = d > 0 ? d : frameDuration;
            }
        } else {
            frames = new Drawable[]{drawable};
            durations = new int[]{frameDuration};
        }
        cache = new Bitmap[frames.length];
        // Drawables without an intrinsic size report -1, so both sides are raised to at least 1
        // pixel.
        width = Math.max(1, frames[0].getIntrinsicWidth());
        height = Math.max(1, frames[0].getIntrinsicHeight());
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getFrameCount() {
        return frames.length;
    }

    @Override
    public int getDuration() {
        int total = 0;
        for (int d : durations) {
            total += d;
        }
        return total;
    }

    @Override
    public int getFrameDuration(int index) {
        // index must lie in 0..getFrameCount()-1, because unlike getFrame this method does not
        // clamp it.
        return durations[index];
    }

    @Override
    public Bitmap getFrame(int index) {
        // Clamps the index, so index 5 with three frames gives frame 2 and index -1 gives frame 0.
        int i = Math.max(0, Math.min(frames.length - 1, index));
        if (cache[i] == null) {
            // A bitmap drawable's own bitmap is reused as is; any other drawable is drawn once
            // into a new ARGB bitmap of the element's size.
            if (frames[i] instanceof BitmapDrawable && ((BitmapDrawable) frames[i]).getBitmap() != null) {
                cache[i] = ((BitmapDrawable) frames[i]).getBitmap();
            } else {
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                frames[i].setBounds(0, 0, width, height);
                frames[i].draw(new Canvas(bitmap));
                cache[i] = bitmap;
            }
        }
        return cache[i];
    }
}
