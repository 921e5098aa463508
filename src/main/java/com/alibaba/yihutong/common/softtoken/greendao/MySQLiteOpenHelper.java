/*
 * On any version change, onUpgrade calls DaoMaster.createAllTables with ifNotExists true. Existing
 * tables keep their rows and old columns, and only tables new to the schema are created.
 */
package com.alibaba.yihutong.common.softtoken.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.Database;

/**
 * Opens the soft-token database. Unlike DaoMaster.DevOpenHelper, an upgrade keeps the stored
 * tokens: it only creates the tables that are missing.
 */
public class MySQLiteOpenHelper extends DaoMaster.OpenHelper {

    public MySQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        DaoMaster.createAllTables(db, true);
    }
}
