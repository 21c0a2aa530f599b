package defaultpackage;

/**
 * Posted when the user reorders the filter categories in the store.
 */
public class FilterSortEvent {
}
