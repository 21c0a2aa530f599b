package defaultpackage;

import java.util.ArrayList;
import java.util.List;

/**
 * A collage or mirror layout: its cells, each with the border settings it is drawn with.
 */
public class Templet {
    private final int type;
    private final List<CollageCell> cells = new ArrayList<>();
    private final List<CollageBorder> borders = new ArrayList<>();

    public Templet(int type) {
        this.type = type;
    }

    public void addQuad(CollageCell cell) {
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

    /** The border of a cell, or null when the cell was added without one. */
    public CollageBorder getBorder(int index) {
        return borders.get(index);
    }
}
