/*
 * Adapts a platform SQLiteDatabase to the MPSQLiteDatabase interface, so code written against that
 * interface can run SQL, raw queries and transactions on an ordinary Android database.
 */
package app.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.mpaasdb.MPSQLiteDatabase;
import db.SqlStatement;

/**
 * Forwards every MPSQLiteDatabase call directly to the wrapped SQLiteDatabase, with no extra checks or
 * state of its own.
 */
public class SqliteDatabaseWrapper implements MPSQLiteDatabase{
    /**
     * Set only by the constructor, so a null database makes every method here throw.
     */
    private SQLiteDatabase database;

    public SqliteDatabaseWrapper(SQLiteDatabase database) {
        this.database = database;
    }

    @Override
    public void execSQL(String sql) {
        database.execSQL(sql);
    }

    @Override
    public void execSQL(String sql, Object[] bindArgs) {
        database.execSQL(sql, bindArgs);
    }

    @Override
    public void beginTransaction() {
        database.beginTransaction();
    }

    /**
     * Each call wraps the newly compiled SQLiteStatement in its own SqliteStatementWrapper; the
     * caller owns it and must close it through the wrapper.
     */
    @Override
    public SqlStatement compileStatement(String sql) {
        return new SqliteStatementWrapper(database.compileStatement(sql));
    }


    @Override
    public void endTransaction() {
        database.endTransaction();
    }

    @Override
    public boolean inTransaction() {
        return database.inTransaction();
    }

    @Override
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return database.rawQuery(sql, selectionArgs);
    }

    /**
     * Following the platform's transaction order, work is committed only if this is called between
     * beginTransaction and endTransaction; otherwise endTransaction rolls it back.
     */
    @Override
    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

}
