// Stand-in for the image-loading library me.xiaopan.sketch, which no registry serves: the options
// of a view's display requests (here only whether a GIF is decoded as an animation).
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
