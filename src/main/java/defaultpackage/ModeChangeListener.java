package defaultpackage;

/**
 * Told when the folder page switches between its folder grid (mode 0) and the photos of one
 * folder (mode 1, with that folder's position).
 */
public interface ModeChangeListener {
    void onModeChange(int newMode, int position);
}
