/*
 * Builds one backing OpenHelper at construction and forwards connection, DAO, database-name,
 * database-access and settings calls to it. Every constructor calls init with a mode, optional
 * ErrorHandler, InputStream or File. init resolves the mode and creates either an
 * EncryptedOpenHelper (mode 1) or a SqliteOpenHelperWrapper (mode 2). This object is passed to the
 * backing helper, while its own lifecycle callbacks are empty. mMode is the state the backing
 * helper choice and hasSecurity share.
 */
package com.alibaba.j256.ormlite.android.apptools;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.io.File;
import java.io.InputStream;

import database.sqlcipher.EncryptedOpenHelper;
import app.sqlite.SqliteOpenHelperWrapper;
import db.OpenHelper;
import database.LivenessEngine;
import db.ErrorHandler;
import com.alibaba.mpaasdb.MPSQLiteDatabase;

public class OrmLiteSqliteOpenHelper implements OpenHelper {
    /**
     * Accepted values for the mode argument. ADAPTIVE is replaced during init by one of the two
     * forced modes, so mMode never keeps 0.
     */
    public static final int MODE_ADAPTIVE = 0;
    public static final int MODE_FORCE_ALIBABA = 1;
    public static final int MODE_FORCE_ANDROID = 2;
    public static final String TAG = "OrmLiteSqliteOpenHelper";
    /**
     * Set once by init. It stays null if the mode matched neither forced branch, and the
     * forwarding methods use it without a null check.
     */
    private OpenHelper mRealHelper;
    /**
     * This default is always overwritten in init with the resolved mode.
     */
    private int mMode = MODE_FORCE_ALIBABA;

    /**
     * The lifecycle hooks do nothing here. init hands this object to the backing helper, so a
     * subclass overrides these to supply its own schema handling.
     */
    @Override
    public void onConfigure(MPSQLiteDatabase predefinedResults) {
    }

    public void onCreate(MPSQLiteDatabase predefinedResults) {
    }

    @Override
    public void onCreate(MPSQLiteDatabase predefinedResults, ConnectionSource connectionSource) {
    }

    @Override
    public void onDowngrade(MPSQLiteDatabase predefinedResults, int i, int i2) {
    }

    @Override
    public void onOpen(MPSQLiteDatabase predefinedResults) {
    }

    public void onUpgrade(MPSQLiteDatabase predefinedResults, int i, int i2) {
    }

    @Override
    public void onUpgrade(MPSQLiteDatabase predefinedResults, ConnectionSource connectionSource, int i, int i2) {
    }

    /**
     * Constructors without a mode pass 0, meaning adaptive. Each constructor passes at most one of
     * ErrorHandler, InputStream or File, with null for the others.
     */
    public OrmLiteSqliteOpenHelper(Context context, String str, MPSQLiteDatabase.CursorFactory cursorFactory, int i) {
        init(context, str, cursorFactory, i, 0, null, null, null);
    }

    public OrmLiteSqliteOpenHelper(Context context, String str, MPSQLiteDatabase.CursorFactory cursorFactory, int i, int i2) {
        init(context, str, cursorFactory, i, i2, null, null, null);
    }

    public OrmLiteSqliteOpenHelper(Context context, String str, MPSQLiteDatabase.CursorFactory cursorFactory, int i, ErrorHandler logManager) {
        init(context, str, cursorFactory, i, 0, logManager, null, null);
    }

    public OrmLiteSqliteOpenHelper(Context context, String str, MPSQLiteDatabase.CursorFactory cursorFactory, int i, ErrorHandler logManager, int i2) {
        init(context, str, cursorFactory, i, i2, logManager, null, null);
    }

    public OrmLiteSqliteOpenHelper(Context context, String str, MPSQLiteDatabase.CursorFactory cursorFactory, int i, InputStream inputStream) {
        init(context, str, cursorFactory, i, 0, null, inputStream, null);
    }

    public OrmLiteSqliteOpenHelper(Context context, String str, MPSQLiteDatabase.CursorFactory cursorFactory, int i, InputStream inputStream, int i2) {
        init(context, str, cursorFactory, i, i2, null, inputStream, null);
    }

    public OrmLiteSqliteOpenHelper(Context context, String str, MPSQLiteDatabase.CursorFactory cursorFactory, int i, File file) {
        init(context, str, cursorFactory, i, 0, null, null, file);
    }

    public OrmLiteSqliteOpenHelper(Context context, String str, MPSQLiteDatabase.CursorFactory cursorFactory, int i, File file, int i2) {
        init(context, str, cursorFactory, i, i2, null, null, file);
    }

