package com.alibaba.yihutong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
// PaaSApplication is not in the build yet (README, "Files left out"): the test makes the ARouter call of its onCreate.
@Config(application = Application.class)
public class RoutingTest {
    private static final String TABLES = "com.alibaba.android.arouter.routes.ARouter$$";

    @Test
    public void everyRouteAndProviderOfTheTablesInTheBuildResolves() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ARouter.init(app);

        // Each route of the groups that the root tables find: activities start, providers come back.
        Map<String, Class<? extends IRouteGroup>> groups = new HashMap<>();
        for (String root : new String[] {"Root$$app", "Root$$arouterapi"}) {
            ((IRouteRoot) Class.forName(TABLES + root).getConstructor().newInstance()).loadInto(groups);
        }
        Map<String, RouteMeta> routes = new HashMap<>();
        for (Class<? extends IRouteGroup> group : groups.values()) {
            group.getConstructor().newInstance().loadInto(routes);
        }
        for (Map.Entry<String, RouteMeta> route : routes.entrySet()) {
            Class<?> target = route.getValue().getDestination();
            if (route.getValue().getType() == RouteType.ACTIVITY) {
                ARouter.getInstance().build(route.getKey()).navigation();
                assertEquals(route.getKey(), target.getName(), nextStartedActivity(app).getComponent().getClassName());
            } else if (route.getValue().getType() == RouteType.PROVIDER) {
                assertTrue(route.getKey(), target.isInstance(ARouter.getInstance().build(route.getKey()).navigation()));
            }
        }

        // Each provider by its interface, as the ServiceProvider and ServiceLocator getters look them up.
        String[] providerTables = {"app", "account", "common", "upgrade", "homeBiz", "debug", "arouterapi"};
        Map<String, RouteMeta> providers = new HashMap<>();
        for (String table : providerTables) {
            try {
                ((IProviderGroup) Class.forName(TABLES + "Providers$$" + table).getConstructor().newInstance())
                        .loadInto(providers);
            } catch (ClassNotFoundException notInBuild) {
                // its providers are not in the build yet
            }
        }
        assertTrue(providers.size() > 0);
        for (Map.Entry<String, RouteMeta> provider : providers.entrySet()) {
            Object service = ARouter.getInstance().navigation(Class.forName(provider.getKey()));
            assertTrue(provider.getKey(), provider.getValue().getDestination().isInstance(service));
        }
    }

    // The interceptors run on ARouter's own threads before the activity starts on the main thread.
    private static Intent nextStartedActivity(Application app) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        assertNotNull("no activity started", null);
        return null;
    }
}
