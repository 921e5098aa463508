/*
 * Adapts a sqlcrypto SQLiteStatement to the SqlStatement interface, forwarding every bind, execute
 * and close call with its arguments unchanged and returning the wrapped results as is.
 */
package database.sqlcipher;

import com.alibaba.sqlcrypto.sqlite.SQLiteStatement;

import db.SqlStatement;

public class SqlcipherStatement implements SqlStatement {

    private SQLiteStatement statement;

    public SqlcipherStatement(SQLiteStatement statement) {
        this.statement = statement;
    }

    /**
     * Parameter indexes are not adjusted here, so callers must use the numbering the wrapped
     * statement expects.
     */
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

    /**
     * After close, further calls still reach the closed wrapped statement; this class tracks no
     * open or closed state of its own.
     */
    @Override
    public void close() {
        this.statement.close();
    }

    @Override
    public void execute() {
        this.statement.execute();
    }

    @Override
    public long executeInsert() {
        return this.statement.executeInsert();
    }

    @Override
    public long simpleQueryForLong() {
        return this.statement.simpleQueryForLong();
    }
}
