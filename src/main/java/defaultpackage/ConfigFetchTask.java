/*
 * Runnable that asks the given RemoteConfigCache to refresh itself; the cache decides whether
 * anything is fetched.
 */
package defaultpackage;

/** Refreshes the remote config cache when it is stale (run off the main thread). */
public class ConfigFetchTask implements Runnable {
    private final RemoteConfigCache cache;

    public ConfigFetchTask(RemoteConfigCache cache) {
        this.cache = cache;
    }

    @Override
    public void run() {
        cache.refreshIfStale();
    }
}
