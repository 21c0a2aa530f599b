/*
 * Holds the object a registered listener stands for; the target is fixed once the listener is
 * built.
 */
package defaultpackage;

/**
 * A listener registered for a key, known by the target it calls.
 */
final class Listener {
    final Object target;

    Listener(Object target) {
        this.target = target;
    }
}
