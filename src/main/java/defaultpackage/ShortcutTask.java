/*
 * Creates a PackageTask for a package and module with the type argument fixed.
 */
package defaultpackage;

/**
 * The package task of a background category (content type 4).
 */
public class ShortcutTask extends PackageTask {
    public ShortcutTask(String pkgName, int moduleId) {
        super(pkgName, moduleId, 4);
    }
}
