/*
 * Adapts the OpenHelper interface onto a DatabaseHelper built around a plain platform SQLite
 * database. Every constructor unwraps the MPSQLiteDatabase cursor factory into the platform type
 * and passes it, the version and the callback to DatabaseHelper. The four constructors differ only
 * in the extra argument they pass: an InputStream, a File, an error handler, or nothing.
 * Connection, DAO, name, close and write-ahead-log calls go to the helper. The on* lifecycle
 * methods go to the callback, which DatabaseHelper also receives. Database handles come back
 * wrapped in SqliteDatabaseWrapper, and setPassword only logs a warning.
 */
package app.sqlite;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.io.File;
import java.io.InputStream;

import db.ErrorHandler;
import db.OpenHelper;
import com.alibaba.mpaasdb.MPSQLiteDatabase;

public class SqliteOpenHelperWrapper implements OpenHelper {


    /**
     * The same callback given to DatabaseHelper; the on* methods forward to it, so a null callback
     * makes them throw.
     */
    private OpenHelper delegate;

    /**
     * Does the real database work; the constructor always assigns it, so later calls never see
     * null here.
     */
    private DatabaseHelper helper;

    public SqliteOpenHelperWrapper(Context context, String databaseName, MPSQLiteDatabase.CursorFactory factory,
                                   int databaseVersion, InputStream stream,
                                   OpenHelper callback) {
        this.delegate = callback;
        SQLiteDatabase.CursorFactory sqCursorFactory = null;
        // A null factory stays null. Otherwise getReal() must return a
        // SQLiteDatabase.CursorFactory, or the cast throws ClassCastException while the object is
        // being built.
        if ( factory == null ) {
            sqCursorFactory = null;
        }else {
            sqCursorFactory = (SQLiteDatabase.CursorFactory)factory.getReal();
        }

        helper = new DatabaseHelper(context,
                databaseName,
                sqCursorFactory,
                databaseVersion,
                stream,
                callback);

    }

    public SqliteOpenHelperWrapper(Context context, String databaseName, MPSQLiteDatabase.CursorFactory factory,
                                   int databaseVersion, File file,
                                   OpenHelper callback) {
        this.delegate = callback;
        SQLiteDatabase.CursorFactory sqCursorFactory = null;
        if ( factory == null ) {
            sqCursorFactory = null;
        }else {
            sqCursorFactory = (SQLiteDatabase.CursorFactory)factory.getReal();
        }

        helper = new DatabaseHelper(context,
                databaseName,
                sqCursorFactory,
                databaseVersion,
                file,
                callback);

    }

    public SqliteOpenHelperWrapper(Context context, String databaseName, MPSQLiteDatabase.CursorFactory factory,
                                   int databaseVersion, ErrorHandler errorHandler,
                                   OpenHelper callback) {
        this.delegate=callback;
        SQLiteDatabase.CursorFactory sqCursorFactory=null;
        if(factory==null)
            sqCursorFactory=null;
        else
            sqCursorFactory = (SQLiteDatabase.CursorFactory)factory.getReal();
        DatabaseErrorHandler databaseErrorHandler=null;
    // The error handler is unwrapped the same way, and getReal() must return a platform
    // DatabaseErrorHandler; a null handler passes null on to DatabaseHelper.
    if(errorHandler!=null)databaseErrorHandler=(DatabaseErrorHandler)errorHandler.getReal();

        helper = new DatabaseHelper(context,
                databaseName,
                sqCursorFactory,
                databaseVersion,
                databaseErrorHandler,
                callback);



    }

    /**
     * super android sqlite can't encrypt ,does't like other database
     * super can set the name and version
     */
    public SqliteOpenHelperWrapper(Context context, String databaseName, MPSQLiteDatabase.CursorFactory factory,
                                   int databaseVersion,
                                   OpenHelper callback) {
        this.delegate = callback;
        SQLiteDatabase.CursorFactory sqCursorFactory = null;
        if ( factory == null ) {
            sqCursorFactory = null;
        }else {
            sqCursorFactory = (SQLiteDatabase.CursorFactory)factory.getReal();
        }

        helper = new DatabaseHelper(context,
                databaseName,
                sqCursorFactory,
                databaseVersion,
                callback);

    }

    @Override
    public void close() {
        helper.close();
    }

    @Override
    public ConnectionSource getConnectionSource() {
        return helper.getConnectionSource();
    }

    @Override
    public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) {
        return helper.getDao(clazz);
    }

    @Override
    public String getDatabaseName() {
        return helper.getDatabaseName();
    }

    @Override
    public MPSQLiteDatabase getReadableDatabase() {
        // Each call wraps the helper's database in a new wrapper, so two calls never return the
        // same MPSQLiteDatabase object.
        return new SqliteDatabaseWrapper(helper.getReadableDatabase());
    }

    /**
     * Returns the DatabaseHelper, not the callback, so code that unwraps this object reaches the
     * platform-side helper.
     */
    @Override
    public Object getReal(){
        return helper;
    }

    @Override
    public MPSQLiteDatabase getWritableDatabase() {
        // As with getReadableDatabase, every call creates a new wrapper, so wrappers from separate
        // calls are never the same object even when they share one database.
        return new SqliteDatabaseWrapper(helper.getWritableDatabase());
    }

    @Override
    public void onConfigure(MPSQLiteDatabase db) {
        delegate.onConfigure(db);
    }

    /**
     * The on* methods do not touch the helper: calling one here just forwards the arguments
     * unchanged to the callback.
     */
    @Override
    public void onCreate(MPSQLiteDatabase db,
                         ConnectionSource connectionSource) {
        delegate.onCreate(db, connectionSource);
    }

    @Override
    public void onDowngrade(MPSQLiteDatabase db, int oldVersion, int newVersion) {
        delegate.onDowngrade(db, oldVersion, newVersion);
    }

    @Override
    public void onOpen(MPSQLiteDatabase db) {
        delegate.onOpen(db);
    }

    @Override
    public void onUpgrade(MPSQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        delegate.onUpgrade(db, connectionSource, oldVersion, newVersion);
    }

    /**
     * The password is ignored and the database stays unencrypted; the only effect is a warning in
     * the trace log.
     */
    @Override
    public void setPassword(String password) {
        LoggerFactory.getTraceLogger().warn("AndroidOrmLiteSqliteOpenHelperWrapper", "can not encrypt android sqlite!!");
    }

    @Override
    public void setWriteAheadLoggingEnabled(boolean enabled) {
        // Passed directly to the helper, so write-ahead logging follows the platform's rules for
        // the open database.
        helper.setWriteAheadLoggingEnabled(enabled);
    }


}
