/*
 * Runnable that does no work itself: run passes its TaskItem to the host's executor.
 */
package defaultpackage;

class TaskDispatchRunnable implements Runnable {

    final TaskItem task;
    final TaskHost host;

    TaskDispatchRunnable(TaskHost taskHost, TaskItem taskItem) {
        this.host = taskHost;
        this.task = taskItem;
    }

    @Override
    public void run() {
        host.executor.execute(task);
    }
}
