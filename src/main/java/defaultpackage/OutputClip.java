package defaultpackage;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * One video cell of a collage as the video export needs it: the source, where it lands in the
 * output, its scale and the part of the scaled video that shows.
 */
public class OutputClip {
    public String path;
    public int width;
    public int height;
    public int duration;
    public boolean hasAudio;
    public boolean mirror;
    /** Milliseconds after the start of the output at which the clip begins. */
    public int startOffset;
    public float scale;
    public Point position;
    public Rect clip;
}
