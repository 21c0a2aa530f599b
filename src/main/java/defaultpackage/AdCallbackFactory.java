package defaultpackage;

/**
 * Creates the callbacks of a rewarded video ad; the callbacks keep nothing of it.
 */
final class AdCallbackFactory {
}
