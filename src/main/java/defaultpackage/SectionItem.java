/*
 * Holds a header's fixed title and key plus a mutable checked flag that starts false. The
 * one-argument constructor also uses the title as the key.
 */
package defaultpackage;

/**
 * A dated header in the gallery grid: the title it shows and the key its photo counts are kept
 * under (the same text unless the caller gives a separate key).
 */
public class SectionItem {
    private final String title;
    private final String key;
    private boolean checked;

    public SectionItem(String title) {
        this(title, title);
    }

    public SectionItem(String title, String key) {
        this.title = title;
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public String getKey() {
        return key;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
