/*
 * Calls the cache's request with the url up to tries times in a row and saves the first non-empty
 * answer through the cache.
 */
package defaultpackage;

import android.text.TextUtils;

/**
 * Requests the remote config on the thread its mode names (see {@link DelayedTask}), trying up to
 * the given number of times, and saves the first answer to the cache.
 */
public class RemoteConfigTask extends DelayedTask {
    private final RemoteConfigCache cache;
    private final String url;
    private final int tries;

    public RemoteConfigTask(RemoteConfigCache cache, int mode, String url, int tries) {
        super(mode);
        this.cache = cache;
        this.url = url;
        this.tries = tries;
    }

    @Override
    public void run() {
        // Zero or negative tries still make one attempt; attempts follow each other with no wait
        // between them.
        for (int i = 0; i < Math.max(1, tries); i++) {
            String response = cache.requestData(url);
            if (!TextUtils.isEmpty(response)) {
                cache.saveToFile(response, true);
                return;
            }
        }
    }
}
