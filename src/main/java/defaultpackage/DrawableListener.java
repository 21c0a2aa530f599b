/*
 * Two outcomes for a tool's pending change: keep it or discard it.
 */
package defaultpackage;

/**
 * Commits or drops the drawable a tool prepared while it was open.
 */
public interface DrawableListener {
    void applyPending();

    void revertPending();
}
