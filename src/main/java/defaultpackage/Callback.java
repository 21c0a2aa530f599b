package defaultpackage;

/**
 * What a {@link Schedule} notifies; nothing in the app calls it yet.
 */
public interface Callback {
}
