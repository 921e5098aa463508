/*
 * Engine-neutral compiled statement: values are bound by index, then the statement runs with
 * execute, executeInsert or simpleQueryForLong, and close releases it.
 */
package db;

/**
 * A compiled statement of either database engine; bind indexes start at 1.
 */
public interface SqlStatement {
    void bindBlob(int index, byte[] value);

    void bindDouble(int index, double value);

    void bindLong(int index, long value);

    void bindNull(int index);

    void bindString(int index, String value);

    void close();

    void execute();

    long executeInsert();

    long simpleQueryForLong();
}
