/*
 * Stores one app through the GreenDao DAO, then clears the session's identity scope so that later
 * reads come from the database instead of cached objects. It looks the app up through
 * AppInfoRepository.findById, once by app name and once by id. Both lookups must yield the same
 * row, with its id, its two-element target list and its forced-upgrade flag read back as stored.
 */
package mo.gov.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.yihutong.common.PaasGlobalManager;
import com.alibaba.yihutong.common.softtoken.greendao.GreenDaoManager;

import java.util.Arrays;

import mo.gov.smart.common.appdata.domain.AppVersionInfo;
import mo.gov.smart.common.data.repository.AppInfoRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app catalogue kept in the app's database: an app stored through its DAO comes back by id or by name with its
 * targets and its forced-upgrade flag.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartCatalogueStoreTest {

    @Test
    public void storedAppComesBackWithItsTargetsAndUpgradeFlag() {
        PaasGlobalManager.init(RuntimeEnvironment.getApplication());
        AppVersionInfo app = new AppVersionInfo();
        app.setId("A-17");
        app.setAppName("ewallet-vue");
        app.setTargets(Arrays.asList("personal", "corp_entity"));
        app.setForcedUpgrade(true);
        GreenDaoManager.getInstance().getDaoSession().getAppVersionInfoDao().insert(app);
        // Without this, the DAO could hand back the instance just inserted, and the stored round
        // trip of targets and flag would go untested.
        GreenDaoManager.getInstance().getDaoSession().clearIdentityScope();

        AppVersionInfo byName = AppInfoRepository.findById("ewallet-vue");
        assertEquals("A-17", byName.getId());
        assertEquals(Arrays.asList("personal", "corp_entity"), byName.getTargets());
        assertTrue(byName.isForcedUpgrade());
        assertEquals(byName.getLocalId(), AppInfoRepository.findById("A-17").getLocalId());
    }
}
