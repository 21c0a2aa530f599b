/*
 * Callbacks for placing a picture into a cell by index, finishing a drag, and tapping a cell.
 */
package defaultpackage;

/**
 * Events of dragging a picture onto a cell of the magazine template.
 */
public interface MagazineDragListener {
    void onBitmapSelected(Object obj, int index, float percent);

    void onDragFinished();

    void onItemClick(int index);
}
