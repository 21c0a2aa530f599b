/*
 * A plain event whose nullable fields show which of its two uses it has. The two-argument
 * constructor asks to show a category; the empty one leaves every field null so that
 * deletedCategoryId can be set.
 */
package defaultpackage;

/**
 * Background categories changed: a category (and a background in it) to show, or the id of a
 * deleted category.
 */
public class BackgroundDeleteEvent {
    public Long categoryId;
    public String backgroundName;
    public Long deletedCategoryId;

    public BackgroundDeleteEvent() {
    }

    public BackgroundDeleteEvent(Long categoryId, String backgroundName) {
        this.categoryId = categoryId;
        this.backgroundName = backgroundName;
    }
}
