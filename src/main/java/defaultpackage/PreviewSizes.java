/*
 * Holds camera preview dimensions as immutable width and height pairs in pixels, set once in the
 * constructor and exposed through getters.
 */
package defaultpackage;

/**
 * Camera preview sizes.
 */
public class PreviewSizes {

    /** A width and height in pixels. */
    public static class PreviewSize {
        private final int width;
        private final int height;

        public PreviewSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
