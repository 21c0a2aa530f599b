/*
 * Turns a cell's fractional rectangle into a rounded pixel outline: spacing derives the gap from a
 * 0 to 100 progress, and build scales the cell to the collage size, insets each edge by that gap
 * and rounds the corners.
 */
package defaultpackage;

import android.graphics.Path;
import android.graphics.RectF;

/**
 * Builds the outline of a collage cell in pixels of the collage: the cell's rectangle inset by the
 * spacing (a full gap at the collage's border, half a gap on inner edges, so every gap is equal)
 * with rounded corners.
 */
public class CollagePathBuilder {
    /** Progress values run from 0 to 100. */
    public static final int MAX_PROGRESS = 100;

    private CollagePathBuilder() {
    }

    /** The gap between cells: up to 5% of the collage's shorter side. */
    public static float spacing(int distanceProgress, float width, float height) {
        // Example: width 1000, height 800 and progress 50 give 800 * 0.05 * 50 / 100 = 20 pixels;
        // progress 0 gives no gap.
        return Math.min(width, height) * 0.05f * distanceProgress / MAX_PROGRESS;
    }

    public static Path build(CollageCell cell, float width, float height, int roundProgress, int distanceProgress) {
        return build(new Path(), cell, width, height, roundProgress, distanceProgress);
    }

    /**
     * Resets and refills the given path so a caller can rebuild an outline without allocating; the
     * returned path is that same object.
     */
    public static Path build(Path path, CollageCell cell, float width, float height, int roundProgress, int distanceProgress) {
        path.reset();
        RectF r = cell.getRect();
        float gap = spacing(distanceProgress, width, height);
        // An edge at 0 or 1 lies on the border. With the 20-pixel gap above, a cell from 0 to 0.5
        // of the width spans 20 to 490, and its neighbour from 0.5 starts at 510, so the inner gap
        // is also 20.
        RectF box = new RectF(
                r.left * width + (r.left <= 0f ? gap : gap / 2f),
                r.top * height + (r.top <= 0f ? gap : gap / 2f),
                r.right * width - (r.right >= 1f ? gap : gap / 2f),
                r.bottom * height - (r.bottom >= 1f ? gap : gap / 2f));
        // Progress 100 uses half the shorter side, making the short ends full semicircles;
        // progress 0 gives square corners.
        float radius = Math.min(box.width(), box.height()) / 2f * roundProgress / MAX_PROGRESS;
        path.addRoundRect(box, radius, radius, Path.Direction.CW);
        return path;
    }
}
