/*
 * Opens the /debug/main page through StartedApp and drives it by the position of the children in
 * its content view, following each activity it starts. The first test sets the environment tag to
 * uat, checks both the label and the home service's tag, then goes through the H5 URL test form to
 * the web activity. The second test routes to LogService and reads its output back from ShadowLog.
 */
package mo.gov.safp.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.yihutong.common.ServiceProvider;
import com.alibaba.yihutong.common.base.MpaasWebAcitvity;
import com.alibaba.yihutong.common.base.StartedApp;
import com.alibaba.yihutong.common.log.LogService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The debug pages set the environment tag and open a typed URL in the web page; the log service writes to logcat. */
@RunWith(RobolectricTestRunner.class)
public class DebugPagesTest {

    @Test
    public void debugPageSavesTheEnvironmentAndOpensTheH5UrlTest() throws Exception {
        Activity debug = StartedApp.open("/debug/main").get();
        // The page's views are found by position (label, field, save button, H5 test button), so a
        // change in their order breaks these casts and indexes.
        ViewGroup page = (ViewGroup) ((ViewGroup) debug.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Environment: prod", ((TextView) page.getChildAt(0)).getText().toString());
        ((EditText) page.getChildAt(1)).setText("uat");
        page.getChildAt(2).performClick();
        assertEquals("Environment: uat", ((TextView) page.getChildAt(0)).getText().toString());
        assertEquals("uat", ServiceProvider.getHomeClzService().getAppEnvTag());

        page.getChildAt(3).performClick();
        // StartedApp.nextStarted gives the intent the click started, and the H5 test screen is
        // then built from it directly.
        Intent next = StartedApp.nextStarted();
        Activity h5Test = Robolectric.buildActivity(H5URLTestActivity.class, next).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) h5Test.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(" https://services.gov.mo.example/s100/ ");
        form.getChildAt(1).performClick();
        Intent web = StartedApp.nextStarted();
        assertEquals(MpaasWebAcitvity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://services.gov.mo.example/s100/", web.getBundleExtra("web_bundle").getString("url"));
        h5Test.finish();
        debug.finish();
    }

    @Test
    public void logServiceWritesToLogcat() throws Exception {
        StartedApp.router().navigation(LogService.class).logD("DebugPagesTest", "hello");
        assertTrue(ShadowLog.getLogsForTag("DebugPagesTest").stream()
                .anyMatch(l -> l.type == Log.DEBUG && "hello".equals(l.msg)));
    }
}
