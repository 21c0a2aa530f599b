// Stand-in for the image-loading library me.xiaopan.sketch's animated (GIF) drawable type
// (AnimatedDrawable), which no registry serves. The stand-in SketchImageView shows GIFs with
// Glide's own drawable, which loops for ever, so no drawable it shows is one of these.
package defaultpackage;

public interface AnimatedDrawable {
    void setLoopCount(int loopCount);
}
