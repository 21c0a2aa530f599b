/*
 * A PackageTask preset with content type 1 for the given package and module id.
 */
package defaultpackage;

/**
 * The package task of a filter category (content type 1).
 */
public class InstallTask extends PackageTask {
    public InstallTask(String pkgName, int moduleId) {
        super(pkgName, moduleId, 1);
    }
}
