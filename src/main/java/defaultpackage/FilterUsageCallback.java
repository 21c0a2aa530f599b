/*
 * Subclasses set targetName to the name they watch and implement onUsed, alongside the AppCallback
 * methods.
 */
package defaultpackage;

/**
 * An app-wide callback that also wants to hear when the filter (or sticker) named targetName
 * was used in a saved picture.
 */
public abstract class FilterUsageCallback implements AppCallback {
    public String targetName;

    public abstract void onUsed(String name);
}
