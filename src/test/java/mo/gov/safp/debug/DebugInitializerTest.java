/*
 * Checks under Robolectric, with a plain Application, that ARouter resolves /debug/initial to a
 * DebugInitializerImpl and hands back the same object on a second navigation. The router is
 * destroyed after the test so that a later test can initialise it again on its own application.
 */
package mo.gov.safp.debug;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** SplashActivity's "/debug/initial" navigation gives the debug initializer, set up once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DebugInitializerTest {

    @After
    public void stop() {
        ARouter.getInstance().destroy();
    }

    @Test
    public void splashNavigationRunsTheDebugInitializer() {
        // ARouter is one per JVM: start it afresh on this test's application (destroy works in debug mode only).
        ARouter.openDebug();
        try {
            ARouter.getInstance().destroy();
        } catch (com.alibaba.android.arouter.exception.InitException notStarted) {
            // not started yet
        }
        ARouter.init(RuntimeEnvironment.getApplication());
        Object first = ARouter.getInstance().build("/debug/initial").navigation();
        assertTrue(first instanceof DebugInitializerImpl);
        // Compares identity, not equality: the second navigation must return the very instance the
        // first one created.
        assertTrue(first == ARouter.getInstance().build("/debug/initial").navigation());
    }
}
