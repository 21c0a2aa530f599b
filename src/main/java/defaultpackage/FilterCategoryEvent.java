/*
 * A plain data holder with public fields: the poster sets those that apply and leaves the rest
 * null, with type 0 unless set.
 */
package defaultpackage;

/**
 * Posted when filter categories change: a category to open (with the filter package to select in
 * it, or none), a removed category, or an updated one.
 */
public class FilterCategoryEvent {
    /** 111 marks an event posted by the user's own filter page. */
    public int type;
    public String categoryId;
    public String categoryName;
    public String packageName;
    public String removedCategoryId;
    public String updatedCategoryId;
    public String addedCategoryId;
}
