// Stand-in for the image-loading library me.xiaopan.sketch's image attributes (ImageInfo), which
// no registry serves: the size of a shown image.
package defaultpackage;

public class ImageInfo {
    private final int width;
    private final int height;

    public ImageInfo(int width, int height) {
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
