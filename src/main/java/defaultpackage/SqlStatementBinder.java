/*
 * Adapts an Android SQLiteProgram to the BindableProgram interface by forwarding each bind call
 * and close unchanged to the wrapped statement. Indices follow SQLite's binding rules, so the
 * first placeholder is 1.
 */
package defaultpackage;

import android.database.sqlite.SQLiteProgram;

class SqlStatementBinder
        implements BindableProgram {
    private final SQLiteProgram statement;

    /**
     * The binder keeps the program it is given and adds no state of its own.
     */
    SqlStatementBinder(SQLiteProgram program) {
        this.statement = program;
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        this.statement.bindBlob(index, value);
    }

    @Override
    public void bindDouble(int index, double value) {
        this.statement.bindDouble(index, value);
    }

    @Override
    public void bindLong(int index, long value) {
        this.statement.bindLong(index, value);
    }

    @Override
    public void bindNull(int index) {
        this.statement.bindNull(index);
    }

    @Override
    public void bindString(int index, String value) {
        this.statement.bindString(index, value);
    }

    @Override
    public void close() {
        this.statement.close();
    }
}
