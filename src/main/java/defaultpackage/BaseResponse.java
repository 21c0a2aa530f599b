/*
 * Carries the request type beside the parsed answer. The field is transient, so serialization
 * leaves it out.
 */
package defaultpackage;

/**
 * An answer of the GIF search server, labelled with the request type it answers.
 */
public abstract class BaseResponse {
    private transient String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
