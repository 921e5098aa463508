/*
 * Adapts DatabaseHelper to the open-helper shape of the encrypted engine. Each constructor builds
 * one DatabaseHelper with the same name, version and OpenHelper callback, optionally with an
 * InputStream or File source, and every other method delegates to it. The readable and writable
 * getters wrap the helper's database in a new SQLiteDatabase on every call.
 */
package database.sqlcipher;

import android.content.Context;

import com.alibaba.sqlcrypto.DatabaseErrorHandler;
import com.alibaba.sqlcrypto.sqlite.SQLiteDatabase;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;

import java.io.File;
import java.io.InputStream;

import app.sqlite.DatabaseHelper;
import db.OpenHelper;

/**
 * The encrypted engine's ORMLite helper behind EncryptedOpenHelper. The engine here (see stubs/)
 * runs on Android's SQLite, so the ORMLite side is the Android helper and each database handed
 * out is that engine's SQLiteDatabase over it. That engine does not encrypt, so the password
 * has nothing to open.
 */
public class SqlcipherOpenHelper {
    private final DatabaseHelper helper;

    public SqlcipherOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
                               InputStream stream, OpenHelper callback) {
        // The CursorFactory is not passed on; DatabaseHelper always receives null in its place.
        helper = new DatabaseHelper(context, name, null, version, stream, callback);
    }

    /**
     * Same as the stream form, but with a File handed to DatabaseHelper instead.
     */
    public SqlcipherOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
                               File file, OpenHelper callback) {
        helper = new DatabaseHelper(context, name, null, version, file, callback);
    }

    public SqlcipherOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
                               OpenHelper callback) {
        helper = new DatabaseHelper(context, name, null, version, callback);
    }

    public SqlcipherOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
                               DatabaseErrorHandler errorHandler, OpenHelper callback) {
        helper = new DatabaseHelper(context, name, null, version, callback);
    }

    public void close() {
        helper.close();
    }

    public ConnectionSource getConnectionSource() {
        return helper.getConnectionSource();
    }

    public <D extends Dao<T, ?>, T> D getDao(Class<T> type) {
        return helper.getDao(type);
    }

    public String getDatabaseName() {
        return helper.getDatabaseName();
    }

    public SQLiteDatabase getReadableDatabase() {
        // Each call creates a fresh wrapper, so two calls never return the same object and
        // identity comparisons fail.
        return new SQLiteDatabase(helper.getReadableDatabase());
    }

    public SQLiteDatabase getWritableDatabase() {
        return new SQLiteDatabase(helper.getWritableDatabase());
    }

    public void setPassword(String password) {
    }

    public void setWriteAheadLoggingEnabled(boolean enabled) {
        helper.setWriteAheadLoggingEnabled(enabled);
    }
}
