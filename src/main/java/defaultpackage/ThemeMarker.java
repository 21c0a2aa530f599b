/*
 * Declares no methods, so implementing it adds no behavior of its own.
 */
package defaultpackage;

public interface ThemeMarker {
}
