/*
 * Lets a pager page report its index within its pager.
 */
package defaultpackage;

/**
 * A page that knows its place in its pager.
 */
public interface Positioned {
    int getPosition();
}
