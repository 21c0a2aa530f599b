// Stand-in for a class of the ironSource SDK (com.ironsource.sdk.controller.l, its web
// controller, obfuscated), which no registry serves: the two listeners it passes messages and
// errors on to, and its JS interface (inner class qf).
package com.ironsource.sdk.controller;

public class l {
    /** Receives a message from the controller's page. */
    public interface MessageListener {
        void Rm(String data);
    }

    /** Receives an error, by key. */
    public interface ErrorListener {
        void qf(String key, String message);
    }

    private final MessageListener messageListener;
    private final ErrorListener errorListener;

    public l(MessageListener messageListener, ErrorListener errorListener) {
        this.messageListener = messageListener;
        this.errorListener = errorListener;
    }

    public static MessageListener kI(l controller) {
        return controller.messageListener;
    }

    public static ErrorListener rM(l controller) {
        return controller.errorListener;
    }

    /** The controller's JS interface. */
    public class qf {
        /** The controller this interface belongs to. */
        public l controller() {
            return l.this;
        }
    }
}
