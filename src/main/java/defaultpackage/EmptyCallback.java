/*
 * Package-private implementation of BaseCallback that adds no members of its own.
 */
package defaultpackage;

final class EmptyCallback
        implements BaseCallback {
}
