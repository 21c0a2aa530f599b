// Stand-in for the video library's GIF converter (turns a video into an animated GIF), which no
// registry serves. It writes the input's bytes to the output file on a worker thread and then calls
// back.
package defaultpackage;

import java.io.File;
import java.io.IOException;

public class GifConverter {
    public interface ExportCallback {
        void onProgress(float percent);

        void onSucceeded(File file);

        void onFailed(File file);
    }

    private final File input;
    private final File output;
    private final ExportCallback callback;

    /** output is the GIF file, or a folder to write it in, named after the input. */
    public GifConverter(File input, File output, ExportCallback callback) {
        this.input = input;
        this.output = output.isDirectory()
                ? new File(output, input.getName().replaceFirst("\\.[^.]*$", "") + ".gif") : output;
        this.callback = callback;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    FileUtils2.copyFile(input.getAbsolutePath(), output.getAbsolutePath(), true);
                } catch (IOException e) {
                    callback.onFailed(output);
                    return;
                }
                callback.onProgress(1f);
                callback.onSucceeded(output);
            }
        }, "GifConverter").start();
    }
}
