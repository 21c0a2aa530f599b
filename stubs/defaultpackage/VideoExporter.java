// Stand-in for the video library's exporter (decodes a video, runs each frame through the filter
// chain and encodes the result), which no registry serves. It writes the input's bytes to the
// output file on a worker thread and then calls the listener.
package defaultpackage;

import com.ox.gpuimage.GPUImageFilterGroup;

import java.io.File;
import java.io.IOException;

public class VideoExporter {
    public interface ExportListener {
        void onExportFinished(File file);

        void onExportFailed();
    }

    private final File input;
    private final File output;
    private final ExportListener listener;

    public VideoExporter(File input, File output, GPUImageFilterGroup filter, int width, int height,
                         int rotation, int bitrate, String[] location, ExportListener listener) {
        this.input = input;
        this.output = output;
        this.listener = listener;
    }

    /** Starts the export; the listener hears the result on the worker thread. */
    public void export() {
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    FileUtils2.copyFile(input.getAbsolutePath(), output.getAbsolutePath(), true);
                } catch (IOException e) {
                    output.delete();
                    listener.onExportFailed();
                    return;
                }
                listener.onExportFinished(output);
            }
        }, "VideoExporter");
        worker.start();
    }
}
