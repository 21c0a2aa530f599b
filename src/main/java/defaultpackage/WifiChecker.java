/*
 * Class that cannot be instantiated and serves only as the namespace for Listener, the callback
 * that reports Wi-Fi check progress as integer states.
 */
package defaultpackage;

/**
 * Checks of the connected Wi-Fi network, reported step by step to a listener.
 */
public final class WifiChecker {
    private WifiChecker() {
    }

    public interface Listener {
        /** A check moved to the given state (0 none yet, 1 passed, 2 and 3 problems found). */
        void onCheckStateChanged(int state);
    }
}
