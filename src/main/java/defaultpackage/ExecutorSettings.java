/*
 * Holds per-request flags, a listener list and an executor; a new instance starts with the debug,
 * retry, keep-alive, logging and verbose flags on and the shared pool as its executor.
 */
package defaultpackage;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorSettings {
        
    /**
     * Created once when the class loads, so every instance runs on the same cached pool unless its
     * executor field is replaced.
     */
    private static final ExecutorService sharedExecutor = Executors.newCachedThreadPool();

    boolean reuseConnection;
    boolean useCache;
    List<Request> listeners;
    boolean cancelled;
        
    boolean allowDebug = true;
        
    boolean retryOnFailure = true;
    boolean keepAlive = true;
    boolean logEnabled = true;
    boolean verbose = true;
    ExecutorService executor = sharedExecutor;

    ExecutorSettings() {}
}
