/*
 * Checks the ARouter set-up of the started app against its route tables. Every activity route is
 * navigated and must start its own class, or the login screen where the interceptor stops it.
 * Every provider route must give an instance of its class. Every ServiceProvider getter and every
 * provider interface must also resolve. Routes are loaded from the table classes by name, so a
 * route added to the build is checked without changing the test.
 */
package com.alibaba.yihutong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import com.alibaba.yihutong.common.ServiceProvider;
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

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RoutingTest {
    /**
     * Prefix of the route table class names; appending "Root$$app" names the app module's root
     * table.
     */
    private static final String TABLES = "com.alibaba.android.arouter.routes.ARouter$$";

    @Test
    public void afterTheAppStartsEveryRouteAndProviderOfTheTablesInTheBuildResolves() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric built the application from the manifest; the test stops here if that
        // application is not PaaSApplication.
        assertTrue(app instanceof PaaSApplication);

        // Each route of the groups that the root tables find: activities start, providers come back.
        Map<String, Class<? extends IRouteGroup>> groups = new HashMap<>();
        // The root tables fill groups with group name to group class; loading each group then
        // fills routes with path to RouteMeta.
        for (String root : new String[] {"Root$$app", "Root$$arouterapi"}) {
            ((IRouteRoot) Class.forName(TABLES + root).getConstructor().newInstance()).loadInto(groups);
        }
        Map<String, RouteMeta> routes = new HashMap<>();
        for (Class<? extends IRouteGroup> group : groups.values()) {
            group.getConstructor().newInstance().loadInto(routes);
        }
        // The login screen's class name, used to tell an interceptor redirect from a wrong target.
        String login = routes.get("/account/login").getDestination().getName();
        int toLogin = 0;
        for (Map.Entry<String, RouteMeta> route : routes.entrySet()) {
            Class<?> target = route.getValue().getDestination();
            if (route.getValue().getType() == RouteType.ACTIVITY) {
                // Navigation runs the interceptors, and the result is read from the next started
                // activity rather than from a return value.
                ARouter.getInstance().build(route.getKey()).navigation();
                String started = nextStartedActivity(app).getComponent().getClassName();
                // Nobody is logged in: AccountLoginInterceptor sends the user's own account screens to the login.
                if (started.equals(login) && !target.getName().equals(login)) {
                    toLogin++;
                } else {
                    // Otherwise the started class must be the route's destination, with the path
                    // as the failure message.
                    assertEquals(route.getKey(), target.getName(), started);
                }
            } else if (route.getValue().getType() == RouteType.PROVIDER) {
                // For a provider route, navigation returns the instance directly, and it is
                // checked against the route's destination class.
                assertTrue(route.getKey(), target.isInstance(ARouter.getInstance().build(route.getKey()).navigation()));
            }
        }
        // At least one redirect shows that the interceptor ran while nobody was logged in.
        assertTrue(toLogin > 0);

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
        // Fails when no table was found, which would otherwise leave the check loop below with
        // nothing to check.
        assertTrue(providers.size() > 0);
        // Getters are invoked with a null receiver, so these are static; each must return a
        // non-null service.
        for (Method getter : ServiceProvider.class.getDeclaredMethods()) {
            if (getter.getName().startsWith("get") && getter.getParameterCount() == 0) {
                assertNotNull(getter.getName(), getter.invoke(null));
            }
        }
        for (Map.Entry<String, RouteMeta> provider : providers.entrySet()) {
            // Looks the service up by its interface name, the key of the provider table, and
            // checks which class implements it.
            Object service = ARouter.getInstance().navigation(Class.forName(provider.getKey()));
            assertTrue(provider.getKey(), provider.getValue().getDestination().isInstance(service));
        }
    }

    // The interceptors run on ARouter's own threads before the activity starts on the main thread.
    private static Intent nextStartedActivity(Application app) throws InterruptedException {
        // Up to 100 rounds of 50 ms, about 5 s, draining the main looper each round so posted
        // activity starts are carried out.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        // Passing null makes this always fail with the message; the return after it is never
        // reached.
        assertNotNull("no activity started", null);
        return null;
    }
}
