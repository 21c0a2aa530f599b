/*
 * Declares a final class with no fields, constructors or methods.
 */
package defaultpackage;

public final class EmptyPlaceholder {
}
