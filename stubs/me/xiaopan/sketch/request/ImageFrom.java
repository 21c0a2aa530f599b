// Stand-in for the image-loading library me.xiaopan.sketch, which no registry serves: where a shown
// image came from.
package me.xiaopan.sketch.request;

public enum ImageFrom {
    NETWORK,
    DISK_CACHE,
    MEMORY_CACHE,
    LOCAL
}
