// Stand-in for the image-loading library me.xiaopan.sketch, which no registry serves: why a
// request failed.
package me.xiaopan.sketch.request;

public enum ErrorCause {
    DOWNLOAD_FAILED
}
