/*
 * Single callback that turns the template list of the photo frame bar on or off.
 */
package defaultpackage;

/**
 * Told whether the photo frame bar shows its template list.
 */
public interface FrameBarListener {
    void setShowTemplates(boolean showTemplates);
}
