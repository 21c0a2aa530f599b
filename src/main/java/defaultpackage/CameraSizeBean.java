/*
 * Holds one camera size record as a plain bean. The no-argument constructor and setters let each
 * column be filled one at a time, and the field constructor builds a new record whose id is still
 * unset.
 */
package defaultpackage;

/**
 * One cached camera size (row of CAMERA_SIZE_BEAN): a group of sizes per camera (groupId), type 0
 * a plain preview size, type 1 a named size.
 */
public class CameraSizeBean {
    /**
     * Boxed so it can be null. The field constructor never sets it, so a new bean has no id until
     * setId is called.
     */
    private Long id;
    private int groupId;
    private int type;
    private int width;
    private int height;
    private String name;

    public CameraSizeBean() {
    }

    public CameraSizeBean(int groupId, int type, int width, int height, String name) {
        this.groupId = groupId;
        this.type = type;
        this.width = width;
        this.height = height;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
