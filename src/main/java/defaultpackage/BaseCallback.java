package defaultpackage;

/**
 * Base of callbacks; declares nothing.
 */
interface BaseCallback {
}
