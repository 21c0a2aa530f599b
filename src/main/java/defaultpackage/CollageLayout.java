/*
 * Holds a layout preview's aspect ratio and, in CollageCells, its cell rectangles with the index
 * of the current cell; both only store what they are given.
 */
package defaultpackage;

import android.graphics.RectF;

/**
 * A collage layout as the small layout previews draw it: the aspect ratio (width / height) and the
 * cells in fractions of the collage, one of them current.
 */
public class CollageLayout {
    /**
     * Width divided by height, e.g. 0.75 for a 3:4 layout.
     */
    private final float ratio;

    public CollageLayout(float ratio) {
        this.ratio = ratio;
    }

    public float getRatio() {
        return ratio;
    }

    public static class CollageCells {
        private final RectF[] cells;
        /**
         * Starts at 0, so the first cell is current until set; setCurrentIndex checks no range,
         * and getCellRect throws for an index outside the array.
         */
        private int currentIndex;

        public CollageCells(RectF[] cells) {
            this.cells = cells;
        }

        public RectF[] getCells() {
            return cells;
        }

        public RectF getCellRect(int index) {
            return cells[index];
        }

        public int getCurrentIndex() {
            return currentIndex;
        }

        public void setCurrentIndex(int currentIndex) {
            this.currentIndex = currentIndex;
        }
    }
}
