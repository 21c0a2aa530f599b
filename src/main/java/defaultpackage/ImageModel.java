/*
 * Keeps one image address, set once when built and read back unchanged by getUrl; nothing here
 * rejects a null address.
 */
package defaultpackage;

/**
 * An image known by its address, loaded through Glide by ImageModelLoader.
 */
public class ImageModel {
    private final String url;

    public ImageModel(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
