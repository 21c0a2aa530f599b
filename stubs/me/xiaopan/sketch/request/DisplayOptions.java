// Stand-in for the image-loading library me.xiaopan.sketch, which no registry serves: how a view
// shows its image (here only whether a GIF plays or shows its first frame).
package me.xiaopan.sketch.request;

public class DisplayOptions {
    private boolean decodeGif;

    public DisplayOptions setDecodeGif(boolean decodeGif) {
        this.decodeGif = decodeGif;
        return this;
    }

    public boolean isDecodeGif() {
        return decodeGif;
    }
}
