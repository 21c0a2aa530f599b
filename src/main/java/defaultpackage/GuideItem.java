/*
 * Immutable holder for one guide page: a string resource id for the title, the page text and a
 * video id, all set once in the constructor and only read afterwards.
 */
package defaultpackage;

/**
 * One page of the guide: its title, its text and the id of the video that shows the tool.
 */
public class GuideItem {
    private final int titleRes;
    private final String content;
    private final String videoId;

    public GuideItem(int titleRes, String content, String videoId) {
        this.titleRes = titleRes;
        this.content = content;
        this.videoId = videoId;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public String getContent() {
        return content;
    }

    public String getVideoId() {
        return videoId;
    }
}
