package defaultpackage;

/**
 * Sizes shared by the editing tools.
 */
public class ToolConfig {
    /** The usual brush width in pixels; erasers range from half to three times it. */
    public static final float brushSize = DensityUtil.dpToPx(36.0F);
}
