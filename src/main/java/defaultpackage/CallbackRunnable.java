package defaultpackage;

/**
 * Defers a call with data to run on another thread.
 */
public class CallbackRunnable implements Runnable {
    final com.ironsource.sdk.controller.l.qf owner;
    final String data;

    public CallbackRunnable(com.ironsource.sdk.controller.l.qf owner, String data) {
        this.owner = owner;
        this.data = data;
    }

    @Override
    public void run() {
        com.ironsource.sdk.controller.l.kI(this.owner.controller()).Rm(this.data);
    }
}
