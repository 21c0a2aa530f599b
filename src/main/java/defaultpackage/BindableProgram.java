/*
 * Binding calls of a compiled SQL statement. close is redeclared without IOException, so callers
 * need not catch it.
 */
package defaultpackage;

import java.io.Closeable;

/**
 * A compiled SQL statement whose 1-based parameters can be bound.
 */
interface BindableProgram extends Closeable {
    void bindNull(int index);

    void bindLong(int index, long value);

    void bindDouble(int index, double value);

    void bindString(int index, String value);

    void bindBlob(int index, byte[] value);

    @Override
    void close();
}
