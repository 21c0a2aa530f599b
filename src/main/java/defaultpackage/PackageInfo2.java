package defaultpackage;

/**
 * Where a sticker package sits in the sticker pager: its first page and how many pages it has.
 */
public class PackageInfo2 {
    private final int startIndex;
    private final int pageCount;

    public PackageInfo2(int startIndex, int pageCount) {
        this.startIndex = startIndex;
        this.pageCount = pageCount;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getPageCount() {
        return pageCount;
    }
}
