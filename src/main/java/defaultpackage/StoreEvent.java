/*
 * A plain message for template changes; pkgName stays null when only the type is given.
 */
package defaultpackage;

/**
 * Template change on the event bus: type 1 a download finished (or the list changed), 2 open the
 * template, 3 a template was removed.
 */
public class StoreEvent {
    public int type;
    public String pkgName;

    public StoreEvent(int type) {
        this.type = type;
    }

    public StoreEvent(int type, String pkgName) {
        this.type = type;
        this.pkgName = pkgName;
    }
}
