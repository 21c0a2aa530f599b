package defaultpackage;

import android.graphics.PointF;

import java.util.ArrayList;

/**
 * The points of a stamp stroke, in bitmap coordinates.
 */
public class PointList extends ArrayList<PointF> {
}
