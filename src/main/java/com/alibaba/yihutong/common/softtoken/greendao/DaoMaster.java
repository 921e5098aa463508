/*
 * Entry point to a greenDAO schema at version 16: wraps an open database, registers the DAO class
 * of each of five entities, and builds DaoSessions from those registrations. createAllTables and
 * dropAllTables run the same five table steps in the same order. OpenHelper creates all tables
 * when the database file is first made, and DevOpenHelper handles any version change by dropping
 * every table and recreating it, which loses all stored rows. newDevSession chains these steps:
 * open a writable database through DevOpenHelper, wrap it in a DaoMaster and return a
 * session-scoped DaoSession.
 */
package com.alibaba.yihutong.common.softtoken.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.yihutong.common.melvavo.greendao.MelvaVoDao;
import mo.gov.smart.common.greendao.AliReactInfoDao;
import mo.gov.smart.common.greendao.AppGroupInfoDao;
import mo.gov.smart.common.greendao.AppVersionInfoDao;

import mo.gov.smart.common.greendao.TopicDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * 实例化 Dao 的助手
 */
public class DaoMaster extends AbstractDaoMaster {

    /**
     * Passed to every open helper; opening an existing database with a higher number calls
     * onUpgrade, which for DevOpenHelper wipes all tables.
     */
    public static final int SCHEMA_VERSION = 16;


    public DaoMaster(SQLiteDatabase db) {
        // A raw SQLiteDatabase is wrapped in StandardDatabase so both constructors end on the same
        // path.
        this(new StandardDatabase(db));
    }

    /**
     * Registers the entity DAOs (soft tokens, notification topics); their configs are cloned per session in DaoSession.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(MelvaVoDao.class);
        registerDaoClass(TopicDao.class);
        registerDaoClass(AppVersionInfoDao.class);
        registerDaoClass(AppGroupInfoDao.class);
        registerDaoClass(AliReactInfoDao.class);
    }

    public DaoSession newSession() {
        // Session scope means loading the same key twice in one session returns the same entity
        // object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Plain CREATE TABLE, which works here because onCreate runs only for a newly created
            // database file.
            createAllTables(db, false);
        }
    }

    /**
     * 通过管理所有的 tables 创建所有的数据库.
     *
     * @param db              the database
     * @param ifNotExists flag to indicate "IF NOT EXISTS"
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // A new entity needs a line here, in dropAllTables and in the constructor's registrations,
        // or its table or DAO is missing.
        MelvaVoDao.createTable(db, ifNotExists);
        TopicDao.createTable(db, ifNotExists);
        AppVersionInfoDao.createTable(db, ifNotExists);
        AppGroupInfoDao.createTable(db, ifNotExists);
        AliReactInfoDao.createTable(db, ifNotExists);
    }

    /**
     * 删除所有的 table（用于升级）
     *
     * @param db       the database
     * @param ifExists flag to indicate "IF EXISTS"
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        MelvaVoDao.dropTable(db, ifExists);
        TopicDao.dropTable(db, ifExists);
        AppVersionInfoDao.dropTable(db, ifExists);
        AppGroupInfoDao.dropTable(db, ifExists);
        AliReactInfoDao.dropTable(db, ifExists);
    }

    public static DaoSession newDevSession(Context context, String name) {
        Database db = new DaoMaster.DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    /**
     * 升级时调用 dropAllTables 和 createAllTables 删除并重建所有 table
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            String message = "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables";
            // IF EXISTS keeps the drop from failing on tables absent in the old schema; old and
            // new version only appear in the unused message.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
