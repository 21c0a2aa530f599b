/*
 * Holds one int height for a BannerItem spacer row; the no-argument constructor, or any bean never
 * set, leaves it at 0.
 */
package defaultpackage;

/**
 * Blank gap between rows of a store list; height 0 means the list's default gap.
 */
public class SpacerItemBean implements BannerItem {
    private int height;

    public SpacerItemBean() {
    }

    public SpacerItemBean(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
