/*
 * Sets allowed and visible flags, either for everything or for one cameraId.
 */
package defaultpackage;

public interface BoolSetter {
    void setAllowed(boolean permission);

    void setAllowedForLevel(boolean permission, int cameraId);

    void setVisible(boolean visible);

    void setVisibleForLevel(boolean visible, int cameraId);
}
