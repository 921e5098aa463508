/*
 * Opens a password-protected database through an ORMLite helper and keeps one table of
 * LoginResultData. On first creation it creates the table and seeds it with the login record read
 * from a file, marked as current and not a child, but only when the table has no rows. Upgrading
 * from a version below 2 drops and recreates the table, which discards its rows, and no seeding
 * runs on that path.
 */
package com.alibaba.yihutong.common.dao;

import android.content.Context;
import java.sql.SQLException;

import com.alibaba.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.alibaba.mpaasdb.MPSQLiteDatabase;
import app.filetransfer.UserCenterManager;
import com.alibaba.yihutong.common.net.login.model.LoginResultData;

import java.util.List;

public class MacaoOrmLiteSqliteOpenHelper extends OrmLiteSqliteOpenHelper {

    // 数据库文件名
    private static final String DATABASE_NAME = "mo_gov_storage.db";
    // 数据库版本
    private static final int DATABASE_VERSION = 2;
    /**
     * Applied to the helper in the constructor, right after the superclass is set up.
     */
    private static final String PASSWORD = "mpaas";

    public MacaoOrmLiteSqliteOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.setPassword(PASSWORD);
    }

    /**
     * Called only from onCreate, after the table exists. If the file yields no record, nothing is
     * inserted.
     */
    private void insertDefaultLogin() {
        try {
            LoginResultData data = UserCenterManager.getInstance().readLoginFromFile();

            if (data != null) {
                // The record read from the file is marked as current and not a child before it is
                // stored.
                data.isChild = false;
                data.isCurrent = true;

                Dao dao = getDao(LoginResultData.class);

                List list = dao.queryForAll();

                // Seeds only an empty table, so existing rows are never duplicated.
                if (list == null || list.isEmpty()) {
                    dao.create(data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(MPSQLiteDatabase db, ConnectionSource connectionSource) {
        super.onCreate(db, connectionSource);

        try {
            // The table must exist before insertDefaultLogin runs its query and create.
            TableUtils.createTableIfNotExists(connectionSource, LoginResultData.class);

            // 将之前登录数据插入到表中
            insertDefaultLogin();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(MPSQLiteDatabase database, int oldVersion, int newVersion) {
        try {
            // For example, with oldVersion 1 the table is rebuilt; with oldVersion 2 nothing
            // happens.
            if (oldVersion < DATABASE_VERSION) {
                try {
                    // The true argument tells the drop to ignore errors, such as a missing table.
                    TableUtils.dropTable((ConnectionSource) database, LoginResultData.class, true);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                // Kept in its own try, so a failed drop still lets the create be attempted.
                try {
                    TableUtils.createTableIfNotExists((ConnectionSource) database, LoginResultData.class);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
