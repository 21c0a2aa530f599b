/*
 * Holds AsyncCall, a Runnable that also names the host its call goes to.
 */
package defaultpackage;

/**
 * A call the Dispatcher runs: synchronously, or as an AsyncCall on its executor.
 */
final class RealCall {

    /** A call run on the Dispatcher's executor; host is the host it sends to. */
    abstract static class AsyncCall implements Runnable {
        abstract String host();
    }
}
