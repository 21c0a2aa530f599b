/*
 * ThrowableHandler that writes a throwable's stack trace straight to the given PrintStream or
 * PrintWriter, using the throwable's own printStackTrace.
 */
package defaultpackage;

import java.io.PrintStream;
import java.io.PrintWriter;

public final class StackTracePrinter
        extends ThrowableHandler {

    public StackTracePrinter() {
    }

    @Override
    public final void printStackTrace(Throwable throwable, PrintStream printstream) {
        throwable.printStackTrace(printstream);
    }

    @Override
    public final void printStackTrace(Throwable throwable, PrintWriter printwriter) {
        throwable.printStackTrace(printwriter);
    }
}
