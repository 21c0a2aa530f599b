/*
 * Runnable that, when run, passes its key and a message to qf on the object that rM returns for
 * the listener's controller. A null message is replaced with a fixed apology text.
 */
package defaultpackage;

public class ErrorReportTask implements Runnable {
    final com.ironsource.sdk.controller.l.qf listener;
    final String message;
    final String key;

    public ErrorReportTask(com.ironsource.sdk.controller.l.qf listener, String message, String key) {
        this.listener = listener;
        this.message = message;
        this.key = key;
    }

    @Override
    public void run() {
        final String publicMessage = message == null ? "We're sorry, some error occurred. we will investigate it": message;
        com.ironsource.sdk.controller.l.rM(listener.controller()).qf(key, publicMessage);
    }
}
