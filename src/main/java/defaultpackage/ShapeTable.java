package defaultpackage;

import java.util.ArrayList;

/**
 * Preset collage layouts in unit coordinates (0..1), corners listed clockwise from top-left. Index
 * order in shapes is the layout order, so insert new entries at the end. A cell's CollageBorder flips
 * its picture (first flag horizontally, second vertically), which makes the mirror effect.
 */
public class ShapeTable {
    public static final ArrayList<Templet> shapes = new ArrayList();

    static {
        // Two vertical halves split at x = 0.5; only the right half gets a stroke, with the first
        // flag set.
        Templet shape = new Templet(1);
        shape.addQuad(new CollageCell(new DragPointState(0.0F, 0.0F), new DragPointState(0.5F, 0.0F), new DragPointState(0.5F, 1.0F), new DragPointState(0.0F, 1.0F)));
        shape.addQuad(new CollageCell(new DragPointState(0.5F, 0.0F), new DragPointState(1.0F, 0.0F), new DragPointState(1.0F, 1.0F), new DragPointState(0.5F, 1.0F)), CollageBorder.create(0, 0.0F, 0.0F, true, false));
        shapes.add(shape);
        // Same halves as above, with the stroke moved to the left cell.
        shape = new Templet(1);
        shape.addQuad(new CollageCell(new DragPointState(0.0F, 0.0F), new DragPointState(0.5F, 0.0F), new DragPointState(0.5F, 1.0F), new DragPointState(0.0F, 1.0F)), CollageBorder.create(0, 0.0F, 0.0F, true, false));
        shape.addQuad(new CollageCell(new DragPointState(0.5F, 0.0F), new DragPointState(1.0F, 0.0F), new DragPointState(1.0F, 1.0F), new DragPointState(0.5F, 1.0F)));
        shapes.add(shape);
        // Two horizontal halves split at y = 0.5; the bottom cell gets a stroke with the second
        // flag set.
        shape = new Templet(1);
        shape.addQuad(new CollageCell(new DragPointState(0.0F, 0.0F), new DragPointState(1.0F, 0.0F), new DragPointState(1.0F, 0.5F), new DragPointState(0.0F, 0.5F)));
        shape.addQuad(new CollageCell(new DragPointState(0.0F, 0.5F), new DragPointState(1.0F, 0.5F), new DragPointState(1.0F, 1.0F), new DragPointState(0.0F, 1.0F)), CollageBorder.create(0, 0.0F, 0.0F, false, true));
        shapes.add(shape);
        // Same horizontal halves, with the stroke on the top cell instead.
        shape = new Templet(1);
        shape.addQuad(new CollageCell(new DragPointState(0.0F, 0.0F), new DragPointState(1.0F, 0.0F), new DragPointState(1.0F, 0.5F), new DragPointState(0.0F, 0.5F)), CollageBorder.create(0, 0.0F, 0.0F, false, true));
        shape.addQuad(new CollageCell(new DragPointState(0.0F, 0.5F), new DragPointState(1.0F, 0.5F), new DragPointState(1.0F, 1.0F), new DragPointState(0.0F, 1.0F)));
        shapes.add(shape);
        // 2x2 grid of 0.5 x 0.5 cells in order top-left, top-right, bottom-left, bottom-right; the
        // next three entries reuse this grid and only vary which cells carry strokes and which
        // flags.
        shape = new Templet(1);
        shape.addQuad(new CollageCell(new DragPointState(0.0F, 0.0F), new DragPointState(0.5F, 0.0F), new DragPointState(0.5F, 0.5F), new DragPointState(0.0F, 0.5F)));
        shape.addQuad(new CollageCell(new DragPointState(0.5F, 0.0F), new DragPointState(1.0F, 0.0F), new DragPointState(1.0F, 0.5F), new DragPointState(0.5F, 0.5F)), CollageBorder.create(0, 0.0F, 0.0F, true, false));
        shape.addQuad(new CollageCell(new DragPointState(0.0F, 0.5F), new DragPointState(0.5F, 0.5F), new DragPointState(0.5F, 1.0F), new DragPointState(0.0F, 1.0F)), CollageBorder.create(0, 0.0F, 0.0F, false, true));
        shape.addQuad(new CollageCell(new DragPointState(0.5F, 0.5F), new DragPointState(1.0F, 0.5F), new DragPointState(1.0F, 1.0F), new DragPointState(0.5F, 1.0F)), CollageBorder.create(0, 0.0F, 0.0F, true, true));
        shapes.add(shape);
        shape = new Templet(1);
        shape.addQuad(new CollageCell(new DragPointState(0.0F, 0.0F), new DragPointState(0.5F, 0.0F), new DragPointState(0.5F, 0.5F), new DragPointState(0.0F, 0.5F)), CollageBorder.create(0, 0.0F, 0.0F, true, false));
        shape.addQuad(new CollageCell(new DragPointState(0.5F, 0.0F), new DragPointState(1.0F, 0.0F), new DragPointState(1.0F, 0.5F), new DragPointState(0.5F, 0.5F)));
        shape.addQuad(new CollageCell(new DragPointState(0.0F, 0.5F), new DragPointState(0.5F, 0.5F), new DragPointState(0.5F, 1.0F), new DragPointState(0.0F, 1.0F)), CollageBorder.create(0, 0.0F, 0.0F, true, true));
        shape.addQuad(new CollageCell(new DragPointState(0.5F, 0.5F), new DragPointState(1.0F, 0.5F), new DragPointState(1.0F, 1.0F), new DragPointState(0.5F, 1.0F)), CollageBorder.create(0, 0.0F, 0.0F, false, true));
        shapes.add(shape);
        // Same 2x2 grid; here the bottom-left cell is the one without a stroke.
        shape = new Templet(1);
        shape.addQuad(new CollageCell(new DragPointState(0.0F, 0.0F), new DragPointState(0.5F, 0.0F), new DragPointState(0.5F, 0.5F), new DragPointState(0.0F, 0.5F)), CollageBorder.create(0, 0.0F, 0.0F, false, true));
        shape.addQuad(new CollageCell(new DragPointState(0.5F, 0.0F), new DragPointState(1.0F, 0.0F), new DragPointState(1.0F, 0.5F), new DragPointState(0.5F, 0.5F)), CollageBorder.create(0, 0.0F, 0.0F, true, true));
        shape.addQuad(new CollageCell(new DragPointState(0.0F, 0.5F), new DragPointState(0.5F, 0.5F), new DragPointState(0.5F, 1.0F), new DragPointState(0.0F, 1.0F)));
        shape.addQuad(new CollageCell(new DragPointState(0.5F, 0.5F), new DragPointState(1.0F, 0.5F), new DragPointState(1.0F, 1.0F), new DragPointState(0.5F, 1.0F)), CollageBorder.create(0, 0.0F, 0.0F, true, false));
        shapes.add(shape);
        // Same 2x2 grid; here the bottom-right cell is the one without a stroke.
        shape = new Templet(1);
        shape.addQuad(new CollageCell(new DragPointState(0.0F, 0.0F), new DragPointState(0.5F, 0.0F), new DragPointState(0.5F, 0.5F), new DragPointState(0.0F, 0.5F)), CollageBorder.create(0, 0.0F, 0.0F, true, true));
        shape.addQuad(new CollageCell(new DragPointState(0.5F, 0.0F), new DragPointState(1.0F, 0.0F), new DragPointState(1.0F, 0.5F), new DragPointState(0.5F, 0.5F)), CollageBorder.create(0, 0.0F, 0.0F, false, true));
        shape.addQuad(new CollageCell(new DragPointState(0.0F, 0.5F), new DragPointState(0.5F, 0.5F), new DragPointState(0.5F, 1.0F), new DragPointState(0.0F, 1.0F)), CollageBorder.create(0, 0.0F, 0.0F, true, false));
        shape.addQuad(new CollageCell(new DragPointState(0.5F, 0.5F), new DragPointState(1.0F, 0.5F), new DragPointState(1.0F, 1.0F), new DragPointState(0.5F, 1.0F)));
        shapes.add(shape);
        // Vertical halves with no strokes at all.
        shape = new Templet(1);
        shape.addQuad(new CollageCell(new DragPointState(0.0F, 0.0F), new DragPointState(0.5F, 0.0F), new DragPointState(0.5F, 1.0F), new DragPointState(0.0F, 1.0F)));
        shape.addQuad(new CollageCell(new DragPointState(0.5F, 0.0F), new DragPointState(1.0F, 0.0F), new DragPointState(1.0F, 1.0F), new DragPointState(0.5F, 1.0F)));
        shapes.add(shape);
        // Horizontal halves with no strokes.
        shape = new Templet(1);
        shape.addQuad(new CollageCell(new DragPointState(0.0F, 0.0F), new DragPointState(1.0F, 0.0F), new DragPointState(1.0F, 0.5F), new DragPointState(0.0F, 0.5F)));
        shape.addQuad(new CollageCell(new DragPointState(0.0F, 0.5F), new DragPointState(1.0F, 0.5F), new DragPointState(1.0F, 1.0F), new DragPointState(0.0F, 1.0F)));
        shapes.add(shape);
        // Vertical halves; only the right cell is stroked, with both flags set.
        shape = new Templet(1);
        shape.addQuad(new CollageCell(new DragPointState(0.0F, 0.0F), new DragPointState(0.5F, 0.0F), new DragPointState(0.5F, 1.0F), new DragPointState(0.0F, 1.0F)));
        shape.addQuad(new CollageCell(new DragPointState(0.5F, 0.0F), new DragPointState(1.0F, 0.0F), new DragPointState(1.0F, 1.0F), new DragPointState(0.5F, 1.0F)), CollageBorder.create(0, 0.0F, 0.0F, true, true));
        shapes.add(shape);
        // Horizontal halves; only the bottom cell is stroked, with both flags set.
        shape = new Templet(1);
        shape.addQuad(new CollageCell(new DragPointState(0.0F, 0.0F), new DragPointState(1.0F, 0.0F), new DragPointState(1.0F, 0.5F), new DragPointState(0.0F, 0.5F)));
        shape.addQuad(new CollageCell(new DragPointState(0.0F, 0.5F), new DragPointState(1.0F, 0.5F), new DragPointState(1.0F, 1.0F), new DragPointState(0.0F, 1.0F)), CollageBorder.create(0, 0.0F, 0.0F, true, true));
        shapes.add(shape);
        // 2x2 grid with the right column (top-right and bottom-right) stroked using the first
        // flag.
        shape = new Templet(1);
        shape.addQuad(new CollageCell(new DragPointState(0.0F, 0.0F), new DragPointState(0.5F, 0.0F), new DragPointState(0.5F, 0.5F), new DragPointState(0.0F, 0.5F)));
        shape.addQuad(new CollageCell(new DragPointState(0.5F, 0.0F), new DragPointState(1.0F, 0.0F), new DragPointState(1.0F, 0.5F), new DragPointState(0.5F, 0.5F)), CollageBorder.create(0, 0.0F, 0.0F, true, false));
        shape.addQuad(new CollageCell(new DragPointState(0.0F, 0.5F), new DragPointState(0.5F, 0.5F), new DragPointState(0.5F, 1.0F), new DragPointState(0.0F, 1.0F)));
        shape.addQuad(new CollageCell(new DragPointState(0.5F, 0.5F), new DragPointState(1.0F, 0.5F), new DragPointState(1.0F, 1.0F), new DragPointState(0.5F, 1.0F)), CollageBorder.create(0, 0.0F, 0.0F, true, false));
        shapes.add(shape);
        // 2x2 grid with top-right and bottom-left stroked using the first flag.
        shape = new Templet(1);
        shape.addQuad(new CollageCell(new DragPointState(0.0F, 0.0F), new DragPointState(0.5F, 0.0F), new DragPointState(0.5F, 0.5F), new DragPointState(0.0F, 0.5F)));
        shape.addQuad(new CollageCell(new DragPointState(0.5F, 0.0F), new DragPointState(1.0F, 0.0F), new DragPointState(1.0F, 0.5F), new DragPointState(0.5F, 0.5F)), CollageBorder.create(0, 0.0F, 0.0F, true, false));
        shape.addQuad(new CollageCell(new DragPointState(0.0F, 0.5F), new DragPointState(0.5F, 0.5F), new DragPointState(0.5F, 1.0F), new DragPointState(0.0F, 1.0F)), CollageBorder.create(0, 0.0F, 0.0F, true, false));
        shape.addQuad(new CollageCell(new DragPointState(0.5F, 0.5F), new DragPointState(1.0F, 0.5F), new DragPointState(1.0F, 1.0F), new DragPointState(0.5F, 1.0F)));
        shapes.add(shape);
        // 2x2 grid with top-left and bottom-right stroked using the first flag.
        shape = new Templet(1);
        shape.addQuad(new CollageCell(new DragPointState(0.0F, 0.0F), new DragPointState(0.5F, 0.0F), new DragPointState(0.5F, 0.5F), new DragPointState(0.0F, 0.5F)), CollageBorder.create(0, 0.0F, 0.0F, true, false));
        shape.addQuad(new CollageCell(new DragPointState(0.5F, 0.0F), new DragPointState(1.0F, 0.0F), new DragPointState(1.0F, 0.5F), new DragPointState(0.5F, 0.5F)));
        shape.addQuad(new CollageCell(new DragPointState(0.0F, 0.5F), new DragPointState(0.5F, 0.5F), new DragPointState(0.5F, 1.0F), new DragPointState(0.0F, 1.0F)));
        shape.addQuad(new CollageCell(new DragPointState(0.5F, 0.5F), new DragPointState(1.0F, 0.5F), new DragPointState(1.0F, 1.0F), new DragPointState(0.5F, 1.0F)), CollageBorder.create(0, 0.0F, 0.0F, true, false));
        shapes.add(shape);
    }
}
