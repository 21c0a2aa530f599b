package defaultpackage;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * A stroke along a path with the paint it was made with.
 */
public class PathStroke implements BrushStroke {
    private final Path path;
    private final Paint paint;

    public PathStroke(Path path, Paint paint) {
        this.path = path;
        this.paint = paint;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }
}
