/*
 * Adapts an encrypted SqlcipherOpenHelper to the OpenHelper interface. Database access calls
 * (close, connection source, DAOs, name, password, write-ahead logging) go to the wrapped helper,
 * while the lifecycle callbacks onConfigure, onCreate, onUpgrade, onDowngrade and onOpen go to the
 * OpenHelper given at construction. Database objects from the wrapped helper come back wrapped in
 * SqlcipherDatabase, so callers see only MPSQLiteDatabase. Each constructor unwraps the given
 * factory, and the error handler where one is passed, with getReal before building the helper.
 */
package database.sqlcipher;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.alibaba.sqlcrypto.DatabaseErrorHandler;
import com.alibaba.sqlcrypto.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.InputStream;

import db.ErrorHandler;
import com.alibaba.mpaasdb.MPSQLiteDatabase;
import db.OpenHelper;

public class EncryptedOpenHelper implements OpenHelper {

    /**
     * Does the actual database work; getReal exposes it to callers who need the library object.
     */
    private SqlcipherOpenHelper helper;

    /**
     * Receives the lifecycle callbacks; the same object is also handed to the wrapped helper's
     * constructor.
     */
    private OpenHelper delegate;

    public EncryptedOpenHelper(Context context, String name, MPSQLiteDatabase.CursorFactory cursorFactory, int version, InputStream stream, OpenHelper openHelper) {
        this.delegate = openHelper;
        // A null factory stays null; otherwise getReal() must return a sqlcrypto
        // SQLiteDatabase.CursorFactory, or the cast throws ClassCastException.
        SQLiteDatabase.CursorFactory factory = cursorFactory == null ? null : (SQLiteDatabase.CursorFactory) cursorFactory.getReal();
        this.helper = new SqlcipherOpenHelper(context, name, factory, version, stream, openHelper);
    }

    /**
     * Same unwrapping as the stream constructor, but hands a File to the wrapped helper.
     */
    public EncryptedOpenHelper(Context context, String name, MPSQLiteDatabase.CursorFactory cursorFactory, int version, File file, OpenHelper openHelper) {
        this.delegate = openHelper;
        SQLiteDatabase.CursorFactory factory = cursorFactory == null ? null : (SQLiteDatabase.CursorFactory) cursorFactory.getReal();
        this.helper = new SqlcipherOpenHelper(context, name, factory, version, file, openHelper);
    }

    public EncryptedOpenHelper(Context context, String name, MPSQLiteDatabase.CursorFactory cursorFactory, int version, OpenHelper openHelper) {
        this.delegate = openHelper;
        SQLiteDatabase.CursorFactory factory = cursorFactory == null ? null : (SQLiteDatabase.CursorFactory) cursorFactory.getReal();
        this.helper = new SqlcipherOpenHelper(context, name, factory, version, openHelper);
    }

    public EncryptedOpenHelper(Context context, String name, MPSQLiteDatabase.CursorFactory cursorFactory, int version, ErrorHandler errorHandler, OpenHelper openHelper) {
        this.delegate = openHelper;
        SQLiteDatabase.CursorFactory factory = cursorFactory == null ? null : (SQLiteDatabase.CursorFactory) cursorFactory.getReal();
        // A null error handler is passed on as null; a non-null one must unwrap to the library's
        // DatabaseErrorHandler or the cast throws.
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
    public MPSQLiteDatabase getReadableDatabase() {
        // Each call wraps the result in a new SqlcipherDatabase, so two calls return distinct
        // wrapper objects.
        return new SqlcipherDatabase(this.helper.getReadableDatabase());
    }

    @Override
    public Object getReal() {
        return this.helper;
    }

    @Override
    public MPSQLiteDatabase getWritableDatabase() {
        return new SqlcipherDatabase(this.helper.getWritableDatabase());
    }

    @Override
    public void onConfigure(MPSQLiteDatabase database) {
        // Forwarded without a null check, so a null openHelper at construction makes every one of
        // these callbacks throw NullPointerException.
        this.delegate.onConfigure(database);
    }

    @Override
    public void onCreate(MPSQLiteDatabase database, ConnectionSource connectionSource) {
        this.delegate.onCreate(database, connectionSource);
    }

    @Override
    public void onDowngrade(MPSQLiteDatabase database, int oldVersion, int newVersion) {
        this.delegate.onDowngrade(database, oldVersion, newVersion);
    }

    @Override
    public void onOpen(MPSQLiteDatabase database) {
        this.delegate.onOpen(database);
    }

    @Override
    public void onUpgrade(MPSQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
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
