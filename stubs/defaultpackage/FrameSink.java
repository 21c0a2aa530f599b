// Stand-in for the video playback library's frame pacer (the callback a player calls before and
// after each decoded frame), which no registry serves. Frames here are shown as they come.
package defaultpackage;

public class FrameSink {
    /** Called before a frame with its presentation time in microseconds. */
    public void preRender(long presentationTimeUsec) {
    }

    /** Called after a frame is shown. */
    public void postRender() {
    }
}
