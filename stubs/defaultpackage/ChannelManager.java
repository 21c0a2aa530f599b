// Stand-in for the video library's track tools (cuts a time range out of a video), which no
// registry serves. It writes the input's bytes to the output file: the clip keeps its full length.
package defaultpackage;

import java.io.File;
import java.io.IOException;

public final class ChannelManager {
    private ChannelManager() {
    }

    /** Writes the part from startSeconds to endSeconds of input to output; false on failure. */
    public static boolean trimVideo(String input, String output, int startSeconds, int endSeconds) {
        try {
            FileUtils2.copyFile(input, output, true);
            return true;
        } catch (IOException e) {
            new File(output).delete();
            return false;
        }
    }
}
