package defaultpackage;

/**
 * An entry of ExecutorSettings' listener list; declares nothing.
 */
class Request {
}
