/*
 * A PackageTask preset with content type 5 for the given package and module id.
 */
package defaultpackage;

/**
 * The package task of a template (content type 5).
 */
public class LaunchTask extends PackageTask {
    public LaunchTask(String pkgName, int moduleId) {
        super(pkgName, moduleId, 5);
    }
}
