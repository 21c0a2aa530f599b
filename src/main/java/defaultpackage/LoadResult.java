/*
 * An immutable pair of a cache file and a success flag, both set when built. Nothing here ties the
 * two together, so callers check the flag before trusting the file.
 */
package defaultpackage;

/**
 * The outcome of a download by the image loader: whether it worked and the cached file.
 */
public class LoadResult {
    private final ImageSource.CacheFile diskCache;
    private final boolean success;

    public LoadResult(ImageSource.CacheFile diskCache, boolean success) {
        this.diskCache = diskCache;
        this.success = success;
    }

    public ImageSource.CacheFile getDiskCache() {
        return diskCache;
    }

    public boolean isSuccess() {
        return success;
    }
}
