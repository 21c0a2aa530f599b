/*
 * Lets a subclass decide how a throwable's stack trace is printed, with one method for byte
 * streams and one for character writers.
 */
package defaultpackage;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Prints a throwable's stack trace to a stream or a writer.
 */
public abstract class ThrowableHandler {
    public abstract void printStackTrace(Throwable throwable, PrintStream stream);

    public abstract void printStackTrace(Throwable throwable, PrintWriter writer);
}
