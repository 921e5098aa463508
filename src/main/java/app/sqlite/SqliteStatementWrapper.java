/*
 * Adapts a platform SQLiteStatement to the SqlStatement interface;
 * SqliteDatabaseWrapper.compileStatement creates one for each compiled statement.
 */
package app.sqlite;

import android.database.sqlite.SQLiteStatement;

import db.SqlStatement;

public class SqliteStatementWrapper implements SqlStatement {
   private SQLiteStatement statement;

    public SqliteStatementWrapper(SQLiteStatement statement) {
        this.statement = statement;
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        statement.bindBlob(index, value);
    }

    @Override
    public void bindDouble(int index, double value) {
        statement.bindDouble(index, value);
    }

    @Override
    public void bindLong(int index, long value) {
        statement.bindLong(index, value);
    }

    @Override
    public void bindNull(int index) {
        statement.bindNull(index);
    }

    /**
     * Bind indexes start at 1, as in SQLite. The platform rejects a null string, so null values go
     * through bindNull.
     */
    @Override
    public void bindString(int index, String value) {
           statement.bindString(index, value);
    }

    @Override
    public void close() {
        statement.close();
    }

    @Override
    public void execute() {
        statement.execute();
    }

    /**
     * Returns the new row ID, or -1 if the insert failed.
     */
    @Override
    public long executeInsert() {
        return statement.executeInsert();
    }

    /**
     * Reads the first column of the first row and throws SQLiteDoneException when the query
     * returns no rows.
     */
    @Override
    public long simpleQueryForLong() {
        return statement.simpleQueryForLong();
    }

}
