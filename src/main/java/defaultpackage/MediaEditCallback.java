/*
 * A single question the hosting screen answers, so shared code can tell camera positions from
 * editor ones.
 */
package defaultpackage;

/**
 * Implemented by the screens that host the camera and the editors; asked whether a position (a
 * page, a touch edge or an action number) belongs to the camera side.
 */
public interface MediaEditCallback {
    boolean isCameraPage(int position);
}
