/*
 * Exercises the app catalogue screens against a database and an RxBus that persist across tests,
 * under a plain Application. The first test stores one group and one app through GreenDao and
 * opens the list with no gateway, so the stored rows show. It then starts Gateway and posts an
 * updated AppStateEvent so the open screen syncs and replaces them, and finally reads the account
 * page's rows built from the same catalogue. The second test posts a LOGIN AppEvent and checks
 * that the rebuilt account page holds a single page view.
 */
package mo.gov.smart;

import static com.alibaba.yihutong.common.base.StartedApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.yihutong.common.PaasGlobalManager;
import com.alibaba.yihutong.common.softtoken.greendao.GreenDaoManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import gateway.Gateway;
import lib.common.base.bus.RxBus;
import lib.locale.support.language.LanguageHelper;
import mo.gov.safp.portal.R;
import mo.gov.smart.common.activity.AppListActivity;
import mo.gov.smart.common.appdata.domain.AppGroupInfo;
import mo.gov.smart.common.appdata.domain.AppVersionInfo;
import mo.gov.smart.common.component.event.AppEvent;
import mo.gov.smart.common.component.event.AppStateEvent;
import mo.gov.smart.common.component.event.EventCode;
import mo.gov.smart.common.simple.activity.SimpleFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The app-catalogue screens (the service grid's AppListActivity, the account page's SimpleFragmentActivity), opened
 * by intent as their host would.
 */
@RunWith(RobolectricTestRunner.class)
// A plain application: these screens need none of PaaSApplication's start.
@Config(application = Application.class)
public class SmartCatalogueScreensTest {

    /**
     * Reads the app_name label of each laid-out cell in child order. Group headers also carry a
     * view with that id, which is why a group name appears among the app names.
     */
    private static List<String> gridTexts(RecyclerView grid) {
        return texts(grid, R.id.app_name);
    }

    /**
     * Lays the list out at 1080 by 1920 so that the RecyclerView creates its visible children,
     * then reads textId from each child. A child without that view adds null, so positions stay
     * aligned with the children.
     */
    private static List<String> texts(RecyclerView grid, int textId) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView text = grid.getChildAt(i).findViewById(textId);
            texts.add(text == null ? null : text.getText().toString());
        }
        return texts;
    }

    @Test
    public void appListShowsTheStoredCatalogueThenTheGatewaysOne() throws Exception {
        PaasGlobalManager.init(RuntimeEnvironment.getApplication());
        // The stored and asserted names are the English display names, so the language is set to
        // en before the screen binds them.
        LanguageHelper.setLanguage(RuntimeEnvironment.getApplication(), "en");
        // The database session outlives a test: only this test's catalogue is stored.
        GreenDaoManager.getInstance().getDaoSession().getAppVersionInfoDao().deleteAll();
        GreenDaoManager.getInstance().getDaoSession().getAppGroupInfoDao().deleteAll();
        AppGroupInfo group = new AppGroupInfo();
        group.setId("G09");
        group.setDisplayNameEn("Old services");
        GreenDaoManager.getInstance().getDaoSession().getAppGroupInfoDao().insert(group);
        AppVersionInfo app = new AppVersionInfo();
        app.setId("A-0901");
        app.setAppName("old-app");
        app.setGroupServerId("G09");
        app.setDisplayNameEn("Old app");
        GreenDaoManager.getInstance().getDaoSession().getAppVersionInfoDao().insert(app);

        // No gateway yet: the screen's sync fails and the stored catalogue stays.
        AppListActivity screen = Robolectric.buildActivity(AppListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AppListActivity.class)).setup().get();
        RecyclerView grid = screen.findViewById(R.id.recycler_view);
        // The stored group shows first, followed by its one app, both under their English names.
        assertEquals(Arrays.asList("Old services", "Old app"), gridTexts(grid));

        Gateway.start();
        try {
            // An update of the app's state syncs again: the gateway's catalogue replaces the app it no longer lists.
            AppStateEvent updated = new AppStateEvent(true);
            // The flag is set on the field as well as passed to the constructor, and the event
            // goes out on the RxBus instance the open screen shares.
            updated.updated = true;
            RxBus.getInstance().post(updated);
            // The sync completes after post returns, so the grid is laid out and read again on
            // each poll until the gateway's E-wallet app appears.
            waitFor(() -> gridTexts(grid).contains("E-wallet"));
            // The whole grid then matches the gateway's catalogue in this exact order, with
            // neither the old group nor the old app left.
            assertEquals(Arrays.asList("Daily services", "E-wallet", "Health", "Personal data", "My profile"), gridTexts(grid));

            // The account page lists the catalogue's wallet and profile apps among its rows.
            SimpleFragmentActivity account = Robolectric.buildActivity(SimpleFragmentActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), SimpleFragmentActivity.class)).setup().get();
            // Row 0 of the account page is something else. Rows 1 and 2, taken by subList(1, 3),
            // must be the catalogue's wallet and profile apps.
            assertEquals(Arrays.asList("E-wallet", "My profile"),
                    texts(account.findViewById(R.id.recycler_view), R.id.text1).subList(1, 3));
        } finally {
            Gateway.stop();
        }
    }

    @Test
    public void accountPageRebuiltAfterASignInHoldsOnePage() {
        PaasGlobalManager.init(RuntimeEnvironment.getApplication());
        ActivityController<SimpleFragmentActivity> controller = Robolectric.buildActivity(SimpleFragmentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SimpleFragmentActivity.class)).setup();
        // The LOGIN event makes the page rebuild its content. Idling the main looper lets that
        // rebuild run before the count.
        RxBus.getInstance().post(new AppEvent(EventCode.LOGIN));
        shadowOf(Looper.getMainLooper()).idle();

        SimpleFragmentActivity rebuilt = controller.get();
        // A single child in fragment_container shows that the page was replaced rather than
        // stacked under the new one.
        assertEquals(1, rebuilt.<ViewGroup>findViewById(R.id.fragment_container).getChildCount());
    }
}
