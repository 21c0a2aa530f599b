/*
 * GifAdapter sizes each cell from getDimensions and loads getUrl through Glide.
 */
package defaultpackage;

/**
 * A GIF in the sticker bar: type 1 is on the search server and is downloaded when picked, type 2
 * is a file already on the device.
 */
public interface GifItem {
    int getType();

    String getUrl();

    /** Width and height in pixels. */
    int[] getDimensions();
}
