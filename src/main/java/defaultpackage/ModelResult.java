package defaultpackage;

/**
 * A Java value wrapped for the template side.
 */
public interface ModelResult {
}
