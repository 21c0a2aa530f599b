/*
 * Holds the base code of an error's area; it is fixed when the object is built and subclasses read
 * it.
 */
package defaultpackage;

/**
 * An error with the base code of the area it comes from.
 */
public class BaseErrorCode {
    protected final int baseCode;

    public BaseErrorCode(int baseCode) {
        this.baseCode = baseCode;
    }
}
