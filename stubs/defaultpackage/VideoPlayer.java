// Stand-in for the video playback library's player (a decoder that draws a video file onto a
// surface), which no registry serves. Nothing is decoded: it checks the file and tracks playing,
// pausing and looping on the clock, and tells the frame sink about each frame time.
package defaultpackage;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import java.io.File;
import java.io.IOException;

public class VideoPlayer {
    /** Milliseconds between frame times handed to the frame sink. */
    private static final long FRAME_INTERVAL = 40;

    private final FrameSink frameSink;
    private long durationMs;

    public VideoPlayer(File file, Surface surface, FrameSink frameSink) throws IOException {
        if (file == null || !file.isFile()) {
            throw new IOException("Can't open video " + file);
        }
        this.frameSink = frameSink;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            durationMs = duration != null ? Long.parseLong(duration) : 0;
        } catch (RuntimeException e) {
            durationMs = 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** Runs a player: play, pause and looping, from the main thread. */
    public static class PlaybackControl {
        /** Told when playback stops at the end of a video that does not loop. */
        public interface Feedback {
            void playbackStopped();
        }

        private final VideoPlayer player;
        private final Feedback feedback;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private boolean looping;
        private boolean playing;
        private long startUptime;
        private long positionMs;

        public PlaybackControl(VideoPlayer player, Feedback feedback) {
            this.player = player;
            this.feedback = feedback;
        }

        public void setLooping(boolean looping) {
            this.looping = looping;
        }

        public void play() {
            if (playing) {
                return;
            }
            playing = true;
            startUptime = SystemClock.uptimeMillis() - positionMs;
            handler.post(tick);
        }

        public void pause() {
            if (playing) {
                positionMs = currentPosition();
                playing = false;
                handler.removeCallbacks(tick);
            }
        }

        /** Playing position in milliseconds. */
        public long currentPosition() {
            if (!playing) {
                return positionMs;
            }
            long elapsed = SystemClock.uptimeMillis() - startUptime;
            long duration = player.durationMs;
            if (duration <= 0) {
                return elapsed;
            }
            return looping ? elapsed % duration : Math.min(elapsed, duration);
        }

        private final Runnable tick = new Runnable() {
            @Override
            public void run() {
                if (!playing) {
                    return;
                }
                long position = currentPosition();
                if (player.frameSink != null) {
                    player.frameSink.preRender(position * 1000);
                    player.frameSink.postRender();
                }
                if (!looping && player.durationMs > 0 && position >= player.durationMs) {
                    playing = false;
                    positionMs = 0;
                    if (feedback != null) {
                        feedback.playbackStopped();
                    }
                    return;
                }
                handler.postDelayed(this, FRAME_INTERVAL);
            }
        };
    }
}
