package database.sqlcipher;

import android.content.Context;

import com.alibaba.j256.ormlite.dao.Dao;
import com.alibaba.j256.ormlite.support.ConnectionSource;
import com.alibaba.sqlcrypto.DatabaseErrorHandler;
import com.alibaba.sqlcrypto.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.InputStream;

import database.ErrorHandler;
import database.SqlDatabase;
import database.SqlOpenHelper;

/**
 * Storage calls go to the SqlcipherOpenHelper, and lifecycle callbacks go to the delegate.
 */
public class EncryptedOpenHelper implements SqlOpenHelper {

    private SqlcipherOpenHelper helper;

    private SqlOpenHelper delegate;

    /**
     * The four constructors differ only in the extra argument passed to SqlcipherOpenHelper.
     */
    public EncryptedOpenHelper(Context context, String name, SqlDatabase.CursorFactory cursorFactory, int version, InputStream stream, SqlOpenHelper openHelper) {
        this.delegate = openHelper;
        // A null factory stays null. Otherwise getReal() must return SQLiteDatabase.CursorFactory,
        // or the cast throws ClassCastException.
        SQLiteDatabase.CursorFactory factory = cursorFactory == null ? null : (SQLiteDatabase.CursorFactory) cursorFactory.getReal();
        // openHelper is passed here as well as being stored as delegate.
        this.helper = new SqlcipherOpenHelper(context, name, factory, version, stream, openHelper);
    }

    public EncryptedOpenHelper(Context context, String name, SqlDatabase.CursorFactory cursorFactory, int version, File file, SqlOpenHelper openHelper) {
        this.delegate = openHelper;
        SQLiteDatabase.CursorFactory factory = cursorFactory == null ? null : (SQLiteDatabase.CursorFactory) cursorFactory.getReal();
        this.helper = new SqlcipherOpenHelper(context, name, factory, version, file, openHelper);
    }

    public EncryptedOpenHelper(Context context, String name, SqlDatabase.CursorFactory cursorFactory, int version, SqlOpenHelper openHelper) {
        this.delegate = openHelper;
        SQLiteDatabase.CursorFactory factory = cursorFactory == null ? null : (SQLiteDatabase.CursorFactory) cursorFactory.getReal();
        this.helper = new SqlcipherOpenHelper(context, name, factory, version, openHelper);
    }

    public EncryptedOpenHelper(Context context, String name, SqlDatabase.CursorFactory cursorFactory, int version, ErrorHandler errorHandler, SqlOpenHelper openHelper) {
        this.delegate = openHelper;
        SQLiteDatabase.CursorFactory factory = cursorFactory == null ? null : (SQLiteDatabase.CursorFactory) cursorFactory.getReal();
        // Same rule as the factory: null stays null, and any other value must unwrap to
        // DatabaseErrorHandler.
        DatabaseErrorHandler databaseErrorHandler = errorHandler != null ? (DatabaseErrorHandler) errorHandler.getReal() : null;
        this.helper = new SqlcipherOpenHelper(context, name, factory, version, databaseErrorHandler, openHelper);
    }

    @Override
    public void close() {
        this.helper.close();
    }

    @Override
    public ConnectionSource getConnectionSource() {
        return this.helper.getConnectionSource();
    }

    @Override
    public <D extends Dao<T, ?>, T> D getDao(Class<T> type) {
        return this.helper.getDao(type);
    }

    @Override
    public String getDatabaseName() {
        return this.helper.getDatabaseName();
    }

    @Override
    public SqlDatabase getReadableDatabase() {
        // Each call wraps the database in a new SqlcipherDatabase, so two calls never return the
        // same wrapper object.
        return new SqlcipherDatabase(this.helper.getReadableDatabase());
    }

    @Override
    public Object getReal() {
        // Returns the inner SqlcipherOpenHelper, not this wrapper and not the delegate.
        return this.helper;
    }

    @Override
    public SqlDatabase getWritableDatabase() {
        return new SqlcipherDatabase(this.helper.getWritableDatabase());
    }

    @Override
    public void onConfigure(SqlDatabase database) {
        // The lifecycle callbacks below throw NullPointerException if the delegate passed in was
        // null.
        this.delegate.onConfigure(database);
    }

    @Override
    public void onCreate(SqlDatabase database, ConnectionSource connectionSource) {
        this.delegate.onCreate(database, connectionSource);
    }

    @Override
    public void onDowngrade(SqlDatabase database, int oldVersion, int newVersion) {
        this.delegate.onDowngrade(database, oldVersion, newVersion);
    }

    @Override
    public void onOpen(SqlDatabase database) {
        this.delegate.onOpen(database);
    }

    @Override
    public void onUpgrade(SqlDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        this.delegate.onUpgrade(database, connectionSource, oldVersion, newVersion);
    }

    @Override
    public void setPassword(String password) {
        this.helper.setPassword(password);
    }

    @Override
    public void setWriteAheadLoggingEnabled(boolean enabled) {
        this.helper.setWriteAheadLoggingEnabled(enabled);
    }
}
