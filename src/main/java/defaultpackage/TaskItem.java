package defaultpackage;

/**
 * A task a TaskHost runs on its executor.
 */
interface TaskItem extends Runnable {
}
