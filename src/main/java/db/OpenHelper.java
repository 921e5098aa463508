/*
 * One contract for helpers over either engine. It covers the ORMLite accessors, database getters
 * typed as MPSQLiteDatabase, getReal for the engine's own helper, and the configure, create, open,
 * upgrade and downgrade callbacks. The upgrade and downgrade callbacks receive the old and new
 * version numbers.
 */
package db;

import com.alibaba.mpaasdb.MPSQLiteDatabase;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;

/**
 * An ORMLite open helper over either engine, and the lifecycle callbacks it passes on.
 */
public interface OpenHelper {
    void close();

    ConnectionSource getConnectionSource();

    <D extends Dao<T, ?>, T> D getDao(Class<T> clazz);

    String getDatabaseName();

    MPSQLiteDatabase getReadableDatabase();

    Object getReal();

    MPSQLiteDatabase getWritableDatabase();

    void onConfigure(MPSQLiteDatabase db);

    void onCreate(MPSQLiteDatabase db, ConnectionSource connectionSource);

    void onDowngrade(MPSQLiteDatabase db, int oldVersion, int newVersion);

    void onOpen(MPSQLiteDatabase db);

    void onUpgrade(MPSQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion);

    void setPassword(String password);

    void setWriteAheadLoggingEnabled(boolean enabled);
}
