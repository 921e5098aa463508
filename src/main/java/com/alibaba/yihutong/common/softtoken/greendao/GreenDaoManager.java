/*
 * Lazily opens the app database through MySQLiteOpenHelper and keeps one DaoSession for the whole
 * process; every DAO call in MelvaVoManager goes through this session.
 */
package com.alibaba.yihutong.common.softtoken.greendao;

import com.alibaba.yihutong.common.PaasGlobalManager;

import org.greenrobot.greendao.database.DatabaseOpenHelper;

public final class GreenDaoManager {

    /**
     * 创建数据库 {"gov-smart-app-2.0"}
     */

    private DaoSession daoSession;
    private static GreenDaoManager instance;

    private GreenDaoManager() {

        // Null cursor factory means the default cursors; the database is opened writable before
        // the session is made.
        DatabaseOpenHelper helper = new MySQLiteOpenHelper(PaasGlobalManager.getContext(), "gov-smart-app-2.0", null);
        DaoMaster daoMaster = new DaoMaster(helper.getWritableDb());
        this.daoSession = daoMaster.newSession();
    }

    /**
     * Synchronized so concurrent first calls open the database and build the session only once.
     */
    public static synchronized GreenDaoManager getInstance(){

        if (instance == null){
            instance = new GreenDaoManager();
        }
        return instance;
    }

    public  DaoSession getDaoSession(){
        return this.daoSession;
    }
}
