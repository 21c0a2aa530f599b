/*
 * Animates a view's transform by blending two matrices linearly: the constructor or the setters
 * copy the start and end matrices, and on each frame applyTransformation mixes their nine entries
 * by the interpolated time.
 */
package defaultpackage;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Moves a matrix from a start value to an end value, entry by entry, over the animation's
 * duration.
 */
public class MatrixAnimation extends Animation {
    /**
     * These are the class's own copies, so later changes to the caller's matrices don't move the
     * animation.
     */
    private final Matrix startMatrix = new Matrix();
    private final Matrix endMatrix = new Matrix();
    private final float[] from = new float[9];
    private final float[] to = new float[9];
    private final float[] now = new float[9];

    public MatrixAnimation(Matrix start, Matrix end) {
        setStartMatrix(start);
        setEndMatrix(end);
    }

    public void setStartMatrix(Matrix matrix) {
        startMatrix.set(matrix);
    }

    public void setEndMatrix(Matrix matrix) {
        endMatrix.set(matrix);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        startMatrix.getValues(from);
        endMatrix.getValues(to);
        for (int i = 0; i < 9; i++) {
            // Each entry moves in a straight line: at time 0.5, a scale of 1 going to 3 gives 2.
            now[i] = from[i] + (to[i] - from[i]) * interpolatedTime;
        }
        t.getMatrix().setValues(now);
    }
}
