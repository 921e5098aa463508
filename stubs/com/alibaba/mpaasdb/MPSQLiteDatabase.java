// Stand-in for mPaaS's database abstraction (com.alibaba.mpaasdb): the one interface that both the plain Android
// SQLite path (app.sqlite) and the encrypted path (database.sqlcipher) implement.
package com.alibaba.mpaasdb;

import android.database.Cursor;

import db.SqlStatement;

public interface MPSQLiteDatabase {
    void beginTransaction();

    SqlStatement compileStatement(String sql);

    void endTransaction();

    void execSQL(String sql);

    void execSQL(String sql, Object[] bindArgs);

    boolean inTransaction();

    Cursor rawQuery(String sql, String[] selectionArgs);

    void setTransactionSuccessful();

    /** A cursor factory of either engine; getReal() is the engine's own factory. */
    interface CursorFactory {
        Object getReal();
    }
}
