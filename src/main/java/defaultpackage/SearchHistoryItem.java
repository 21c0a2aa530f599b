/*
 * Wraps a URL and a size array as a GifItem of type 2, with equality and hash both taken from the
 * URL alone.
 */
package defaultpackage;

/**
 * A GIF picked before, kept on the device; two are the same when their files are.
 */
public class SearchHistoryItem implements GifItem {
    private String url;
    private int[] size;

    public SearchHistoryItem(String url, int[] size) {
        this.url = url;
        this.size = size;
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public int[] getDimensions() {
        return size;
    }

    @Override
    public boolean equals(Object o) {
        // An item whose URL is null equals nothing, not even itself, and its hash is 0.
        return o instanceof SearchHistoryItem && url != null && url.equals(((SearchHistoryItem) o).url);
    }

    @Override
    public int hashCode() {
        return url != null ? url.hashCode() : 0;
    }
}
