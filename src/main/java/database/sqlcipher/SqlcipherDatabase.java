/*
 * Adapts a sqlcrypto SQLiteDatabase to the MPSQLiteDatabase interface by forwarding each call
 * unchanged; compileStatement is the one method that wraps its result, in SqlcipherStatement.
 */
package database.sqlcipher;

import android.database.Cursor;

import com.alibaba.sqlcrypto.sqlite.SQLiteDatabase;

import com.alibaba.mpaasdb.MPSQLiteDatabase;
import db.SqlStatement;

public class SqlcipherDatabase implements MPSQLiteDatabase {

    /**
     * Assigned only in the constructor; a null passed in fails only when a method is first called.
     */
    private SQLiteDatabase database;

    public SqlcipherDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    @Override
    public void beginTransaction() {
        this.database.beginTransaction();
    }

    @Override
    public SqlStatement compileStatement(String sql) {
        return new SqlcipherStatement(this.database.compileStatement(sql));
    }

    @Override
    public void endTransaction() {
        this.database.endTransaction();
    }

    @Override
    public void execSQL(String sql) {
        this.database.execSQL(sql);
    }

    @Override
    public void execSQL(String sql, Object[] bindArgs) {
        this.database.execSQL(sql, bindArgs);
    }

    @Override
    public boolean inTransaction() {
        return this.database.inTransaction();
    }

    @Override
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return this.database.rawQuery(sql, selectionArgs);
    }

    /**
     * Transaction calls pass straight through, so begin, mark successful and end keep whatever
     * pairing rules the wrapped database enforces.
     */
    @Override
    public void setTransactionSuccessful() {
        this.database.setTransactionSuccessful();
    }
}
