package defaultpackage;

/**
 * The filter categories were reordered or removed: lists of them are to be reloaded.
 */
public class FilterSortEvent {
}
