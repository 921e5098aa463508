/*
 * Adapts ORMLite's open helper to an OpenHelper callback: the four constructors only pick which
 * ORMLite super constructor runs and store the callback, and every lifecycle hook then wraps the
 * raw SQLiteDatabase in a new SqliteDatabaseWrapper before passing it on. getDao turns ORMLite's
 * checked SQLException into an unchecked one.
 */
package app.sqlite;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;

import java.io.File;
import java.io.InputStream;
import java.sql.SQLException;

import db.OpenHelper;

/**
 * The plain Android SQLite helper behind SqliteOpenHelperWrapper: ORMLite's Android helper, whose
 * lifecycle callbacks go to the given OpenHelper with the database wrapped as MPSQLiteDatabase.
 * The stream and file forms hand ORMLite its table config; ORMLite's helper takes no error
 * handler, so the error-handler form opens with the platform's default handler.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    /**
     * Must be non-null: every lifecycle hook calls it without a check, so null fails on the first
     * open with NullPointerException.
     */
    private final OpenHelper callback;

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
                          OpenHelper callback) {
        super(context, name, factory, version);
        this.callback = callback;
    }

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
                          InputStream stream, OpenHelper callback) {
        super(context, name, factory, version, stream);
        this.callback = callback;
    }

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
                          File file, OpenHelper callback) {
        super(context, name, factory, version, file);
        this.callback = callback;
    }

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
                          DatabaseErrorHandler errorHandler, OpenHelper callback) {
        super(context, name, factory, version);
        this.callback = callback;
    }

    @Override
    public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) {
        try {
            // Callers get an IllegalStateException naming the entity class instead of a checked
            // exception, with the SQLException kept as its cause.
            return super.getDao(clazz);
        } catch (SQLException e) {
            throw new IllegalStateException("no dao for " + clazz.getName(), e);
        }
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        // A fresh wrapper is made per call, so the callback cannot rely on getting the same
        // wrapper object in later hooks.
        callback.onConfigure(new SqliteDatabaseWrapper(db));
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        callback.onCreate(new SqliteDatabaseWrapper(db), connectionSource);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        callback.onUpgrade(new SqliteDatabaseWrapper(db), connectionSource, oldVersion, newVersion);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Overriding this sends a lower version to the callback instead of the platform default,
        // which refuses a downgrade with an exception.
        callback.onDowngrade(new SqliteDatabaseWrapper(db), oldVersion, newVersion);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // The base class's onOpen runs before the callback sees the open database.
        super.onOpen(db);
        callback.onOpen(new SqliteDatabaseWrapper(db));
    }
}
