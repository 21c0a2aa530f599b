package defaultpackage;

/**
 * A row or page of the store lists and pagers: a module, a row of cards, a GIF row, a spacer, a
 * section header or an ad. Adapters tell them apart by their class.
 */
public interface BannerItem {
}
