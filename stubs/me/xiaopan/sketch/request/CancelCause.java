// Stand-in for the image-loading library me.xiaopan.sketch, which no registry serves: why a
// request was cancelled.
package me.xiaopan.sketch.request;

public enum CancelCause {
    CANCELED,
    BE_CANCELLED
}
