package defaultpackage;

/**
 * Marker for the editor's listener objects; it declares no callbacks of its own.
 */
public interface BaseListener {
}
