/*
 * Checks that opening the SQLite helper moves a login kept in the login file into the
 * LoginResultData table exactly once. Each test builds a fresh helper through rows(), reads every
 * row and closes the helper. The After step then deletes the login file, so the next test's helper
 * finds none.
 */
package com.alibaba.yihutong.common.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.yihutong.common.ServiceProvider;
import com.alibaba.yihutong.common.file.PathManager;
import com.alibaba.yihutong.common.security.SecurityOption;
import com.alibaba.yihutong.common.net.login.model.LoginResultData;
import com.j256.ormlite.dao.Dao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The app's login table (mo_gov_storage.db): on creation it takes in the login kept in the older login file. */
@RunWith(RobolectricTestRunner.class)
public class MacaoOrmLiteSqliteOpenHelperTest {

    /**
     * Each call opens a new helper, so the helper's open path runs again. Closing it before
     * returning leaves no connection held between the two reads in one test.
     */
    private static List<LoginResultData> rows() throws Exception {
        MacaoOrmLiteSqliteOpenHelper helper = new MacaoOrmLiteSqliteOpenHelper(RuntimeEnvironment.getApplication());
        Dao<LoginResultData, Integer> dao = helper.getDao(LoginResultData.class);
        List<LoginResultData> rows = dao.queryForAll();
        helper.close();
        return rows;
    }

    @After
    public void dropTheKeptLogin() {
        // The file's path is computed once per JVM, so it would outlive this test's app.
        ServiceProvider.getFileStorageService().deleteFile(RuntimeEnvironment.getApplication(),
                PathManager.INSTANCE.getLoginResultPath());
    }

    @Test
    public void theKeptLoginBecomesTheCurrentRowAndReadsBack() throws Exception {
        assertTrue(ServiceProvider.getFileStorageService().writeFile(RuntimeEnvironment.getApplication(),
                "{\"euid\":\"P-0001\",\"accountType\":\"personal\",\"isChild\":true}",
                PathManager.INSTANCE.getLoginResultPath(), SecurityOption.MPAAS));
        List<LoginResultData> rows = rows();
        assertEquals(1, rows.size());
        assertEquals("P-0001", rows.get(0).euid);
        // The one row must be the kept login, marked current. isChild must read back false even
        // though the written JSON has it true.
        assertTrue(rows.get(0).isCurrent);
        assertFalse(rows.get(0).isChild);
        assertEquals(1, rows().size());  // opened again: no second copy
    }

    @Test
    public void withoutAKeptLoginTheTableStaysEmpty() throws Exception {
        // The After step of any earlier test has removed the login file, so the table is expected
        // to start with no rows.
        assertTrue(rows().isEmpty());
    }
}
