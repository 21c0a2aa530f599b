/*
 * Groups the kinds of image origin as nested types; the cached-file kind only wraps the File it
 * was given.
 */
package defaultpackage;

import java.io.File;

/**
 * Where a loaded image came from.
 */
public final class ImageSource {
    private ImageSource() {
    }

    /** A downloaded file in the image loader's disk cache. */
    public static class CacheFile {
        private final File file;

        public CacheFile(File file) {
            this.file = file;
        }

        public File getFile() {
            return file;
        }
    }
}
