package defaultpackage;

/**
 * A filter category to show: a new or opened category, optionally with one of its filters
 * (packageName) or a filter id to select.
 */
public class FilterCategoryEvent {
    public String categoryId;
    public String packageName;
    public String filterId;
}
