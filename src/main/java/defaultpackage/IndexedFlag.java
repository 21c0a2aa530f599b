/*
 * Mutable holder for a boolean flag and an int index, both public and defaulting to false and 0.
 */
package defaultpackage;

final class IndexedFlag {
    public boolean enabled;
    public int index;

    IndexedFlag() {
    }
}
