// Stand-in for mPaaS's encrypted SQLite engine (com.alibaba.sqlcrypto): a database of that engine. The native engine
// is not here; this one runs on Android's SQLite and does not encrypt.
package com.alibaba.sqlcrypto.sqlite;

import android.database.Cursor;

public class SQLiteDatabase {
    private final android.database.sqlite.SQLiteDatabase db;

    public SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public SQLiteStatement compileStatement(String sql) {
        return new SQLiteStatement(db.compileStatement(sql));
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    public void execSQL(String sql, Object[] bindArgs) {
        db.execSQL(sql, bindArgs);
    }

    public boolean inTransaction() {
        return db.inTransaction();
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return db.rawQuery(sql, selectionArgs);
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public interface CursorFactory {
    }
}
