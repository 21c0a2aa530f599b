package defaultpackage;

/**
 * Holds one value of the given type.
 */
public class ValueHolder<T> {
}
