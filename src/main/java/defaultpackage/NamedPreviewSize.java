package defaultpackage;

/**
 * A preview size with a display name.
 */
public class NamedPreviewSize {
    public final String name;
    public final PreviewSizes.PreviewSize size;

    public NamedPreviewSize(String name, PreviewSizes.PreviewSize size) {
        this.name = name;
        this.size = size;
    }
}
