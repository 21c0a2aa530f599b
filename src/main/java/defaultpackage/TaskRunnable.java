package defaultpackage;

import com.ox.component.log.RLog;

class TaskRunnable implements Runnable {
    final ClickTrackingAd task;

    TaskRunnable(ClickTrackingAd task) {
        this.task = task;
    }

    @Override
    public void run() {
        // track runs only if prepare did not throw; any exception from either step is reported
        // through fail.
        try {
            this.task.prepare();
            this.task.track();
        } catch (Exception e) {
            this.task.fail(e.toString());
            // Logging happens only when the task has debugging on.
            if (this.task.debugEnabled) {
                RLog.e(StringDecoder.decode("CgYAEDpBKjsjAio5ACMFOlQw"), StringDecoder.decode("JwsSAGhFOz0YGHlr") + e.toString());
            }
        }

    }
}
