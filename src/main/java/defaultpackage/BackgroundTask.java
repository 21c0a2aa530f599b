/*
 * A template for background jobs: subclasses fill in the steps, and run fixes their order.
 */
package defaultpackage;

/**
 * A unit of work run off the main thread by {@link EventBus2#execute}: doInBackground, then onError
 * if it threw, then onFinish in every case.
 */
public abstract class BackgroundTask implements Runnable {

    protected abstract void doInBackground() throws Throwable;

    protected void onError(Throwable e) {
    }

    protected void onFinish() {
    }

    @Override
    public final void run() {
        // Throwable is caught, so Errors reach onError too. onFinish sits in finally, so it still
        // runs if onError itself throws, after which that exception leaves run.
        try {
            doInBackground();
        } catch (Throwable e) {
            onError(e);
        } finally {
            onFinish();
        }
    }
}
