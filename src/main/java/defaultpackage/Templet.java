/*
 * Keeps two parallel lists, the cells and their optional borders, which addQuad keeps at the same
 * index. On them it builds copies, drag handles for editing cell edges, and equal-size grid
 * layouts for a given count of pictures. Coordinates stay fractions of the collage; pixels appear
 * only when getDragPoints scales them by a width and height.
 */
package defaultpackage;

import android.graphics.RectF;

import com.melbera.camera.image.collage.templet.DragPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * A collage layout: cells in fractions (0..1) of the collage, each with an optional mirror
 * transform. Grid collages, mirror templates and magazine templates all use it.
 */
public class Templet {
    private final int type;
    private final ArrayList<CollageCell> cells = new ArrayList<>();
    /**
     * Parallel to cells: entry i belongs to cell i and may be null.
     */
    private final ArrayList<CollageBorder> borders = new ArrayList<>();

    public Templet(int type) {
        this.type = type;
    }

    public void addQuad(CollageCell cell) {
        // A cell without a mirror transform still adds a null border, so both lists keep the same
        // length.
        addQuad(cell, null);
    }

    public void addQuad(CollageCell cell, CollageBorder border) {
        cells.add(cell);
        borders.add(border);
    }

    public int getCellCount() {
        return cells.size();
    }

    public CollageCell getCell(int index) {
        return cells.get(index);
    }

    /** The mirror transform of the cell, or null when it shows its picture as it is. */
    public CollageBorder getBorder(int index) {
        return borders.get(index);
    }

    public int getRectCount() {
        // Same as getCellCount, since each cell has exactly one rectangle.
        return cells.size();
    }

    public RectF getRect(int index) {
        return cells.get(index).getRect();
    }

    /** A deep copy, so dragging edges of the copy leaves this template as it was. */
    public Templet copy() {
        Templet copy = new Templet(type);
        for (int i = 0; i < cells.size(); i++) {
            // Cells go through their own copy, while borders are passed on as the same objects, so
            // only the cells become independent.
            copy.addQuad(cells.get(i).copy(), borders.get(i));
        }
        return copy;
    }

    /**
     * The handles of the cell's inner edges, at the middle of each edge, in pixels of a collage of
     * the given size. With spacing the handle sits on the visible (inset) edge.
     */
    public List<DragPoint> getDragPoints(CollageCell cell, float width, float height, int distanceProgress) {
        List<DragPoint> points = new ArrayList<>();
        RectF r = cell.getRect();
        // Half the spacing between cells moves each handle in from the cell's edge onto its
        // visible border.
        float half = CollagePathBuilder.spacing(distanceProgress, width, height) / 2f;
        float cx = (r.left + r.right) / 2f * width;
        float cy = (r.top + r.bottom) / 2f * height;
        // Edges at exactly 0 or 1 lie on the collage's outer border and get no handle. For
        // example, cell 0.5,0 to 1,0.5 in a 1000 by 800 collage, with half spacing h, gets a
        // horizontal handle at x 500 + h, y 200 for its left edge. It also gets a vertical handle
        // at x 750, y 400 - h for its bottom edge.
        if (r.left > 0f) points.add(new DragPoint(r.left * width + half, cy, DragPoint.Orientation.horizontal));
        if (r.right < 1f) points.add(new DragPoint(r.right * width - half, cy, DragPoint.Orientation.horizontal));
        if (r.top > 0f) points.add(new DragPoint(cx, r.top * height + half, DragPoint.Orientation.vertical));
        if (r.bottom < 1f) points.add(new DragPoint(cx, r.bottom * height - half, DragPoint.Orientation.vertical));
        return points;
    }

    /**
     * Grid layouts for a number of pictures: one row, one column and, from three pictures on, rows
     * of at most two or three cells.
     */
    public static ArrayList<Templet> forCount(int count) {
        ArrayList<Templet> list = new ArrayList<>();
        // A zero or negative count is raised to 1, which gives a single one-cell template.
        count = Math.max(1, count);
        list.add(rows(new int[]{count}));
        // One picture gets only the one-row template, since a one-cell column would be the same.
        if (count > 1) {
            int[] column = new int[count];
            java.util.Arrays.fill(column, 1);
            list.add(rows(column));
        }
        // perRow must stay below count so that these templates differ from the one-row template.
        // For 5, perRow 2 adds rows [2,2,1] and perRow 3 adds [3,2]; for 3, only [2,1] is added.
        for (int perRow = 2; perRow <= 3 && perRow < count; perRow++) {
            // Rounds count divided by perRow up, which gives the number of rows.
            int[] shape = new int[(count + perRow - 1) / perRow];
            java.util.Arrays.fill(shape, perRow);
            // The last row takes whatever is left, between 1 and perRow cells.
            shape[shape.length - 1] = count - perRow * (shape.length - 1);
            list.add(rows(shape));
        }
        return list;
    }

    /** A template of rows of equal height, row i split into cellsPerRow[i] equal cells. */
    private static Templet rows(int[] cellsPerRow) {
        // Grid templates always use type 0.
        Templet templet = new Templet(0);
        for (int row = 0; row < cellsPerRow.length; row++) {
            // Rows split the height equally, and each row splits the width equally among its
            // cells. For [2,1], row 0 spans 0 to 0.5 with cells 0 to 0.5 and 0.5 to 1, and row 1
            // spans 0.5 to 1 with one full-width cell.
            float top = row / (float) cellsPerRow.length;
            float bottom = (row + 1) / (float) cellsPerRow.length;
            for (int i = 0; i < cellsPerRow[row]; i++) {
                float left = i / (float) cellsPerRow[row];
                float right = (i + 1) / (float) cellsPerRow[row];
                templet.addQuad(new CollageCell(new RectF(left, top, right, bottom)));
            }
        }
        return templet;
    }
}
