/*
 * The constructor is private, so callers can only ever pass null for the marker parameter.
 */
package defaultpackage;

/**
 * Has no members: it only gives a public constructor a signature distinct from the private one it
 * forwards to. Nothing reads the value passed.
 */
public final class ConstructorMarker {
    private ConstructorMarker() {
    }
}