    /**
     * Both branches check the optional sources in the same order: ErrorHandler, then InputStream,
     * then File, then the default constructor. For example, mode 0 with LivenessEngine unavailable
     * resolves to 2, and a given File then yields a SqliteOpenHelperWrapper built from that file.
     */
    private void init(Context context, String str, MPSQLiteDatabase.CursorFactory cursorFactory, int i, int i2, ErrorHandler logManager, InputStream inputStream, File file) {
        LoggerFactory.getTraceLogger().debug(TAG, "init ormlite: " + i2);
        this.mMode = i2;
        // Adaptive mode uses the encrypted helper only when LivenessEngine.isAvailable() is true
        // at construction time, and falls back to the wrapper otherwise.
        if (i2 == MODE_ADAPTIVE) {
            this.mMode = LivenessEngine.isAvailable() ? MODE_FORCE_ALIBABA : MODE_FORCE_ANDROID;
        }
        int i3 = this.mMode;
        // Mode 1 goes to the else chain below. Any value other than 0, 1 or 2 matches neither
        // branch and creates no helper.
        if (i3 != MODE_FORCE_ALIBABA) {
            if (i3 == MODE_FORCE_ANDROID) {
                if (logManager != null) {
                    this.mRealHelper = new SqliteOpenHelperWrapper(context, str, cursorFactory, i, logManager, this);
                    LoggerFactory.getTraceLogger().debug(TAG, "init android ormlite by errorHandler");
                } else if (inputStream != null) {
                    this.mRealHelper = new SqliteOpenHelperWrapper(context, str, cursorFactory, i, inputStream, this);
                    LoggerFactory.getTraceLogger().debug(TAG, "init android ormlite by inputStream");
                } else if (file != null) {
                    this.mRealHelper = new SqliteOpenHelperWrapper(context, str, cursorFactory, i, file, this);
                    LoggerFactory.getTraceLogger().debug(TAG, "init android ormlite by configFile");
                } else {
                    this.mRealHelper = new SqliteOpenHelperWrapper(context, str, cursorFactory, i, this);
                    LoggerFactory.getTraceLogger().debug(TAG, "init android ormlite by default");
                }
            }
        } else if (logManager != null) {
            this.mRealHelper = new EncryptedOpenHelper(context, str, cursorFactory, i, logManager, this);
            LoggerFactory.getTraceLogger().debug(TAG, "init alibaba ormlite by errorHandler");
        } else if (inputStream != null) {
            this.mRealHelper = new EncryptedOpenHelper(context, str, cursorFactory, i, inputStream, this);
            LoggerFactory.getTraceLogger().debug(TAG, "init alibaba ormlite by inputStream");
        } else if (file != null) {
            this.mRealHelper = new EncryptedOpenHelper(context, str, cursorFactory, i, file, this);
            LoggerFactory.getTraceLogger().debug(TAG, "init alibaba ormlite by configFile");
        } else {
            this.mRealHelper = new EncryptedOpenHelper(context, str, cursorFactory, i, this);
            LoggerFactory.getTraceLogger().debug(TAG, "init alibaba ormlite by default");
        }
    }

    /**
     * Each forwarding method needs mRealHelper to have been created by init.
     */
    @Override
    public void close() {
        this.mRealHelper.close();
    }

    @Override
    public ConnectionSource getConnectionSource() {
        return this.mRealHelper.getConnectionSource();
    }

    @Override
    public <D extends Dao<T, ?>, T> D getDao(Class<T> cls) {
        return this.mRealHelper.getDao(cls);
    }

    @Override
    public String getDatabaseName() {
        return this.mRealHelper.getDatabaseName();
    }

    @Override
    public MPSQLiteDatabase getReadableDatabase() {
        return this.mRealHelper.getReadableDatabase();
    }

    @Override
    public Object getReal() {
        return this.mRealHelper.getReal();
    }

    @Override
    public MPSQLiteDatabase getWritableDatabase() {
        return this.mRealHelper.getWritableDatabase();
    }

    /**
     * Reports whether the EncryptedOpenHelper branch was chosen. In adaptive mode that depends on
     * the LivenessEngine check made in init.
     */
    public boolean hasSecurity() {
        return this.mMode == MODE_FORCE_ALIBABA;
    }

    @Override
    public void setPassword(String str) {
        this.mRealHelper.setPassword(str);
    }

    @Override
    public void setWriteAheadLoggingEnabled(boolean z) {
        this.mRealHelper.setWriteAheadLoggingEnabled(z);
    }
}
