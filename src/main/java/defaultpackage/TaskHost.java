/*
 * Keeps the executor it was given; the field is final.
 */
package defaultpackage;

import java.util.concurrent.Executor;

/**
 * Runs tasks on its executor.
 */
class TaskHost {
    final Executor executor;

    TaskHost(Executor executor) {
        this.executor = executor;
    }
}
