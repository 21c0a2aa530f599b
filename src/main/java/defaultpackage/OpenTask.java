package defaultpackage;

/**
 * The package task of a sticker package (content type 3).
 */
public class OpenTask extends PackageTask {
    public OpenTask(String pkgName, int moduleId) {
        super(pkgName, moduleId, 3);
    }
}
