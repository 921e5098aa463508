/*
 * Exercises the OrmLite helper on the mPaaS database under Robolectric. A small subclass creates
 * the LoginResultData table, and the test writes one row through a DAO and reads it back by its
 * isCurrent column. Setting a plain Application in Config lets the test run without the app's own
 * application class.
 */
package com.alibaba.j256.ormlite.android.apptools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Context;

import com.alibaba.mpaasdb.MPSQLiteDatabase;
import com.alibaba.yihutong.common.net.login.model.LoginResultData;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * A login row written and read back through the mPaaS OrmLite helper, as
 * MacaoOrmLiteSqliteOpenHelper uses it (that class waits for manager.UserCenterManager).
 */
@RunWith(RobolectricTestRunner.class)
// PaaSApplication is not in the build yet (README, "Files left out").
@Config(application = Application.class)
public class OrmLiteSqliteOpenHelperTest {

    /**
     * A minimal helper: a database name, version 2, no cursor factory and a password, with
     * onCreate making the only table.
     */
    static class LoginDb extends OrmLiteSqliteOpenHelper {
        LoginDb(Context context) {
            super(context, "mo_gov_storage.db", null, 2);
            // Set in the constructor, before the test's first getDao call.
            setPassword("mpaas");
        }

        @Override
        public void onCreate(MPSQLiteDatabase db, ConnectionSource connectionSource) {
            try {
                // IfNotExists keeps onCreate from failing when the table is already in the file.
                TableUtils.createTableIfNotExists(connectionSource, LoginResultData.class);
            } catch (java.sql.SQLException e) {
                // onCreate cannot throw the checked SQLException, so it is wrapped in an unchecked
                // exception.
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    public void loginRowIsWrittenAndReadBack() throws Exception {
        LoginDb helper = new LoginDb(RuntimeEnvironment.getApplication());
        assertFalse(helper.hasSecurity());
        // Integer is the type of the id the DAO is keyed by.
        Dao<LoginResultData, Integer> dao = helper.getDao(LoginResultData.class);
        LoginResultData row = new LoginResultData();
        row.accountType = "personal";
        row.isCurrent = true;
        dao.create(row);

        // Filters on the isCurrent column; getting exactly one row back shows that both the write
        // and the boolean mapping worked.
        List<LoginResultData> rows = dao.queryForEq("isCurrent", true);
        assertEquals(1, rows.size());
        assertEquals("personal", rows.get(0).accountType);
        helper.close();
    }
}
