/*
 * CANT_CONVERT is a fresh Object that matches nothing but itself, so a result is tested against it
 * by identity.
 */
package defaultpackage;

/**
 * Values that stand for the outcome of a conversion rather than a converted value.
 */
final class ConversionMarkers {
    /** Returned when an argument can't be converted to the parameter type asked for. */
    static final Object CANT_CONVERT = new Object();

    private ConversionMarkers() {
    }
}
