/*
 * Writes one MelvaVo token row through the greenDAO session from GreenDaoManager, then finds it
 * again by its index column. The column holds the AccountDb.AccountIndex as its Gson JSON text.
 * detachAll empties the DAO's identity scope, so the query reads the row back from the database
 * rather than returning the cached object.
 */
package com.alibaba.yihutong.common.softtoken;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alibaba.yihutong.common.melvavo.greendao.MelvaVoDao;
import com.alibaba.yihutong.common.softtoken.greendao.GreenDaoManager;
import com.alibaba.yihutong.common.softtoken.opt.AccountDb;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
// PaaSApplication is not in the build yet (README, "Files left out").
@Config(application = Application.class)
public class SoftTokenTableTest {

    @Test
    public void storedTokenIsFoundAgainByItsAccountIndex() {
        // The DAO comes from the shared singleton session, so the test uses the same table the app
        // does.
        MelvaVoDao dao = GreenDaoManager.getInstance().getDaoSession().getMelvaVoDao();
        AccountDb.AccountIndex index = new AccountDb.AccountIndex("euid-7", "GOV.MO");
        MelvaVo token = new MelvaVo();
        token.setUsername("euid-7");
        token.setStatus("VERIFIED");
        token.setTokenId("t-7");
        // The index object goes into the Index property, and the query below matches it by its
        // JSON form.
        token.setIndex(index);
        dao.insertOrReplace(token);
        // Without this, the query could return the very instance inserted and prove nothing about
        // the stored column.
        dao.detachAll();

        // The lookup app.melvavo.MelvaVoManager.findTokenByIndex makes.
        List<MelvaVo> found = dao.queryBuilder()
                .where(MelvaVoDao.Properties.Index.eq(new Gson().toJson(index))).list();

        // Exactly one row matches, since no other row here uses this index.
        assertEquals(1, found.size());
        assertEquals("t-7", found.get(0).getTokenId());
        // getIndex rebuilds the index from the stored column, so the issuer surviving proves the
        // round trip.
        assertEquals("GOV.MO", found.get(0).getIndex().getIssuer());
    }
}
